/*
 * Lets the user set a location either from the device position or by searching for a place name.
 * The position button runs HiloGeoposicion with 1 when GPS is on; otherwise a dialog offers
 * location settings, and either answer then runs the task with 2. As a LocationListener, the
 * activity puts each fix into the running task and calls notify on it, so only a thread waiting on
 * that task object is woken. The search task receives linearResultados and progress_dialog. Result
 * views with id 1 or R.id.tv carry JSON tags that are saved as a geoposition or a city.
 */
package com.renvatec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvatec.hilos.HiloBuscarLocalidad;
import com.renvatec.hilos.HiloGeoposicion;
import com.renvatec.hilos.HiloGuardarCiudad;
import com.renvatec.hilos.HiloGuardarGeoposicion;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoposicionActivity extends BaseActivity implements
		DialogInterface.OnClickListener, View.OnClickListener, LocationListener {

	private Button btnGeoposicion;
	private EditText etLocalidad;
	private ImageView btnBuscarLocalidad;
	private LinearLayout linearResultados;
	private SharedPreferences sp;
	private ProgressDialog progress_dialog;
	/**
	 * The current location task. It is replaced on each start and read by onLocationChanged,
	 * onResume and the cancel listener.
	 */
	public HiloGeoposicion hg;
	public LocationManager locationManager;
	private AlertDialog dialog;

	// GPS state when paused, compared on resume to restart the search
	private boolean last_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_geoposicion);
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.actualizar_ubicacion));

		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		btnGeoposicion = (Button) findViewById(R.id.btnGeoposicion);
		etLocalidad = (EditText) findViewById(R.id.etLocalidad);
		btnBuscarLocalidad = (ImageView) findViewById(R.id.btnBuscarLocalidad);
		linearResultados = (LinearLayout) findViewById(R.id.linearResultados);

		btnGeoposicion.setOnClickListener(this);
		btnBuscarLocalidad.setOnClickListener(this);

		// Every callback is empty, so typing triggers nothing; a search runs only from the button.
		etLocalidad.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Both buttons use this activity as their listener, so onClick(DialogInterface, int)
		// handles them.
		dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.atencion))
				.setMessage(R.string.mensaje_activar_gps)
				.setPositiveButton(R.string.configuracion, this)
				.setNegativeButton(R.string.no, this).create();

		progress_dialog = new ProgressDialog(this);
		progress_dialog.setTitle(R.string.cargando);
		progress_dialog.setIndeterminate(true);
		progress_dialog.setMessage(getString(R.string.cargando));
		// Cancelling the progress dialog cancels the location task with interruption allowed.
		progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (hg != null) {
					hg.cancel(true);
				}
			}
		});
	}

	public void limpiarResultados() {
		linearResultados.removeAllViews();
		// Clears the results and empties the search field.
		etLocalidad.setText("");
	}

	public void agregarResultado(View child) {
		linearResultados.addView(child);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button opens location settings. Either button then starts the task
		// with 2 and dismisses the dialog.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(i);
			break;
		}
		hg = new HiloGeoposicion(this);
		hg.execute(2);
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		JSONObject json;
		switch (v.getId()) {
		case R.id.btnGeoposicion:
			if (!isGPSEnabled()) {
				mostrarDialogoGPS();
			} else {
				hg = new HiloGeoposicion(this);
				hg.execute(1);
			}
			break;
		case R.id.btnBuscarLocalidad:
			HiloBuscarLocalidad hbl = new HiloBuscarLocalidad(this,
					linearResultados, progress_dialog);
			try {
				JSONObject params = new JSONObject();
				// The field text is sent as it is, even when empty.
				params.put("city", etLocalidad.getText().toString());
				hbl.execute(params);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 1:
			try {
				// For a view with id 1, the tag is a JSON string of a place; for example, name
				// "Sevilla" and adminName1 "Andalucía" give localidad "Sevilla, Andalucía". A
				// missing field becomes an empty string.
				json = new JSONObject((String) v.getTag());
				json.put("localidad", json.optString("name") + ", "
						+ json.optString("adminName1"));
				HiloGuardarGeoposicion hgg = new HiloGuardarGeoposicion(this);
				hgg.execute(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv:
			try {
				// For R.id.tv, the place's geonameid becomes fk and is sent with the stored wadid
				// and op "apliloc".
				json = new JSONObject((String) v.getTag());
				json.put("fk", json.optString("geonameid"));
				json.put("wadid", sp.getString("wadid", null));
				json.put("op", "apliloc");
				HiloGuardarCiudad hgc = new HiloGuardarCiudad(this);
				hgc.execute(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public boolean isGPSEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean is3GEnabled() {
		// True when either the network provider or the passive provider is enabled.
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
	}

	public void mostrarDialogoGPS() {
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		last_status = isGPSEnabled();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task is restarted only if it is still running and the GPS state changed while
		// paused. For example, turning GPS on in settings cancels the old task and starts a new
		// one with 1.
		if (hg != null
				&& hg.getStatus() == AsyncTask.Status.RUNNING
				&& last_status != isGPSEnabled()) {
			hg.cancel(true);
			hg = new HiloGeoposicion(this);
			if (isGPSEnabled()) {
				hg.execute(1);
			} else {
				hg.execute(2);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are ignored, and hg must be set here. The fields are written before notify so
		// that the woken task can read them.
		if (location != null) {
			hg.encontrado = true;
			hg.loc = location;
			synchronized (hg) {
				hg.notify();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void mostrarDialogoBuscando() {
		progress_dialog.show();
	}

	public void ocultarDialogoBuscando() {
		progress_dialog.dismiss();
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.actualizar_ubicacion);
	}
}
