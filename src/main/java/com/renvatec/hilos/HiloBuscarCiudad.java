/*
 * Loads a user's profile in the background. It sends the stored wadid and the item's id_user to
 * cargarperfil and returns the answer in place of the item.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBuscarCiudad extends AsyncTask<JSONObject, Void, JSONObject> {
	private Activity activity;

	public HiloBuscarCiudad(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject item = params[0];
		JSONObject envio = new JSONObject();
		try {
			envio.put("wadid", activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
			// A missing id_user gives null, which leaves the id key out of the request.
			envio.put("id", item.optString("id_user", null));

			item = ServerUtilities.cargarperfil(envio);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If a call throws before the answer is assigned, the input item is returned unchanged.
		return item;
	}
}
