/*
 * Fetches the message inbox through ServerUtilities.mensajes while a dialog the user cannot
 * dismiss is shown. It then passes the data array of the answer to PlantillaBandejaEntrada, which
 * fills the activity's list.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.MensajeActivity;
import com.renvatec.plantillas.PlantillaBandejaEntrada;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBandejaEntrada extends AsyncTask<JSONObject, Void, JSONObject>{
	private MensajeActivity activity;
	
	public HiloBandejaEntrada(MensajeActivity activity){
		this.activity = activity;
	}
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		
		try {
			// Any exception leaves the result null, so nothing is drawn.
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
	protected void onPostExecute(JSONObject respuesta) {
		// The if covers only the try, so the dialog below is hidden even when the answer is null
		// or has no data array.
		if(respuesta != null)
			try {
				JSONArray mensajes = respuesta.getJSONArray("data");	
				PlantillaBandejaEntrada.rellenarBandejaEntrada(mensajes, activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		activity.getDialogo().hide();
	}
}
