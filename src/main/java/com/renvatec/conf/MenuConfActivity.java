/*
 * Builds the settings drawer's contents for a host activity. It inflates the menu layout on a
 * white background, gives all six rows the caller's single click listener, and marks the labels
 * selected.
 */
package com.renvatec.conf;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvatec.R;

public class MenuConfActivity {

	private RelativeLayout btnGeneral,btnPrivacidad,btnNotificaciones,btnContrasena,btnMail,btnBorrar;
	public Activity activity;
	
	public View getView(Activity c,View.OnClickListener l) {
		activity=c;
		
		// Inflated with no parent; the caller adds the returned view to its drawer frame.
		View v=c.getLayoutInflater().inflate(R.layout.activity_menu_conf, null);
		v.setBackgroundColor(c.getResources().getColor(R.color.blanco));
		btnGeneral=(RelativeLayout)v.findViewById(R.id.btnConfGeneral);
		btnPrivacidad=(RelativeLayout)v.findViewById(R.id.btnConfPrivacidad);
		btnNotificaciones=(RelativeLayout)v.findViewById(R.id.btnConfNotificaciones);
		btnContrasena=(RelativeLayout)v.findViewById(R.id.btnConfPass);
		btnMail=(RelativeLayout)v.findViewById(R.id.btnConfMail);
		btnBorrar=(RelativeLayout)v.findViewById(R.id.btnConfBorrar);
		
		
		// One listener serves all six rows and tells them apart by view ID.
		btnGeneral.setOnClickListener(l);
		btnPrivacidad.setOnClickListener(l);
		btnNotificaciones.setOnClickListener(l);
		btnContrasena.setOnClickListener(l);
		btnMail.setOnClickListener(l);
		btnBorrar.setOnClickListener(l);
		
		startScrolls(v);
		return v;
	}
	
	private void startScrolls(View v) {
		// A TextView with marquee ellipsizing scrolls only while selected or focused, so setting
		// each label selected lets long labels scroll.
		v.findViewById(R.id.menuc_label_1).setSelected(true);
		v.findViewById(R.id.menuc_label_2).setSelected(true);
		v.findViewById(R.id.menuc_label_3).setSelected(true);
		v.findViewById(R.id.menuc_label_4).setSelected(true);
		v.findViewById(R.id.menuc_label_5).setSelected(true);
		v.findViewById(R.id.menuc_label_6).setSelected(true);

	}

}
