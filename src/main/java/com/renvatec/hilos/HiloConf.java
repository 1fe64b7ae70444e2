/*
 * Saves configuration on the server in the background for the NucleoConf holder, which supplies
 * both the dialog and the activity used for toasts. The dialog is made non-cancellable and shown
 * before the call, and hidden after the reply is handled.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;
import com.renvatec.conf.NucleoConf;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloConf extends AsyncTask<JSONObject, Void, JSONObject> {
	NucleoConf nucleo;
	
	public HiloConf (NucleoConf nucleo) {
		this.nucleo = nucleo;
	}
	
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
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
	
	@Override
	protected void onPreExecute() {
		nucleo.getDialog().setCancelable(false);
		nucleo.getDialog().show();
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		try {
			if (result != null) {
				// getInt throws when "codigo" is missing or not a number. The catch below then
				// skips every toast, though the dialog is still hidden.
				if (result.getInt("codigo") == 2) {
					Toast.makeText(nucleo.getActivity(), R.string.conf_ok, Toast.LENGTH_SHORT).show();
					try {
						// Any exception from the static reload of compatible profiles is
						// swallowed, so the confirmation toast already shown stands.
						PerfilesCompatibles.cargar();
					} catch (Exception e) {}
				} else {Toast.makeText(nucleo.getActivity(), R.string.error, Toast.LENGTH_LONG).show();}
			} else {Toast.makeText(nucleo.getActivity(), R.string.error, Toast.LENGTH_LONG).show();}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nucleo.getDialog().hide();
	}
}
