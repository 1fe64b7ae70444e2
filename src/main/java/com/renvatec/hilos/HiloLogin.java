/*
 * Runs a login request off the main thread and sends the user on according to the reply.
 * onPreExecute shows the activity's dialog as non-cancelable. doInBackground passes the first
 * parameter to ServerUtilities.login. onPostExecute, back on the UI thread, does one of two things
 * when "codigo" is 2: it stores "wadid" and "lang" in the "preferences" store and opens
 * PerfilesCompatibles; otherwise it shows an error toast. The dialog is hidden in both cases.
 */
package com.renvatec.hilos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.renvatec.MainActivity;
import com.renvatec.PerfilesCompatibles;
import com.renvatec.chat.ServicioChats;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloLogin extends AsyncTask<JSONObject, Void, JSONObject> {

	private MainActivity activity;
	private SharedPreferences sp;

	public HiloLogin(MainActivity activity) {
		super();
		this.activity = activity;
		
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Starts as an empty object, so a failed request still returns non-null. With no "codigo"
		// key, optInt falls back to its default of 1 and the reply takes the error branch.
		JSONObject respuesta = new JSONObject();
		try {
			respuesta = ServerUtilities.login(params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("PRUEBA", "ERROR: " + e.getMessage());
		} catch (ClientProtocolException e) {
			Log.d("PRUEBA", "ERROR: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("PRUEBA", "ERROR: " + e.getMessage());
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
	protected void onPostExecute(JSONObject result) {
		sp = activity.getSharedPreferences("preferences",
		Context.MODE_PRIVATE);

		if (result != null && result.optInt("codigo", 1) == 2) {
			SharedPreferences.Editor e = sp.edit();
			e.putString("wadid", result.optString("wadid", "").trim());
			e.putString("lang", result.optString("lang", "").trim());
			// commit writes synchronously, so both values are saved before the activity switch
			// below.
			e.commit();
			
			Intent i = new Intent(activity.getApplicationContext(),
					 PerfilesCompatibles.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getApplicationContext().startActivity(i);
			activity.finish();
			activity.startService(new Intent(activity, ServicioChats.class));
		}else {
			Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
		}
		activity.getDialogo().hide();

	}
}
