package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envia una acción de mensajes (markread, delmsg, sendmsg...; el "op" va en el json) con
 * ServerUtilities.mensajes. No toca la interfaz: los llamadores que necesitan el resultado
 * sobrescriben onPostExecute.
 */
public class HiloMensajeLeido extends AsyncTask<JSONObject, Void, JSONObject> {

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Queda null si la petición falla.
		JSONObject json = null;
		try {
			json = ServerUtilities.mensajes(params[0]);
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
