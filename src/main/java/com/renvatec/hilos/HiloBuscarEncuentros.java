/*
 * Runs a meeting search for either EncuentrosActivity or PreChatActivity and opens
 * EncuentrosEncontradosActivity with the answer. Any activity that is not an EncuentrosActivity is
 * cast to PreChatActivity. The online flag is chosen on the UI thread before the request and added
 * to the answer. The results screen thus receives the flag inside the data extra, which is passed
 * as a JSON string.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.renvatec.EncuentrosActivity;
import com.renvatec.EncuentrosEncontradosActivity;
import com.renvatec.PreChatActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBuscarEncuentros extends AsyncTask<JSONObject, Void, JSONObject>{
	Activity activity;
	int online;
	public HiloBuscarEncuentros(Activity activity){
		this.activity = activity;
	}
	@Override
	protected void onPreExecute() {
		if(activity instanceof EncuentrosActivity){
			((EncuentrosActivity)activity).getDialogo().setCancelable(false);
			((EncuentrosActivity)activity).getDialogo().show();
			
			// From EncuentrosActivity the flag follows the online check box, 1 when checked and 0
			// otherwise; from PreChatActivity it is always 1.
			if(((EncuentrosActivity)activity).getCbOnline().isChecked()){
				online = 1;
			}else{
				online = 0;
			}
		}else{
			((PreChatActivity)activity).getDialogo().setCancelable(false);
			((PreChatActivity)activity).getDialogo().show();
			
			online = 1;
		}
	}

	@Override
	protected void onPostExecute(JSONObject respuesta) {
		// A null answer opens nothing, and the dialog is still hidden below.
		if(respuesta != null){
			try {
				respuesta.put("online", online);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent i = new Intent(activity, EncuentrosEncontradosActivity.class);
			i.putExtra("data", respuesta.toString());
			activity.startActivity(i);
		}
		
		if(activity instanceof EncuentrosActivity)
			((EncuentrosActivity)activity).getDialogo().hide();
		else
			((PreChatActivity)activity).getDialogo().hide();
	}
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		
		try {
			respuesta = ServerUtilities.buscarEncuentros(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return respuesta;
	}
}
