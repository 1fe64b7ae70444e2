/*
 * Lets the user change the password. A tap on save first compares the trimmed new password with
 * its trimmed repetition. On a match it sends all three fields, op "setpassword" and the stored
 * wadid to a HiloPass task; on a mismatch it only shows the pass_no toast. A spinner dialog is
 * built in onCreate and exposed through its getter and setter.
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
import android.widget.Toast;

import com.renvatec.R;
import com.renvatec.hilos.HiloPass;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfPassActivity extends BaseConfActivity implements View.OnClickListener {

	private EditText oldPass,newPass,rNewPass;
	private Button btnGuardar;
	private SharedPreferences sp;
	private ProgressDialog dialog;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_conf_pass);
		super.onCreate(savedInstanceState);
		
		dialog=new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.cargando));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		sp=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		
		oldPass=(EditText)findViewById(R.id.txtPassActual);
		newPass=(EditText)findViewById(R.id.txtConfPass);
		rNewPass=(EditText)findViewById(R.id.txtConfRPass);
		
		btnGuardar=(Button)findViewById(R.id.btnGuardarConfPass);
		
		btnGuardar.setOnClickListener(this);

	}

	@Override
	public String getFrameTitle() {
		// A null title: when the drawer closes, the base class puts this value on the action bar.
		return null;
	}

	@Override
	public Activity getChildActivity() {
		return ConfPassActivity.this;
	}

	@Override
	public void onClick(View v) {
		//comprobar que las nuevas sean iguales.
		if(newPass.getText().toString().trim().equals(rNewPass.getText().toString().trim())){
			//enviar la contraseña al server.
			JSONObject json=new JSONObject();
			// Reached only when the trimmed new and repeated values are equal; two empty fields
			// also count as equal, and the old password is not checked locally.
			try {
				json.put("wadid", sp.getString("wadid", null));
				json.put("id", sp.getString("wadid", null));
				json.put("op", "setpassword");
				json.put("password_change_last", oldPass.getText().toString().trim());
				json.put("password_change", newPass.getText().toString().trim());
				json.put("password_change2", rNewPass.getText().toString().trim());
				// HiloPass receives this activity as well as the request.
				HiloPass hp=new HiloPass(this);
				hp.execute(json);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			//mensaje no coinciden contraseñas
			Toast.makeText(this, R.string.pass_no, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Exposes the spinner dialog built in onCreate; this class never shows or dismisses it.
	 */
	public ProgressDialog getDialog() {
		return dialog;
	}

	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

}
