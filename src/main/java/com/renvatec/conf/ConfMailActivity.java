/*
 * Lets the user send a new e-mail address to the server. A tap on save builds a JSON request with
 * op "setmail" from the stored wadid and the typed address, then hands it to a HiloMail task. A
 * spinner dialog is built in onCreate and exposed through getDialog and setDialog; this class
 * never shows it.
 */
package com.renvatec.conf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvatec.R;
import com.renvatec.hilos.HiloMail;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfMailActivity extends BaseConfActivity implements View.OnClickListener {

	private EditText txtMail;
	private Button btnGuardar;
	private SharedPreferences sp;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_conf_mail);
		super.onCreate(savedInstanceState);
		
		sp=this.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		
		dialog=new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.cargando));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		txtMail=(EditText)findViewById(R.id.txtConfMail);
		btnGuardar=(Button)findViewById(R.id.btnGuardarConfMail);
		
		btnGuardar.setOnClickListener(this);
	}


	@Override
	public String getFrameTitle() {
		// A null title: when the drawer closes, the base class puts this value on the action bar.
		return null;
	}

	@Override
	public Activity getChildActivity() {
		return ConfMailActivity.this;
	}


	@Override
	public void onClick(View v) {
		//enviar el correo al server.
		JSONObject json=new JSONObject();
		try {
			// The same stored wadid fills both keys. When it is missing, getString yields null,
			// and org.json drops a key put with a null value.
			json.put("wadid", sp.getString("wadid", null));
			json.put("id", sp.getString("wadid", null));
			// The address is trimmed but not checked in any other way before the request is sent.
			json.put("mail_change", txtMail.getText().toString().trim());
			json.put("op", "setmail");
			HiloMail hm=new HiloMail(this);
			hm.execute(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}


	public ProgressDialog getDialog() {
		return dialog;
	}


	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}


}
