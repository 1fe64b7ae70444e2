/*
 * Registers a user on a background thread from either the registration screen or the main screen.
 * The request type comes from the activity: the registration screen sends "registermobile" and any
 * other activity sends "registermobilefb". On a success code, the returned session value and
 * language are saved, the compatible-profiles screen starts, this activity finishes and the chat
 * service starts. Otherwise an error toast appears. Either way the caller's dialog is hidden at
 * the end.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.renvatec.MainActivity;
import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;
import com.renvatec.RegisterActivity;
import com.renvatec.chat.ServicioChats;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloRegister extends AsyncTask<JSONObject, Void, JSONObject> {
	private Activity activity;
	/**
	 * This is assigned only in onPostExecute, on success.
	 */
	private SharedPreferences sp;

	public HiloRegister(Activity activity) {
		this.activity = activity;

	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// The response starts as an empty object, so a caught exception yields an object without
		// codigo, and onPostExecute shows the error toast.
		JSONObject respuesta = new JSONObject();
		try {
			String op;
			if (activity instanceof RegisterActivity)
				op = "registermobile";
			else
				op = "registermobilefb";
			respuesta = ServerUtilities.register(params[0], op);
		} catch (JSONException e) {
			Log.d("PRUEBA", "ERROR: " + e.getMessage());
			e.printStackTrace();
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
		// Any activity that is not a RegisterActivity is cast to MainActivity, here and in
		// onPostExecute.
		if (activity instanceof RegisterActivity) {
			((RegisterActivity) activity).getDialogo().setCancelable(false);
			((RegisterActivity) activity).getDialogo().show();
		} else {
			((MainActivity) activity).getDialogo().setCancelable(false);
			((MainActivity) activity).getDialogo().show();
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A missing codigo defaults to "1", so only an explicit "2" counts as success.
		if (result != null && result.optString("codigo", "1").equals("2")) {

			sp = activity.getSharedPreferences("preferences",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			try {
				// Both keys are required. If either is missing, the exception is caught, nothing
				// is committed and no navigation happens, but the dialog is still hidden below.
				e.putString("wadid", result.getString("wadid"));
				e.putString("lang", result.getString("lang"));
				// commit writes synchronously, so the wadid that HiloPerfil reads from the same
				// file is stored before the next screen starts.
				e.commit();
				Intent i = new Intent(activity, PerfilesCompatibles.class);
				activity.startActivity(i);
				activity.finish();
				activity.startService(new Intent(activity, ServicioChats.class));
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error),
					Toast.LENGTH_LONG).show();
		}

		if (activity instanceof RegisterActivity) {
			((RegisterActivity) activity).getDialogo().hide();
		} else {
			((MainActivity) activity).getDialogo().hide();
		}

	}
}
