/*
 * Asks the server to delete an album, tells the user the outcome in a toast and then reloads the
 * profile. A dialog the user cannot dismiss is shown while the request runs.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.EditarPerfilActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBorrarAlbum extends AsyncTask<JSONObject, Void, JSONObject>{
	
	EditarPerfilActivity activity;

	public HiloBorrarAlbum(EditarPerfilActivity activity){
		this.activity = activity;
	}
	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}

	@Override
	protected void onPostExecute(JSONObject respuesta) {
		try {
			// Only borrado == 1 counts as deleted, and a null response shows the failure toast. A
			// missing "borrado" key throws, and no toast is shown.
			if(respuesta != null && respuesta.getInt("borrado") == 1){
				Toast.makeText(activity,R.string.album_borrado, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity,R.string.album_no_borrado, Toast.LENGTH_SHORT).show();
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		activity.getDialogo().hide();
		// The profile is reloaded with the activity's current data after every attempt, whether
		// the delete worked or not.
		new HiloPerfil(activity).execute(activity.getData());
	}
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		try {
			// On an exception the result stays null, which leads to the failure toast.
			respuesta = ServerUtilities.eliminarAlbum(params[0]);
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
