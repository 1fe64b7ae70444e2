/*
 * Loads the user's favourites in the background and appends the views built from the "favoritos"
 * array to the activity's scroll container. The activity's dialog is made non-cancellable and
 * shown before the request, and hidden once the reply is handled.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.renvatec.FavoritosActivity;
import com.renvatec.plantillas.PlantillaPrincipal;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFavoritos extends AsyncTask<JSONObject, Void, JSONObject> {
	private FavoritosActivity activity;

	public HiloFavoritos(FavoritosActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Because respuesta starts as an empty object, a thrown exception gives onPostExecute a
		// reply with no "favoritos", which adds nothing.
		JSONObject respuesta = new JSONObject();
		try {
			respuesta = ServerUtilities.traerfavoritos(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return respuesta;
	}

	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		JSONArray aux = result.optJSONArray("favoritos");

		if (aux != null && aux.length() > 0) {
			LinearLayout linear = new LinearLayout(activity);
			try {
				// If building the views throws, the empty LinearLayout above is added in its
				// place.
				linear = PlantillaPrincipal.rellenarfavorito(aux, activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.getScrl().addView(linear);
		}
		activity.getDialogo().hide();
	}
}
