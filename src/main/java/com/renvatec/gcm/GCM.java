package com.renvatec.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registro del dispositivo en GCM. El id obtenido se envía al servidor (setGCM) y se guarda en las
 * preferencias ("gcm_regid") para no repetir el registro en cada pantalla.
 */
public class GCM {

	/**
	 * Número de proyecto de Google que envía los mensajes.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Registra el dispositivo en segundo plano si hay sesión y aún no se ha registrado.
	 * 
	 * @return true si hay sesión (el registro ya estaba hecho o se ha lanzado), false si no.
	 */
	public static boolean checkPlayServices(Activity activity) {
		final Context context = activity.getApplicationContext();
		final SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		final String wadid = sp.getString("wadid", null);
		if (wadid == null)
			return false;
		if (sp.getString("gcm_regid", null) != null)
			return true;

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					String regid = gcm.register(SENDER_ID);
					if (regid == null || regid.length() == 0)
						return null;

					JSONObject json = new JSONObject();
					json.put("wadid", wadid);
					json.put("id", wadid);
					json.put("regid", regid);
					JSONObject respuesta = ServerUtilities.registrarGCM(json);
					// Solo se guarda cuando el servidor ha contestado, para reintentar si no.
					if (respuesta != null)
						sp.edit().putString("gcm_regid", regid).commit();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
		return true;
	}
}
