/*
 * Saves a mail setting on the server in the background and reports the outcome with a toast. The
 * ConfMailActivity dialog is shown as non-cancelable before the request and hidden once the reply
 * is handled. A "codigo" of 2 shows mail_ok; any other code, or a null reply, shows the error
 * message.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.R;
import com.renvatec.conf.ConfMailActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloMail extends AsyncTask<JSONObject, Void, JSONObject> {
	ConfMailActivity activity;

	public HiloMail(ConfMailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Stays null if any of the three caught exceptions is thrown, and onPostExecute treats
		// null as an error.
		JSONObject respuesta = null;
		try {
			
			respuesta = ServerUtilities.guardarConf(params[0]);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return respuesta;
	}

	@Override
	protected void onPreExecute() {
		activity.getDialog().setCancelable(false);
		activity.getDialog().show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		if (result != null) {
			try {
				if (result.getInt("codigo") == 2) {
					Toast.makeText(activity, R.string.mail_ok, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}		
		activity.getDialog().hide();
	}

}
