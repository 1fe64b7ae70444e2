/*
 * Creates an album on the server, then reloads the profile of EditarPerfilActivity. The request
 * carries the stored "wadid" and the "name_album" from the first parameter. Whatever the reply,
 * onPostExecute starts a HiloPerfil with the activity's data.
 */
package com.renvatec.hilos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.renvatec.EditarPerfilActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloNuevoAlbum extends AsyncTask<JSONObject, Void, JSONObject> {

	private EditarPerfilActivity activity;
	private SharedPreferences sp;

	public HiloNuevoAlbum(EditarPerfilActivity activity) {
		super();
		this.activity = activity;
		// The preferences are opened once here, and doInBackground reads the "wadid" value from
		// them.
		sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {

		JSONObject item = params[0];
		JSONObject envio = new JSONObject();

		try {
			envio.put("wadid", sp.getString("wadid", null)); 
			envio.put("name_album",item.getString("name_album"));

			item = ServerUtilities.crearalbum(envio);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The result is not inspected, so the profile reloads after both success and failure.
		new HiloPerfil(activity).execute(activity.getData());
	}
}
