/*
 * Loads the favourites list in the background and appends it to the activity's scroll container.
 * The dialog stays up from onPreExecute until onPostExecute has either added the list or found
 * nothing to add.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.renvatec.MarcadosFavActivity;
import com.renvatec.plantillas.PlantillaPrincipal;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloMarcFav extends AsyncTask<JSONObject, Void, JSONObject> {

	MarcadosFavActivity activity;
	
	public HiloMarcFav(MarcadosFavActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		// A null reply, a missing "favoritos" key or an empty array all skip adding a view and
		// only hide the dialog.
		JSONArray aux = result != null ? result.optJSONArray("favoritos") : null;
		if (aux != null && aux.length() > 0) {
			// Created first so that if rellenarMarcFav throws a JSONException, there is still a
			// view to add: this empty layout.
			LinearLayout linear = new LinearLayout(activity);
			try {
				linear = PlantillaPrincipal.rellenarMarcFav(aux, activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			activity.getScroll().addView(linear);
		}

		activity.getDialogo().hide();
	}
	
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		try {

			respuesta = ServerUtilities.cargarMarcFav(params[0]);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return respuesta;
	}
}
