/*
 * Shows two affinity comparisons side by side, one per direction, from a JSON string passed in the
 * "data" extra. The "affAtoB" array fills the views numbered 1 and "affBtoA" those numbered 2.
 * Each array is read by position, entries 0 to 4 going to the Sexual, Emocional, Amistad,
 * Intelectual and Social rows. Each entry's "name_point" becomes a row label and its "points" the
 * layout weight of that row's bar view.
 */
package com.renvatec;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompararAfinidadesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, and drawerToggle is read only after that call
		// returns.
		this.setContentView(R.layout.activity_comparar_afinidades);

		super.onCreate(savedInstanceState);
		
		drawerToggle.setDrawerIndicatorEnabled(false);
		super.getActionBar().setDisplayHomeAsUpEnabled(true);
		
		try {
			// A string that is not valid JSON ends in the catch below, and neither side is filled,
			// leaving the layout as inflated.
			JSONObject data = new JSONObject(this.getIntent().getExtras().getString("data"));
			// Both arrays come from optJSONArray, and each load method reads entries 0 to 4, so
			// each array needs at least five objects.
			this.loadInfoParaMi(data.optJSONArray("affAtoB"));
			this.loadInfoParaTi(data.optJSONArray("affBtoA"));
		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // Each resume sends one screen view hit to the app tracker, named by the comparar_afinidad
	  // string.
	  Tracker t = ((RenvatecApp) getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
	  t.setScreenName(getString(R.string.comparar_afinidad));
	  t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home){
			this.finish();
	    	return true;
	    }else return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Fills the side numbered 1: marks tv1 to tv5 selected, sets the five labels, then the five
	 * bar weights, all by array position whatever the entries' own names.
	 */
	private void loadInfoParaMi(JSONArray data){
		this.findViewById(R.id.tv1).setSelected(true);
		this.findViewById(R.id.tv2).setSelected(true);
		this.findViewById(R.id.tv3).setSelected(true);
		this.findViewById(R.id.tv4).setSelected(true);
		this.findViewById(R.id.tv5).setSelected(true);
		
		((TextView) this.findViewById(R.id.tvSexual1)).setText(data.optJSONObject(0).optString("name_point"));
		((TextView) this.findViewById(R.id.tvEmocional1)).setText(data.optJSONObject(1).optString("name_point"));
		((TextView) this.findViewById(R.id.tvAmistad1)).setText(data.optJSONObject(2).optString("name_point"));
		((TextView) this.findViewById(R.id.tvIntelectual1)).setText(data.optJSONObject(3).optString("name_point"));
		((TextView) this.findViewById(R.id.tvSocial1)).setText(data.optJSONObject(4).optString("name_point"));
		
		// A missing or non-numeric "points" gives weight 0. A bar's share of free space is its
		// weight over the total weight of its parent, so weight 30 in a parent whose weights add
		// to 100 takes 30 percent.
		int[] pesos = new int[]{
			data.optJSONObject(0).optInt("points", 0),
			data.optJSONObject(1).optInt("points", 0),
			data.optJSONObject(2).optInt("points", 0),
			data.optJSONObject(3).optInt("points", 0),
			data.optJSONObject(4).optInt("points", 0),
		};
		
		View vSexual = this.findViewById(R.id.vSexual1);
		View vEmocional = this.findViewById(R.id.vEmocional1);
		View vAmistad = this.findViewById(R.id.vAmistad1);
		View vIntelectual = this.findViewById(R.id.vIntelectual1);
		View vSocial = this.findViewById(R.id.vSocial1);
		
		// The existing params are changed and set back; setLayoutParams makes the bar lay out
		// again with the new weight. The cast needs each bar's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vSexual.getLayoutParams(); 
        params.weight = pesos[0];
        vSexual.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vEmocional.getLayoutParams(); 
        params.weight = pesos[1];
        vEmocional.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vAmistad.getLayoutParams(); 
        params.weight = pesos[2];
        vAmistad.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vIntelectual.getLayoutParams(); 
        params.weight = pesos[3];
        vIntelectual.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vSocial.getLayoutParams(); 
        params.weight = pesos[4];
        vSocial.setLayoutParams(params);
	}
	
	/**
	 * Same steps as loadInfoParaMi, applied to tv6 to tv10 and the views numbered 2, so a change
	 * to one side's order or keys has to be made in both methods.
	 */
	private void loadInfoParaTi(JSONArray data){
		this.findViewById(R.id.tv6).setSelected(true);
		this.findViewById(R.id.tv7).setSelected(true);
		this.findViewById(R.id.tv8).setSelected(true);
		this.findViewById(R.id.tv9).setSelected(true);
		this.findViewById(R.id.tv10).setSelected(true);
		
		((TextView) this.findViewById(R.id.tvSexual2)).setText(data.optJSONObject(0).optString("name_point"));
		((TextView) this.findViewById(R.id.tvEmocional2)).setText(data.optJSONObject(1).optString("name_point"));
		((TextView) this.findViewById(R.id.tvAmistad2)).setText(data.optJSONObject(2).optString("name_point"));
		((TextView) this.findViewById(R.id.tvIntelectual2)).setText(data.optJSONObject(3).optString("name_point"));
		((TextView) this.findViewById(R.id.tvSocial2)).setText(data.optJSONObject(4).optString("name_point"));
		
		// As on the other side, a missing "points" gives weight 0.
		int[] pesos = new int[]{
			data.optJSONObject(0).optInt("points", 0),
			data.optJSONObject(1).optInt("points", 0),
			data.optJSONObject(2).optInt("points", 0),
			data.optJSONObject(3).optInt("points", 0),
			data.optJSONObject(4).optInt("points", 0),
		};
		
		View vSexual = this.findViewById(R.id.vSexual2);
		View vEmocional = this.findViewById(R.id.vEmocional2);
		View vAmistad = this.findViewById(R.id.vAmistad2);
		View vIntelectual = this.findViewById(R.id.vIntelectual2);
		View vSocial = this.findViewById(R.id.vSocial2);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vSexual.getLayoutParams(); 
        params.weight = pesos[0];
        vSexual.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vEmocional.getLayoutParams(); 
        params.weight = pesos[1];
        vEmocional.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vAmistad.getLayoutParams(); 
        params.weight = pesos[2];
        vAmistad.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vIntelectual.getLayoutParams(); 
        params.weight = pesos[3];
        vIntelectual.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) vSocial.getLayoutParams(); 
        params.weight = pesos[4];
        vSocial.setLayoutParams(params);
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.comparar_afinidad);
	}

}
