/*
 * Pages a PerfilesCompatibles screen through five affinity categories, one page per title. Each
 * page is a full-size ScrollView wrapping the view that PerfilesCompatiblesFragment.create builds
 * for that position; it is added to the pager's container when instantiated and removed when
 * destroyed. The constructor also fills a parallel color table, creates a HiloAfinidad task and
 * assembles a getUserMoreAffinity request carrying the wadid from the private "preferences" store.
 */
package com.renvatec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.viewpagerindicator.TitlePageIndicator;
import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;
import com.renvatec.hilos.HiloAfinidad;
import com.renvatec.plantillas.PerfilesCompatiblesFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilesCompatiblesAdapter extends PagerAdapter {
	
	private PerfilesCompatibles activity;
	/**
	 * Page titles in pager order; getPageTitle indexes this list directly, so the pager must never
	 * ask for a position beyond its size.
	 */
	private ArrayList<String> TITLES = new ArrayList<String>();
	/**
	 * Color resource ids, one per title in the same order as TITLES.
	 */
	private int[] COLORS;
	private int MAX_PAGES = 5;
	TitlePageIndicator indicator;
	
	public PerfilesCompatiblesAdapter(final PerfilesCompatibles activity, TitlePageIndicator titlePageIndicator) {
		this.activity = activity;
		this.indicator= titlePageIndicator;
		
		TITLES.add(0, activity.getString(R.string.atraccion_sexual));
		TITLES.add(1, activity.getString(R.string.atraccion_emocional));
		TITLES.add(2, activity.getString(R.string.afinidad_amistad));
		TITLES.add(3, activity.getString(R.string.afinidad_intelectual));
		TITLES.add(4, activity.getString(R.string.afinidad_social));
		
		// The page count follows the title list, so it is 5 here, and adding a title adds a page.
		MAX_PAGES = TITLES.size();
		
        COLORS = new int[] {R.color.color_sexual, R.color.color_emocional, R.color.color_amistad, R.color.color_intelectual, R.color.color_social };
		

		//Tarea de busqueda de perfiles compatibles
		HiloAfinidad tarea = new HiloAfinidad(activity,false);
		
		//Petición de los usuarios con más afinidad (no se envía)
		JSONObject json = new JSONObject();

    	SharedPreferences sharedPreferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    
		try {
			// getString returns null when no wadid is stored, and JSONObject.put with a null value
			// removes the key, so the request then has no wadid at all.
			json.put("wadid", sharedPreferences.getString("wadid", null));
			json.put("op", "getUserMoreAffinity");
	    	} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

	    Resources res = activity.getResources();

	    final ScrollView view = new ScrollView(activity);
	    final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    view.setLayoutParams(lparams);
	    view.addView(PerfilesCompatiblesFragment.create(activity, position));
	    // The pager expects instantiateItem to add the page itself; the returned ScrollView is the
	    // key isViewFromObject later compares against.
	    collection.addView(view);
	    return view;
	}
	
	@Override
    public int getCount() { return MAX_PAGES; }

    // Pages built before their users arrived are rebuilt on notifyDataSetChanged.
    @Override
    public int getItemPosition(Object object) { return POSITION_NONE; }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view.equals(object); }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { 
        // Removes the same ScrollView that instantiateItem added and returned for this position.
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	return TITLES.get(position);
    }
}
