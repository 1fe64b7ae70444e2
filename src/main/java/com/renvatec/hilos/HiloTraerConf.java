/*
 * Loads the user's settings from the server off the UI thread and shows a spinner that cannot be
 * cancelled while it runs. On the main thread it copies each returned field into the given
 * SharedPreferences. The valor passed to the constructor then picks the next step: 1 opens
 * ConfGeneralActivity, 2 opens EncuentrosActivity, and any other value builds a search filter from
 * the stored preferences and starts HiloBuscarEncuentros with it. A null result only shows an
 * error toast.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.EncuentrosActivity;
import com.renvatec.R;
import com.renvatec.conf.ConfGeneralActivity;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para cargar las preferencias
 *
 */
public class HiloTraerConf extends AsyncTask<JSONObject, Void, JSONObject> {
	Activity activity; 
	SharedPreferences sp;
	/**
	 * Chooses what onPostExecute does after a non-null result: 1 and 2 open a screen, and every
	 * other value starts a search.
	 */
	int valor;
	ProgressDialog dialog;
	
	public HiloTraerConf(Activity activity, SharedPreferences sp, int valor){
		this.activity = activity;
		this.sp = sp;
		this.valor = valor;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getResources().getString(R.string.cargando));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	protected void onPreExecute(){	
		dialog.setCancelable(false);
    	dialog.show();
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		if(result != null){
		SharedPreferences.Editor e = sp.edit();
		// The edits are committed only at the end, so a missing key throws before commit() and
		// none of these values are saved. The navigation below still runs.
		try{
			e.putString("fk_language", result.getString("fk_language"));
			e.putString("rangeKm",result.getString("rangeKm"));
			e.putInt("ageMin", result.getInt("ageMin"));
			e.putInt("ageMax", result.getInt("ageMax"));
			e.putInt("bLikeWomen", result.getInt("bLikeWomen"));
			e.putInt("bLikeMen", result.getInt("bLikeMen"));
			e.putInt("bLikeBoth", result.getInt("bLikeBoth"));
			e.putInt("bMostrarNacimiento", result.getInt("bMostrarNacimiento"));
			e.putInt("bMostrarEstado", result.getInt("bMostrarEstado"));	
			e.putInt("bAvisosPromociones", result.getInt("bAvisosPromociones"));
			e.putInt("bAvisosFavoritos", result.getInt("bAvisosFavoritos"));
			e.putInt("bAvisosAmistad", result.getInt("bAvisosAmistad"));
			e.putInt("bAvisosVisitas", result.getInt("bAvisosVisitas"));
			e.putInt("bAvisosMensajes", result.getInt("bAvisosMensajes"));
			e.putString("locLatitude", result.getString("locLatitude"));
			e.putString("locLng", result.getString("locLng"));
			e.putString("localidad", result.getString("localidad"));
			e.commit();		
		}catch(JSONException excJ){
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
		}
		
		// This branch is reached even when the JSON copy above failed.
		if(valor == 1){
			Intent inte = new Intent(activity, ConfGeneralActivity.class);
			activity.startActivity(inte);
		}else if(valor == 2){
			Intent inte = new Intent(activity,EncuentrosActivity.class);
			activity.startActivity(inte);
		}else{
			JSONObject filtro = new JSONObject();
			try {
				// The defaults apply when the keys were never saved, for example after a failed
				// commit: ages 25 to 45 and distance "19".
				filtro.put("age_max", sp.getInt("ageMax", 45));
				filtro.put("age_min", sp.getInt("ageMin", 25));
				filtro.put("distance", sp.getString("rangeKm", "19"));
				filtro.put("level_affinity", 0);
				filtro.put("type_affinity", 1);
				// The position comes from the stored "locLatitude" and "locLng", with these defaults
				// when those keys are absent.
				filtro.put("find_latitude", sp.getString("locLatitude", "40.4203000"));
				filtro.put("find_longitude", sp.getString("locLng", "-3.0000000"));
				filtro.put("name_user", "");
				filtro.put("op", "getUser");
				// "wadid" is not written by this class. If it is absent, put with null leaves the
				// filter without a wadid key.
				filtro.put("wadid", sp.getString("wadid", null));
				// bLikeMen is checked first, so with both flags at 1 the filter gets sex 2.
				// bLikeBoth is not read here.
				if(sp.getInt("bLikeMen", 0) == 1){
					filtro.put("sex", 2);
				}else if(sp.getInt("bLikeWomen", 0) == 1){
					filtro.put("sex", 1);
				}else{
					filtro.put("sex", 3);
				}
				HiloBuscarEncuentros hbe = new HiloBuscarEncuentros(activity);
				hbe.execute(filtro);
				
			} catch (JSONException e1) {
				// A failure here means no search is started; only the stack trace is printed.
				e1.printStackTrace();
			}
		}
	}else{
		Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
	}
		// dismiss() runs on every path, including the error ones, so the non-cancelable dialog is
		// always taken down.
		dialog.dismiss();
	}
	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject json = null;
		try {
			// Any exception leaves json null, which makes onPostExecute show the error toast.
			json = ServerUtilities.guardarConf(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
