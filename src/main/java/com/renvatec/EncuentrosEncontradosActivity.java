/*
 * Shows the users returned by a search. The "data" extra is a JSON string whose "Users" array and
 * "online" flag go to PlantillaPrincipal.rellenarEncuentros, and the layout it builds becomes the
 * scroll view's content.
 */
package com.renvatec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.plantillas.PlantillaPrincipal;

import org.json.JSONException;
import org.json.JSONObject;

public class EncuentrosEncontradosActivity extends BaseActivity {

	private ScrollView scroll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_encuentros_encontrados);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.encuentros));
		
		scroll=(ScrollView)findViewById(R.id.scrlEncuentros);
		// Both "online" (an int) and "Users" are required; a JSONException leaves the scroll view
		// empty. A ScrollView holds a single direct child, so this layout must be its only one.
		try {
			JSONObject json = new JSONObject(getIntent().getExtras().getString("data"));
			int online = json.getInt("online");
			LinearLayout layout=PlantillaPrincipal.rellenarEncuentros(json.getJSONArray("Users"), this, online);
			scroll.addView(layout);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Tracker t = ((RenvatecApp)getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.encuentros));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.encuentros);
	}

	public ScrollView getScroll() {
		return scroll;
	}

	public void setScroll(ScrollView scroll) {
		this.scroll = scroll;
	}

	/**
	 * Clicked views must carry a JSONObject tag. It is passed to PerfilActivity as a string.
	 */
	private View.OnClickListener manageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String data = ((JSONObject)v.getTag()).toString();
			Intent i = new Intent(getApplicationContext(), PerfilActivity.class);
			i.putExtra("data", data);
			startActivity(i);
		}
	};
	
	/**
	 * Exposes the profile-opening listener for views built elsewhere; this activity does not
	 * attach it itself.
	 */
	public View.OnClickListener getManageClick() {
		return manageClick;
	}

	public void setManageClick(View.OnClickListener manageClick) {
		this.manageClick = manageClick;
	}
	
	
	
}
