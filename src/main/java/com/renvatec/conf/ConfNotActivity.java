/*
 * Shows four notification checkboxes loaded from the "preferences" store and saves them on a
 * button tap. Each stored int is 1 or 0. The save commits locally first, then asks NucleoConf to
 * push the whole configuration to the server.
 */
package com.renvatec.conf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renvatec.R;

import org.json.JSONException;

public class ConfNotActivity extends BaseConfActivity implements View.OnClickListener {

	private CheckBox cbPromociones, cbFav, cbMsj, cbVisita;
	private Button btnGuardar;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_conf_not);
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_conf_not);
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		cbPromociones = (CheckBox) findViewById(R.id.cbPromociones);
		cbFav = (CheckBox) findViewById(R.id.cbAgregadoFav);
		cbMsj = (CheckBox) findViewById(R.id.cbRecibirMsj);
		cbVisita = (CheckBox) findViewById(R.id.cbVisita);
		btnGuardar=(Button)findViewById(R.id.btnGuardarConfNot);
		
		btnGuardar.setOnClickListener(this);
		// Any stored value other than 0 counts as on; a missing key defaults to 0 and leaves its
		// box unchecked.
		if(sp.getInt("bAvisosPromociones", 0)!=0)
			cbPromociones.setChecked(true);
		if(sp.getInt("bAvisosFavoritos", 0)!=0)
			cbFav.setChecked(true);
		if(sp.getInt("bAvisosMensajes", 0)!=0)
			cbMsj.setChecked(true);
		if(sp.getInt("bAvisosVisitas", 0)!=0)
			cbVisita.setChecked(true);

	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.title_activity_conf_not);
	}

	@Override
	public void onClick(View v) {
		// Every flag is written on each save, checked as 1 and unchecked as 0, so earlier values
		// are always overwritten.
		SharedPreferences.Editor e=sp.edit();
		//registrar datos en sp y enviar a server.
		//promociones
		if(cbPromociones.isChecked())
			e.putInt("bAvisosPromociones", 1);
		else
			e.putInt("bAvisosPromociones", 0);
		//favoritos
		if(cbFav.isChecked())
			e.putInt("bAvisosFavoritos", 1);
		else
			e.putInt("bAvisosFavoritos", 0);
		//mensajes
		if(cbMsj.isChecked())
			e.putInt("bAvisosMensajes", 1);
		else
			e.putInt("bAvisosMensajes", 0);
		//visitas
		if(cbVisita.isChecked())
			e.putInt("bAvisosVisitas", 1);
		else
			e.putInt("bAvisosVisitas", 0);
		
		// commit writes synchronously before the server update, so the local settings persist even
		// if building the request throws.
		e.commit();
		
		//Ponemos en el server
		NucleoConf nc=new NucleoConf(sp,this);
		try {
			nc.actualizarConf();
		} catch (JSONException e1) {
			// A JSONException is only printed; this screen gives the user no sign that the server
			// was not updated.
			e1.printStackTrace();
		}
		
	}

	@Override
	public Activity getChildActivity() {
		return ConfNotActivity.this;
	}

}
