/*
 * Shows the user's favourites: onCreate sends the stored "wadid" to HiloMarcFav, and the getters
 * expose the ScrollView and a row click listener. A click opens PerfilActivity, passing the
 * clicked view's JSON tag as the string extra "data".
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
import com.renvatec.hilos.HiloMarcFav;

import org.json.JSONException;
import org.json.JSONObject;

public class MarcadosFavActivity extends BaseActivity {
	private SharedPreferences sp;
	private ProgressDialog dialogo;
	private ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_marcados_fav);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.favoritos));
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		scroll = (ScrollView)findViewById(R.id.scrlMarcadosFavs);

		JSONObject params = new JSONObject();
		try {
			// With no stored wadid, put receives null, which in org.json removes the key, so the
			// request is sent without it.
			params.put("wadid", sp.getString("wadid", null));

			HiloMarcFav hmf = new HiloMarcFav(this);
			hmf.execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen view hit sent on every resume, titled with the favourites string.
		Tracker t = ((RenvatecApp) MarcadosFavActivity.this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.favoritos));
		t.send(new HitBuilders.AppViewBuilder().build());
		
	}

	public ScrollView getScroll() {
		return scroll;
	}

	public void setScroll(ScrollView scroll) {
		this.scroll = scroll;
	}

	public View.OnClickListener getManageClick() {
		return manageClick;
	}

	public void setManageClick(View.OnClickListener manageClick) {
		this.manageClick = manageClick;
	}

	/**
	 * Built as the instance is constructed, so getManageClick returns it even before onCreate
	 * runs.
	 */
	private View.OnClickListener manageClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// The tag must be a JSONObject set when the row was built. It is passed on as a
			// string.
			String data = ((JSONObject)v.getTag()).toString();
			Intent i = new Intent(getApplicationContext(), PerfilActivity.class);
			i.putExtra("data", data);
			startActivity(i);
		}
	};

	@Override
	public String getFrameTitle() {
		return getString(R.string.favoritos);
	}
}
