/*
 * Fetches nearby users in the background, adds the views built from the "usersView" array to the
 * activity's scroll container, then asks the activity to refresh images. Before the call, the
 * activity's dialog is made non-cancellable and shown. After the reply it is hidden rather than
 * dismissed.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.renvatec.CercaDeTiActivity;
import com.renvatec.plantillas.PlantillaPrincipal;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloCercaDeTi extends AsyncTask<JSONObject, Void, JSONObject> {
	CercaDeTiActivity activity;
	
	public HiloCercaDeTi (CercaDeTiActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if (result != null) {
			JSONArray aux = result.optJSONArray("usersView");
			// An absent or empty array adds nothing and leaves the scroll content as it was.
			if (aux != null && aux.length() > 0) {
				LinearLayout linear = new LinearLayout(activity);
				try {
					// If building the views throws, the empty LinearLayout created above is added
					// instead.
					linear = PlantillaPrincipal.rellenarCercaDeTi(aux, activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.getScroll().addView(linear);
			}
		}		
		activity.getDialogo().hide();
		// onPostExecute runs on the UI thread, where runOnUiThread runs the Runnable at once, so
		// the 100 ms sleep holds the UI thread before refreshImages.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.refreshImages();
			}
		});
	}
	
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		try {
			// Any failure is printed and yields null, which onPostExecute treats as no users.
			respuesta = ServerUtilities.cercadeti(params[0]);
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
