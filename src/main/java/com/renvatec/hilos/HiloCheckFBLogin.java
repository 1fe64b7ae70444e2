/*
 * Checks in the background whether a Facebook id maps to an account, then routes the user from the
 * main screen. doInBackground wraps params[0] as {"fbid": ...} and sends it. onPostExecute takes
 * one of three paths: it stores the account id and enters the app, shows an error toast, or opens
 * city selection.
 */
package com.renvatec.hilos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.CiudadesActivity;
import com.renvatec.MainActivity;
import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;
import com.renvatec.chat.ServicioChats;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiloCheckFBLogin extends AsyncTask<String, Void, JSONObject> {
	MainActivity activity;
	
	public HiloCheckFBLogin(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// A failed call leaves null, which shows the error toast instead of city selection.
		JSONObject json = null;
		try {
			JSONObject send = new JSONObject();
			send.put("fbid", params[0]);
			json = ServerUtilities.comprobarLoginFB(send);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A nonzero "wadid" means a known account; a reply whose wadid is missing or 0 falls
		// through to city selection.
		if (result != null && result.optInt("wadid", 0) != 0) {
			SharedPreferences sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			// The id is stored in its string form and lang is fixed at "1". commit writes
			// synchronously, so both values are saved before the chat service and the next screen
			// start.
			e.putString("wadid", result.optString("wadid"));
			e.putString("lang", "1");
			e.commit();
						
			activity.startService(new Intent(activity, ServicioChats.class));
			
			Intent i = new Intent(activity, PerfilesCompatibles.class);
			activity.startActivity(i);
			// Finishing removes the main screen from the back stack.
			activity.finish();
		} else if (result == null) {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, CiudadesActivity.class);
			// The outcome comes back to this activity's onActivityResult with request code 3.
			activity.startActivityForResult(intent, 3);
		}
	}
}
