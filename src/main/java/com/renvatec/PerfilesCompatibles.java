/*
 * Shows users with high affinity on five swipeable pages, one per affinity type, and tints the
 * title indicator with each page's color as the user swipes. onCreate builds the per-page lists
 * and wires the pager, adapter and indicator, then onResume starts the first load through the
 * static cargar. Every request goes to HiloAfinidad as JSON with op getUserMoreAffinity, carrying
 * the page as modo and, when paging, that page's offset from posiciones. The per-page lists and
 * usuarios are exposed through public getters and setters, so other classes can read or replace
 * them.
 */
package com.renvatec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.TitlePageIndicator;
import com.renvatec.gcm.GCM;
import com.renvatec.hilos.HiloAddFav;
import com.renvatec.hilos.HiloAfinidad;
import com.renvatec.hilos.HiloStartChat;
import com.renvatec.util.PerfilesCompatiblesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfilesCompatibles extends BaseActivity implements
		View.OnClickListener {
	private static final int NUM_PAGES = 5;
	int actual;
	private static PerfilesCompatibles activity;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		usuarios = new ArrayList<JSONArray>();
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_principal_swipe);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.perfiles_compatibles));

		wadid = getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null);

		// cargar is static and builds its request from this field and from sp, so both must be
		// assigned before onResume calls it.
		activity = this;

		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		contador = 0;

		// Holds one offset per page, indexed by pager position 0 to 4, and each starts at zero.
		posiciones = new ArrayList<Integer>();
		posiciones.add(0);
		posiciones.add(0);
		posiciones.add(0);
		posiciones.add(0);
		posiciones.add(0);

		// Holds one flag per page for whether the last paging click went back (1) or forward (0).
		seleccion = new ArrayList<Integer>();
		seleccion.add(0);
		seleccion.add(0);
		seleccion.add(0);
		seleccion.add(0);
		seleccion.add(0);

		pagina = new ArrayList<Integer>();
		pagina.add(0);
		pagina.add(0);
		pagina.add(0);
		pagina.add(0);
		pagina.add(0);

		// Unlike the other per-page lists, max starts empty and is left to callers of getMax and
		// setMax to fill.
		max = new ArrayList<Integer>();

		indicator = (TitlePageIndicator) findViewById(R.id.indicator);

		mPager = (ViewPager) findViewById(R.id.pager);

		// The pager adapter, which provides the pages to the view pager widget.
		mPagerAdapter = new PerfilesCompatiblesAdapter(this, indicator);

		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Rebuilds the options menu each time a new page is selected.
				invalidateOptionsMenu();
			}

		});

		mPager.setCurrentItem(0);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indicator.setBackgroundColor(getTypeColor(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// While the user drags, position is the leftmost visible page, so the tint follows
				// that page until the swipe settles.
				indicator.setBackgroundColor(getTypeColor(position));

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		indicator.setViewPager(mPager);

	}

	@Override
	protected void onResume() {
		super.onResume();

		Tracker t = ((RenvatecApp) this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.perfiles_compatibles));
		t.send(new HitBuilders.AppViewBuilder().build());
		GCM.checkPlayServices(this);
		cargar();
	}

	int[] COLORS = { R.color.color_sexual, R.color.color_emocional,
			R.color.color_amistad, R.color.color_intelectual,
			R.color.color_social };

	/**
	 * Maps pager positions 0 to 4 onto COLORS in page order, and any other position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getTypeColor(int position) {
		Resources res = getResources();
		return res.getColor(COLORS[position]);
	}

	// --------------------------------------------------------

	private View.OnClickListener manageClick = new View.OnClickListener() {

		public void onClick(View v) {

			// Views are told apart by id, and the chat, favorite and profile branches read the
			// target user from the view's tag.
			if (v.getId() == R.id.ivChat) {
				try {
					JSONObject jsonchat = new JSONObject();
					jsonchat.put(
							"wadid",
							getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(
									"wadid", null));
					jsonchat.put("id_user", v.getTag().toString());
					startChat(jsonchat);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

			} else if (v.getId() == R.id.ivFav) {

				try {
					JSONObject json = new JSONObject();
					json.put("wadid", wadid);
					// Both wadid and id carry the wadid read in onCreate, while fk is the user id
					// taken from the tag.
					json.put("id", wadid);
					json.put("fk", v.getTag().toString());
					json.put("op", "addfav");
					json.put("fav", false);
					addFav(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (v.getId() == 1) {

				// Id 1 steps the current page back by ten results. For example, page index 2 at
				// offset 20 becomes 10, and the request goes out with modo 3 and offset 10.
				actual = getPager().getCurrentItem();
				seleccion.set(actual, 1);
				posiciones.set(actual, posiciones.get(actual) - 10);
				HiloAfinidad ha = new HiloAfinidad(activity, true);
				try {
					JSONObject json = new JSONObject();
					json.put("wadid", sp.getString("wadid", null));
					json.put("op", "getUserMoreAffinity");
					json.put("modo", actual + 1);
					json.put("offset", posiciones.get(actual));
					ha.execute(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (v.getId() == 2) {

				// Id 2 is the forward step, so offset 0 on the first page becomes 10 and is sent
				// as modo 1, offset 10. Its seleccion entry is set to 0.
				actual = getPager().getCurrentItem();
				seleccion.set(actual, 0);
				posiciones.set(actual, posiciones.get(actual) + 10);
				HiloAfinidad ha = new HiloAfinidad(activity, true);
				try {
					JSONObject json = new JSONObject();
					json.put("wadid", sp.getString("wadid", null));
					json.put("op", "getUserMoreAffinity");
					json.put("modo", actual + 1);
					json.put("offset", posiciones.get(actual));
					ha.execute(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Abrimos el perfil del usuario seleccionado
				String data = ((JSONObject) v.getTag()).toString();
				// Any other view carries its user's JSONObject as its tag, which is serialized and
				// passed to the profile screen as the extra data.
				Intent i = new Intent(getApplicationContext(),
						PerfilActivity.class);
				i.putExtra("data", data);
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

	// --------------------------------------------------------

	public ArrayList<Integer> getPosiciones() {
		return posiciones;
	}

	public void setPosiciones(ArrayList<Integer> posiciones) {
		this.posiciones = posiciones;
	}

	public ArrayList<Integer> getMax() {
		return max;
	}

	public void setMax(ArrayList<Integer> max) {
		this.max = max;
	}

	public ArrayList<Integer> getSeleccion() {
		return seleccion;
	}

	public void setSeleccion(ArrayList<Integer> seleccion) {
		this.seleccion = seleccion;
	}

	public void addFav(JSONObject json) {
		HiloAddFav haf = new HiloAddFav(this);
		haf.execute(json);
	}

	public void startChat(JSONObject json) {
		HiloStartChat hsc = new HiloStartChat(this);
		hsc.execute(json);
	}

	// -----------------------------

	// Se crean las instancias

	static SharedPreferences sp;
	private ArrayList<JSONArray> usuarios = null;
	private int contador;

	private String wadid;

	// Se declara las instancias del viewPager

	private ViewPager mPager;
	private ArrayList<Integer> posiciones;
	
	private ArrayList<Integer> seleccion;
	
	private ArrayList<Integer> pagina;
	
	private ArrayList<Integer> max;

	private PagerAdapter mPagerAdapter;

	// -----------------------------

	@Override
	public String getFrameTitle() {
		return getString(R.string.perfiles_compatibles);
	}

	// ----------------------------------------------------------------------

	public ArrayList<JSONArray> getUsuarios() {
		return usuarios;
	}

	public void setUsuarios(ArrayList<JSONArray> usuarios) {
		this.usuarios = usuarios;
	}

	public int getContador() {
		return contador;
	}

	public void setContador(int contador) {
		this.contador = contador;
	}

	public PagerAdapter getPagerAdapter() {
		return mPagerAdapter;
	}

	public ViewPager getPager() {
		return mPager;
	}

	public ArrayList<Integer> getPagina() {
		return pagina;
	}

	TitlePageIndicator indicator;

	public TitlePageIndicator getIndicator() {
		return indicator;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The reload button asks again for the current page with no offset. Every other id goes to
		// the listener the base class returns from getManageclick, not to this class's
		// manageClick.
		case R.id.btnVolverACargar:
			refreshList();
			break;
		default:
			super.getManageclick().onClick(v);
		}

	}
	
	public void refreshList() {

		HiloAfinidad ha = new HiloAfinidad(this, true);
		try {
			JSONObject json = new JSONObject();
			json.put("wadid", sp.getString("wadid", null));
			json.put("op", "getUserMoreAffinity");
			// modo is the current page plus one, so pages 0 to 4 map to modes 1 to 5.
			json.put("modo", mPager.getCurrentItem() + 1);

			ha.execute(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void cargar() {

		// The initial load sends neither modo nor offset, and it passes false to HiloAfinidad
		// where the page reloads pass true.
		HiloAfinidad ha = new HiloAfinidad(activity, false);
		try {
			JSONObject json = new JSONObject();
			json.put("wadid", sp.getString("wadid", null));
			json.put("op", "getUserMoreAffinity");

			ha.execute(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
