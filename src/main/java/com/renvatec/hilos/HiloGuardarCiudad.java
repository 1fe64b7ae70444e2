package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.GeoposicionActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the chosen city, then closes the activity.
 */
public class HiloGuardarCiudad extends AsyncTask<JSONObject, Void, JSONObject>{
	GeoposicionActivity activity;
	
	public HiloGuardarCiudad (GeoposicionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		// The response is not checked, so "OK" is shown and the activity finishes even when the
		// save failed.
		activity.getDialogo().hide();
		Toast.makeText(activity, "OK", Toast.LENGTH_LONG).show();
		activity.finish();
	}
	
	@Override
	protected JSONObject doInBackground (JSONObject... params) {
		JSONObject json = null;
		try {
			json = ServerUtilities.guardarCiudad(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
}
