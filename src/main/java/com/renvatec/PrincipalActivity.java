/*
 * Drives a screen with a main swipe area and a scrolling strip of five affinity types. onCreate
 * builds a seven-entry label list with an empty entry at each end, then wires swipe, touch and
 * click listeners that move the counter contador within 1..5 and call refresh. It ends by calling
 * refresh once for the starting type. refresh clears the main area, sends an analytics screen hit,
 * sets the background for the type and reloads the stored wadid. Taps on chat, favorite or
 * anything else go through manageClick, which starts a background task with a JSON request or
 * opens PerfilActivity.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloAddFav;
import com.renvatec.hilos.HiloStartChat;
import com.renvatec.util.AfinidadListener;
import com.renvatec.util.AutoCenterScroll;
import com.renvatec.util.CustomListAdapter;
import com.renvatec.util.SwipeAfinidad;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity Principal, contiene el swipe de perfiles.
 * */
public class PrincipalActivity extends BaseActivity {

	/**
	 * Index of the current affinity type in list, kept within 1..5 by every listener that changes
	 * it; it starts at 1, so the first refresh shows the first real type.
	 */
	private int contador = 1;

	private SwipeAfinidad scrl;

	private AutoCenterScroll scrlTipo;

	/**
	 * Horizontal distance in pixels that a release must exceed to count as a swipe; onCreate sets
	 * it to a third of the screen width, so a 1080-pixel-wide display gives 360.
	 */
	private int MIN_DISTANCE;

	private View.OnClickListener manageClick = new View.OnClickListener()

	{
		@Override
		public void onClick(View v) {

			// The branch is chosen by the clicked view's id, and each branch reads the view's tag:
			// the chat and favorite buttons carry the other user's id, and every other view
			// carries a JSONObject.
			if (v.getId() == R.id.ivChat) {
				JSONObject jsonchat;
				try {
					jsonchat = new JSONObject();
					// sp is only assigned inside refresh, so this branch depends on refresh having
					// run; the last call in onCreate makes sure of that.
					jsonchat.put("wadid", sp.getString("wadid", null));
					jsonchat.put("id_user", v.getTag().toString());
					startChat(jsonchat);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (v.getId() == R.id.ivFav) {
				try {
					JSONObject json = new JSONObject();
					// The wadid field, also loaded by refresh, goes under both "wadid" and "id",
					// and the tag's text becomes "fk".
					json.put("wadid", wadid);
					json.put("id", wadid);
					json.put("fk", v.getTag().toString());
					json.put("op", "addfav");
					json.put("fav", false);
					addFav(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Any view other than the two buttons must carry a JSONObject tag, because the
				// cast throws ClassCastException otherwise; its text is passed to PerfilActivity
				// as the "data" extra.
				String data = ((JSONObject) v.getTag()).toString();
				Intent i = new Intent(getApplicationContext(),
						PerfilActivity.class);
				i.putExtra("data", data);
				startActivity(i);
			}
		}

	};

	private SharedPreferences sp;

	private String wadid;

	private LinearLayout layoutAfinidad;
	private CustomListAdapter customListAdapter;

	private ArrayList<String> list;
	private String sexual;
	private String emocional;
	private String amistad;

	private String intelectual;

	private String social;

	/**
	 * Touch-down and touch-up x positions, shared by both touch listeners, so a gesture's start
	 * and end are read from whichever view received it.
	 */
	private float x1, x2;

	private ProgressDialog dialogo;

	/**
	 * Five entries that start at zero, matching the five affinity types; callers reach the list
	 * only through the getter and setter.
	 */
	private ArrayList<Integer> posiciones = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		setContentView(R.layout.activity_inicial);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.perfiles_compatibles));

		posiciones.add(0);
		posiciones.add(0);
		posiciones.add(0);
		posiciones.add(0);
		posiciones.add(0);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		MIN_DISTANCE = width / 3;

		sexual = getResources().getString(R.string.tAfinidad)
				+ getResources().getString(R.string.tSexual);
		emocional = getResources().getString(R.string.tAfinidad)
				+ getResources().getString(R.string.tEmocional);
		amistad = getResources().getString(R.string.tAfinidad)
				+ getResources().getString(R.string.tAmistad);
		intelectual = getResources().getString(R.string.tAfinidad)
				+ getResources().getString(R.string.tIntelectual);
		social = getResources().getString(R.string.tAfinidad)
				+ getResources().getString(R.string.tSocial);

		layoutAfinidad = (LinearLayout) findViewById(R.id.layoutTipoAfinidad);
		// The empty strings pad both ends, so the real types sit at indexes 1..5 of a seven-entry
		// list and list.size() - 2 is the last real index.
		list = new ArrayList<String>() {
			{
				add("");
				add(sexual);
				add(emocional);
				add(amistad);
				add(intelectual);
				add(social);
				add("");
			}
		};

		scrl = (SwipeAfinidad) findViewById(R.id.scrlPrincipal);
		scrl.addSwipeListener(new AfinidadListener() {

			@Override
			public void onSwipeAfinidad(int direccion) {

				// A negative direction comes from a leftward drag and moves to the next type while
				// contador is below 5; a positive one moves back while it is above 1. At either
				// end nothing changes and the strip just re-centers on the current type.
				if (direccion < 0) {
					if ((getContador() < list.size() - 2)) {

						setContador(getContador() + 1);
						refresh((getContador()));

					} else {
						scrlTipo.setCenter(getContador());
					}
				} else {
					if ((getContador() > 1)) {
						setContador(getContador() - 1);
						refresh(getContador());
					} else {
						scrlTipo.setCenter(getContador());
					}
				}

			}
		});

		scrl.setOnTouchListener(new View.OnTouchListener() {
			// Running total for this listener only; it is reset to zero after every touch-up, so
			// in practice each release compares just that gesture's movement.
			float deltaAbs = 0;

			public boolean onTouch(View view, MotionEvent event) {
				boolean response = false;
				switch (event.getAction()) {

				// Returning true on touch-down keeps this view receiving the rest of the gesture,
				// including the touch-up that decides the swipe.
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					response = true;
					break;
				case MotionEvent.ACTION_MOVE:
					response = false;
					break;

				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					// For example, a drag from x1 = 900 to x2 = 300 with MIN_DISTANCE = 360 gives
					// deltaX = -600, which exceeds the threshold, so the listeners get -600 and
					// advance one type.
					float deltaX = x2 - x1;

					deltaAbs = deltaAbs + deltaX;
					if (Math.abs(deltaAbs) > MIN_DISTANCE) {
						// detect the swipe action
						for (AfinidadListener l : getScrlTipo().getListeners()) {
							l.onSwipeAfinidad((int) (x2 - x1));
						}

						response = true;

					} else {
						// A drag too short to count snaps the strip back onto the current type.
						scrlTipo.setCenter(getContador());
						response = true;
					}
					deltaAbs = 0;
					break;
				}
				return response;
			}

		});

		// The swipe and touch callbacks above read scrlTipo, so it is assigned here, before any of
		// them can fire.
		setScrlTipo((AutoCenterScroll) findViewById(R.id.scrlTipoAfinidad));

		customListAdapter = new CustomListAdapter(this, R.layout.news_list_item,
				list);

		customListAdapter
				.addCustomClickListener(new CustomListAdapter.CustomClickListener() {
					@Override
					public void onCustomClickListener(int contador) {

						// Only the real types 1..list.size() - 2 are taken; the padding entries
						// are ignored. A valid click refreshes that type and re-centers the strip.
						if (contador > 0 && contador < list.size() - 1) {
							setContador(contador);
							refresh(contador);
							scrlTipo.setCenter(contador);
						}
					}
				});

		// The adapter shows the padded list, so the click listener gets indexes 0..6 and accepts
		// only 1..5.
		getScrlTipo().setAdapter(this, customListAdapter);

		getScrlTipo().addSwipeListener(new AfinidadListener() {

			@Override
			public void onSwipeAfinidad(int direccion) {

				if (direccion < 0) {
					if ((getContador() < list.size() - 2)) {

						setContador(getContador() + 1);
						refresh((getContador()));

					} else {
						scrlTipo.setCenter(getContador());
					}
				} else {
					if ((getContador() > 1)) {
						setContador(getContador() - 1);
						refresh(getContador());
					} else {
						scrlTipo.setCenter(getContador());
					}
				}
			}
		});

		// Same threshold logic as the main area's handler, sharing the x1 and x2 fields and the
		// strip's listener list.
		getScrlTipo().setOnTouchListener(new View.OnTouchListener() {

			float deltaAbs = 0;

			public boolean onTouch(View view, MotionEvent event) {

				boolean response = false;
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					response = true;
					break;
				case MotionEvent.ACTION_MOVE:
					response = false;
					break;

				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					float deltaX = x2 - x1;
					deltaAbs = deltaAbs + deltaX;
					if (Math.abs(deltaAbs) > MIN_DISTANCE) {
						// detect the swipe action
						for (AfinidadListener l : getScrlTipo().getListeners()) {
							l.onSwipeAfinidad((int) (x2 - x1));
						}

						response = true;

					} else {
						scrlTipo.setCenter(getContador());
						response = true;
					}
					deltaAbs = 0;
					break;
				}
				return response;
			}
		});

		// First load, for the starting type 1.
		refresh(getContador());
	}

	@Override
	protected void onResume() {
		super.onResume();

		Tracker t = ((RenvatecApp) getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName("Pantalla atracciones");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Reloads the screen for type modo (1..5). It clears the main area, sends a screen hit and
	 * picks the matching background, and it also reloads the preferences and wadid that
	 * manageClick reads.
	 */
	public void refresh(int modo) {
		scrl.removeAllViews();

		Tracker t = ((RenvatecApp) getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName("Pantalla atracciones");
		t.send(new HitBuilders.AppViewBuilder().build());

		// A mode outside 1..5 leaves the background as it was.
		switch (modo) {
		case 1:
			layoutAfinidad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.atraccion_sexual));

			break;
		case 2:
			layoutAfinidad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.atraccion_emocional));
			break;
		case 3:
			layoutAfinidad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.afinidad_amistad));
			break;
		case 4:
			layoutAfinidad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.afinidad_intelectual));
			break;
		case 5:
			layoutAfinidad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.afinidad_social));
			break;
		}

		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		wadid = sp.getString("wadid", null);

		// A new dialog is built on each refresh, so getDialogo returns the one from the latest
		// call.
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		JSONObject params = new JSONObject();
		try {
			params.put("wadid", sp.getString("wadid", null));
			params.put("lang", sp.getString("lang", null));
			params.put("modo", modo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void cargar() {

	}

	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	public ScrollView getScrl() {
		return scrl;
	}

	public void setScrl(SwipeAfinidad scrl) {
		this.scrl = scrl;
	}

	public View.OnClickListener getManageClick() {
		return manageClick;
	}

	public void setManageClick(View.OnClickListener manageClick) {
		this.manageClick = manageClick;
	}

	public void addFav(JSONObject json) {
		// Each call starts a new HiloAddFav task with the request built by manageClick; startChat
		// below does the same with HiloStartChat.
		HiloAddFav haf = new HiloAddFav(this);
		haf.execute(json);
	}

	public void startChat(JSONObject json) {
		HiloStartChat hsc = new HiloStartChat(this);
		hsc.execute(json);

	}

	public AutoCenterScroll getScrlTipo() {
		return scrlTipo;
	}

	public void setScrlTipo(AutoCenterScroll scrlTipo) {
		this.scrlTipo = scrlTipo;
	}

	public int getContador() {
		return contador;
	}

	public void setContador(int contador) {
		this.contador = contador;
	}

	@Override
	public String getFrameTitle() {

		return getString(R.string.perfiles_compatibles);
	}

	public ArrayList<Integer> getPosiciones() {
		return posiciones;
	}

	public void setPosiciones(ArrayList<Integer> posiciones) {
		this.posiciones = posiciones;
	}

}
