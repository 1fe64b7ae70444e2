/*
 * Shows the signed-in user's profile for editing and sends each change to the server one field at
 * a time. onCreate parses the profile JSON passed in the "data" extra and fills the read-only
 * rows. From that same JSON it builds spinners and text boxes that are not yet placed, plus album
 * thumbnails and hobby chips. onClick is a toggle per section: the first press swaps the labels
 * for editors, and the second press builds a small JSON of campo, valor and wadid for each field
 * and hands it to llamarHilo. Album clicks open the gallery, long presses offer deletion, and
 * picture picks or captures come back through onActivityResult.
 */
package com.renvatec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.hilos.HiloBorrarAlbum;
import com.renvatec.hilos.HiloEditar;
import com.renvatec.hilos.HiloNuevoAlbum;
import com.renvatec.server.Constantes;
import com.renvatec.util.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and long-click listener: buttons are told apart by view id in onClick, and
 * album thumbnails send long presses to onLongClick.
 */
public class EditarPerfilActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Private "preferences" store, read for wadid in onCreate and again in onActivityResult.
	 */
	private SharedPreferences sp;
	/**
	 * Spinner dialog made in onCreate and exposed through getDialogo and setDialogo; nothing in
	 * this class shows it.
	 */
	private ProgressDialog dialogo;
	private Button btnEditarEstado, btnEditarInfo, btnNuevoAlbum, btnEditarFotoPerfil, btnEditarAficciones;
	private ImageView ivImgPerfil;
	/**
	 * Same object as this, kept so anonymous classes such as the spinner reload task can pass it
	 * as a Context.
	 */
	private EditarPerfilActivity activity;
	private LinearLayout linearDatos, linearSobreMi, scrlAlbums;
	private TextView tvNombre, tvDatos, tvEstado, tvSobreMi, tvPareja, tvAltura, tvPeso, tvComplexion, 
							tvPelo, tvOjos, tvPersonalidad, tvVivienda, tvHijos, tvTabaco, tvBebida, tvProfesion, tvEducacion, tvNacionalidad;
	private EditText txtEstado, txtSobreMi, txtProfesion, txtNacionalidad;
	private HorizontalScrollView contenedor_album;
	/**
	 * Toggle state of the two edit buttons: false shows labels, true means the next press saves.
	 * Nothing in this class sets them back to false.
	 */
	private boolean editEstado, editInfo;
	private Spinner spnPareja, spnAltura, spnPeso, spnComplexion, spnPelo, spnOjos, spnPersonalidad, spnVivienda, spnHijos, 
										  spnTabaco, spnBebida, spnEducacion;
	//datos para editar opciones
	private String nombre, datos, estado, sobremi, pareja, altura, peso, complexion, pelo, ojos, personalidad, vivienda, hijos, tabaco, 
							bebida, profesion, educacion, nacionalidad, imagen, wadid;
	/**
	 * Read from the "sex" key; 1 picks the nofoto_h placeholder and any other value picks
	 * nofoto_v.
	 */
	private int sexo;
	/**
	 * Picture-source dialog, kept so the gallery and camera buttons inside it can dismiss it.
	 */
	private AlertDialog popup_sel_imagenes;
	/**
	 * Output file for a camera capture, set when the camera button is pressed and read back in
	 * onActivityResult.
	 */
	private Uri fileUri;
	/**
	 * The whole profile JSON from the intent; the album strip, the hobbies, the hobby editor and
	 * recargar all read it.
	 */
	private JSONObject data;
	
	private RelativeLayout linearAficciones;
	/**
	 * Hobby chips in insertion order; the layout listener walks this list and places each chip
	 * relative to the one before it.
	 */
	private ArrayList<TextView> aficciones = new ArrayList<TextView>();
	/**
	 * Set on the first layout change so the chips are placed only once, because placing them
	 * triggers further layouts.
	 */
	private boolean listado_aficciones_reorganizado = false;

	@SuppressWarnings({ "deprecation", "unchecked" })
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editar_perfil);
		super.onCreate(savedInstanceState);
        // The loading text is the title until the alias replaces it after parsing.
        setTitle(getString(R.string.cargando));
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity = this;


		// wadid stays null if it was never stored.
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		wadid = sp.getString("wadid", null);
		// The camera's output file survives a recreation while the camera app is open.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");

		//conectamos con los controles
		ivImgPerfil = (ImageView)findViewById(R.id.imgEditarPerfil);

		//conectamos con los botones
		btnEditarEstado = (Button)findViewById(R.id.btnEditarEstado);
		btnEditarInfo = (Button)findViewById(R.id.btnEditarInfoPersonal);
		btnNuevoAlbum = (Button)findViewById(R.id.btnNuevoAlbum);
		btnEditarFotoPerfil = (Button)findViewById(R.id.btnEditarFotoPerfil);
		btnEditarAficciones = (Button)findViewById(R.id.btnEditarAficciones);

		//ponemos onclick a los botones
		btnEditarEstado.setOnClickListener(this);
		btnEditarInfo.setOnClickListener(this);
		btnNuevoAlbum.setOnClickListener(this);
		btnEditarFotoPerfil.setOnClickListener(this);
		btnEditarAficciones.setOnClickListener(this);
		
		//recogemos los datos que nos pasan por el intent
		try {
			// The intent must carry the profile as JSON text under "data". A missing required key
			// jumps to the catch and leaves every field after it unset.
			this.setData(new JSONObject(this.getIntent().getExtras().getString("data")));
			imagen = getData().getString("picProfileView");
			nombre = getData().getString("aliasView");
			setTitle(nombre);
			// Joins the birthday text, the age and the localized years word with single spaces.
			datos = getData().getString("dateBirthdayView") + " " + getData().getString("ageView") + " " + getResources().getString(R.string.anos);
			// The literal string "null" is treated as no value here: slogan and about-me turn it
			// into empty text, so their editors start blank.
			estado = (getData().optString("sloganView", "").equals("null"))?"":getData().optString("sloganView", "");
			sobremi = (getData().optString("aboutMeView").equals("null"))?"":getData().optString("aboutMeView", "");
			// These fields keep the text as received, so a literal "null" hides the matching row
			// further down.
			pareja = getData().getString("coupleView");
			altura = getData().getString("heightView");
			peso = getData().getString("weightView");
			complexion = getData().getString("constitucionView");
			pelo = getData().getString("haircolorView");
			ojos = getData().getString("eyecolorView");
			personalidad = getData().getString("personalityView");
			vivienda = getData().getString("homeView");
			hijos = getData().getString("childrenView");
			tabaco = getData().getString("tobaccoView");
			bebida = getData().getString("drinkView");
			// Profession and nationality also map "null" to empty text, so their rows are hidden
			// on empty text instead.
			profesion = getData().getString("professionView").equals("null") ? "" : getData().optString("professionView", "");
			educacion = getData().getString("educationView");
			nacionalidad = getData().getString("nationalityView").equals("null") ? "" : getData().optString("nationalityView", "");
			sexo = getData().getInt("sex");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		//conectamos con los controlles para meterle las variables
		linearDatos = (LinearLayout)findViewById(R.id.LinearDatosEditarPerfil);
		linearSobreMi = (LinearLayout)findViewById(R.id.linearSobreMi);
		scrlAlbums = (LinearLayout)findViewById(R.id.scrlAlbumes);
		contenedor_album = (HorizontalScrollView)findViewById(R.id.contenedor_album);
		tvNombre = (TextView)findViewById(R.id.tvNombreEditarPerfil);
		tvDatos = (TextView)findViewById(R.id.tvDatosEditarPerfil);
		tvEstado = (TextView)findViewById(R.id.tvDescEditarPerfil);
		tvSobreMi = (TextView)findViewById(R.id.tvEditarSobreMi);
		tvPareja = (TextView)findViewById(R.id.tvPareja);
		tvAltura = (TextView)findViewById(R.id.tvAltura);
		tvPeso = (TextView)findViewById(R.id.tvPeso);
		tvComplexion = (TextView)findViewById(R.id.tvComplexion);
		tvPelo = (TextView)findViewById(R.id.tvPelo);
		tvOjos = (TextView)findViewById(R.id.tvOjos);
		tvPersonalidad = (TextView)findViewById(R.id.tvPersonalidad);
		tvVivienda = (TextView)findViewById(R.id.tvVivienda);
		tvHijos = (TextView)findViewById(R.id.tvHijos);
		tvTabaco = (TextView)findViewById(R.id.tvTabaco);
		tvBebida = (TextView)findViewById(R.id.tvBebida);
		tvProfesion = (TextView)findViewById(R.id.tvProfesion);
		tvEducacion = (TextView)findViewById(R.id.tvEducacion);
		tvNacionalidad = (TextView)findViewById(R.id.tvNacionalidad);

		tvNombre.setText(nombre);
		tvDatos.setText(datos);
		tvEstado.setText(estado);
		tvSobreMi.setText(sobremi);
		tvPareja.setText(pareja);
		tvAltura.setText(altura);
		tvPeso.setText(peso);
		tvComplexion.setText(complexion);
		tvPelo.setText(pelo);
		tvOjos.setText(ojos);
		tvPersonalidad.setText(personalidad);
		tvVivienda.setText(vivienda);
		tvHijos.setText(hijos);
		tvTabaco.setText(tabaco);
		tvBebida.setText(bebida);
		tvProfesion.setText(profesion);
		tvEducacion.setText(educacion);
		tvNacionalidad.setText(nacionalidad);

		//ocultamos las filas sin valor
		((LinearLayout)tvPareja.getParent().getParent()).setVisibility((pareja.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvAltura.getParent().getParent()).setVisibility((altura.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvPeso.getParent().getParent()).setVisibility((peso.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvComplexion.getParent().getParent()).setVisibility((complexion.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvPelo.getParent().getParent()).setVisibility((pelo.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvOjos.getParent().getParent()).setVisibility((ojos.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvPersonalidad.getParent().getParent()).setVisibility((personalidad.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvVivienda.getParent().getParent()).setVisibility((vivienda.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvHijos.getParent().getParent()).setVisibility((hijos.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvTabaco.getParent().getParent()).setVisibility((tabaco.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvBebida.getParent().getParent()).setVisibility((bebida.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvProfesion.getParent().getParent()).setVisibility((profesion.equals(""))?View.GONE:View.VISIBLE);
		((LinearLayout)tvEducacion.getParent().getParent()).setVisibility((educacion.equals("null"))?View.GONE:View.VISIBLE);
		((LinearLayout)tvNacionalidad.getParent().getParent()).setVisibility((nacionalidad.equals(""))?View.GONE:View.VISIBLE);

		// The about-me section is hidden when it is empty; entering edit mode shows it again.
		linearSobreMi.setVisibility((sobremi.equals(""))?View.GONE:View.VISIBLE);

		//variables para editar el estado
		txtEstado = new EditText(this);
		// These editors are built now but only placed into the layout by the first press of the
		// matching edit button.
		txtEstado.setText(estado);
		txtEstado.setSingleLine();

		txtSobreMi = new EditText(this);
		txtSobreMi.setText(sobremi);
		txtSobreMi.setSingleLine();

		//spinners para editar la info personal
		spnPareja = new Spinner(this);
		// The options come from Constantes lists of maps. Each item shows its "val" entry in
		// text1, and its "id" entry is what idSeleccionado sends later.
		SimpleAdapter adapter = new SimpleAdapter(this, Constantes.opt_pareja, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnPareja.setAdapter(adapter);
		// Preselects the position Constantes.posicionSeleccion returns for the stored value, so
		// the editor opens on the current choice.
		spnPareja.setSelection(Constantes.posicionSeleccion(Constantes.opt_pareja, pareja),true);

		spnAltura = new Spinner(this);
		SimpleAdapter adapter1 = new SimpleAdapter(this, Constantes.opt_altura, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnAltura.setAdapter(adapter1);		
		spnAltura.setSelection(Constantes.posicionSeleccion(Constantes.opt_altura, altura),true);

		spnPeso = new Spinner(this);
		SimpleAdapter adapter2 = new SimpleAdapter(this, Constantes.opt_peso, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnPeso.setAdapter(adapter2);
		spnPeso.setSelection(Constantes.posicionSeleccion(Constantes.opt_peso, peso),true);

		spnComplexion = new Spinner(this);
		SimpleAdapter adapter3 = new SimpleAdapter(this, Constantes.opt_complexion, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnComplexion.setAdapter(adapter3);
		spnComplexion.setSelection(Constantes.posicionSeleccion(Constantes.opt_complexion, complexion),true);

		spnPelo = new Spinner(this);
		SimpleAdapter adapter4 = new SimpleAdapter(this, Constantes.opt_pelo, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnPelo.setAdapter(adapter4);
		spnPelo.setSelection(Constantes.posicionSeleccion(Constantes.opt_pelo, pelo),true);

		spnOjos = new Spinner(this);
		SimpleAdapter adapter5 = new SimpleAdapter(this, Constantes.opt_ojos, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnOjos.setAdapter(adapter5);
		spnOjos.setSelection(Constantes.posicionSeleccion(Constantes.opt_ojos, ojos),true);

		spnPersonalidad = new Spinner(this);
		SimpleAdapter adapter6 = new SimpleAdapter(this, Constantes.opt_personalidad, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnPersonalidad.setAdapter(adapter6);
		spnPersonalidad.setSelection(Constantes.posicionSeleccion(Constantes.opt_personalidad, personalidad),true);

		spnVivienda = new Spinner(this);
		SimpleAdapter adapter7 = new SimpleAdapter(this, Constantes.opt_vivienda, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnVivienda.setAdapter(adapter7);
		spnVivienda.setSelection(Constantes.posicionSeleccion(Constantes.opt_vivienda, vivienda),true);

		spnHijos = new Spinner(this);
		SimpleAdapter adapter8 = new SimpleAdapter(this, Constantes.opt_hijos, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnHijos.setAdapter(adapter8);
		spnHijos.setSelection(Constantes.posicionSeleccion(Constantes.opt_hijos, hijos),true);

		spnTabaco = new Spinner(this);
		SimpleAdapter adapter9 = new SimpleAdapter(this, Constantes.opt_tabaco, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnTabaco.setAdapter(adapter9);
		spnTabaco.setSelection(Constantes.posicionSeleccion(Constantes.opt_tabaco, tabaco),true);

		spnBebida = new Spinner(this);
		SimpleAdapter adapter10 = new SimpleAdapter(this, Constantes.opt_bebida, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnBebida.setAdapter(adapter10);
		spnBebida.setSelection(Constantes.posicionSeleccion(Constantes.opt_bebida, bebida),true);

		// Profession and nationality are free text, so they get EditText boxes instead of
		// spinners.
		txtProfesion = new EditText(this);
		txtProfesion.setText(profesion);
		txtProfesion.setSingleLine();

		spnEducacion = new Spinner(this);
		SimpleAdapter adapter11 = new SimpleAdapter(this, Constantes.opt_educacion, android.R.layout.simple_dropdown_item_1line,
																new String[]{"val"}, new int[]{android.R.id.text1});
		spnEducacion.setAdapter(adapter11);
		spnEducacion.setSelection(Constantes.posicionSeleccion(Constantes.opt_educacion, educacion),true);

		txtNacionalidad = new EditText(this);
		txtNacionalidad.setText(nacionalidad);
		txtNacionalidad.setSingleLine();

		//Cargar imagen aquí
		Drawable ic;
		if (this.sexo == 1) ic = activity.getResources().getDrawable(R.drawable.nofoto_h);
		else ic = activity.getResources().getDrawable(R.drawable.nofoto_v);
	
		// The placeholder shows until ImageLoader replaces it with the remote picture.
		this.ivImgPerfil.setImageDrawable(ic);
		// tag_1 keeps the placeholder drawable, tag_2 keeps the picture file name, and tag_3
		// starts as false.
		this.ivImgPerfil.setTag(R.id.tag_1, this.ivImgPerfil.getDrawable());
		this.ivImgPerfil.setTag(R.id.tag_2, this.imagen);
		this.ivImgPerfil.setTag(R.id.tag_3, false);
		// The URL is SERVER_URL, then /upload/users/albums/, then the file name taken from
		// picProfileView.
		ImageLoader.getInstance().displayImage(Constantes.SERVER_URL + "/upload/users/albums/" + this.imagen,
																						this.ivImgPerfil);

		try {
			// A profile without the AlbumPhotoView key throws into the catch and leaves the album
			// strip visible but empty; an empty array hides the strip.
			JSONArray albums = this.data.getJSONArray("AlbumPhotoView");
			if (albums.length() > 0) {
				Display display = getWindowManager().getDefaultDisplay();
				// Thumbnails are squares one seventh of the screen height, using integer division:
				// a 1280 px tall display gives 182 px.
				int height = display.getHeight();

				for (int i = 0; i < albums.length(); i++) {
					JSONObject album = albums.getJSONObject(i);
					// optJSONArray returns null for a missing PhotosView, and the check below
					// treats that like an album with no photos.
					JSONArray ialbum = album.optJSONArray("PhotosView");

					ImageView img = new ImageView(this);

					// Imagen por defecto
					img.setImageResource(R.drawable.ic_launcher);
					
					// Si hay fotos en el album
					if (ialbum != null && ialbum.length() > 0) {
						// The first photo is the cover; its path is the album's url_folder and
						// then the photo's url_pic, under the albums upload folder.
						JSONObject preview = ialbum.getJSONObject(0);
						ImageLoader.getInstance().displayImage(Constantes.SERVER_URL + 
																					 "/upload/users/albums/" +
																					 album.getString("url_folder") + "/" +
																					 preview.getString("url_pic"), img);
					}

					//Cambiar tamaño de la imagen
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						                                        													height / 7, 
						                                        													height / 7);
					
					//Asignar tag
					img.setTag(R.id.tag_1, img.getDrawable());
					// tag_2 holds the album JSON object itself; manageClick casts it back, and
					// onLongClick parses its text.
					img.setTag(R.id.tag_2, album);
					img.setTag(R.id.tag_3, false);
					img.setLayoutParams(params);

					// A short press opens the gallery through manageClick, and a long press asks
					// to delete the album through onLongClick.
					img.setOnClickListener(manageClick);
					img.setOnLongClickListener(this);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);

					//  Crear layout para la imagen y texto
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					                                                                  LinearLayout.LayoutParams.WRAP_CONTENT,
					                                                                  LinearLayout.LayoutParams.WRAP_CONTENT);

					// Each album is a vertical pair made of its thumbnail and its name.
					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setLayoutParams(params2);
					ll.addView(img);

					TextView tv = (TextView) this.getLayoutInflater().inflate(R.layout.text_view_scroll, null);
					// folder_name is required: a missing one throws and stops the remaining albums
					// from being added.
					tv.setText(album.getString("folder_name"));
					tv.setSelected(true);
					ll.addView(tv);

					
					//Añadir imagen al linear layout
					this.getScrlAlbums().addView(ll);

					// A two-space TextView is the gap between albums, so the strip holds two
					// children per album.
					TextView espacio = new TextView(this);
					espacio.setText("  ");
					this.getScrlAlbums().addView(espacio);
				}
			} else {
				// With no albums, the whole horizontal strip is hidden.
				this.getContenedor_album().setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		linearAficciones = (RelativeLayout) findViewById(R.id.LinearAficciones);

		// Arranges the hobby chips into wrapped rows after layout, because the container width and
		// the chip widths are only known once a layout pass has run.
		linearAficciones.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (listado_aficciones_reorganizado == false) {
					listado_aficciones_reorganizado = true;

					// Width used so far in the current row, in pixels, counting each chip's right
					// margin.
					float ancho_completado = 0;
					int width = linearAficciones.getWidth();
					// vista_anterior is the last chip placed; vista_linea_anterior is the last
					// chip of the previous row and is the anchor for BELOW.
					TextView vista_anterior = null;
					TextView vista_linea_anterior = null;
					
					boolean salto_realizado = false;

					for (int i=0; i < aficciones.size(); i++) {
						TextView aficion = aficciones.get(i);
						RelativeLayout.LayoutParams relparams = (RelativeLayout.LayoutParams) aficion.getLayoutParams();
						// Each chip's width plus its 5 px right margin.
						int ancho_tmp = aficion.getWidth() + relparams.rightMargin;

						// Wraps when a chip would overflow. With width 300 and chips 100, 120 and
						// 90 wide (105, 125 and 95 with margin): 105 fits; 230 fits to the right
						// of the first chip; 325 overflows, so the third chip starts a new row at
						// the left, below the second, and the total resets to 95.
						if (ancho_tmp+ancho_completado > width) {
							ancho_completado = ancho_tmp;

							// A wrapped chip starts at the left edge, below the last chip of the
							// row it leaves.
							relparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

							// Primera vista
							if (vista_anterior == null) {
								relparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							}
							// Segunda o mas
							else if (vista_linea_anterior == null) {
								relparams.addRule(RelativeLayout.BELOW, vista_anterior.getId());
							}
							//Demás
							else {
								relparams.addRule(RelativeLayout.BELOW, vista_anterior.getId());
							}

							// From here on, chips that fit in the current row sit below
							// vista_linea_anterior instead of against the top.
							salto_realizado = true;
							vista_linea_anterior = vista_anterior;
						}
						else {
							// In the same row, a chip goes to the right of the previous chip, or
							// at the left edge when it is the first chip.
							ancho_completado += ancho_tmp;
							if (vista_anterior != null) {
								relparams.addRule(RelativeLayout.RIGHT_OF, vista_anterior.getId());
							}
							else {
								relparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							}
							if (!salto_realizado) {
								relparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							}
							else {
								relparams.addRule(RelativeLayout.BELOW, vista_linea_anterior.getId());
							}
						}

						// Applying the changed params requests a new layout, which calls this
						// listener again; the flag set above stops a second pass.
						aficion.setLayoutParams(relparams);

						vista_anterior = aficion;
					}
				}
			}
		});

		try {
			// A missing hobbiesView key goes to the catch, and no chips are shown.
			JSONArray listaAficiones = this.data.getJSONArray("hobbiesView");
			if (listaAficiones.length() > 0) {
				for (int i = 0; i < listaAficiones.length(); i++) {
					JSONObject afi = listaAficiones.getJSONObject(i);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The wrapping code above counts this 5 px right margin.
					params.setMargins(0,0,5,5);
					TextView aficion = new TextView(this);
					aficion.setTextColor(getResources().getColor(R.color.blanco));
					aficion.setPadding(7, 0, 7, 0);
					aficion.setTextSize(16.0f);
					aficion.setLayoutParams(params);
					aficion.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonlogin));

					aficion.setText(afi.getString("name_hobbie"));

					// Ids 1 to n give the RIGHT_OF and BELOW rules something to point at, so each
					// chip needs its own id.
					aficion.setId((i + 1));

					// With no rules yet, every chip starts stacked in the top-left corner until
					// the listener places them.
					linearAficciones.addView(aficion);
					// Chips must be added in display order, because placement follows list order.
					addAficciones(aficion);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the album thumbnails use this listener: the album JSON in tag_2 goes to GaleriaActivity
	 * as text, together with wadid.
	 */
	public View.OnClickListener manageClick = new View.OnClickListener() {
		public void onClick(View v) {
			String data = ((JSONObject)v.getTag(R.id.tag_2)).toString();
			Intent i = new Intent(getApplicationContext(), GaleriaActivity.class);
			i.putExtra("data", data);
			i.putExtra("wadid", wadid);
			startActivity(i);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view to the app tracker each time the screen comes to the front.
		Tracker t = ((RenvatecApp) getApplication()).getTracker(
				RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.editarP));
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnEditarEstado) {
			if (!editEstado) {
				// First press: the slogan editor replaces the shown slogan, and the button becomes
				// save.
				linearDatos.removeAllViews();
				linearDatos.addView(txtEstado);
				btnEditarEstado.setText(R.string.guardar);
				editEstado = true;
			}
			else {
				//hacer peticion al servidor con el texto de txtEstado
				JSONObject editar = new JSONObject();
				try {
					// Second press sends the slogan. editEstado stays true, so every further press
					// sends it again.
					editar.put("campo", "sloganView");
					editar.put("valor", txtEstado.getText());
					editar.put("wadid", wadid);
					llamarHilo(editar);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		}
		else if (v.getId() == R.id.btnEditarInfoPersonal) {
			if (!editInfo) {
				// Edit mode: about-me gets its text box, and each row's inner layout (the label's
				// parent) is emptied and given its editor.
				linearSobreMi.removeAllViews();
				linearSobreMi.addView(txtSobreMi);
				linearSobreMi.setVisibility(View.VISIBLE);

				//rellenamos los linearLayout con los spinners
				LinearLayout l = (LinearLayout)tvPareja.getParent();
				l.removeAllViews();
				l.addView(spnPareja);
				((LinearLayout)l.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l1 = (LinearLayout)tvAltura.getParent();
				l1.removeAllViews();
				l1.addView(spnAltura);
				((LinearLayout)l1.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l2 = (LinearLayout)tvPeso.getParent();
				l2.removeAllViews();
				l2.addView(spnPeso);
				((LinearLayout)l2.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l3 = (LinearLayout)tvComplexion.getParent();
				l3.removeAllViews();
				l3.addView(spnComplexion);
				((LinearLayout)l3.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l4 = (LinearLayout)tvPelo.getParent();
				l4.removeAllViews();
				l4.addView(spnPelo);
				((LinearLayout)l4.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l5 = (LinearLayout)tvOjos.getParent();
				l5.removeAllViews();
				l5.addView(spnOjos);
				((LinearLayout)l5.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l6 = (LinearLayout)tvPersonalidad.getParent();
				l6.removeAllViews();
				l6.addView(spnPersonalidad);
				((LinearLayout)l6.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l7 = (LinearLayout)tvVivienda.getParent();
				l7.removeAllViews();
				l7.addView(spnVivienda);
				((LinearLayout)l7.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l8 = (LinearLayout)tvHijos.getParent();
				l8.removeAllViews();
				l8.addView(spnHijos);
				((LinearLayout)l8.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l9 = (LinearLayout)tvTabaco.getParent();
				l9.removeAllViews();
				l9.addView(spnTabaco);
				((LinearLayout)l9.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l10 = (LinearLayout)tvBebida.getParent();
				l10.removeAllViews();
				l10.addView(spnBebida);
				((LinearLayout)l10.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l11 = (LinearLayout)tvProfesion.getParent();
				l11.removeAllViews();
				l11.addView(txtProfesion);
				((LinearLayout)l11.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l12 = (LinearLayout)tvEducacion.getParent();
				l12.removeAllViews();
				l12.addView(spnEducacion);
				((LinearLayout)l12.getParent()).setVisibility(View.VISIBLE);

				LinearLayout l13 = (LinearLayout)tvNacionalidad.getParent();
				l13.removeAllViews();
				l13.addView(txtNacionalidad);
				((LinearLayout)l13.getParent()).setVisibility(View.VISIBLE);
						
				// The non-cancelable dialog stays up while the option lists reload.
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setTitle(getString(R.string.cargando));
				pd.setMessage(getString(R.string.descargando_configuraciones));
				pd.setIndeterminate(true);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCancelable(false);

				//Cargar variables de la configuración
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pd.show();
					}

					@Override
					protected Void doInBackground(
						Void... params) {
						// comprobar nuevas configuraciones
						Constantes.cargarTextos(getApplicationContext(), 22);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// Back on the main thread, each spinner gets a new adapter over the
						// refreshed lists, and its stored value is selected again. Profession and
						// nationality are text boxes and need no rebuild.
						SimpleAdapter adapter = new SimpleAdapter(activity, Constantes.opt_pareja, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnPareja.setAdapter(adapter);
						spnPareja.setSelection(Constantes.posicionSeleccion(Constantes.opt_pareja, pareja),true);

						SimpleAdapter adapter1 = new SimpleAdapter(activity, Constantes.opt_altura, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnAltura.setAdapter(adapter1);		
						spnAltura.setSelection(Constantes.posicionSeleccion(Constantes.opt_altura, altura),true);

						SimpleAdapter adapter2 = new SimpleAdapter(activity, Constantes.opt_peso, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnPeso.setAdapter(adapter2);
						spnPeso.setSelection(Constantes.posicionSeleccion(Constantes.opt_peso, peso),true);

						SimpleAdapter adapter3 = new SimpleAdapter(activity, Constantes.opt_complexion, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnComplexion.setAdapter(adapter3);
						spnComplexion.setSelection(Constantes.posicionSeleccion(Constantes.opt_complexion, complexion),true);

						SimpleAdapter adapter4 = new SimpleAdapter(activity, Constantes.opt_pelo, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnPelo.setAdapter(adapter4);
						spnPelo.setSelection(Constantes.posicionSeleccion(Constantes.opt_pelo, pelo),true);

						SimpleAdapter adapter5 = new SimpleAdapter(activity, Constantes.opt_ojos, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnOjos.setAdapter(adapter5);
						spnOjos.setSelection(Constantes.posicionSeleccion(Constantes.opt_ojos, ojos),true);

						SimpleAdapter adapter6 = new SimpleAdapter(activity, Constantes.opt_personalidad, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnPersonalidad.setAdapter(adapter6);
						spnPersonalidad.setSelection(Constantes.posicionSeleccion(Constantes.opt_personalidad, personalidad),true);

						SimpleAdapter adapter7 = new SimpleAdapter(activity, Constantes.opt_vivienda, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnVivienda.setAdapter(adapter7);
						spnVivienda.setSelection(Constantes.posicionSeleccion(Constantes.opt_vivienda, vivienda),true);

						SimpleAdapter adapter8 = new SimpleAdapter(activity, Constantes.opt_hijos, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnHijos.setAdapter(adapter8);
						spnHijos.setSelection(Constantes.posicionSeleccion(Constantes.opt_hijos, hijos),true);

						SimpleAdapter adapter9 = new SimpleAdapter(activity, Constantes.opt_tabaco, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnTabaco.setAdapter(adapter9);
						spnTabaco.setSelection(Constantes.posicionSeleccion(Constantes.opt_tabaco, tabaco),true);

						SimpleAdapter adapter10 = new SimpleAdapter(activity, Constantes.opt_bebida, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnBebida.setAdapter(adapter10);
						spnBebida.setSelection(Constantes.posicionSeleccion(Constantes.opt_bebida, bebida),true);

						SimpleAdapter adapter11 = new SimpleAdapter(activity, Constantes.opt_educacion, android.R.layout.simple_dropdown_item_1line,
												new String[]{"val"}, new int[]{android.R.id.text1});
						spnEducacion.setAdapter(adapter11);
						spnEducacion.setSelection(Constantes.posicionSeleccion(Constantes.opt_educacion, educacion),true);

						pd.dismiss();
					}
				}.execute();

				// The button becomes save right away, while the reload still runs behind the
				// dialog.
				btnEditarInfo.setText(R.string.guardar);
				editInfo = true;
			}
			else {
				try {

					// Save sends fifteen separate requests, one per field, each through its own
					// llamarHilo call; spinners send the option id and text boxes send their typed
					// text.
					JSONObject json = new JSONObject();
					json.put("campo", "aboutMeView");
					json.put("valor", txtSobreMi.getText());
					json.put("wadid", wadid);
					llamarHilo(json);

					//Pareja
					JSONObject json1 = new JSONObject();
					json1.put("campo", "coupleView");
					json1.put("valor", idSeleccionado(spnPareja));
					json1.put("wadid", wadid);
					llamarHilo(json1);

					//altura
					JSONObject json2 = new JSONObject();
					json2.put("campo", "heightView");
					json2.put("valor", idSeleccionado(spnAltura));
					json2.put("wadid", wadid);
					llamarHilo(json2);

					//peso
					JSONObject json3 = new JSONObject();
					json3.put("campo", "weightView");
					json3.put("valor", idSeleccionado(spnPeso));
					json3.put("wadid", wadid);
					llamarHilo(json3);

					//complexion
					JSONObject json4 = new JSONObject();
					json4.put("campo", "constitucionView");
					json4.put("valor", idSeleccionado(spnComplexion));
					json4.put("wadid", wadid);
					llamarHilo(json4);

					//pelo
					JSONObject json5 = new JSONObject();
					json5.put("campo", "haircolorView");
					json5.put("valor", idSeleccionado(spnPelo));
					json5.put("wadid", wadid);
					llamarHilo(json5);

					//ojos
					JSONObject json6 = new JSONObject();
					json6.put("campo", "eyecolorView");
					json6.put("valor", idSeleccionado(spnOjos));
					json6.put("wadid", wadid);
					llamarHilo(json6);

					//personalidad
					JSONObject json7 = new JSONObject();
					json7.put("campo", "personalityView");
					json7.put("valor", idSeleccionado(spnPersonalidad));
					json7.put("wadid", wadid);
					llamarHilo(json7);

					//vivienda
					JSONObject json8 = new JSONObject();
					json8.put("campo", "homeView");
					json8.put("valor", idSeleccionado(spnVivienda));
					json8.put("wadid", wadid);
					llamarHilo(json8);

					//hijos
					JSONObject json9 = new JSONObject();
					json9.put("campo", "childrenView");
					json9.put("valor", idSeleccionado(spnHijos));
					json9.put("wadid", wadid);
					llamarHilo(json9);

					//tabaco
					JSONObject json10 = new JSONObject();
					json10.put("campo", "tobaccoView");
					json10.put("valor", idSeleccionado(spnTabaco));
					json10.put("wadid", wadid);
					llamarHilo(json10);

					//bebida
					JSONObject json11= new JSONObject();
					json11.put("campo", "drinkView");
					json11.put("valor", idSeleccionado(spnBebida));
					json11.put("wadid", wadid);
					llamarHilo(json11);

					//profesion
					JSONObject json12= new JSONObject();
					json12.put("campo", "professionView");
					json12.put("valor", txtProfesion.getText());
					json12.put("wadid", wadid);
					llamarHilo(json12);

					//educacion
					JSONObject json13= new JSONObject();
					json13.put("campo", "educationView");
					json13.put("valor", idSeleccionado(spnEducacion));
					json13.put("wadid", wadid);
					llamarHilo(json13);

					//nacionalidad
					JSONObject json14= new JSONObject();
					json14.put("campo", "nationalityView");
					json14.put("valor", txtNacionalidad.getText());
					json14.put("wadid", wadid);
					llamarHilo(json14);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else if (v.getId() == R.id.btnNuevoAlbum) {
    		// The typed name is the only field in the request; HiloNuevoAlbum is also given this
    		// activity.
    		final EditText view = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.nuevo_album);
			builder.setView(view);
			builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							HiloNuevoAlbum hna = new HiloNuevoAlbum(EditarPerfilActivity.this);
	    					JSONObject json = new JSONObject();
	    					json.put("name_album", view.getText().toString());
	    					hna.execute(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			);
			AlertDialog a = builder.create();
			a.show();
		}
		else if (v.getId() == R.id.btnEditarFotoPerfil) {
			// Both buttons in this dialog send their presses back to this onClick under their own
			// ids.
			View view = this.getLayoutInflater().inflate(R.layout.fragment_bot_sel_imagenes, null);

			((Button)view.findViewById(R.id.btnSubirFotoGaleria)).setOnClickListener(this);
			((Button)view.findViewById(R.id.btnSubirFotoCamara)).setOnClickListener(this);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			popup_sel_imagenes = alert.setTitle(this.getString(R.string.seleccionar_imagen)).setView(view).create();
			popup_sel_imagenes.show();
		}
		else if (v.getId() == R.id.btnSubirFotoGaleria) {
			popup_sel_imagenes.dismiss();
			// Before KitKat, a chooser over GET_CONTENT is used with request code 2; later
			// versions use OPEN_DOCUMENT with request code 3. Both ask for JPEG only.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setType("image/jpeg");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.seleccionar_imagen)), 2);
	        } else {
	            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
	            intent.addCategory(Intent.CATEGORY_OPENABLE);

	            intent.setType("image/jpeg");
	            startActivityForResult(intent, 3);
	        }
		}
		else if (v.getId() == R.id.btnSubirFotoCamara) {
			popup_sel_imagenes.dismiss();

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// The target file is created first and kept in fileUri, because the camera writes to
			// that file; the request code is 1.
			File file = MediaHelper.getPictureFile(MediaHelper.MEDIA_TYPE_IMAGE);
			fileUri = Uri.fromFile(file);
			 cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		    startActivityForResult(cameraIntent, 1);
		}
		else if(v.getId() == R.id.btnEditarAficciones) {
			Intent i = new Intent(this, EditarAficcionesActivity.class);
			// Passes the hobbies array as JSON text, or "[]" when the key is absent.
			i.putExtra("hobbiesView",((this.data.optJSONArray("hobbiesView") != null)?this.data.optJSONArray("hobbiesView").toString():new JSONArray().toString()));
			startActivity(i);
		}
	}

	/**
	 * Restarts this screen with the current data and finishes the old one, which rebuilds every
	 * view and clears both edit flags. A screen already finishing (one save reloads once per
	 * field) starts no other.
	 */
	public void recargar(){
		if (isFinishing())
			return;
		Intent i = new Intent(this, EditarPerfilActivity.class);
		// Passes the JSON held at this moment, so anything stored through setData before the call
		// appears in the rebuilt screen.
		i.putExtra("data", getData().toString());
		startActivity(i);
		finish();
	}
	
	public void llamarHilo(JSONObject json){
		// Makes a new task for every request; the info save calls this fifteen times in a row.
		HiloEditar he = new HiloEditar(this);
		he.execute(json);
	}
	
	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	@Override
	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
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

	/**
	 * Returns the live list rather than a copy; the layout listener reads the same list.
	 */
	public ArrayList<TextView> getAficciones() {
		return aficciones;
	}

	public void setAficciones(ArrayList<TextView> aficciones) {
		this.aficciones = aficciones;
	}
	
	public void addAficciones(TextView aficion) {
		this.aficciones.add(aficion);
	}
	
	public boolean isListado_aficciones_reorganizado() {
		return listado_aficciones_reorganizado;
	}

	public void setListado_aficciones_reorganizado(
		boolean listado_aficciones_reorganizado) {
		this.listado_aficciones_reorganizado = listado_aficciones_reorganizado;
	}

	@Override
	public String getFrameTitle() {
		// Always the loading text, whatever alias was parsed.
		return getString(R.string.cargando);
	}
	
	//Dado un spinner, devuelve el id seleccionada dentro de el
	@SuppressWarnings("unchecked")
	private String idSeleccionado(Spinner vista) {
		// The items are the option maps the SimpleAdapters were built on; this returns the "id"
		// entry, not the shown "val".
		return ((HashMap<String, String>)vista.getSelectedItem()).get("id");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			JSONObject json = new JSONObject();
			// Pictures go to a folder named "Profile" followed by wadid, read again from
			// preferences; with no stored id, Java string concatenation writes the text "null" in
			// its place.
			json.put("url_folder", "Profile" + sp.getString("wadid", null));
			// fileUri is only set by a camera press, or restored after recreation; for a gallery
			// pick it holds whatever value it had before.
			json.put("uri", fileUri);
			// Constantes.onActivityResultImagenes handles request codes 1, 2 and 3, and is given
			// this activity.
			Constantes.onActivityResultImagenes(requestCode, resultCode, data,this, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so the capture target survives recreation.
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			// Only views with tag_2 set qualify; in this class only the album thumbnails have this
			// listener.
			if (v != null && v.getTag(R.id.tag_2) != null) {
				JSONObject test = null;
				try {
					// A trial parse: any failure leaves test null, so a tag that is not a JSON
					// object shows no dialog.
					test = new JSONObject(v.getTag(R.id.tag_2).toString());
				} catch (Throwable t) {
					// el tag no contiene un album valido
				}
				if (test != null) {
					final JSONObject album = new JSONObject(v.getTag(R.id.tag_2).toString());
					// No dialog is shown when no wadid is stored.
					if (this.wadid != null) {
						final EditarPerfilActivity perfilActivity = this;
						(new AlertDialog.Builder(this))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.borrar)
						.setMessage(R.string.borrar_album)
						.setPositiveButton(R.string.si, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JSONObject json = new JSONObject();
								try {
								// The delete request carries the album's id_folder and wadid and
								// goes to HiloBorrarAlbum together with this activity.
								json.put("id_album", album.getString("id_folder"));
								json.put("wadid", wadid);
								HiloBorrarAlbum hba = new HiloBorrarAlbum(perfilActivity);
								hba.execute(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton(R.string.no, null)
						.show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Consumes the long press, so the click does not also open the gallery.
		return true;
	}
}
