package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pide al servidor el recordatorio de contraseña (ServerUtilities.rpassword). No muestra nada:
 * FPasswordActivity avisa al usuario y se cierra sin esperar la respuesta.
 */
public class HiloFPass extends AsyncTask<JSONObject, Void, JSONObject> {

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject json = null;
		try {
			json = ServerUtilities.rpassword(params[0]);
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
