/*
 * Rotates an image on the server for the gallery screen. The dialog is shown, the caller's request
 * goes to ServerUtilities.rotarImagen, and afterwards the dialog is hidden and the activity
 * reloads its photos.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.GaleriaActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloRotarImagen extends AsyncTask<JSONObject, Void, JSONObject> {
	GaleriaActivity activity = null;

	public HiloRotarImagen(GaleriaActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is hidden before the error toast and before recargarFotos is called.
		activity.getDialogo().hide();
		// A failed request shows the error toast; the album's photos are reloaded either way.
		if (result == null)
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		activity.recargarFotos();
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// This stays null if the request throws, and onPostExecute reads null as failure.
		JSONObject json = null;

		try {

			json = ServerUtilities.rotarImagen(params[0]);

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return json;

	}
}
