/*
 * Searches hobbies matching the text the user typed and fills the activity's result area with rows
 * chosen by the server's codigo. Code 1 gives a single notice that the user already has the hobby.
 * Code 2 gives one row per entry of hobbiesView, and code 3 one row offering to send the searched
 * text. In rows with a button, the activity as click listener gets a view whose id tells the
 * action and whose tag holds the JSON. setBuscando(false) ends every search, whatever the result.
 */
package com.renvatec.hilos;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.EditarAficcionesActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiloBuscarAfinidad extends AsyncTask<String, Void, JSONObject>{
	
	private EditarAficcionesActivity activity;
	
	public HiloBuscarAfinidad(EditarAficcionesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject result = null;
		JSONObject json = new JSONObject();
		try {
			json.put("op", "findHobbieMobile");
			json.put("valor", params[0]);
			// wadid comes from the preferences file named preferences; if it is missing, the key
			// is left out.
			json.put("wadid", activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
			result = ServerUtilities.buscarHobbies(json);
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		} 
		return result;
		
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(result != null){
			activity.limpiarResultados();

			// Any other codigo, including a missing one read as 0, clears the results and shows an
			// empty area.
			switch(result.optInt("codigo", 0)){
				case 1:
					activity.addResultadoBusqueda(plantillaYaTienesAficcion());
					break;
				case 2:
					for(int i= 0; i<result.optJSONArray("hobbiesView").length(); i++){
						try {
							activity.addResultadoBusqueda(plantillaAficcion(
									result.optJSONArray("hobbiesView").getJSONObject(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 3:
					activity.addResultadoBusqueda(plantillaEnviarAficcion(result));
					break;
			}

			activity.mostrarResultados();
		}else{
			// A null answer, from an exception or from the server, hides the result area instead.
			activity.ocultarResultados();
		}
		activity.setBuscando(false);
	}
	
	private LinearLayout plantillaEnviarAficcion(JSONObject json){
		LinearLayout l = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_editar_aficcion, null);
		TextView tv = (TextView) l.findViewById(R.id.tvAficcion);
		ImageView iv = (ImageView) l.findViewById(R.id.btnEliminarAficcion);
		
		tv.setText(json.optString("valor"));
		// The tag holds the whole answer as a string, not only the searched value.
		iv.setTag(json.toString());
		iv.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.ic_menu_save));
		// Id 3 marks the send row and id 2 the add row below, so the single listener in the
		// activity can tell them apart.
		iv.setId(3);
		iv.setOnClickListener(activity);
		
		return l;
	}
	
	private LinearLayout plantillaYaTienesAficcion(){
		LinearLayout l = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_editar_aficcion, null);
		TextView tv = (TextView) l.findViewById(R.id.tvAficcion);
		ImageView iv = (ImageView) l.findViewById(R.id.btnEliminarAficcion);
		
		tv.setText(activity.getString(R.string.ya_tienes_aficcion));
		// This notice row has no button image and no listener.
		iv.setImageDrawable(null);
		
		return l;
	}
	
	private LinearLayout plantillaAficcion(JSONObject json) throws JSONException{
		LinearLayout l = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_editar_aficcion, null);
		TextView tv = (TextView) l.findViewById(R.id.tvAficcion);
		ImageView iv = (ImageView) l.findViewById(R.id.btnEliminarAficcion);
		
		tv.setText(json.getString("name_hobbie"));
		
		iv.setTag(json.toString());
		
		
		iv.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.ic_input_add));
		iv.setId(2);
		
		iv.setOnClickListener(activity);
		
		return l;
	}
	

}
