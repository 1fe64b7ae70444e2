/*
 * Shows two privacy checkboxes, for birth date and status, loaded from the "preferences" store. A
 * tap on save writes each box as 1 or 0, commits, then asks NucleoConf to push the configuration
 * to the server. A JSONException from that step is only printed.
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

public class ConfPrivacidadActivity extends BaseConfActivity implements View.OnClickListener {

	private CheckBox cbFecha,cbEstado;
	private SharedPreferences sp; 
	private Button btnGuardar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_conf_privacidad);
		super.onCreate(savedInstanceState);
		sp=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		
		cbFecha=(CheckBox)findViewById(R.id.cbConfFechaNac);
		cbEstado=(CheckBox)findViewById(R.id.cbConfEstado);
		
		btnGuardar=(Button)findViewById(R.id.btnConfGuardarPri);
		
		// Any stored value other than 0 counts as on; a missing key leaves the box unchecked.
		if(sp.getInt("bMostrarNacimiento", 0)!=0)
			cbFecha.setChecked(true);
		if(sp.getInt("bMostrarEstado", 0)!=0)
			cbEstado.setChecked(true);
		btnGuardar.setOnClickListener(this);
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.title_activity_conf_privacidad);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor e=sp.edit();
		
		//fecha de nacimiento
		if(cbFecha.isChecked())
			e.putInt("bMostrarNacimiento", 1);
		else
			e.putInt("bMostrarNacimiento", 0);
		
		if(cbEstado.isChecked())
			e.putInt("bMostrarEstado", 1);
		else
			e.putInt("bMostrarEstado", 0);
		
		// The local commit happens before the server update, so the preferences are saved even if
		// that update throws.
		e.commit();
		
		//Ponemos en el server
		NucleoConf nc=new NucleoConf(sp,this);
		try {
			nc.actualizarConf();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

	@Override
	public Activity getChildActivity() {
		
		return ConfPrivacidadActivity.this;
	}
	
	
}
