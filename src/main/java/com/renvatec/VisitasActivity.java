/*
 * Shows the user's profile visits. onCreate starts HiloVisitas with the stored wadid. Views given
 * manageClick act on the visit held in their JSONObject tag: a view with id 1 asks for
 * confirmation and sends a delete request through HiloBorrarVisita, and any other id opens
 * PerfilActivity with the visit data. recargar rebuilds the screen from scratch.
 */
package com.renvatec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloBorrarVisita;
import com.renvatec.hilos.HiloVisitas;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitasActivity extends BaseActivity {

	private VisitasActivity activity;
	private SharedPreferences sp;
	private ProgressDialog dialogo;
	private ScrollView scroll; // El scroll principal de la actividad

	private View.OnClickListener manageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Id 1 marks the delete control, and every other view opens the profile. The tag must
			// be a JSONObject, otherwise the cast throws.
			if (v.getId() == 1) {

				final JSONObject tag = (JSONObject) v.getTag();

				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.atencion)
						.setMessage(R.string.borrarV)
						.setPositiveButton(R.string.si,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										try {

											// A tag without "id" throws JSONException, which is
											// only printed, so no request is sent and the dialog
											// just closes.
											String id = tag.getString("id");
											JSONObject params = new JSONObject();
											params.put("fk", id);
											params.put("op", "olvi");
											params.put("wadid",
													sp.getString("wadid", null));
											HiloBorrarVisita hbv = new HiloBorrarVisita(
													activity);
											hbv.execute(params);

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}).setNegativeButton(R.string.no, null).show();

			} else {
				// The whole tag is serialized, so PerfilActivity receives every field of the visit
				// as one JSON string under "data".
				String data = ((JSONObject) v.getTag()).toString();

				Intent i = new Intent(getApplicationContext(),
						PerfilActivity.class);
				i.putExtra("data", data);
				startActivity(i);

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitas);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.visitas_perfil));
		sp = getSharedPreferences("preferences", MODE_PRIVATE);
		// Kept so the anonymous listeners can use this activity as the dialog context and the task
		// owner.
		activity = this;
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		scroll = (ScrollView) findViewById(R.id.scrlVisitas);

		JSONObject params = new JSONObject();
		try {
			// If no wadid was saved, getString returns null and org.json's put removes the key, so
			// the request goes out without it.
			params.put("wadid", sp.getString("wadid", null));
			HiloVisitas hv = new HiloVisitas(this);
			hv.execute(params);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from PerfilActivity reports another screen view.
		Tracker t = ((RenvatecApp) this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.visitas_perfil));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Starting a fresh instance and finishing this one reruns onCreate, which fetches the visit
	 * list again.
	 */
	public void recargar() {

		Intent i = new Intent(this, VisitasActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * @return the scroll
	 */
	public ScrollView getScroll() {
		return scroll;
	}

	/**
	 * @param scroll
	 *            the scroll to set
	 */
	public void setScroll(ScrollView scroll) {
		this.scroll = scroll;
	}

	/**
	 * @return the manageClick
	 */
	public View.OnClickListener getManageClick() {
		return manageClick;
	}

	/**
	 * @param manageClick
	 *            the manageClick to set
	 */
	public void setManageClick(View.OnClickListener manageClick) {
		this.manageClick = manageClick;
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.visitas_perfil);
	}

}
