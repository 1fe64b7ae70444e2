/*
 * Shows the first tutorial page as a title-less screen and closes once its start button is
 * pressed, first recording "first_run" as false in the private "preferences" store. The back key
 * is swallowed, so pressing that button is the only path by which this activity finishes itself.
 */
package com.renvatec.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.viewpagerindicator.LinePageIndicator;
import com.renvatec.R;

public class TutorialActivity extends Activity implements View.OnClickListener{

	private PagerAdapter pageAdapter;
	private ViewPager pager;
	private LinePageIndicator indicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plantilla_tutorial_1);

		findViewById(R.id.bEmpezar).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bEmpezar:
			SharedPreferences prefs = getSharedPreferences("preferences",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_run", false);
			// commit() writes synchronously, so the flag is on disk before finish() runs.
			editor.commit();

			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// deshabilita el botón "back" mientras se está en la vista de primer uso
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
