/*
 * Asks the server, through HiloFPass, to send a password reminder for a typed email.
 */
package com.renvatec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvatec.hilos.HiloFPass;

import org.json.JSONException;
import org.json.JSONObject;

public class FPasswordActivity extends Activity implements View.OnClickListener {

	private EditText txtMail;
	private Button btnEnviar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fpassword);
		
		txtMail=(EditText)findViewById(R.id.txtFMail);
		
		btnEnviar=(Button)findViewById(R.id.btnEnviarRecordatorio);
		btnEnviar.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The request is {"email":<trimmed text>,"op":"rempass"}, and an empty field is sent as it
		// is. The sent toast appears and the screen closes as soon as the task starts, before any
		// reply arrives.
		JSONObject json=new JSONObject();
		
		try {
			json.put("email", txtMail.getText().toString().trim());
			json.put("op", "rempass");
			
			HiloFPass hfp=new HiloFPass();
			hfp.execute(json);
			
			Toast.makeText(this,R.string.r_enviado, Toast.LENGTH_LONG).show();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
