/*
 * Message box with a received and a sent tab: estado records the tab, and each load clears bandeja
 * and asks HiloBandejaEntrada for op "getbe" or "getme" with the stored wadid. onResume reloads
 * the current tab, so coming back from a message refreshes the list. Tapping a row reads its JSON
 * tag, sends a mark-read request through HiloMensajeLeido and opens VistaMensajeActivity with the
 * message fields and the current tab.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloBandejaEntrada;
import com.renvatec.hilos.HiloMensajeLeido;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bandeja de mensajes recibidos y enviados.
 *
 */
public class MensajeActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout bandeja;
	private Button btnEnviados;
	private Button btnRecibidos;
	private ProgressDialog dialogo;
	private SharedPreferences sp;
	private String wadid;
	private int estado; // 0: recibidos. 1: enviados.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mensaje);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.mensajes));
		
		estado = 0;
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		btnEnviados = (Button)findViewById(R.id.btnEnviados);
		btnRecibidos = (Button)findViewById(R.id.btnRecibidos);
		btnEnviados.setOnClickListener(this);
		btnRecibidos.setOnClickListener(this);
		bandeja = (LinearLayout)findViewById(R.id.linearBandejaEntrada);
		// Read once here and reused by every later load and click; null when no wadid is stored.
		wadid = sp.getString("wadid", null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// recargar runs before each reload on resume.
		recargar();
		if(estado == 0)
			cargarRecibidos();
		else if(estado == 1)
			cargarEnviados();
		
		Tracker t = ((RenvatecApp) MensajeActivity.this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.mensajes));
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Genera dos valores contrarios en SP para detectar cuando for recargado el mensaje.
	 */
	public void recargar()
	{
		// After any call the flag ends as "no": from null or "no" it commits "si" and calls
		// itself, and that call, now reading "si", commits "no"; from "si" it commits "no"
		// directly. The recursion is one level deep because commit writes synchronously.
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		String bandera = sp.getString("bandera_mensaje", null);
		if((bandera == null) || (bandera.equals("no")))
		{
			e.putString("bandera_mensaje", "si");
			e.commit();
			recargar();
		}
		else if(!bandera.equals("no"))
		{
			e.putString("bandera_mensaje", "no");
			e.commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnRecibidos)
		{
			estado = 0;
			cargarRecibidos();
		}
		else if(v.getId() == R.id.btnEnviados)
		{
			estado = 1;
			cargarEnviados();
		}
	}
	
	/**
	 * Carga los mensajes recibidos en la bandeja.
	 */
	public void cargarRecibidos()
	{
		// Clearing first keeps rows from the previous tab or load from piling up.
		bandeja.removeAllViews();
		HiloBandejaEntrada hbe = new HiloBandejaEntrada(this);
		JSONObject params = new JSONObject();
		try {
			params.put("op", "getbe"); //bandeja de entrada
			// The same wadid is sent as both "id" and "wadid"; cargarEnviados builds the same
			// request with op "getme".
			params.put("id", wadid);
			params.put("wadid", wadid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		hbe.execute(params);
	}
	
	public void cargarEnviados()
	{
		bandeja.removeAllViews();
		HiloBandejaEntrada hbe = new HiloBandejaEntrada(this);
		JSONObject params = new JSONObject();
		try {
			params.put("op", "getme"); //bandeja de salida
			params.put("id", wadid);
			params.put("wadid", wadid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hbe.execute(params);
	}
	
	@Override
	public ProgressDialog getDialogo() {
		return this.dialogo;
	}

	@Override
	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	public LinearLayout getBandeja() {
		return bandeja;
	}

	public void setBandeja(LinearLayout bandeja) {
		this.bandeja = bandeja;
	}

	public View.OnClickListener manageClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			/* Cuando seleccionas un mensaje lo lees y vas a una nueva vista VistaMensajeActivity */
			String id, alias, subject, fk;
			Intent i = new Intent(getApplicationContext(), VistaMensajeActivity.class);
			JSONObject params = new JSONObject();
			id = null;
			alias = null;
			subject = null;
			fk = null;
			
			try
			{
				// The tag's string form must be JSON; a DT_RowId of "msgrow_42" yields the id
				// "42".
				JSONObject datos = new JSONObject(v.getTag().toString());
				id = datos.getString("DT_RowId").replace("msgrow_", "");
				alias = datos.getString("alias");
				subject = datos.getString("subject");
				fk = datos.getString("fk");
			
				params.put("id", id);
				params.put("wadid", wadid);
				params.put("op", "markread");
				
				i.putExtra("leido", datos.getInt("bRead"));
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// On a JSON error the fields not yet read stay null and go out as null extras, and the
			// mark-read request and the new activity still run.
			HiloMensajeLeido hml = new HiloMensajeLeido();
			hml.execute(params);
			i.putExtra("id_mensaje", id);
			i.putExtra("alias", alias);
			i.putExtra("subject", subject);
			i.putExtra("fk", fk);
			// Tells the message view whether it was opened from the received (0) or the sent (1)
			// list.
			i.putExtra("estado", estado);
			
			startActivity(i);
		}
	};

	@Override
	public String getFrameTitle() {
		return getString(R.string.mensajes);
	}
}
