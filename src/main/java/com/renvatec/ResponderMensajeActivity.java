/*
 * Shows a received message's subject and body from the intent extras and lets the user write a
 * reply. The button with id btnCancelarEnviarMensaje sends the reply through a HiloMensajeLeido
 * task with op "sendmsg", then finishes with RESULT_OK. The other button just closes the screen,
 * which leaves the CANCELED result set in onCreate.
 */
package com.renvatec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloMensajeLeido;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponderMensajeActivity extends BaseActivity implements
		View.OnClickListener {

	private String asunto;
	private String cuerpo;
	private String id;
	private String fk;

	private Button btnEnviar;
	private Button btnCancelar;

	private TextView tvAsunto;
	private TextView tvCuerpo;

	private EditText txtCuerpo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_responder_mensaje);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.mensajes));

		asunto = getIntent().getExtras().getString("subject");
		cuerpo = getIntent().getExtras().getString("cuerpo");
		id = getIntent().getExtras().getString("id");
		fk = getIntent().getExtras().getString("fk");

		tvAsunto = (TextView) findViewById(R.id.tvResponderAsunto);
		tvCuerpo = (TextView) findViewById(R.id.tvResponderCuerpo);
		// onClick decides by id, not by field: the view with id btnCancelarEnviarMensaje is the
		// one that sends, and the other button closes.
		btnEnviar = (Button) findViewById(R.id.btnCancelarEnviarMensaje);
		btnCancelar = (Button) findViewById(R.id.btnEnviarMensaje);

		txtCuerpo = (EditText) findViewById(R.id.txtCuerpoEnviarMensaje);
		
		tvAsunto.setText(asunto);
		tvCuerpo.setText(cuerpo);
		btnEnviar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		
		// Default result, so closing by cancel or back reports RESULT_CANCELED unless a send
		// completes.
		setResult(Activity.RESULT_CANCELED);

	}

	@Override
	protected void onResume() {
		super.onResume();

		Tracker t = ((RenvatecApp) getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.mensajes));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnCancelarEnviarMensaje) {

			JSONObject params = new JSONObject();
			try {
				params.put("op", "sendmsg");
				// The "id" extra fills both "wadid" and "id", and "fk" comes from the "fk" extra.
				params.put("wadid", id);
				params.put("id", id);
				params.put("fk", fk);
				params.put("asunto", asunto);
				params.put("msg", txtCuerpo.getText());
				// The task runs off the UI thread; once it ends, RESULT_OK is set and the screen
				// closes. A failure to build params closes it at once.
				HiloMensajeLeido hml = new HiloMensajeLeido() {
					@Override
					protected void onPostExecute(JSONObject result) {
						setResult(Activity.RESULT_OK);
						ResponderMensajeActivity.this.finish();
					}
				};
				hml.execute(params);
			} catch (JSONException e) {
				e.printStackTrace();
				finish();
			}

		} else {
			finish();
		}
	}

	@Override
	public String getFrameTitle() {

		return getString(R.string.mensajes);
	}

}
