/*
 * Displays one message and lets the user delete or answer it. onCreate takes the message id,
 * alias, subject, fk and estado from the intent extras, fills the header and starts HiloMensaje
 * with op "readmsg" to fetch the body. The delete button sends "delmsg" through HiloMensajeLeido.
 * The other button opens ResponderMensajeActivity with request code 2, and an OK result for that
 * code closes this screen too. The menu key is swallowed.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloMensaje;
import com.renvatec.hilos.HiloMensajeLeido;

import org.json.JSONException;
import org.json.JSONObject;

public class VistaMensajeActivity extends BaseActivity implements View.OnClickListener {

	private Button btnEliminar, btnResponder;
	private ImageView imgUsuario;
	private int leido, estado;
	private ProgressDialog dialogo;
	private TextView tvAlias, tvAsunto, tvCuerpo;
	private String id_mensaje, alias, subject, fk;
	private SharedPreferences sp;
	private String wadid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vista_mensaje);
		super.onCreate(savedInstanceState);
		setTitle(R.string.mensajes);
		// Disabling the drawer indicator and enabling home-as-up shows a back arrow in the action
		// bar instead of the drawer toggle.
		drawerToggle.setDrawerIndicatorEnabled(false);
		super.getActionBar().setDisplayHomeAsUpEnabled(true);
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The activity must be started with extras: if getExtras() returns null, this line throws.
		// Missing string extras come back null, and a missing estado reads as 0.
		id_mensaje = getIntent().getExtras().getString("id_mensaje");
		alias = getIntent().getExtras().getString("alias");
		subject = getIntent().getExtras().getString("subject");
		fk = getIntent().getExtras().getString("fk");
		estado = getIntent().getExtras().getInt("estado");

		sp = getSharedPreferences("preferences", MODE_PRIVATE);

		btnEliminar = (Button) findViewById(R.id.btnCancelarEnviarMensaje);
		btnResponder = (Button) findViewById(R.id.btnEnviarMensaje);
		imgUsuario = (ImageView) findViewById(R.id.imgUsuario);
		tvAlias = (TextView) findViewById(R.id.tvNombreEnviarMensaje);
		tvAsunto = (TextView) findViewById(R.id.tvAsuntoMensaje);
		tvCuerpo = (TextView) findViewById(R.id.txtCuerpoEnviarMensaje);
		tvAlias.setText(alias);
		tvAsunto.setText(subject);
		btnResponder.setOnClickListener(this);
		btnEliminar.setOnClickListener(this);
		// Only estado 1 relabels the reply button; every other value, including a missing extra,
		// keeps the layout's label.
		if (estado == 1) {
			btnResponder.setText(R.string.reescribir);
		}
		// Obtenemos el contenido de la conversación.
		JSONObject params = new JSONObject();
		// Read once and reused for loading, deleting and replying.
		wadid = sp.getString("wadid", null);
		try {
			params.put("op", "readmsg");
			params.put("wadid", wadid);
			// Both "wadid" and "id" carry the user's wadid, while "fk" carries the message id
			// rather than the fk extra.
			params.put("id", wadid);
			params.put("fk", id_mensaje);
			HiloMensaje hm = new HiloMensaje(this);
			hm.execute(params);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker t = ((RenvatecApp) this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.mensajes));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any click that is not on delete comes
		// from the reply button.
		if (v.getId() == R.id.btnCancelarEnviarMensaje) {
			JSONObject params = new JSONObject();
			try {
				params.put("op", "delmsg");
				params.put("id", wadid);
				params.put("wadid", wadid);
				params.put("fk", id_mensaje);

				// The task runs off the UI thread. The screen closes once the server confirms the
				// deletion (codigo 2); otherwise it stays open and shows the error toast. It also
				// closes when building params fails.
				HiloMensajeLeido hml = new HiloMensajeLeido() {
					@Override
					protected void onPostExecute(JSONObject respuesta) {
						// optInt falls back to 0, so a response without codigo counts as a
						// failure.
						if (respuesta != null && respuesta.optInt("codigo", 0) == 2)
							VistaMensajeActivity.this.finish();
						else
							Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
					}
				};
				hml.execute(params);
			} catch (JSONException e) {
				e.printStackTrace();
				finish();
			}
		} else {
			Intent i = new Intent(this, ResponderMensajeActivity.class);
			i.putExtra("subject", subject);
			// Passes the body as currently displayed; a tap before the body has been filled in
			// sends whatever text the view held at that moment.
			i.putExtra("cuerpo", tvCuerpo.getText());
			i.putExtra("id", wadid);
			// The fk extra received from the caller is forwarded unchanged; the message id itself
			// is not passed to the reply screen.
			i.putExtra("fk", fk);
			// Request code 2 is what onActivityResult checks before closing.
			startActivityForResult(i, 2);

		}

	}

	/**
	 * Método que se llama cuando otra actividad acaba
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request code 2 closes the message; cancelling the reply leaves it
		// open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {

				finish();

			}
		}

	}

	/**
	 * @return the imgUsuario
	 */
	public ImageView getImgUsuario() {
		return imgUsuario;
	}

	/**
	 * @param imgUsuario
	 *            the imgUsuario to set
	 */
	public void setImgUsuario(ImageView imgUsuario) {
		this.imgUsuario = imgUsuario;
	}

	/**
	 * @return the tvAlias
	 */
	public TextView getTvAlias() {
		return tvAlias;
	}

	/**
	 * @param tvAlias
	 *            the tvAlias to set
	 */
	public void setTvAlias(TextView tvAlias) {
		this.tvAlias = tvAlias;
	}

	/**
	 * @return the tvAsunto
	 */
	public TextView getTvAsunto() {
		return tvAsunto;
	}

	/**
	 * @param tvAsunto
	 *            the tvAsunto to set
	 */
	public void setTvAsunto(TextView tvAsunto) {
		this.tvAsunto = tvAsunto;
	}

	/**
	 * @return the dialogo
	 */
	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	/**
	 * @param dialogo
	 *            the dialogo to set
	 */
	@Override
	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	/**
	 * @return the tvCuerpo
	 */
	public TextView getTvCuerpo() {
		return tvCuerpo;
	}

	/**
	 * @param tvCuerpo
	 *            the tvCuerpo to set
	 */
	public void setTvCuerpo(TextView tvCuerpo) {
		this.tvCuerpo = tvCuerpo;
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.mensajes);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the menu key so no options menu opens; all other keys get the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
