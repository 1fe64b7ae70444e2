/*
 * Collects search filters for other users (name, affinity type and level, gender, age range and
 * distance) and sends them as one JSON request through HiloBuscarEncuentros. Saved preferences
 * seed the age range, distance and gender choice when the screen opens. After that, the
 * RangeSeekBar and distance SeekBar listeners keep eMin, eMax and distancia current. onClick reads
 * those fields, plus the spinners and radio buttons, when the search button is pressed.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloBuscarEncuentros;
import com.renvatec.util.RangeSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class EncuentrosActivity extends BaseActivity implements View.OnClickListener {

	private EditText txtNombre;
	private Spinner spnAfinidad, spnNvlAfinidad;
	private RadioButton rbHombre, rbMujer, rbAmbos;
	private SeekBar skbDistancia;
	private Button btnBuscar; // Botones
	private CheckBox cbOnline;
	private LinearLayout linearSeek; // Slider rango de edades
	private TextView tvDistancia, tvEdad; // tv - skb

	private RangeSeekBar<Integer> seekBar; // Seekbar rango de edades
	private SharedPreferences sp; // Preferencias

	private ProgressDialog dialogo;

	int eMin, eMax, dist; // Edad minima, edad maxima, distancia
	String distancia;
	private String lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_encuentros);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.encuentros));

		dialogo = new ProgressDialog(this);

		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		// Defaults when nothing is stored: ages 25 to 45 and a distance of 19 km.
		eMin = sp.getInt("ageMin", 25);
		eMax = sp.getInt("ageMax", 45);
		distancia = sp.getString("rangeKm", "19");
		txtNombre = (EditText) findViewById(R.id.txtNombreEncuentros);
		spnAfinidad = (Spinner) findViewById(R.id.spnEncuentrosTipo);
		spnNvlAfinidad = (Spinner) findViewById(R.id.spnEncuentrosNivel);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spnEncuentrosTipo,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnAfinidad.setAdapter(adapter);

		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.spnEncuentrosNivel,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnNvlAfinidad.setAdapter(adapter1);

		rbHombre = (RadioButton) findViewById(R.id.rbEncuentrosHombre);
		rbMujer = (RadioButton) findViewById(R.id.rbEncuentrosMujer);
		rbAmbos = (RadioButton) findViewById(R.id.rbEncuentrosAmbos);
		linearSeek = (LinearLayout) findViewById(R.id.linearDoubleSeek);
		tvDistancia = (TextView) findViewById(R.id.tvSkbDistancia);
		tvEdad = (TextView) findViewById(R.id.tvMargenEdad);
		skbDistancia = (SeekBar) findViewById(R.id.skbDistancia);
		cbOnline = (CheckBox) findViewById(R.id.cbEOnline);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);

		tvEdad.setText(Integer.toString(eMin) + " - " + Integer.toString(eMax));

		// bLikeMen wins when both flags are 1; when neither is set, both genders is selected.
		if (sp.getInt("bLikeMen", 0) == 1) {
			rbHombre.setChecked(true);
		} else if (sp.getInt("bLikeWomen", 0) == 1) {
			rbMujer.setChecked(true);
		} else {
			rbAmbos.setChecked(true);
		}

		btnBuscar.setOnClickListener(this);

		// Age bounds are 18 to 80, and the thumbs start at the stored ages. eMin and eMax change
		// only through this listener.
		seekBar = new RangeSeekBar<Integer>(18, 80, this);
		seekBar.setSelectedValues(eMin, eMax);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				tvEdad.setText(Integer.toString(minValue) + " - " + Integer.toString(maxValue));
				eMin = minValue;
				eMax = maxValue;
			}
		});

		// Distance scale: progress 0-50 is kilometres, 51-55 means city ("150") and 56-60 means
		// country ("250").
		skbDistancia.setMax(60);
		distancia = sp.getString("rangeKm", "19");
		// rangeKm must be a decimal integer string, otherwise parseInt throws. Traced: "19" gives
		// progress 19 and "19 Km"; "200" passes only the >= 150 test, giving progress 51 and
		// "150"; "300" passes both tests and ends at 56 and "250". A value from 51 to 149 matches
		// no branch, so the slider and label keep their layout defaults while distancia keeps the
		// stored number.
		dist = Integer.parseInt(distancia);

		if (dist < 51) {
			tvDistancia.setText(Integer.toString(dist) + " Km");
			skbDistancia.setProgress(dist);
		}

		if (dist >= 150) {
			tvDistancia.setText(R.string.ciudad);
			skbDistancia.setProgress(51);
			distancia = "150";
		}

		if (dist >= 250) {
			tvDistancia.setText(R.string.pais);
			skbDistancia.setProgress(56);
			distancia = "250";
		}

		skbDistancia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The three tests run in order and the last match wins: 30 gives "30", 53 gives
				// "150", and 58 passes both later tests and ends at "250".
				if (progress < 51) {
					tvDistancia.setText(Integer.toString(progress) + " Km");
					distancia = Integer.toString(progress);
				}
				if (progress > 50) {
					tvDistancia.setText(R.string.ciudad);
					distancia = "150";
				}
				if (progress > 55) {
					tvDistancia.setText(R.string.pais);
					distancia = "250";
				}

			}
		});
		linearSeek.addView(seekBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker t = ((RenvatecApp) getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.encuentros));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {
		JSONObject params = new JSONObject();
		try {
			params.put("age_max", eMax);
			params.put("age_min", eMin);
			params.put("distance", distancia);
			// The level is the 0-based spinner position, while the type is shifted to start at 1,
			// so the first type entry sends 1.
			params.put("level_affinity", spnNvlAfinidad.getSelectedItemPosition());
			params.put("type_affinity", spnAfinidad.getSelectedItemPosition() + 1);
			SharedPreferences sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
			params.put("wadid", sp.getString("wadid", null));
			// When lat and lng are not both set, the saved "locLatitude"/"locLng" strings are used,
			// with fixed fallbacks.
			if (lat != null && lng != null) {
				params.put("find_latitude", 40.4203);
				params.put("find_longitude", -3.0);
			} else {
				params.put("find_latitude", sp.getString("locLatitude", "40.4203000"));
				params.put("find_longitude", sp.getString("locLng", "-3.0000000"));
			}
			// The name is trimmed, so blank input sends an empty string.
			params.put("name_user", txtNombre.getText().toString().trim());
			params.put("op", "getUser");
			// Gender codes: men 2, women 1, both 3.
			if (rbHombre.isChecked()) {
				params.put("sex", 2);
			} else if (rbMujer.isChecked()) {
				params.put("sex", 1);
			} else {
				params.put("sex", 3);
			}
			HiloBuscarEncuentros hbe = new HiloBuscarEncuentros(this);
			hbe.execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.encuentros);
	}

	/**
	 * onClick does not read the online checkbox; its state can be reached only through this
	 * getter.
	 */
	public CheckBox getCbOnline() {
		return cbOnline;
	}

	public void setCbOnline(CheckBox cbOnline) {
		this.cbOnline = cbOnline;
	}

}
