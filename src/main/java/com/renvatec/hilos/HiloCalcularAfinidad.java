/*
 * Asks the server for an affinity calculation in the background and, on success, opens the
 * comparison screen with the result. The activity's shared progress dialog is shown before the
 * call and dismissed once the reply arrives, and its alert dialog carries any server message.
 */
package com.renvatec.hilos;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.BaseActivity;
import com.renvatec.CompararAfinidadesActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiloCalcularAfinidad extends AsyncTask<JSONObject, Void, JSONObject> {
	private BaseActivity activity;

	public HiloCalcularAfinidad (BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.getDialogo().show();
	}
	
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject result = null;
		try {
			result = ServerUtilities.calcularafinidad(params[0]);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		activity.getDialogo().dismiss();
		if (result == null) {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
		} else {
			// A missing "code" counts as 1, so a reply without one shows "mensaje", or the generic
			// error text, in the alert. Codes other than 1 and 2 do nothing beyond dismissing the
			// dialog.
			switch(result.optInt("code", 1)) {
			case 1:
				activity.getAlertDialog().setMessage(result.optString("mensaje", activity.getString(R.string.error)));
				activity.getAlertDialog().show();
				break;
			case 2:
				try {
					// Only affAtoB, affBtoA and name are passed on, as a JSON string in the "data"
					// extra; putOpt skips a key whose array is missing.
					JSONObject json = new JSONObject ();
					json.putOpt("affAtoB", result.optJSONArray("affAtoB"));
					json.putOpt("affBtoA", result.optJSONArray("affBtoA"));
					json.putOpt("name", result.optString("name", ""));
					
					Intent i = new Intent(activity, CompararAfinidadesActivity.class);
					i.putExtra("data", json.toString());
					activity.startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
