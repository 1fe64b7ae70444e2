/*
 * Shows the user's favourites. refresh clears the scroll view and starts a HiloFavoritos task with
 * the stored wadid and lang and modo 1. The task is handed this activity, whose getScrl,
 * getDialogo and getManageClick expose the scroll view, the progress dialog and the click
 * listener. Clicks go through manageClick: one kind removes a favourite through HiloAddFav, and
 * the other opens PerfilActivity with the entry's data.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloAddFav;
import com.renvatec.hilos.HiloFavoritos;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritosActivity extends BaseActivity {

	private FavoritosActivity activity;
	private ProgressDialog dialogo;
	private ScrollView scrl;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favoritos);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.favoritos));
		activity = this;

		scrl = (ScrollView) findViewById(R.id.scrlPrincipal);

		// refresh runs once on creation, and the analytics screen view is sent only here, not on
		// later refreshes.
		refresh();
		
		Tracker t = ((RenvatecApp) getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.favoritos));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public void refresh() {
		// Removing the old views first keeps repeated refreshes from stacking content.
		scrl.removeAllViews();
		
		// sp is assigned here and also read by manageClick, so refresh must have run before any
		// entry is clicked.
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		// Each refresh builds a new dialog, and getDialogo returns the newest one.
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		JSONObject params = new JSONObject();
		try {
			// getString gives null for a missing key, and putting null removes the key, so a
			// missing wadid or lang is simply left out of the request.
			params.put("wadid", sp.getString("wadid", null));
			params.put("lang", sp.getString("lang", null));
			params.put("modo", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HiloFavoritos hf = new HiloFavoritos(this);
		hf.execute(params);
	}

	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	public ScrollView getScrl() {
		return scrl;
	}

	public void setScrl(ScrollView scrl) {
		this.scrl = scrl;
	}

	private View.OnClickListener manageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A view with id 1 is a remove button whose tag's text is the favourite's key; any
			// other view must carry a JSONObject tag with the profile data.
			if (v.getId() == 1) {
				JSONObject json = new JSONObject();
				try {
					json.put("wadid", sp.getString("wadid", null));
					// Both wadid and id take the same stored value.
					json.put("id", sp.getString("wadid", null));
					json.put("fk", v.getTag().toString());
					json.put("op", "remfav");
					json.put("fav", true);

					HiloAddFav haf = new HiloAddFav(activity);
					haf.execute(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				String data = ((JSONObject) v.getTag()).toString();
				// The profile JSON goes to PerfilActivity as a string, with fav set to true.
				Intent i = new Intent(getApplicationContext(),
						PerfilActivity.class);
				i.putExtra("data", data);
				i.putExtra("fav", true);
				startActivity(i);
			}
		}

	};

	public View.OnClickListener getManageClick() {
		return manageClick;
	}

	public void setManageClick(View.OnClickListener manageClick) {
		this.manageClick = manageClick;
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.favoritos);
	}
}
