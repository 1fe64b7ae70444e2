/*
 * Saves a picked position to the server in the background and closes the screen once the server
 * accepts it.
 */
package com.renvatec.hilos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.GeoposicionActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiloGuardarGeoposicion extends AsyncTask<JSONObject, Void, JSONObject> {
	private GeoposicionActivity activity;
	
	public HiloGuardarGeoposicion(GeoposicionActivity geoposicionActivity) {
		this.activity = geoposicionActivity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject result = null;
		try {
			JSONObject item = params[0];
			// The caller's JSON is changed in place: the fixed operation name and the account id
			// from the "preferences" file are added before sending.
			item.put("op", "aplilocmobile");		
			SharedPreferences sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
			// A missing stored id gives null here.
			item.put("wadid", sp.getString("wadid", null));
			result = ServerUtilities.guardarGeoposicion(item);		
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Codigo 2 means saved, so a completion toast shows and the activity closes; anything else
		// keeps it open with an error toast.
		if (result != null && result.optInt("codigo", 0) == 2) {
			Toast.makeText(activity, activity.getString(R.string.completado), Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
		}
	}
}
