/*
 * Marks a gallery image as private on the server in the background, then refreshes the gallery.
 * The activity's dialog is made non-cancellable and shown before the request, and hidden after the
 * reply is handled, whatever the outcome.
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

public class HiloImagenPrivada extends AsyncTask<JSONObject, Void, JSONObject> {
	GaleriaActivity activity;

	public HiloImagenPrivada(GaleriaActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A missing codigo reads as 1, so only an explicit 2 counts as success.
		if (result != null && result.optInt("codigo", 1) == 2) {
			Toast.makeText(activity, R.string.imgpri, Toast.LENGTH_SHORT).show();
			try {
				// refresh can throw JSONException; it is printed and the dialog is still hidden
				// below.
				activity.refresh();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
		activity.getDialogo().hide();
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject json = null;
		try {
			json = ServerUtilities.marcarIPrivada(params[0]);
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
