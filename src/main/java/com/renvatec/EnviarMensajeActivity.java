/*
 * Composes a message to one user and hands it to HiloMensajeLeido before closing. The recipient
 * comes from the "fk" extra, with "alias" and an "img_perfil" Bitmap shown as the header, and the
 * sender comes from the stored "wadid" preference.
 */
package com.renvatec;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloMensajeLeido;

import org.json.JSONException;
import org.json.JSONObject;

public class EnviarMensajeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgPerfil;
	private EditText txtMensaje, txtAsunto;
	private Button btnEnviar, btnCancelar;
	private TextView tvAlias;
	private String wadid, fk;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_enviar_mensaje);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.mensajes));
		
		sp=getSharedPreferences("preferences",MODE_PRIVATE);
		wadid=sp.getString("wadid",null);
		
		fk=getIntent().getExtras().getString("fk");

		tvAlias = (TextView) findViewById(R.id.tvNombreEnviarMensaje);
		imgPerfil = (ImageView) findViewById(R.id.imgFotoEnviarMensaje);
		txtAsunto = (EditText) findViewById(R.id.txtAsuntoEnviarMensaje);
		txtMensaje = (EditText) findViewById(R.id.txtCuerpoEnviarMensaje);
		btnEnviar = (Button) findViewById(R.id.btnEnviarMensaje);
		btnCancelar = (Button) findViewById(R.id.btnCancelarEnviarMensaje);
		
		btnEnviar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);

		tvAlias.setText(getIntent().getExtras().getString("alias"));
		Bitmap bitmap = (Bitmap) getIntent().getExtras().get("img_perfil");
		imgPerfil.setImageBitmap(bitmap);
		
		// The screen view is recorded in onCreate, so returning to this screen after a pause does
		// not log it again.
		Tracker t = ((RenvatecApp)getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.mensajes));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnEnviarMensaje) {
			JSONObject params=new JSONObject();
			
			try {
				params.put("op", "sendmsg");
				params.put("wadid", wadid);
				// The sender's wadid is sent under both "wadid" and "id".
				params.put("id", wadid);
				params.put("fk", fk);
				params.put("asunto", txtAsunto.getText());
				params.put("msg", txtMensaje.getText());
				
				HiloMensajeLeido hml=new HiloMensajeLeido();
				hml.execute(params);

				// The activity closes right after starting the task, so no reply or failure is
				// shown here.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any other clicked view, here the cancel button, just closes the screen.
			finish();
		}
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.mensajes);
	}
}
