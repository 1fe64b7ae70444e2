/*
 * Loads the lists of compatible profiles shown on the five pages of PerfilesCompatibles, either
 * all five in turn or only the page named by modo. Each server answer supplies the user array at
 * affinity[0].usersAffinityView and a maxResults count. The count goes into the activity's max
 * list and the array into its usuarios list. Offsets come from the activity's posiciones list,
 * which needs at least five entries for the full load. After the update the pager is stepped
 * through its pages and returned to the one that was showing.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;

import com.renvatec.PerfilesCompatibles;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloAfinidad extends AsyncTask<JSONObject, Void, ArrayList<JSONArray>> {
	
	private PerfilesCompatibles activity;
	private int modo;
	/**
	 * True reloads one page; false reloads all five.
	 */
	private boolean singleinstance;
	public HiloAfinidad(PerfilesCompatibles activity, boolean singleinstance){
		this.activity = activity;
		this.singleinstance = singleinstance;
	}
	
	@Override
	protected ArrayList<JSONArray> doInBackground(JSONObject... params) {
		JSONObject json;
		JSONArray array;
		ArrayList<JSONArray> respuesta = new ArrayList<JSONArray>();
		
		try {
			if(!singleinstance){
				for(int i=0; i<5; i++){
					json = new JSONObject();
					// The fresh object is replaced at once, so modo and offset are written into
					// the caller's params[0] on each pass and keep the last values afterwards.
					json = params[0];
					json.put("modo", i+1);
					
					json.put("offset", activity.getPosiciones().get(i));
					
					json = ServerUtilities.traerafinidad(json);
					
					// A null response leaves that page empty, so later pages keep their places.
					if(json == null){
						// add inserts at index i and shifts later entries right rather than
						// replacing them.
						activity.getMax().add(i, 0);
						respuesta.add(new JSONArray());
					}else{
						array = json.optJSONArray("affinity").
							optJSONObject(0).getJSONArray("usersAffinityView");
						activity.getMax().add(i, json.getInt("maxResults"));
						respuesta.add(array);
						// Each fetched page triggers onProgressUpdate, which hides the dialog and
						// redraws the pager, so pages appear as they arrive.
						publishProgress();
					}
				}
				
			}else{
				// modo must be 1 to 5 for the set below. The default 0 gives index -1 and throws.
				modo = params[0].optInt("modo", 0);
				json = ServerUtilities.traerafinidad(params[0]);
				if(json != null){
					array = json.optJSONArray("affinity").
						optJSONObject(0).getJSONArray("usersAffinityView");
					// set replaces the count for that page only, e.g. modo 3 updates index 2.
					activity.getMax().set(modo - 1, json.getInt("maxResults"));
					respuesta.add(array);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// After an exception, the pages fetched so far are still returned; the later pages
		// already shown stay.
		return respuesta;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		
		super.onProgressUpdate(values);
		this.activity.getDialogo().hide();
		this.activity.getPagerAdapter().notifyDataSetChanged();
		this.activity.getPager().postInvalidate();
	}
	@Override
	protected void onPreExecute() {
		
		activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected void onPostExecute(ArrayList<JSONArray> resultado) {
		//Actualizamos los perfiles
		activity.setProgressBarIndeterminateVisibility(false);
		
		if (resultado != null && resultado.size() > 0){
			if(!singleinstance){
				ArrayList<JSONArray> anteriores = activity.getUsuarios();
				// With 3 new pages and 5 old ones, old indices 3 and 4 are appended, giving 5
				// pages again.
				resultado.addAll(anteriores.subList(Math.min(resultado.size(), anteriores.size()), anteriores.size()));
				activity.setUsuarios(resultado);
			}else{
				ArrayList<JSONArray> usuarios = activity.getUsuarios();
				// In single mode only the slot for modo is replaced, inside the activity's
				// existing list.
				usuarios.set(modo - 1, resultado.get(0));
			}
		}
		
		
		activity.setProgressBarIndeterminateVisibility(false);
		
		try {
			// The page in view is saved first so it can be restored after the sweep below.
			int posicion_actual = activity.getPager().getCurrentItem();
			
			activity.getDialogo().hide();
			activity.getPagerAdapter().notifyDataSetChanged();
			
			// The pager and its indicator are moved together through pages 4, 0, 2, 3, 4, 3, 2, 1
			// and 0, with 5 ms sleeps on the UI thread, before returning to the saved page.
			activity.getPager().setCurrentItem(4);
			activity.getIndicator().setCurrentItem(4);
			
			activity.getPager().setCurrentItem(0);
			activity.getIndicator().setCurrentItem(0);
			
			Thread.sleep(5);
			
			activity.getPager().setCurrentItem(2);
			activity.getIndicator().setCurrentItem(2);
			
			activity.getPager().setCurrentItem(3);
			activity.getIndicator().setCurrentItem(3);
			
			Thread.sleep(5);
			
			activity.getPager().setCurrentItem(4);
			activity.getIndicator().setCurrentItem(4);
				
			activity.getPager().setCurrentItem(3);
			activity.getIndicator().setCurrentItem(3);
		
			activity.getPager().setCurrentItem(2);
			activity.getIndicator().setCurrentItem(2);
		
			activity.getPager().setCurrentItem(1);
			activity.getIndicator().setCurrentItem(1);
		
			activity.getPager().setCurrentItem(0);
			activity.getIndicator().setCurrentItem(0);
			
			Thread.sleep(5);
			
			activity.getPager().setCurrentItem(posicion_actual);
			activity.getIndicator().setCurrentItem(posicion_actual);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
}
