/*
 * Builds JSON requests from the stored settings and hands them to background tasks. actualizarConf
 * sends the local values with op setconfig through HiloConf, and traerConf asks for them with op
 * getconfig through HiloTraerConf. The spinner dialog is made once in the constructor and is not
 * shown here. HiloConf receives this object, so it can reach that dialog and the activity through
 * the getters.
 */
package com.renvatec.conf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.renvatec.R;
import com.renvatec.hilos.HiloConf;
import com.renvatec.hilos.HiloTraerConf;

import org.json.JSONException;
import org.json.JSONObject;

public class NucleoConf
{
	SharedPreferences sp;
	Activity activity;
	ProgressDialog dialog;
	public NucleoConf(SharedPreferences sp, Activity activity)
	{
		this.sp = sp;
		this.activity = activity;	
		// The dialog is only set up here, with the cargando text and a spinner; it is shown and
		// hidden elsewhere through getDialog.
		dialog = new ProgressDialog(activity);
		dialog.setMessage(
				activity.getResources().getString(R.string.cargando)
				);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	public void actualizarConf() throws JSONException {
		
		JSONObject json = new JSONObject();
		
		// Defaults apply when a key was never saved, giving an age range of 25 to 45 and every
		// flag 0. rangeKm is read with getString, unlike the rest, so it must be stored as a
		// string.
		json.put("ageMax", sp.getInt("ageMax", 45));
		json.put("ageMin", sp.getInt("ageMin", 25));
		json.put("bAvisosAmistad", sp.getInt("bAvisosAmistad", 0));
		json.put("bAvisosFavoritos", sp.getInt("bAvisosFavoritos", 0));
		json.put("bAvisosMensajes", sp.getInt("bAvisosMensajes", 0));
		json.put("bAvisosPromociones", sp.getInt("bAvisosPromociones", 0));
		json.put("bAvisosVisitas", sp.getInt("bAvisosVisitas", 0));
		json.put("bLikeBoth", sp.getInt("bLikeBoth", 0));
		json.put("bLikeMen", sp.getInt("bLikeMen", 0));
		json.put("bLikeWomen", sp.getInt("bLikeWomen", 0));
		json.put("bMostrarEstado", sp.getInt("bMostrarEstado", 0));
		json.put("bMostrarNacimiento", sp.getInt("bMostrarNacimiento", 0));
		// The stored wadid is sent both as id and as wadid; with no stored wadid, put with null
		// leaves both keys out.
		json.put("id", sp.getString("wadid", null));
		json.put("op", "setconfig");
		json.put("wadid", sp.getString("wadid", null));
		json.put("rangeKm", sp.getString("rangeKm", "19"));
		
		HiloConf hc = new HiloConf(this);
		hc.execute(json);
		
	}
	public void traerConf(int valor) throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put("wadid", sp.getString("wadid", null));
		json.put("id", sp.getString("wadid", null));
		json.put("op", "getconfig");
		
		// valor goes unchanged to HiloTraerConf, together with the same preferences.
		HiloTraerConf htc = new HiloTraerConf(activity, sp, valor);
		htc.execute(json);
	}
	public ProgressDialog getDialog() {
		return dialog;
	}
	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
