/*
 * Sends the caller's request to ServerUtilities.significado while the screen's modal dialog is
 * shown, then hides the dialog. onPostExecute does nothing else with the response.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.SignificadoActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloSignificado extends AsyncTask<JSONObject, Void, JSONObject> {
	SignificadoActivity activity = null;
	int codigo;

	public HiloSignificado(SignificadoActivity activity, int codigo) {
		this.activity = activity;
		this.codigo = codigo;

	}

	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is hidden whether the response is an object or null.
		activity.getDialogo().hide();

	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// This stays null if the request throws; network and JSON errors are only printed.
		JSONObject json = null;

		try {

			json = ServerUtilities.significado(params[0]);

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
