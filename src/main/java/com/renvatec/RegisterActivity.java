/*
 * Collects sign-up data and sends it to HiloRegister after checking the required fields and
 * checking that the user is at least 18. Date and time of birth are picked through SelectorFecha
 * and SelectorHora dialogs. The birthplace comes back from CiudadesActivity through
 * onActivityResult under request code 3, and that JSON supplies the timezone and geonameid sent
 * with the form. A single onClick handles every widget and keeps the radio buttons mutually
 * exclusive by unchecking the others by hand.
 */
package com.renvatec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloRegister;
import com.renvatec.util.SelectorFecha;
import com.renvatec.util.SelectorHora;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button btnRegistrarse;
	private CheckBox cbPass;

	private RadioButton rbSHombre;
	private RadioButton rbSMujer;

	private RadioButton rbPHombre;
	private RadioButton rbPMujer;
	private RadioButton rbPAmbos;

	/**
	 * txtNac holds the birth date as day/month/year and txtHNac the birth time; txtLNac shows the
	 * chosen city and is filled only from onActivityResult.
	 */
	private EditText txtNombre, txtMail, txtPass, txtNac, txtHNac;
	private TextView txtLNac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_register);

		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		txtNombre = (EditText) this.findViewById(R.id.txtRNombre);
		txtMail = (EditText) this.findViewById(R.id.txtRMail);
		txtPass = (EditText) this.findViewById(R.id.txtRPass);
		txtNac = (EditText) this.findViewById(R.id.txtRNac);
		txtHNac = (EditText) this.findViewById(R.id.txtRFechaNac);
		btnRegistrarse = (Button) this.findViewById(R.id.btnRRegistrarse);
		cbPass = (CheckBox) this.findViewById(R.id.cbRPass);
		// Looks the checkbox drawable up by name in the platform's resources; getIdentifier
		// returns 0 when no such resource exists.
		int id = Resources.getSystem().getIdentifier("btn_check_holo_light",
				"drawable", "android");

		cbPass.setButtonDrawable(id);

		txtLNac = (TextView) this.findViewById(R.id.txtRLugarNac);
		txtLNac.setOnClickListener(this);

		rbSHombre = (RadioButton) this.findViewById(R.id.rbRSHombre);
		rbSMujer = (RadioButton) this.findViewById(R.id.rbRSMujer);

		rbPHombre = (RadioButton) this.findViewById(R.id.rbRPHombre);
		rbPMujer = (RadioButton) this.findViewById(R.id.rbRPMujer);
		rbPAmbos = (RadioButton) this.findViewById(R.id.rbRPAmbos);

		btnRegistrarse.setOnClickListener(this);
		cbPass.setOnClickListener(this);
		rbSHombre.setOnClickListener(this);
		rbSMujer.setOnClickListener(this);
		rbPHombre.setOnClickListener(this);
		rbPMujer.setOnClickListener(this);
		rbPAmbos.setOnClickListener(this);
		txtNac.setOnClickListener(this);
		txtHNac.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Tracker t = ((RenvatecApp) getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.registrarse));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {

		// These are separate ifs, not else-ifs, but each compares the same view id, so a click
		// matches only one of them.
		if (v.getId() == R.id.txtRNac) {
			SelectorFecha sf = new SelectorFecha(this);
			sf.show(getSupportFragmentManager(), "");

		}

		if (v.getId() == R.id.txtRFechaNac) {
			SelectorHora sh = new SelectorHora(this);
			sh.show(getSupportFragmentManager(), "");
		}

		if (v.getId() == R.id.txtRLugarNac) {
			// The previous choice and its label are cleared before the picker opens, so cancelling
			// the picker leaves no city selected; request code 3 is the one onActivityResult
			// handles.
			ciudad_seleccionada = new JSONObject();
			txtLNac.setText("");

			Intent intent = new Intent(this, CiudadesActivity.class);
			startActivityForResult(intent, 3);
		}

		if (v.getId() == R.id.cbRPass) {

			if (cbPass.isChecked()) {
				// Checked shows the password as visible, still editable text; unchecked restores
				// masked text input.
				txtPass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				txtPass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

		}

		// Each radio button unchecks its siblings itself, so at most one sex and one preference
		// stay checked.
		if (v.getId() == R.id.rbRSHombre) {
			rbSMujer.setChecked(false);
		} else if (v.getId() == R.id.rbRSMujer) {
			rbSHombre.setChecked(false);
		}

		if (v.getId() == R.id.rbRPHombre) {
			rbPMujer.setChecked(false);
			rbPAmbos.setChecked(false);
		} else if (v.getId() == R.id.rbRPMujer) {
			rbPHombre.setChecked(false);
			rbPAmbos.setChecked(false);
		} else if (v.getId() == R.id.rbRPAmbos) {
			rbPMujer.setChecked(false);
			rbPHombre.setChecked(false);

		}

		if (v.getId() == R.id.btnRRegistrarse) {
			String sexo;
			String preferencia;

			if (!rbSHombre.isChecked() && !rbSMujer.isChecked()) {
				Toast.makeText(this, R.string.campos, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Sex is sent as "0" for man and "1" for woman.
				sexo = rbSHombre.isChecked() ? "0" : "1";
			}

			if (!rbPHombre.isChecked() && !rbPMujer.isChecked()
					&& !rbPAmbos.isChecked()) {
				Toast.makeText(this, R.string.campos, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The preference uses a different coding: "1" for men, "0" for women, "2" for
				// both.
				preferencia = (rbPHombre.isChecked()) ? "1"
						: (rbPMujer.isChecked()) ? "0" : "2";
			}

			String nombre = txtNombre.getText().toString().trim();
			String mail = txtMail.getText().toString().trim();
			String pass = txtPass.getText().toString().trim();
			String nac = txtNac.getText().toString().trim();
			String hnac = txtHNac.getText().toString().trim();
			String lnac = txtLNac.getText().toString().trim();
			// Both values come from the selected city's JSON, and the timezone is later sent as
			// "utc". getString throws when a key is missing, and that exception is caught here.
			String valorLnac = null, geonameid = null;
			try {
				valorLnac = ciudad_seleccionada.getString("timezone");
				geonameid = ciudad_seleccionada.getString("geonameid");
			} catch (Exception e) {
				e.printStackTrace();
			}

			String dia, mes, ano;

			// Name, email, password, birth date and place are required; the birth time is sent as
			// entered, even empty.
			if (nombre.length() > 0 && mail.length() > 0 && pass.length() > 0
					&& nac.length() > 0 && lnac.length() > 0
					&& valorLnac.length() > 0) {
				// The date is split on "/" as day, month, year, so "15/3/2000" gives dia "15", mes
				// "3", ano "2000".
				String[] fecha = nac.split("/");
				dia = fecha[0];
				mes = fecha[1];
				ano = fecha[2];

				long ahora = new Date().getTime();
				// This Date constructor takes the year minus 1900 and a zero-based month, at local
				// midnight. Adding 18 to the year gives the 18th birthday, leap days included: for
				// example, "15/3/2000" becomes Date(118, 2, 15).
				long cumple18 = new Date(Integer.parseInt(ano) - 1900 + 18,
						Integer.parseInt(mes) - 1, Integer.parseInt(dia))
						.getTime();
				long dif = ahora - cumple18;
				// at least 18 years: the 18th birthday has begun
				if (dif >= 0) {

					JSONObject params = new JSONObject();
					try {
						params.put("alias", nombre);
						params.put("email", mail);
						params.put("pass", pass);
						params.put("hora", hnac);
						params.put("ano", ano);
						params.put("mes", mes);
						params.put("dia", dia);
						params.put("genero", sexo);
						params.put("preferencia", preferencia);
						params.put("utc", valorLnac);
						params.put("geonameid", geonameid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The request runs in a HiloRegister task started with the collected params.
					HiloRegister hr = new HiloRegister(this);
					hr.execute(params);
				} else {
					Toast.makeText(this, R.string.mayor, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, R.string.campos, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Progress dialog built in onCreate and exposed through the getter and setter below.
	 */
	private ProgressDialog dialogo;

	public ProgressDialog getDialogo() {
		return dialogo;
	}

	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	public EditText getTxtNac() {
		return txtNac;
	}

	public void setTxtNac(EditText txtNac) {
		this.txtNac = txtNac;
	}

	public EditText getTxtHNac() {
		return txtHNac;
	}

	public void setTxtHNac(EditText txtHNac) {
		this.txtHNac = txtHNac;
	}

	/**
	 * Selected city as returned by CiudadesActivity; it is null until the place field is first
	 * clicked, and an empty object after a click until a result arrives.
	 */
	JSONObject ciudad_seleccionada;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:

			// A result other than RESULT_OK leaves the selection cleared by onClick and shows the
			// city-required message.
			if (resultCode == Activity.RESULT_OK) {

				try {
					ciudad_seleccionada = new JSONObject(data.getExtras()
							.getString("data"));
					// Shows the city with its offset, for example name "Madrid" and timezone "1"
					// give "Madrid (UTC 1)".
					txtLNac.setText(ciudad_seleccionada.optString("name")
							+ " (UTC " + ciudad_seleccionada.optString("timezone") + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				Toast.makeText(this, getString(R.string.ciudad_obligatoria),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

}
