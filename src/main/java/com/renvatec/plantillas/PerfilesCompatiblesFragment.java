package com.renvatec.plantillas;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;

import org.json.JSONException;

/**
 * Clase para rellenar una página con su perfil compatible y datos.
 * Si la página no tiene datos saca un menú con tres botones.
 * */
public class PerfilesCompatiblesFragment extends Fragment{
	/**
	 * Método para que el controlador de vistas cree una página en función de la página.
	 * 
	 * */
	public static View create(PerfilesCompatibles activity, int pageNumber){
		// v stays this layout and is only replaced when there is no user list at all.
		LinearLayout layout = new LinearLayout(activity);
		View v = layout;
		LinearLayout.LayoutParams lparams =
		new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, 
		LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lparams);
		layout.setOrientation(LinearLayout.VERTICAL);
		if(activity.getUsuarios()!= null){
			// A page is filled only when the list has an entry at pageNumber and that entry is not
			// empty.
			if(activity.getUsuarios().size()>pageNumber && activity.getUsuarios().get(pageNumber).length()>0){
				LinearLayout linear = new LinearLayout(activity);
				try {
					// On a JSONException the empty layout created above is added instead.
					linear = PlantillaPerfilesCompatibles.rellenar(activity.getUsuarios().get(pageNumber),activity, pageNumber);		
				} catch (JSONException e) {
					e.printStackTrace();
				}				
		    	layout.addView(linear);
			}
				// Whenever a user list exists, the no-results menu with its three buttons is
				// appended to every page, after any profiles, not only to empty ones.
				View v1 = activity.getLayoutInflater().inflate(R.layout.fragment_sin_resultados_cercanos, null);
				v1.findViewById(R.id.btnConfPerfiles).setOnClickListener(activity);
				v1.findViewById(R.id.btnGeoposicionPerfiles).setOnClickListener(activity);			
				v1.findViewById(R.id.btnVolverACargar).setOnClickListener(activity);
				layout.addView(v1);
		}else{
			v = activity.getLayoutInflater().inflate(R.layout.fragment_sin_resultados_cercanos, null);
			((Button)v.findViewById(R.id.btnConfPerfiles)).setOnClickListener(activity);
			((Button)v.findViewById(R.id.btnGeoposicionPerfiles)).setOnClickListener(activity);
			((Button)v.findViewById(R.id.btnVolverACargar)).setOnClickListener(activity);
		}		
		
		return v;		
	}

}
