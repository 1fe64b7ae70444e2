/*
 * Deletes a visit on the server behind a dialog the user cannot dismiss, then reloads the visits
 * screen.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.VisitasActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBorrarVisita extends AsyncTask<JSONObject, Void, JSONObject> {

	VisitasActivity activity;

	public HiloBorrarVisita(VisitasActivity activity) {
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
			json = ServerUtilities.borrarVisita(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject respuesta) {
		
		// The answer is ignored whether or not it is null: the dialog is hidden and the list
		// reloaded after every attempt.
		activity.getDialogo().hide();
		activity.recargar();
	}
}
