/*
 * Saves a password setting through ServerUtilities.guardarConf in the background. The
 * ConfPassActivity dialog stays up as non-cancelable until the reply is handled.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.R;
import com.renvatec.conf.ConfPassActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloPass extends AsyncTask<JSONObject, Void, JSONObject> {
	ConfPassActivity activity;

	@Override
	protected void onPreExecute() {
		activity.getDialog().setCancelable(false);
		activity.getDialog().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (result != null) {
			try {
				// A "codigo" of 2 shows pass_si. A null reply, or a reply without "codigo", shows
				// the error toast. The dialog is hidden in every case.
				if (result.getInt("codigo") == 2) {
					Toast.makeText(activity, R.string.pass_si, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
		activity.getDialog().hide();
	}

	public HiloPass(ConfPassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Null when any caught exception occurs, and onPostExecute shows this as an error.
		JSONObject json = null;
		try {
			json = ServerUtilities.guardarConf(params[0]);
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
