/*
 * Reloads a gallery's photo list. onPreExecute shows the gallery's modal dialog, doInBackground
 * passes the caller's request object to ServerUtilities.recargarFotos, and onPostExecute stores
 * the PhotoView array on the activity, refreshes it and hides the dialog.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.GaleriaActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloRecargarFotos extends AsyncTask<JSONObject, Void, JSONObject> {
	GaleriaActivity activity = null;

	public HiloRecargarFotos(GaleriaActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		try {

			// A null result or missing key throws inside the try: the error toast is shown and the
			// dialog is still hidden below.
			JSONArray json = result.optJSONArray("PhotoView");
			// The photos are stored before refresh, so the refresh works on the new list.
			activity.setFotos(json);
			activity.refresh();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
		activity.getDialogo().hide();
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Network and JSON errors are only printed. The result then stays null, and onPostExecute
		// takes its error path.
		JSONObject json = null;

		try {

			json = ServerUtilities.recargarFotos(params[0]);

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
