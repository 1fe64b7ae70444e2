/*
 * Shows users near the current one and opens a user's profile when an item is tapped. onCreate
 * starts HiloCercaDeTi with the stored wadid. Profile images placed in the list returned by
 * getImages are loaded lazily. Each touch on the scroll view calls refreshImages, which loads the
 * images that sit fully within the screen height and are not loaded yet. A tapped item's
 * JSONObject tag goes to PerfilActivity as text.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.hilos.HiloCercaDeTi;
import com.renvatec.server.Constantes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CercaDeTiActivity extends BaseActivity{

	/**
	 * This activity's own dialog and preferences, separate from BaseActivity's private fields of
	 * the same names.
	 */
	private ProgressDialog dialogo;
	private ScrollView scroll;
	/**
	 * Display height in pixels, read once in onCreate and used as the bottom limit for visibility.
	 */
	private int height = 0;
	private SharedPreferences sp;
	
	private View.OnClickListener manageClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each clickable item must carry a JSONObject tag. It is passed as text in "data".
			String data = ((JSONObject) v.getTag()).toString();
			Intent i = new Intent(getApplicationContext(), PerfilActivity.class);
			i.putExtra("data", data);
			startActivity(i);
		}
		
	};
	/**
	 * Each image here must carry a Boolean loaded flag under tag_3 and its album path under tag_2.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private boolean refreshing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_cerca_de_ti);
		super.onCreate(savedInstanceState);
		this.setTitle(getString(R.string.cercadeti));
		
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
        final WindowManager wm = getWindowManager();
        final Display display = wm.getDefaultDisplay();
        height = display.getHeight();
		
		scroll = (ScrollView) findViewById(R.id.scrlCercaDeTi);
		scroll.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				refreshImages();
				// Returning false leaves the touch to the ScrollView, so scrolling works while
				// images refresh.
				return false;
			}
			
		});
		
		sp = this.getSharedPreferences("preferences", MODE_PRIVATE);
		JSONObject params = new JSONObject();
		try {
			params.put("wadid", sp.getString("wadid", null));
			HiloCercaDeTi hcdt = new HiloCercaDeTi(this);
			hcdt.execute(params);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Get tracker.
	    Tracker t = ((RenvatecApp) this.getApplication()).getTracker(
	        RenvatecApp.TrackerName.APP_TRACKER);
	    // Set screen name.
	    t.setScreenName(getString(R.string.cercadeti));
	    
	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	public View.OnClickListener getManageClick() { return manageClick; }	
	public void setManageClick(View.OnClickListener manageClick) { this.manageClick = manageClick; }
	public ScrollView getScroll() { return scroll; }
	public void setScroll(ScrollView scroll) { this.scroll = scroll; }
	public ProgressDialog getDialogo() { return dialogo; }
	public void setDialogo(ProgressDialog dialogo) { this.dialogo = dialogo; }

	@Override
	public String getFrameTitle() {
		return this.getString(R.string.cercadeti);
	}
	
	public ArrayList<ImageView> getImages(){ return this.imageList; }
	
	public void refreshImages(){
		if(!refreshing)
			refreshing = true;
		
		for(int i = 0; i < imageList.size(); i++){
			ImageView img = imageList.get(i);
			// A missing tag_3 unboxes null and throws. Setting the flag true before displayImage
			// means each image is requested once.
			if(!(Boolean)img.getTag(R.id.tag_3)){
				if(isImageVisible(img)){
					img.setTag(R.id.tag_3, true);
					// The image URL is SERVER_URL, then "/upload/users/albums/", then the tag_2
					// path.
					ImageLoader.getInstance().displayImage(Constantes.SERVER_URL+"/upload/users/albums/"+img.getTag(R.id.tag_2), img);
				}
			}
		}
		refreshing = false;
	}
	
	private boolean isImageVisible(ImageView img){
		int[] location = new int[2];
		img.getLocationInWindow(location);
		// Only an image fully on screen counts: with height 1920, an image of height 200 whose top
		// is at 1800 ends at 2000 and is skipped. A top at exactly 0 is also skipped.
		return (location[1] > 0 && (location[1]+img.getHeight()) < height)?true:false;
	}
}
