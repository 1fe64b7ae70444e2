/*
 * Builds the side menu view for a given activity: getView inflates activity_menu, looks up its
 * entries and wires every clickable entry to the single listener the caller passes, so that
 * listener has to tell them apart, for example by view id. The caller receives the view and places
 * it. startScrolls then selects the fifteen menu labels. The class is a plain helper rather than
 * an Activity, and after getView it keeps the activity and the looked-up views in its fields.
 */
package com.renvatec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity
{
	private SharedPreferences sp;
	private ProgressDialog dialogo;
	private ImageView img;
	private TextView tvNombre;
	private TextView tvDatos;
	private RelativeLayout linearPerfil;
	private RelativeLayout btnConf;
	private Button btnDesc;
	private RelativeLayout btnChat;
	private RelativeLayout btnMensaje;
	private RelativeLayout btnFavoritos;
	private RelativeLayout btnGeoposicion;
	private RelativeLayout btnEncuentros;
	private RelativeLayout btnVisitasPerfil;
	private RelativeLayout btnVecesSugeridoPerfil;
	private RelativeLayout btnAgregadoFavoritos;
	private RelativeLayout btnCercaDeTi;
	private RelativeLayout btnDestacate;
	private RelativeLayout btnSinLimites;
	private RelativeLayout btnRenvatec1Minuto;
	private RelativeLayout btnAtraccionConOtros;
	private RelativeLayout btnHome;
	private RelativeLayout btnAparecerOnline;
	private RelativeLayout btnAparecerOffline;
	/**
	 * Set on each getView call, so it holds the activity from the latest call.
	 */
	public Activity activity;

	public View getView(Activity activity, View.OnClickListener l)
	{
		this.activity = activity;
		// Inflated with no parent, so the root's layout parameters from the XML are dropped and
		// the container the caller adds it to decides its size.
		View v = activity.getLayoutInflater().inflate(R.layout.activity_menu, null);

		v.setBackgroundColor(activity.getResources().getColor(R.color.blanco));

		// A new dialog tied to the passed activity is created on every call.
		dialogo = new ProgressDialog(activity);
		dialogo.setMessage(activity.getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		img = (ImageView)v.findViewById(R.id.imgUsuario);
		tvNombre = (TextView)v.findViewById(R.id.tvNombreMenu);
		tvDatos = (TextView)v.findViewById(R.id.tvDatosMenu);
		linearPerfil = (RelativeLayout)v.findViewById(R.id.LinearPerfilMenu);
		btnConf = (RelativeLayout)v.findViewById(R.id.btnConfMenu);
		btnDesc = (Button)v.findViewById(R.id.btnDesconectar);
		btnChat = (RelativeLayout)v.findViewById(R.id.btnChats);
		btnMensaje = (RelativeLayout)v.findViewById(R.id.btnMenuMensajes);
		btnFavoritos = (RelativeLayout)v.findViewById(R.id.btnFavoritos);
		btnGeoposicion = (RelativeLayout)v.findViewById(R.id.btnGeoposicion);
		btnEncuentros = (RelativeLayout)v.findViewById(R.id.btnEncuentros);
		btnVisitasPerfil = (RelativeLayout) v.findViewById(R.id.btnVisitasPerfil);
		btnVecesSugeridoPerfil = (RelativeLayout) v.findViewById(R.id.btnVecesSugeridoPerfil);
		btnAgregadoFavoritos = (RelativeLayout) v.findViewById(R.id.btnAgregadoFavoritos);
		btnCercaDeTi = (RelativeLayout) v.findViewById(R.id.btnCercaDeTi);
		btnDestacate = (RelativeLayout) v.findViewById(R.id.btnDestacate);
		btnSinLimites = (RelativeLayout) v.findViewById(R.id.btnSinLimites);
		btnRenvatec1Minuto = (RelativeLayout) v.findViewById(R.id.btnRenvatec1Minuto);
		btnAtraccionConOtros = (RelativeLayout) v.findViewById(R.id.btnAtraccionConOtros);
		btnHome = (RelativeLayout) v.findViewById(R.id.btnHome);
		btnAparecerOnline = (RelativeLayout) v.findViewById(R.id.btnAparecerOnline);
		btnAparecerOffline = (RelativeLayout) v.findViewById(R.id.btnAparecerOffline);

		// Nineteen views share the listener l; the image view and the two text views get no
		// listener.
		linearPerfil.setOnClickListener(l);
		btnVisitasPerfil.setOnClickListener(l);
		btnVecesSugeridoPerfil.setOnClickListener(l);
		btnAgregadoFavoritos.setOnClickListener(l);
		btnConf.setOnClickListener(l);
		btnDesc.setOnClickListener(l);
		btnChat.setOnClickListener(l);
		btnMensaje.setOnClickListener(l);
		btnFavoritos.setOnClickListener(l);
		btnGeoposicion.setOnClickListener(l);
		btnEncuentros.setOnClickListener(l);
		btnCercaDeTi.setOnClickListener(l);
		btnDestacate.setOnClickListener(l);
		btnSinLimites.setOnClickListener(l);
		btnRenvatec1Minuto.setOnClickListener(l);
		btnAtraccionConOtros.setOnClickListener(l);
		btnHome.setOnClickListener(l);
		btnAparecerOnline.setOnClickListener(l);
		btnAparecerOffline.setOnClickListener(l);

		// Center crop scales the user image to fill its view and trims the overflow instead of
		// leaving empty bands.
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Same "preferences" file the activities use, read here for the stored wadid.
		sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		JSONObject json = new JSONObject();
		try {
			json.put("wadid", sp.getString("wadid", null));
			json.put("id", sp.getString("wadid", null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startScrolls(v);
		return v;
	}

	// Selecciona las etiquetas del menú para que se desplacen
	private void startScrolls(View v)
	{
		// A TextView set to marquee ellipsizing scrolls only while selected, so each label is
		// selected once here; every id must exist in activity_menu or findViewById returns null.
		v.findViewById(R.id.menu_label_1).setSelected(true);
		v.findViewById(R.id.menu_label_2).setSelected(true);
		v.findViewById(R.id.menu_label_3).setSelected(true);
		v.findViewById(R.id.menu_label_4).setSelected(true);
		v.findViewById(R.id.menu_label_5).setSelected(true);
		v.findViewById(R.id.menu_label_6).setSelected(true);
		v.findViewById(R.id.menu_label_7).setSelected(true);
		v.findViewById(R.id.menu_label_8).setSelected(true);
		v.findViewById(R.id.menu_label_9).setSelected(true);
		v.findViewById(R.id.menu_label_10).setSelected(true);
		v.findViewById(R.id.menu_label_11).setSelected(true);
		v.findViewById(R.id.menu_label_12).setSelected(true);
		v.findViewById(R.id.menu_label_13).setSelected(true);
		v.findViewById(R.id.menu_label_14).setSelected(true);
		v.findViewById(R.id.menu_label_15).setSelected(true);
	}
}
