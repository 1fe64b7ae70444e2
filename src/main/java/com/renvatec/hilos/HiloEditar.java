/*
 * Sends profile edits to the server in the background, then starts HiloPerfil to reload the
 * profile of the account stored under "wadid" in the "preferences" file. The preferences are
 * opened in the constructor, on the caller's thread. The activity's dialog is made non-cancellable
 * and shown before the request.
 */
package com.renvatec.hilos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.EditarPerfilActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloEditar extends AsyncTask<JSONObject, Void, JSONObject> {
	EditarPerfilActivity activity;
	SharedPreferences sp;
	
	public HiloEditar (EditarPerfilActivity activity) {
		this.activity = activity;
		sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}
	
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		try {
			respuesta = ServerUtilities.editar(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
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
		
		// Anything but codigo 2 shows the error toast; the profile is reloaded whatever the outcome.
		if (result == null || result.optInt("codigo", 0) != 2)
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		try {
			JSONObject envio = new JSONObject();
			// The stored account id goes in as "id_user"; it is null if no "wadid" was ever saved.
			envio.put("id_user", sp.getString("wadid", null));
			HiloPerfil hp = new HiloPerfil(this.activity);
			// The chained task is started from onPostExecute, on the UI thread, as
			// AsyncTask.execute requires.
			hp.execute(envio);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
