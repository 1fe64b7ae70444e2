package com.renvatec.hilos;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.BaseActivity;
import com.renvatec.PreChatActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crea en el servidor la sala de chat con otro usuario ({wadid, id_user}) y abre la lista de
 * chats. La sala nueva llega por el socket (evento "s") a ServicioChats, que avisa a
 * PreChatActivity.
 */
public class HiloStartChat extends AsyncTask<JSONObject, Void, JSONObject> {
	private BaseActivity activity;

	public HiloStartChat(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Queda null si la petición falla.
		JSONObject json = null;
		try {
			json = ServerUtilities.startchat(params[0]);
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
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		activity.getDialogo().hide();
		if (result != null) {
			Intent i = new Intent(activity, PreChatActivity.class);
			activity.startActivity(i);
		} else {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}
}
