/*
 * Uploads a photo in the background to the endpoint that matches the calling screen, either a
 * gallery or the profile editor. It then reports the outcome and reloads that screen's photos. No
 * progress dialog is shown.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renvatec.EditarPerfilActivity;
import com.renvatec.GaleriaActivity;
import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloGuardarFoto extends AsyncTask<JSONObject, Void, JSONObject> {
	private Activity activity;
	private int cadena;

	public HiloGuardarFoto(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// For any other activity type, or when the call throws, the empty object stays, so codigo
		// reads as 0 and the not-uploaded toast follows.
		JSONObject respuesta = new JSONObject();
		try {
			if (activity instanceof GaleriaActivity) {
				respuesta = ServerUtilities.agregarfoto(params[0]);
			} else if (activity instanceof EditarPerfilActivity) {
				respuesta = ServerUtilities.agregarfotoperfil(params[0]);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return respuesta;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A null reply skips both the toast and the reload.
		if (result != null) {
			cadena = (result.optInt("codigo", 0) == 2) ? R.string.foto_subida
					: R.string.foto_no_subida;
			Toast.makeText(activity, cadena, Toast.LENGTH_LONG).show();

			if (activity instanceof GaleriaActivity) {
				((GaleriaActivity) activity).recargarFotos();
			} else if (activity instanceof EditarPerfilActivity) {
				// The profile editor reloads through HiloPerfil, using the editor's own data as
				// the request.
				new HiloPerfil(activity).execute(((EditarPerfilActivity) activity).getData());
			}
		}
	}
}
