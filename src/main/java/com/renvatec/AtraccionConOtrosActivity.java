/*
 * Collects a name, a birth date and a sex, and sends them as one JSON request to
 * HiloCalcularAfinidad when the search button is tapped. The screen reuses BaseActivity's drawer
 * layout but shows an up arrow instead of the drawer icon. It also consumes the Menu key, so the
 * drawer cannot be toggled from here. Each resume reports a screen view to the app's analytics
 * tracker.
 */
package com.renvatec;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloCalcularAfinidad;

import org.json.JSONException;
import org.json.JSONObject;

public class AtraccionConOtrosActivity extends BaseActivity implements View.OnClickListener{
	
	EditText etNombre;
	DatePicker dpNacimiento;
	RadioButton rbMujer, rbHombre;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because BaseActivity's onCreate finds
		// drawer_layout and left_drawer in it.
		setContentView(R.layout.activity_atraccion_con_otros);
		super.onCreate(savedInstanceState);
	    // drawerToggle is only created inside super.onCreate, so this line must stay below that
	    // call.
	    this.drawerToggle.setDrawerIndicatorEnabled(false);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		etNombre = (EditText) findViewById(R.id.etNombre);
		dpNacimiento = (DatePicker) findViewById(R.id.dpNacimiento);
		rbMujer = (RadioButton) findViewById(R.id.rbMujer);
		rbHombre = (RadioButton) findViewById(R.id.rbHombre);
		findViewById(R.id.bBuscar).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Get tracker.
	    Tracker t = ((RenvatecApp) this.getApplication()).getTracker(
	        RenvatecApp.TrackerName.APP_TRACKER);
	    // Set screen name.
	    t.setScreenName(getString(R.string.atraccion_con_otros));
	    
	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
  }	
	
	@Override
	public String getFrameTitle() {
		return getString(R.string.atraccion_con_otros);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bBuscar:
			try {
				JSONObject json = new JSONObject();
				json.put("dia", dpNacimiento.getDayOfMonth());
				json.put("hour", 12);
				// "id" and "wadid" carry the same stored value; when no wadid is stored, getString
				// returns null and org.json's put drops both keys.
				json.put("id", this.getSharedPreferences("preferences", MODE_PRIVATE).getString("wadid", null));
				json.put("wadid", this.getSharedPreferences("preferences", MODE_PRIVATE).getString("wadid", null));
				// DatePicker months are zero-based, so picking March gives getMonth() 2 and sends
				// "mes" 3; the time is always sent as 12:00.
				json.put("mes", dpNacimiento.getMonth()+1);
				json.put("minutes", 0);
				json.put("nombre", etNombre.getText().toString());
				json.put("op", "parja");
				// Only rbMujer is read: "sexo" is 1 when it is checked and 0 otherwise, including
				// when neither button is checked.
				json.put("sexo", rbMujer.isChecked()?1:0);
				json.put("year", dpNacimiento.getYear());				
				HiloCalcularAfinidad hca = new HiloCalcularAfinidad(this);
				hca.execute(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true without calling super consumes the key, so BaseActivity.onKeyDown never
	    // toggles the drawer on this screen.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return true;
	    }
	    
		return super.onKeyDown(keyCode, event);
	}
	
}
