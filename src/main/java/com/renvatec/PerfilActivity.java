/*
 * Shows one user's profile: onCreate reads the JSON "data" extra and the optional "fav" flag,
 * binds every view and puts a placeholder photo in place, then hands the data to a HiloPerfil task
 * together with this activity. The public getters and setters expose the views, the hobby list,
 * the birth date and the progress dialog to any code holding the activity. A one-shot layout
 * listener arranges hobby labels into wrapped rows once they have been measured. Taps on the name,
 * favourite, chat and message icons each build a request and start a task or another activity.
 */
package com.renvatec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloAddFav;
import com.renvatec.hilos.HiloCalcularAfinidad;
import com.renvatec.hilos.HiloPerfil;
import com.renvatec.hilos.HiloStartChat;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mostrar informacion de los usuarios.
	 */

	// Foto de perfil del usuario

	private ImageView imgPerfil;

	// TextView de la atracción.

	private TextView tvAtraccionSexual;
	private TextView tvAtraccionEmocional;
	private TextView tvPreAtraccionSexual;
	private TextView tvPreAtraccionEmocional;

	// TextView de la afinidad.

	private TextView tvAfinidadAmistad;
	private TextView tvAfinidadIntelectual;
	private TextView tvAfinidadSocial;
	private TextView tvPreAfinidadAmistad;
	private TextView tvPreAfinidadIntelectual;
	private TextView tvPreAfinidadSocial;
	private TextView tvDescripcion;
	private TextView tvNacionalidad;
	private TextView tvProfesion;
	private TextView tvApariencia;
	private TextView tvVivienda;
	private TextView tvEducacion;
	private LinearLayout linearDatos;
	private TextView tvSobremi;
	private TextView tvPareja;
	private TextView tvHijos;
	private TextView tvTabaco;
	private TextView tvBebida;
	// El nombre del perfil del usuario;
	private TextView tvPerfilNombre;
	// Estado de conexion del usuario
	private TextView tvEstadoConectado;
	// Indica si el usuario esta en favoritos.

	private boolean fav;
	// Informacion del usuario recibida en el intent.

	JSONObject data = null;
	/**
	 * Id of the profile being viewed, read from "id_userView" in the intent data.
	 */
	private String id_actual;
	private ImageView imgEstadoConectado;
	private
	ImageView ivFav, ivChat, ivMessage;

	/**
	 * Grupo de aficiones.
	 */
	RelativeLayout linearAficiones;
	/**
	 * Guards the hobby arrangement so it runs only once; the listener's own setLayoutParams calls
	 * trigger new layout passes that would otherwise arrange the labels again.
	 */
	private boolean listado_aficciones_reorganizado = false;
	/**
	 * Grupo de albumes.
	 */

	private LinearLayout scrlAlbums;
	private HorizontalScrollView contenedor_album;

	private SharedPreferences sp;

	/**
	 * Hobby labels in display order; the layout listener places them left to right in this order.
	 */
	private ArrayList<TextView> aficciones = new ArrayList<TextView>();

	/**
	 * Favourite operation sent by the favourite icon: "remfav" when the intent carried "fav",
	 * otherwise "addfav".
	 */
	private String opFav;

	private ProgressDialog dialogo;

	/**
	 * Expected as day/month/year separated by "/", because onClick splits it into exactly those
	 * three fields.
	 */
	private String fecha; // Fecha de nacimiento

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_perfil);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.cargando));

		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// cogemos los datos que nos manda el popup.
		try {
			// Only the presence of the "fav" key counts, not its value; any "fav" extra marks the
			// user as already a favourite.
			if (this.getIntent().getExtras().containsKey("fav")) {

				opFav = "remfav";
				fav = true;

			} else {
				opFav = "addfav";
				fav = false;
			}

			data = new JSONObject(this.getIntent().getExtras()
					.getString("data"));
			// The same "preferences" file supplies the logged-in user's "wadid", used here and in
			// every request built in onClick.
			sp = this.getSharedPreferences("preferences", Context.MODE_PRIVATE);

			// When the viewed id equals the stored "wadid", this is the user's own profile and the
			// affinity block is hidden.
			id_actual = data.getString("id_userView");
			// En el perfil propio no se muestran las afinidades.
			if (data.getString("id_userView").equals(
					sp.getString("wadid", null)))
				findViewById(R.id.LinearAfinidades).setVisibility(View.GONE);

		} catch (JSONException e1) {
			// A malformed extra is only logged, so data keeps whatever value it had reached.
			e1.printStackTrace();
		}

		// Sincronizacion de las variables con los layout

		ivFav = (ImageView) findViewById(R.id.ivFav);

		ivChat = (ImageView) findViewById(R.id.ivChat);

		ivMessage = (ImageView) findViewById(R.id.ivMessage);

		imgPerfil = (ImageView) findViewById(R.id.imgPerfil);
		imgEstadoConectado = (ImageView) findViewById(R.id.imgEstadoConectado);
		tvAtraccionSexual = (TextView) findViewById(R.id.tvAtraccion_sexual);
		tvAtraccionEmocional = (TextView) findViewById(R.id.tvAtraccion_emocional);
		tvAfinidadAmistad = (TextView) findViewById(R.id.tvAfinidad_amistad);
		tvAfinidadIntelectual = (TextView) findViewById(R.id.tvAfinidad_Intelectual);
		tvAfinidadSocial = (TextView) findViewById(R.id.tvAfinidadSocial);
		tvPreAtraccionSexual = (TextView) findViewById(R.id.tvPreAtraccion_sexual);
		tvPreAtraccionEmocional = (TextView) findViewById(R.id.tvPreAtraccion_emocional);
		tvPreAfinidadAmistad = (TextView) findViewById(R.id.tvPreAfinidad_amistad);
		tvPreAfinidadIntelectual = (TextView) findViewById(R.id.tvPreAfinidad_Intelectual);
		tvPreAfinidadSocial = (TextView) findViewById(R.id.tvPreAfinidadSocial);
		tvDescripcion = (TextView) findViewById(R.id.tvDescripcion);
		tvPerfilNombre = (TextView) findViewById(R.id.txtPerfilNombre);
		linearDatos = (LinearLayout) findViewById(R.id.linear_datos);
		tvSobremi = (TextView) findViewById(R.id.tvSobreMi);
		tvPareja = (TextView) findViewById(R.id.tvPareja);
		tvApariencia = (TextView) findViewById(R.id.tvApariencia);
		tvVivienda = (TextView) findViewById(R.id.tvVivienda);
		tvHijos = (TextView) findViewById(R.id.tvHijos);
		tvTabaco = (TextView) findViewById(R.id.tvTabaco);
		tvBebida = (TextView) findViewById(R.id.tvBebida);

		tvProfesion = (TextView) findViewById(R.id.tvProfesion);
		tvEducacion = (TextView) findViewById(R.id.tvEducacion);
		tvNacionalidad = (TextView) findViewById(R.id.tvNacionalidad);
		scrlAlbums = (LinearLayout) findViewById(R.id.scrlAlbumes);
		tvEstadoConectado = (TextView) findViewById(R.id.tvEstadoConectado);
		contenedor_album = (HorizontalScrollView) findViewById(R.id.contenedor_album);
		linearAficiones = (RelativeLayout) findViewById(R.id.LinearAficiones);
		// Coloca las aficiones en filas segun el ancho disponible.

		linearAficiones.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// The first layout pass after the labels exist does the work; the public setter
				// can clear the flag to run it again.
				if (!listado_aficciones_reorganizado) {
					listado_aficciones_reorganizado = true;

					TextView aficion;
					float ancho_completado = 0;
					int width = linearAficiones.getWidth();
					TextView vista_anterior = null;
					TextView vista_linea_anterior = null;
					boolean salto_realizado = false;
					for (int i = 0; i < aficciones.size(); i++) {

						aficion = aficciones.get(i);
						RelativeLayout.LayoutParams relparams = (RelativeLayout.LayoutParams) aficion
								.getLayoutParams();

						// Width check for wrapping; with a 300 px container and labels of 120,
						// 150, 100 and 80 px, the first two fill row one (270), the 100 px label
						// overflows to a new row, and the 80 px label follows it (180).
						if (aficion.getWidth() + ancho_completado > width) {
							// A new row starts, so the running width restarts at this label's own
							// width.
							ancho_completado = aficion.getWidth();

							relparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							// A label that overflows with no label before it is the very first one
							// and goes at the top.
							if (vista_anterior == null) {
								relparams
										.addRule(RelativeLayout.ALIGN_PARENT_TOP);

							} else {
								if (vista_linea_anterior == null)
									relparams.addRule(RelativeLayout.BELOW,
											vista_anterior.getId());
								else
									relparams.addRule(RelativeLayout.BELOW,
											vista_anterior.getId());
							}
							salto_realizado = true;
							// Remembers the last label of the finished row, the anchor that later
							// labels on this new row sit below.
							vista_linea_anterior = vista_anterior;

						} else {
							ancho_completado += aficion.getWidth();

							// Later labels on a row sit right of the previous label; the first
							// label of all aligns to the parent's left.
							if (vista_anterior != null)
								relparams.addRule(RelativeLayout.RIGHT_OF,
										vista_anterior.getId());
							else
								relparams
										.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							// Until the first wrap every label sits on the top row; after it,
							// labels go below the last label of the preceding row.
							if (!salto_realizado) {
								relparams
										.addRule(RelativeLayout.ALIGN_PARENT_TOP);

							} else {
								relparams.addRule(RelativeLayout.BELOW,
										vista_linea_anterior.getId());
							}
						}
						aficion.setLayoutParams(relparams);
						vista_anterior = aficion;
					}
				}
			}
		});
		// listeners

		ivFav.setOnClickListener(this);
		ivChat.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		tvPerfilNombre.setOnClickListener(this);

		// Poner elementos autoscroll
		tvPreAtraccionSexual.setSelected(true);
		tvPreAtraccionEmocional.setSelected(true);
		tvPreAfinidadAmistad.setSelected(true);
		tvPreAfinidadIntelectual.setSelected(true);
		tvPreAfinidadSocial.setSelected(true);
		Drawable drawable = null;

		try {
			// Si el sexo es hombre es 1.
			if (data.optInt("sex", 1) == 1) {

				drawable = getResources().getDrawable(R.drawable.nofoto_h);
			} else {

				drawable = getResources().getDrawable(R.drawable.nofoto_v);
			}

		} catch (Resources.NotFoundException e) {
			// If the drawable is missing, drawable stays null and the image view is cleared.
			e.printStackTrace();
		}

		imgPerfil.setImageDrawable(drawable);

		// Descargamos la informacion del usuario.

		HiloPerfil hp = new HiloPerfil(PerfilActivity.this);
		// Started last, after every view field is bound and the placeholder set.
		hp.execute(data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker t = ((RenvatecApp) getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		// The screen name is sent as "Visitar-perfiles", with spaces turned into hyphens.
		t.setScreenName("Visitar perfiles".replace(" ", "-"));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public TextView getTvPerfilNombre() {
		return tvPerfilNombre;
	}

	public void setTvPerfilNombre(TextView tvPerfilNombre) {
		this.tvPerfilNombre = tvPerfilNombre;
	}

	public ImageView getImgPerfil() {
		return imgPerfil;
	}

	public void setImgPerfil(ImageView imgPerfil) {
		this.imgPerfil = imgPerfil;
	}

	public TextView getTvAtraccionSexual() {
		return tvAtraccionSexual;
	}

	public void setTvAtraccionSexual(TextView tvAtraccionSexual) {
		this.tvAtraccionSexual = tvAtraccionSexual;
	}

	public TextView getTvAtraccionEmocional() {
		return tvAtraccionEmocional;
	}

	public void setTvAtraccionEmocional(TextView tvAtraccionEmocional) {
		this.tvAtraccionEmocional = tvAtraccionEmocional;
	}

	public TextView getTvAfinidadAmistad() {
		return tvAfinidadAmistad;
	}

	public void setTvAfinidadAmistad(TextView tvAfinidadAmistad) {
		this.tvAfinidadAmistad = tvAfinidadAmistad;
	}

	public TextView getTvAfinidadIntelectual() {
		return tvAfinidadIntelectual;
	}

	public void setTvAfinidadIntelectual(TextView tvAfinidadIntelectual) {
		this.tvAfinidadIntelectual = tvAfinidadIntelectual;
	}

	public TextView getTvAfinidadSocial() {
		return tvAfinidadSocial;
	}

	public void setTvAfinidadSocial(TextView tvAfinidadSocial) {
		this.tvAfinidadSocial = tvAfinidadSocial;
	}

	public TextView getTvNacionalidad() {
		return tvNacionalidad;
	}

	public void setTvNacionalidad(TextView tvNacionalidad) {
		this.tvNacionalidad = tvNacionalidad;
	}

	public TextView getTvProfesion() {
		return tvProfesion;
	}

	public void setTvProfesion(TextView tvProfesion) {
		this.tvProfesion = tvProfesion;
	}

	public TextView getTvApariencia() {
		return tvApariencia;
	}

	public void setTvApariencia(TextView tvApariencia) {
		this.tvApariencia = tvApariencia;
	}

	public TextView getTvVivienda() {
		return tvVivienda;
	}

	public void setTvVivienda(TextView tvVivienda) {
		this.tvVivienda = tvVivienda;
	}

	public TextView getTvEducacion() {
		return tvEducacion;
	}

	public void setTvEducacion(TextView tvEducacion) {
		this.tvEducacion = tvEducacion;
	}

	public TextView getTvDescripcion() {
		return tvDescripcion;
	}

	public void setTvDescripcion(TextView tvDescripcion) {
		this.tvDescripcion = tvDescripcion;
	}

	public TextView getTvSobremi() {
		return tvSobremi;
	}

	public void setTvSobremi(TextView tvSobremi) {
		this.tvSobremi = tvSobremi;
	}

	public LinearLayout getLinearDatos() {
		return linearDatos;
	}

	public void setLinearDatos(LinearLayout linearDatos) {
		this.linearDatos = linearDatos;
	}

	public RelativeLayout getLinearAficiones() {
		return linearAficiones;
	}

	public void setLinearAficiones(RelativeLayout linearAficiones) {
		this.linearAficiones = linearAficiones;
	}

	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	@Override
	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	public LinearLayout getScrlAlbums() {
		return scrlAlbums;
	}

	public void setScrlAlbums(LinearLayout scrlAlbums) {
		this.scrlAlbums = scrlAlbums;
	}

	public HorizontalScrollView getContenedor_album() {
		return contenedor_album;
	}

	public void setContenedor_album(HorizontalScrollView contenedor_album) {
		this.contenedor_album = contenedor_album;
	}

	public ArrayList<TextView> getAficciones() {
		return aficciones;
	}

	/**
	 * Replaces the whole list; the layout listener reads the field when it runs, so it uses the
	 * list set most recently.
	 */
	public void setAficciones(ArrayList<TextView> aficciones) {
		this.aficciones = aficciones;
	}

	public void addAficciones(TextView aficcion) {
		this.aficciones.add(aficcion);
	}

	public boolean isListado_aficciones_reorganizado() {
		return listado_aficciones_reorganizado;
	}

	public void setListado_aficciones_reorganizado(
			boolean listado_aficciones_reorganizado) {
		this.listado_aficciones_reorganizado = listado_aficciones_reorganizado;
	}

	public TextView getTvEstadoConectado() {
		return tvEstadoConectado;
	}

	public void setTvEstadoConectado(TextView tvEstadoConectado) {
		this.tvEstadoConectado = tvEstadoConectado;
	}

	public ImageView getIvChat() {
		return ivChat;
	}

	public void setIvChat(ImageView ivChat) {
		this.ivChat = ivChat;
	}

	public ImageView getImgEstadoConectado() {
		return imgEstadoConectado;
	}

	public void setImgEstadoConectado(ImageView imgEstadoConectado) {
		this.imgEstadoConectado = imgEstadoConectado;
	}

	@Override
	public void onClick(View v) {
		// Each tappable view is told apart by its resource id; views without a matching case are
		// ignored.
		switch (v.getId()) {
		case R.id.txtPerfilNombre:
			try {
				// fecha must already hold a "/"-separated date with three parts, giving dia, mes
				// and year in that order.
				String[] fnac = fecha.split("/");
				JSONObject json = new JSONObject();
				json.put("dia", fnac[0]);
				// Birth time is fixed at 12:00; the literal 00 is octal zero, so "minutes" is 0.
				json.put("hour", 12);
				// Both "id" and "wadid" carry the logged-in user's stored id; if none is stored,
				// put with null drops the key.
				json.put("id", this.getSharedPreferences("preferences",
						Context.MODE_PRIVATE).getString("wadid", null));
				json.put("wadid", this.getSharedPreferences("preferences",
						Context.MODE_PRIVATE).getString("wadid", null));
				json.put("mes", fnac[1]);
				json.put("minutes", 00);
				json.put("nombre", data.optString("aliasView"));
				json.put("op", "parja");
				// Si el sexo es hombre es 1.
				json.put("sexo", data.optInt("sex", 1));

				json.put("year", fnac[2]);

				HiloCalcularAfinidad hca = new HiloCalcularAfinidad(this);
				hca.execute(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.ivMessage:
			Intent i = new Intent(this, EnviarMensajeActivity.class);
			// Alias and "fk" come from view tags, so those tags must be set before the message
			// icon can be tapped.
			i.putExtra("alias", tvDescripcion.getTag().toString());
			// The current profile image is passed on as a Bitmap extra, whether it is the
			// placeholder or a loaded photo.
			Bitmap bitmap = ((BitmapDrawable) imgPerfil.getDrawable())
					.getBitmap();
			i.putExtra("img_perfil", bitmap);
			i.putExtra("fk", tvPerfilNombre.getTag().toString());
			startActivity(i);
			break;
		case R.id.ivFav:
			try {
				JSONObject json = new JSONObject();
				json.put("wadid", sp.getString("wadid", null));
				json.put("id", sp.getString("wadid", null));
				// The profile's "id_user", or 0 when it is absent from data.
				json.put("fk", data.optInt("id_user", 0));
				json.put("op", opFav);
				// The current favourite state travels with the chosen operation in the same
				// request.
				json.put("fav", fav);
				HiloAddFav haf = new HiloAddFav(this);
				haf.execute(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		case R.id.ivChat:
			try {
				JSONObject jsonchat = new JSONObject();
				jsonchat.put("wadid", sp.getString("wadid", null));
				// Chat is started against the viewed profile's "id_user", defaulting to 0 like the
				// favourite request.
				jsonchat.put("id_user", data.optInt("id_user", 0));
				HiloStartChat hsc = new HiloStartChat(this);
				hsc.execute(jsonchat);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		}

	}

	public TextView getTvPareja() {
		return tvPareja;
	}

	public void setTvPareja(TextView tvPareja) {
		this.tvPareja = tvPareja;
	}

	public TextView getTvHijos() {
		return tvHijos;
	}

	public void setTvHijos(TextView tvHijos) {
		this.tvHijos = tvHijos;
	}

	public TextView getTvTabaco() {
		return tvTabaco;
	}

	public void setTvTabaco(TextView tvTabaco) {
		this.tvTabaco = tvTabaco;
	}

	public TextView getTvBebida() {
		return tvBebida;
	}

	public void setTvBebida(TextView tvBebida) {
		this.tvBebida = tvBebida;
	}

	@Override
	public String getFrameTitle() {
		// The same loading text onCreate uses as the first title.
		return getString(R.string.cargando);
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	// Abre la galeria del album pulsado.
	public View.OnClickListener manageClick = new View.OnClickListener() {

		public void onClick(View v) {
			// This local data hides the activity's data field; it is the clicked album's JSON, not
			// the profile's.
			String data = ((JSONObject) v.getTag()).toString();
			Intent i = new Intent(getApplicationContext(), GaleriaActivity.class);
			i.putExtra("data",data);
			startActivity(i);

		}
	};
}
