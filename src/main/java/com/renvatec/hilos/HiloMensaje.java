/*
 * Fetches a message in the background and shows its "cuerpo" field in the body view of
 * VistaMensajeActivity. A non-cancelable dialog stays up during the request.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.VistaMensajeActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloMensaje extends AsyncTask<JSONObject, Void, JSONObject> {

	private VistaMensajeActivity activity;

	public HiloMensaje(VistaMensajeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Null on any caught exception. onPostExecute then leaves the body text unchanged but
		// still hides the dialog.
		JSONObject respuesta = null;
		try {
			respuesta = ServerUtilities.mensajes(params[0]);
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

		if (result != null) {
			try {
				// A reply without "cuerpo" throws here, so the current text stays.
				activity.getTvCuerpo().setText(result.getString("cuerpo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.getDialogo().hide();
	}
}
