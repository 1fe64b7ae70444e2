/*
 * Fetches summary counters in the background and writes them into four text views of a
 * BaseActivity. Unlike the other tasks it shows no dialog. A null reply or a missing key leaves
 * the views as they were.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.BaseActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloMainData extends AsyncTask<JSONObject, Void, JSONObject> {
	BaseActivity activity;

	public HiloMainData(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

	}

	
	@Override
	protected void onPostExecute(JSONObject result) {
		
		if (result != null){
			
			// All four keys are read before any view is set. A missing key therefore throws before
			// the first setText, and no view is partly updated.
			try {
				String numVis = result.getString("numVis");
				String numFav = result.getString("numFavSeg");
				String numSug = result.getString("numEnc");
				String numMsg = result.getString("numMsg");
					
				activity.getTvVisitas().setText(numVis);
				activity.getTvFavoritos().setText(numFav);
				activity.getTvSugerido().setText(numSug);
				activity.getTvMensajesNoLeidos().setText(numMsg);
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Null on any caught exception, in which case onPostExecute skips the update.
		JSONObject respuesta = null;
		try {

			respuesta = ServerUtilities.recuperarMainData(params[0]);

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
