/*
 * Loads the visits a user has received. doInBackground sends the first parameter to
 * ServerUtilities.cargarVisitas. onPreExecute shows the activity's own dialog and makes it
 * non-cancelable. onPostExecute merges the "nuevos" and "visitantes" arrays, renders them with
 * PlantillaPrincipal.rellenarVisitas into the activity's scroll view, and then hides the dialog.
 */
package com.renvatec.hilos;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.renvatec.VisitasActivity;
import com.renvatec.plantillas.PlantillaPrincipal;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que se encarga de abrir un hilo para cargar las visitas que ha recibido.
 *
 */
public class HiloVisitas extends AsyncTask<JSONObject, Void, JSONObject>{
	
	VisitasActivity activity; 
	
	public HiloVisitas(VisitasActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject respuesta = null;
		try {
			respuesta =ServerUtilities.cargarVisitas(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respuesta;
	}

	@Override 
	protected void onPreExecute(){
		activity.getDialogo().setCancelable(false);
		activity.getDialogo().show();	
	}
	
    @Override
    protected void onPostExecute(JSONObject result) {
    	
    	//Si la petición ha fallado no hay visitas que mostrar
    	JSONArray aux = result != null ? result.optJSONArray("visitantes") : null;
    	JSONArray aux2 = result != null ? result.optJSONArray("nuevos") : null;
    	// New visits go first: visitors are appended to the "nuevos" array, skipping null entries.
    	// For example, nuevos [A,B] and visitantes [C] give [A,B,C]. If nuevos is missing or
    	// empty, visitantes is used alone.
    	if(aux2!=null){
    		if(aux2.length()>0){
    	    	//Cargamos primero los nuevos		
    	    	if(aux==null) aux = new JSONArray(); 		
    			for(int i=0;i<aux.length();i++){
    				//Comprobamos que el elemento no sea nulo
    				if(aux.opt(i)!=null)
    					aux2.put(aux.opt(i));
    			}
    			aux = aux2;
    		}		
    	}
    	if(aux!= null){
    		if(aux.length()>0){
    			LinearLayout linear = new LinearLayout(activity);
    			try {
					// If rendering throws, the empty layout created above is still added to the
					// scroll view.
					linear = PlantillaPrincipal.rellenarVisitas(aux, activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    	    	activity.getScroll().addView(linear);
    		}	
    	}		
    	
    	// The dialog belongs to the activity and is hidden rather than dismissed. This runs on
    	// every path, including a null result.
    	activity.getDialogo().hide();
    }

}
