package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.BaseActivity;
import com.renvatec.FavoritosActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Añade o quita un favorito (el "op" del json es addfav o remfav). En FavoritosActivity se vuelve
 * a cargar la lista después.
 */
public class HiloAddFav extends AsyncTask<JSONObject, Void, JSONObject> {
	private BaseActivity activity;

	public HiloAddFav(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Queda null si la petición falla.
		JSONObject json = null;
		try {
			json = ServerUtilities.agregarfavorito(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Se oculta antes de refresh, que crea un diálogo nuevo en FavoritosActivity.
		activity.getDialogo().hide();
		if (result != null) {
			Toast.makeText(activity, R.string.completado, Toast.LENGTH_SHORT).show();
			if (activity instanceof FavoritosActivity) {
				((FavoritosActivity) activity).refresh();
			}
		} else {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}
}
