/*
 * Runs the save request in the background through ServerUtilities.guardarCiudad with the caller's
 * first JSONObject. The activity's non-cancellable dialog is shown meanwhile and hidden when the
 * reply arrives.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.GeoposicionActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the chosen city, then closes the activity once the server accepts it.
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
		activity.getDialogo().hide();
		// Only codigo 2 counts as success. A null reply, or a missing codigo read as 0, shows the
		// error toast and leaves the activity open.
		if (result != null && result.optInt("codigo", 0) == 2) {
			Toast.makeText(activity, "OK", Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected JSONObject doInBackground (JSONObject... params) {
		JSONObject json = null;
		try {
			// Any failure is printed and leaves json null, which onPostExecute reports as an
			// error.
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
