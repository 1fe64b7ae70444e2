/*
 * Deletes a gallery photo on the server behind a dialog the user cannot dismiss, then refreshes
 * the gallery.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.GaleriaActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBorrarImagen extends AsyncTask<JSONObject, Void, JSONObject> {

	GaleriaActivity activity;

	public HiloBorrarImagen(GaleriaActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
		
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {

		JSONObject json = null;
		
		try {
			json = ServerUtilities.eliminarfoto(params[0]);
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
	protected void onPostExecute(JSONObject respuesta) {
		
		try {
			// The answer is not inspected, and the gallery is refreshed after every attempt. A
			// JSONException from refresh is caught here, so the dialog is still hidden.
			activity.refresh();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		activity.getDialogo().hide();
		
	}
}
