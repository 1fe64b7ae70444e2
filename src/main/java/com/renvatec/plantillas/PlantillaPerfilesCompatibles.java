/*
 * Builds Android list rows in code from JSON arrays of user profiles, for six screens: compatible
 * profiles, favourites, visits, users who marked you as favourite, nearby users and encounters.
 * Each rellenar* method first stores the display width in the static screenWidth, then creates a
 * vertical container and passes every JSON item to its matching plantilla* method. The plantilla*
 * methods size the photo, data column and buttons as fractions of screenWidth, so they depend on a
 * rellenar* call having run first. Each row shows a sex-based placeholder photo and asks
 * ImageLoader to fetch the real photo from Constantes.SERVER_URL. Every row and button gets its
 * click listener from the host activity's getManageClick, with the JSON item or a user id as the
 * view tag.
 */
package com.renvatec.plantillas;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.CercaDeTiActivity;
import com.renvatec.EncuentrosEncontradosActivity;
import com.renvatec.FavoritosActivity;
import com.renvatec.MarcadosFavActivity;
import com.renvatec.PerfilesCompatibles;
import com.renvatec.R;
import com.renvatec.VisitasActivity;
import com.renvatec.server.Constantes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlantillaPerfilesCompatibles {

	/**
	 * Width of the default display in pixels. Every rellenar* method writes it and every
	 * plantilla* method reads it. Because it is static, it holds the width read most recently. A
	 * plantilla* method called before any rellenar* sees 0 and lays out a zero-sized photo and
	 * data column.
	 */
	private static int screenWidth;

	
	//Cargar lista principal de perfiles compatibles
	public static LinearLayout rellenar(JSONArray json, Activity activity, int posicion) throws JSONException{
			// Vertical container that gets one child per accepted item. It is still returned for
			// an empty array, then with no children.
			LinearLayout principal = new LinearLayout(activity);
			JSONObject item;
			LinearLayout sec;
			principal.setOrientation(LinearLayout.VERTICAL);
			
			Display display = activity.getWindowManager().getDefaultDisplay();
			// getWidth is in pixels. On a 1080-pixel-wide screen the photo later becomes
			// (int)(1080*0.22)=237 pixels square, the data column (int)(1080*0.55)=594 wide and
			// each button (int)(1080*0.08)=86 square.
			screenWidth = display.getWidth();
			
					// Se leen max y posicion aunque el limite usado es fijo
					int maxActual = ((PerfilesCompatibles)activity).getMax().get(posicion);
					int numMinActual = ((PerfilesCompatibles)activity).getPosiciones().get(posicion); 
					// The loop stops at whichever comes first, this cap or the array's end. An
					// array of 25 objects yields 10 rows, one of 3 yields 3.
					int max = 10;

			for(int i=0; i< max && i<json.length(); i++){	
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole list.
				item= json.getJSONObject(i);
				// The returned wrapper already holds its own separator beneath the row, so only
				// the wrapper is added here.
				sec= plantilla(activity, item);
				principal.addView(sec);
			}
		return principal;
	}
	
	
	
	// PLANTILLA PARA LOS PERFILES COMPATIBLES
	
	public static LinearLayout plantilla(Activity activity, JSONObject item) throws JSONException{
	
		// Builds one compatible-profile row. The row holds photo, data column and buttons side
		// by side, with a grey separator below. The activity must be a PerfilesCompatibles, or the
		// casts below throw ClassCastException.
		Resources res = activity.getResources();
		int margen;
		
		float scale = activity
				.getApplicationContext()
				.getResources()
				.getDisplayMetrics().density;
		// Converts 40 dp to pixels with rounding: density 2.0 gives (int)80.5=80, density 1.5
		// gives (int)60.5=60. All spacing in the row is a fraction of this value. At 80 the side
		// margins are 20, the button margins 10, the status icon 40 and the separator 8.
		margen = (int) (40 * scale + 0.5f);
	
		LinearLayout.LayoutParams lpContenedorPrincipal =
				new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
			
		LinearLayout contenedorPrincipal = new LinearLayout(activity);
		contenedorPrincipal.setLayoutParams(lpContenedorPrincipal);
		contenedorPrincipal.setOrientation(LinearLayout.VERTICAL);
		contenedorPrincipal.setWeightSum(100f);
		// The whole JSON item is the tag, so the click handler can read every field of the clicked
		// profile from the view it receives. The cast below requires a PerfilesCompatibles host,
		// otherwise ClassCastException is thrown.
		contenedorPrincipal.setTag(item);
		contenedorPrincipal.setOnClickListener(((PerfilesCompatibles)activity)
				.getManageClick());
		
		//Parametros para el linear layout del item
		LinearLayout.LayoutParams lpItem = 
				new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
			);
		// Quarter-margen inset on the left and right of the row, 20 pixels each at density 2.0.
		lpItem.setMargins(margen/4, 0, margen/4, 0);
		
		//Creacion del Linear layout del item
		LinearLayout plantilla = new LinearLayout(activity);
		plantilla.setLayoutParams(lpItem);
		plantilla.setOrientation(LinearLayout.HORIZONTAL);
		plantilla.setWeightSum(100f);
		plantilla.setTag(item);
			
	
		//Parametros para el tercer linearlayout - contendra datos
		LinearLayout.LayoutParams lpDatos = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.55),
				LayoutParams.WRAP_CONTENT
			);
		
		// The photo has no margins in this row, so this left margin is the only gap between photo
		// and text.
		lpDatos.setMargins(margen/4, 0, 0, 0);
		
		LinearLayout datos = new LinearLayout(activity);
		datos.setOrientation(LinearLayout.VERTICAL);
		datos.setLayoutParams(lpDatos);
		
		
		//Segundo linearlayout - contendra botones
		LinearLayout botones = new LinearLayout(activity);
		// botones gets no layout params of its own, so the horizontal row adds it with
		// LinearLayout's default wrap-content params and it takes the width of its buttons.
		botones.setOrientation(LinearLayout.VERTICAL);
		
		
		//Parametros y formateado para la primera imagen del item - foto
		LinearLayout.LayoutParams lpImagen= new LinearLayout.LayoutParams(
							(int) (screenWidth * 0.22),
							(int) (screenWidth * 0.22)	
		            	);
		    	  
		ImageView img = new ImageView(activity);
		img.setLayoutParams(lpImagen);
		// CENTER_CROP fills the square and crops the longer side, so album photos of any aspect
		// ratio keep their proportions.
		img.setScaleType(ScaleType.CENTER_CROP);
	
		Drawable drawable;
		// getInt throws JSONException when "sex" is missing or not numeric; the other templates
		// use optInt and fall back to 0 instead. A value of 1 picks nofoto_h, any other number
		// picks nofoto_v.
		if (item.getInt("sex") == 1){
			drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);
		}
		else{
			 drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
		}
		img.setImageDrawable(drawable);
		
		img.setImageDrawable(drawable);
		// Keyed tags store the placeholder drawable, the photo file name and a false flag on the
		// ImageView. Code that holds only the view can read them without the JSON item.
		img.setTag(R.id.tag_1, img.getDrawable());
		img.setTag(R.id.tag_2, item.getString("picProfileView"));
		img.setTag(R.id.tag_3, false);

		
		//Cargamos imagen
		String urlPhoto = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("picProfileView");
		// The URL is the server base plus the album path plus the file name, so a file "a.jpg"
		// becomes SERVER_URL + "/upload/users/albums/a.jpg". The placeholder set above is in place
		// before the request is made.
		ImageLoader.getInstance().displayImage(urlPhoto, img);
		
		//Plantillas para nombre y edad
		LinearLayout  linearNombre = new LinearLayout(activity);
		linearNombre.setOrientation(LinearLayout.HORIZONTAL);
		
		// The name and age views have width 0 and weights 80 and 30, and linearNombre sets no
		// weightSum. The space therefore splits 80:110 and 30:110: about 73% for the name and 27%
		// for the age.
		LinearLayout.LayoutParams pNombre =new LinearLayout.LayoutParams(
				0,
				LayoutParams.MATCH_PARENT,
				80f);
		
		TextView nombre = new TextView(activity);
		nombre.setLayoutParams(pNombre);
		nombre.setEllipsize(TruncateAt.MARQUEE);
		nombre.setMarqueeRepeatLimit(-1);
		nombre.setSingleLine(true);
		// A MARQUEE-ellipsized single-line TextView only scrolls while selected or focused, so
		// selecting it starts the scrolling. A repeat limit of -1 keeps it scrolling without end,
		// so long aliases move instead of being cut.
		nombre.setSelected(true);
		nombre.setTextSize(22);
		nombre.setTypeface(null, Typeface.BOLD);
		LinearLayout.LayoutParams pEdad =new LinearLayout.LayoutParams(
				0,
				LayoutParams.MATCH_PARENT,
				30f
				);
		TextView edad = new TextView(activity);
		edad.setLayoutParams(pEdad);
		edad.setGravity(Gravity.RIGHT);
		
		nombre.setText(item.getString("alias"));
		// Only the emptiness test trims the value. A non-blank age is shown as received, followed
		// by a space and the anos string, so "27" becomes "27 " plus that string. A blank or
		// spaces-only age leaves the view empty.
		String str_aux = item.getString("age");
		if (str_aux.trim().length() == 0)
			str_aux = "";
		else
			str_aux = str_aux + " " + res.getString(R.string.anos);
		
		edad.setText(str_aux);
		linearNombre.addView(nombre);
		linearNombre.addView(edad);
		
		//TextView Localidad
		TextView localidad = new TextView(activity);
		// Blank location and distance become null so the join below can tell which parts exist.
		String lugar = item.getString("localidad").trim();
		if (lugar.equals(""))
			lugar = null;
		String km = item.getString("distance").trim();
		if (km.equals(""))
			km = null;
		// With both parts the text is "lugar , km", for example "Town , 12". With one part it is
		// that part alone. With neither, cadena stays null when passed to setText.
		String cadena = null;
		if (lugar != null) {
			cadena = lugar;
			if (km != null)
				cadena = cadena + " , " + km;
		} else if (km != null) {
			cadena = km;
		}
		localidad.setText(cadena);
		
		//TextView Afinidad
		TextView afinidad = new TextView(activity);
		afinidad.setTextColor(activity.getResources().getColor(R.color.verdea));
		// Shown as received in the verdea colour; getString throws when "nameAffinityLevel" is
		// missing.
		afinidad.setText(item.getString("nameAffinityLevel"));	
		
		//Linear status
		LinearLayout.LayoutParams lpEstado= new LinearLayout.LayoutParams(
				margen/2,
				margen/2
					);
		// Status line is an icon then a label. The icon is margen/2 square, 40 pixels at density
		// 2.0.
		LinearLayout linearEstado = new LinearLayout(activity);
		linearEstado.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView imgEstado = new ImageView(activity);
		imgEstado.setLayoutParams(lpEstado);
		TextView tvEstado= new TextView(activity);
		
		// Only 0 counts as offline. Any other value, not just 1, shows the online icon and label.
		if (item.getInt("bConnected") == 0){
			imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.offline));
			tvEstado.setText(res.getString(R.string.offline));
			tvEstado.setTextColor(res.getColor(R.color.gris));
		}
		else{
			imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.online));
			tvEstado.setText(res.getString(R.string.online));
			tvEstado.setTextColor(res.getColor(R.color.verdea));
		}
		
		linearEstado.addView(imgEstado);
		linearEstado.addView(tvEstado);
		
		//Añadimos Linear Nombre y Edad
		datos.addView(linearNombre);
		//Añadir campo Ciudad, Km
		datos.addView(localidad);
		//Añadir campo afinidad
		datos.addView(afinidad);
		//Linear Status
		datos.addView(linearEstado);
		
		//parametros para las imagenes de los botones
		LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.08),
				(int) (screenWidth * 0.08)
				);
		// Worked width at 1080 pixels and density 2.0: 20 outer + 237 photo + 20 + 594 data + 20 +
		// 86 button + 20 outer = 997 pixels, which fits the screen.
		paramsImg.setMargins(margen/4, margen/8, 0, margen/8);
		
		//creacion de los botones
		ImageView btnFav = new ImageView(activity);
		btnFav.setLayoutParams(paramsImg);
		// The view id and the "id_user" string tag let the shared handler tell which button was
		// pressed and for which user. The row container carries the whole item instead.
		btnFav.setId(R.id.ivFav);
		
		btnFav.setBackgroundDrawable(res.getDrawable(R.drawable.fav));
		btnFav.setTag(item.getString("id_user"));
		btnFav.setOnClickListener(((PerfilesCompatibles)activity)
				.getManageClick());
		botones.addView(btnFav);
		
		//Boton de chat solo si el usuario esta conectado
		if (item.getInt("bConnected") == 1){
			ImageView btnChat = new ImageView(activity);
			btnChat.setId(R.id.ivChat);
			// The chat button uses the same paramsImg object as the favourite button, so both are
			// the same size and stack vertically inside botones.
			btnChat.setLayoutParams(paramsImg);
			btnChat.setTag(item.getString("id_user"));
			btnChat.setBackgroundDrawable(res.getDrawable(R.drawable.chat));
			btnChat.setOnClickListener(((PerfilesCompatibles)activity).getManageClick());
			botones.addView(btnChat);
		
		}
		
		//añadimos todo al item
		plantilla.addView(img);
		plantilla.addView(datos);
		// Children appear left to right in the order added: photo, data column, buttons.
		plantilla.addView(botones);
		
		//linea separadora del final
		LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				margen/10
		);
		
		LinearLayout separador = new LinearLayout(activity);
		separador.setLayoutParams(lpSeparador);
		// The separator is margen/10 high: 8 pixels at density 2.0 (80/10) or 6 at density 1.5
		// (60/10).
		separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));
		
		
		//Metemos el item y el separador al contenedor principal
		contenedorPrincipal.addView(plantilla);
		// Row first, then separator, so each compatible profile has its line below it. The other
		// templates add the separator first.
		contenedorPrincipal.addView(separador);
		
		return contenedorPrincipal;
	}
	
	
	//Plantilla para rellenar Favoritos
	
	public static LinearLayout rellenarfavorito(JSONArray json, FavoritosActivity activity) throws JSONException{
		
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		// This must run before plantillaFavorito reads screenWidth. It overwrites any width left
		// by another list.
		screenWidth = display.getWidth();
		
		
		
		LinearLayout principal = new LinearLayout(activity);
		JSONObject item;
		principal.setOrientation(LinearLayout.VERTICAL);
		
		// Unlike the compatible list there is no cap, so every element becomes a row. An empty
		// array returns an empty container.
		for(int i=0; i< json.length(); i++){
			item= json.getJSONObject(i);
			// The template appends views directly into principal instead of returning a row.
			plantillaFavorito(activity, item, principal);
		}
	return principal;
}

    /**
     * Appends a separator and then one favourite row to principal: photo, name and age, and a
     * break_heart button. The host must be a FavoritosActivity or the casts throw
     * ClassCastException.
     */
    public static void plantillaFavorito(Activity activity, JSONObject item, LinearLayout principal) throws JSONException {

		Resources res = activity.getResources();

		LinearLayout plantilla = new LinearLayout(activity);
		plantilla.setOnClickListener(((FavoritosActivity) activity)
				.getManageClick());

		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// These row margins are fixed pixel values (20 and 10) and are not scaled by density,
		// unlike the spacing derived from margen.
		params1.setMargins(20, 10, 20, 10);
		plantilla.setOrientation(LinearLayout.HORIZONTAL);
		plantilla.setWeightSum(100f);
		plantilla.setLayoutParams(params1);
		plantilla.setTag(item);

		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getWidth();
		display.getHeight();

		float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

		int margen = (int) (40 * scale + 0.5f);
		// Fin formateado global

		LayoutParams paramsImg;
		paramsImg = new LayoutParams((int) (screenWidth * 0.22), (int) (screenWidth * 0.22));

		// The right margin of margen/2 separates the photo from the text, 40 pixels at density
		// 2.0.
		paramsImg.setMargins(0, 0, margen / 2, 0);
		ImageView img = new ImageView(activity);
		img.setLayoutParams(paramsImg);
		img.setScaleType(ScaleType.CENTER_CROP);

		Drawable drawable;
		// optInt returns 0 when "sex" is missing or not a number, so such items get nofoto_v
		// instead of throwing.
		if (item.optInt("sex", 0) == 1) {
			drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);
		} else {
			drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
		}

		img.setImageDrawable(drawable);

		// The placeholder goes in the ImageView's plain tag. The row's tag holds the JSON item on
		// a different view, so the two don't collide.
		img.setTag(img.getDrawable());

		
		//Cargamos imagen
		
		
		String urlPhoto = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("foto");
		// The file name comes from the "foto" key here, where compatible rows use
		// "picProfileView". A missing key throws JSONException.
		ImageLoader.getInstance().displayImage(urlPhoto, img);
		
		
		// Linear layout para nombre,etc ....
		LayoutParams paramsD = new LayoutParams((int) (screenWidth * 0.55),
				LayoutParams.WRAP_CONTENT);

		LinearLayout datos = new LinearLayout(activity);
		datos.setLayoutParams(paramsD);
		datos.setOrientation(LinearLayout.HORIZONTAL);

		TextView nombre = new TextView(activity);
		TextView edad = new TextView(activity);

		// Name and age are joined by the appended ", " with no trimming or suffix: nombre "X" and
		// edad "30" render as "X, 30".
		nombre.setText(item.getString("nombre") + ", ");
		edad.setText(item.getString("edad"));

		nombre.setTextSize(22);
		nombre.setTypeface(null, Typeface.BOLD);

		datos.addView(nombre);
		datos.addView(edad);

		// params+ imagen para el corazon

		paramsImg = new LayoutParams((int) (screenWidth * 0.08),
				(int) (screenWidth * 0.08));
		paramsImg.setMargins(margen / 4, margen / 8, 0, margen / 8);

		ImageView imgNF = new ImageView(activity);
		imgNF.setBackgroundDrawable(res.getDrawable(R.drawable.break_heart));
		imgNF.setLayoutParams(paramsImg);
		// The tag is the item's "id" string, not "id_user", and the click handler receives it
		// through the clicked view.
		imgNF.setTag(item.getString("id"));

		// A literal view id of 1, so the shared handler sees id 1 on this button. The row itself
		// is given no id.
		imgNF.setId(1);
		imgNF.setOnClickListener(((FavoritosActivity) activity)
				.getManageClick());

		// añadimos todo

		plantilla.addView(img);
		plantilla.addView(datos);
		// Three children left to right. At 1080 pixels and density 2.0 that is 237 photo + 40 gap
		// + 594 data + 20 gap + 86 heart.
		plantilla.addView(imgNF);

		// linea separadora del final
		LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, margen / 10);

		LinearLayout separador = new LinearLayout(activity);
		separador.setLayoutParams(lpSeparador);
		separador.setBackgroundColor(activity.getResources().getColor(
				R.color.gris));

		// Metemos el item y el separador al contenedor principal
		principal.addView(separador);
		principal.addView(plantilla);
	
 }
	
					// PLANTILLA PARA LAS VISITAS
	
	
public static LinearLayout rellenarVisitas(JSONArray json, VisitasActivity activity) throws JSONException{
		
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Sets the shared width that plantillaVisita reads for its photo and data column.
		screenWidth = display.getWidth();

		LinearLayout principal = new LinearLayout(activity);
		JSONObject item;
		principal.setOrientation(LinearLayout.VERTICAL);
		
		// Every element becomes a row, with no cap.
		for(int i=0; i< json.length(); i++){
			item= json.getJSONObject(i);
			plantillaVisita(activity, item, principal);	
		}
	return principal;
}

/**
 * Appends a separator and then a visit row with only photo, name and age, and no buttons. The
 * parameter type is VisitasActivity, so no cast is needed for the listener.
 */
public static void plantillaVisita(VisitasActivity activity, 
		JSONObject item, LinearLayout principal) 
		throws JSONException {

	@SuppressWarnings("unused")
	Resources res = activity.getResources();

	LinearLayout plantilla = new LinearLayout(activity);
	plantilla.setOnClickListener(activity.getManageClick());
		
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params1.setMargins(20, 10, 20, 10);
		plantilla.setOrientation(LinearLayout.HORIZONTAL);
		plantilla.setWeightSum(100f);
		plantilla.setLayoutParams(params1);
		// Copies "id" into "id_user" on the caller's JSON object before it becomes the row tag, so
		// the tag has the same key compatible-profile items carry. getString throws when "id" is
		// absent.
		item.put("id_user", item.getString("id"));
		plantilla.setTag(item);

		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getWidth();
		display.getHeight();

		float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
		int margen = (int) (40 * scale + 0.5f);
		// Fin formateado global

		// formateado para la primera imagen -foto

		LayoutParams paramsImg;

		paramsImg = new LayoutParams((int) (screenWidth * 0.22), (int) (screenWidth * 0.22));

		paramsImg.setMargins(0, 0, margen / 2, 0);
		ImageView img = new ImageView(activity);
		img.setLayoutParams(paramsImg);
		img.setScaleType(ScaleType.CENTER_CROP);
		Drawable drawable;
		// optInt falls back to 0, so a missing "sex" gives nofoto_v.
		if (item.optInt("sex", 0) == 1) {
			drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);
		} else {
			drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
		}

		img.setImageDrawable(drawable);
		img.setTag(img.getDrawable());

		
		//Cargamos imagen
		
		
		String urlPhoto = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("foto");
		// The photo name comes from the "foto" key, as in favourites.
		ImageLoader.getInstance().displayImage(urlPhoto, img);
		
		
		// Linear layout para nombre,etc ....
		LayoutParams paramsD = new LayoutParams(
				(int) (screenWidth * 0.55),
				LayoutParams.WRAP_CONTENT);
		LinearLayout datos = new LinearLayout(activity);
		datos.setLayoutParams(paramsD);
		datos.setOrientation(LinearLayout.HORIZONTAL);

		TextView nombre = new TextView(activity);
		TextView edad = new TextView(activity);

		// Uses the "nombre" and "edad" keys, shown as received with ", " between them.
		nombre.setText(item.getString("nombre") + ", ");
		edad.setText(item.getString("edad"));
		
		nombre.setTextSize(22);
		nombre.setTypeface(null, Typeface.BOLD);
		
		datos.addView(nombre);
		datos.addView(edad);

		plantilla.addView(img);
		// Only photo and data column; visit rows have no action buttons.
		plantilla.addView(datos);
		
		// linea separadora del final
		LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, margen/10);
		
		LinearLayout separador = new LinearLayout(activity);
		separador.setLayoutParams(lpSeparador);
		separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));
		//Metemos el item y el separador al contenedor principal
		principal.addView(separador);
		// Separator first, then row, as in favourites.
		principal.addView(plantilla);
	
}	


//PLANTILLA PARA LOS MARCADOS COMO FAVORITO

public static LinearLayout rellenarMarcFav(JSONArray json, MarcadosFavActivity activity) throws JSONException{
	
	
	Display display = activity.getWindowManager().getDefaultDisplay();
	// Sets the shared width that plantillaMarcFav reads.
	screenWidth = display.getWidth();
	
	LinearLayout principal = new LinearLayout(activity);
	JSONObject item;
	principal.setOrientation(LinearLayout.VERTICAL);
	
	// Every element becomes a row, with no cap.
	for(int i=0; i< json.length(); i++){
		item= json.getJSONObject(i);
		plantillaMarcFav(activity, item, principal);	
	}
return principal;
}


/**
 * Appends a separator and then a row for a user who marked this one as favourite: photo, name and
 * age, with no buttons.
 */
public static void plantillaMarcFav(MarcadosFavActivity activity, 
	JSONObject item, LinearLayout principal) 
	throws JSONException {

@SuppressWarnings("unused")
Resources res = activity.getResources();

LinearLayout plantilla = new LinearLayout(activity);
plantilla.setOnClickListener(activity.getManageClick());
	
	LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	params1.setMargins(20, 10, 20, 10);
	plantilla.setOrientation(LinearLayout.HORIZONTAL);
	plantilla.setWeightSum(100f);
	plantilla.setLayoutParams(params1);
	// The tag is the item exactly as received, without the "id_user" copy that the visits template
	// adds.
	plantilla.setTag(item);

	Display display = activity.getWindowManager().getDefaultDisplay();
	display.getWidth();
	display.getHeight();

	float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
	int margen = (int) (40 * scale + 0.5f);
	// Fin formateado global

	// formateado para la primera imagen -foto

	LayoutParams paramsImg;

	paramsImg = new LayoutParams((int) (screenWidth * 0.22), (int) (screenWidth * 0.22));

	paramsImg.setMargins(0, 0, margen / 2, 0);
	ImageView img = new ImageView(activity);
	img.setLayoutParams(paramsImg);
	img.setScaleType(ScaleType.CENTER_CROP);
	Drawable drawable;
	if (item.optInt("sex", 0) == 1) {
		drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);
	} else {
		drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
	}

	img.setImageDrawable(drawable);
	img.setTag(img.getDrawable());

	
	//Cargamos imagen
	
	
	String urlPhoto = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("foto");
	// The photo name comes from the "foto" key.
	ImageLoader.getInstance().displayImage(urlPhoto, img);
	
	
	// Linear layout para nombre,etc ....
	LayoutParams paramsD = new LayoutParams(
			(int) (screenWidth * 0.55),
			LayoutParams.WRAP_CONTENT);
	LinearLayout datos = new LinearLayout(activity);
	datos.setLayoutParams(paramsD);
	datos.setOrientation(LinearLayout.HORIZONTAL);

	TextView nombre = new TextView(activity);
	TextView edad = new TextView(activity);

	// Uses "nombre" and "edad", joined by ", ".
	nombre.setText(item.getString("nombre") + ", ");
	edad.setText(item.getString("edad"));
	
	nombre.setTextSize(22);
	nombre.setTypeface(null, Typeface.BOLD);
	
	datos.addView(nombre);
	datos.addView(edad);

	plantilla.addView(img);
	plantilla.addView(datos);
	
	// linea separadora del final
	LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, margen/10);
	
	LinearLayout separador = new LinearLayout(activity);
	separador.setLayoutParams(lpSeparador);
	separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));
	//Metemos el item y el separador al contenedor principal
	principal.addView(separador);
	// The separator precedes the row.
	principal.addView(plantilla);

}	


//PLANTILLA PARA CERCA DE TI

public static LinearLayout rellenarCercaDeTi(JSONArray json, CercaDeTiActivity activity) throws JSONException{
	
	
	Display display = activity.getWindowManager().getDefaultDisplay();
	// Sets the shared width that plantillaCercaDeTi reads.
	screenWidth = display.getWidth();
	
	LinearLayout principal = new LinearLayout(activity);
	JSONObject item;
	principal.setOrientation(LinearLayout.VERTICAL);
	
	// Every element becomes a row, with no cap.
	for(int i=0; i< json.length(); i++){
		item= json.getJSONObject(i);
		plantillaCercaDeTi(activity, item, principal);	
	}
return principal;
}


/**
 * Appends a separator and then a nearby-user row. It reads the same keys as the compatible list
 * ("picProfileView", "alias", "age") but uses the plain photo-and-text layout.
 */
public static void plantillaCercaDeTi(CercaDeTiActivity activity, 
	JSONObject item, LinearLayout principal) 
	throws JSONException {

@SuppressWarnings("unused")
Resources res = activity.getResources();

LinearLayout plantilla = new LinearLayout(activity);
plantilla.setOnClickListener(activity.getManageClick());
	
	LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	params1.setMargins(20, 10, 20, 10);
	plantilla.setOrientation(LinearLayout.HORIZONTAL);
	plantilla.setWeightSum(100f);
	plantilla.setLayoutParams(params1);
	plantilla.setTag(item);

	Display display = activity.getWindowManager().getDefaultDisplay();
	display.getWidth();
	display.getHeight();

	float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
	int margen = (int) (40 * scale + 0.5f);
	// Fin formateado global

	// formateado para la primera imagen -foto

	LayoutParams paramsImg;

	paramsImg = new LayoutParams((int) (screenWidth * 0.22), (int) (screenWidth * 0.22));

	paramsImg.setMargins(0, 0, margen / 2, 0);
	ImageView img = new ImageView(activity);
	img.setLayoutParams(paramsImg);
	img.setScaleType(ScaleType.CENTER_CROP);
	Drawable drawable;
	if (item.optInt("sex", 0) == 1) {
		drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);
	} else {
		drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
	}

	img.setImageDrawable(drawable);
	img.setTag(img.getDrawable());

	
	//Cargamos imagen
	
	
	String urlPhoto = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("picProfileView");
	// The photo name comes from "picProfileView", as in compatible rows.
	ImageLoader.getInstance().displayImage(urlPhoto, img);
	
	
	// Linear layout para nombre,etc ....
	LayoutParams paramsD = new LayoutParams(
			(int) (screenWidth * 0.55),
			LayoutParams.WRAP_CONTENT);
	LinearLayout datos = new LinearLayout(activity);
	datos.setLayoutParams(paramsD);
	datos.setOrientation(LinearLayout.HORIZONTAL);

	TextView nombre = new TextView(activity);
	TextView edad = new TextView(activity);

	// The age is shown as received, without the anos suffix that compatible rows add.
	nombre.setText(item.getString("alias") + ", ");
	edad.setText(item.getString("age"));
	
	nombre.setTextSize(22);
	nombre.setTypeface(null, Typeface.BOLD);
	
	datos.addView(nombre);
	datos.addView(edad);

	plantilla.addView(img);
	plantilla.addView(datos);
	
	// linea separadora del final
	LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, margen/10);
	
	LinearLayout separador = new LinearLayout(activity);
	separador.setLayoutParams(lpSeparador);
	separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));
	//Metemos el item y el separador al contenedor principal
	principal.addView(separador);
	// The separator precedes the row.
	principal.addView(plantilla);

}	


// PLANTILLA PARA LOS ENCUENTROS

public static LinearLayout rellenarEncuentros(JSONArray json, EncuentrosEncontradosActivity activity) throws JSONException{
	
	
	Display display = activity.getWindowManager().getDefaultDisplay();
	// Sets the shared width that plantillaEncuentros reads.
	screenWidth = display.getWidth();

	LinearLayout principal = new LinearLayout(activity);
	JSONObject item;
	principal.setOrientation(LinearLayout.VERTICAL);
	
	// Every element becomes a row, with no cap.
	for(int i=0; i< json.length(); i++){
		item= json.getJSONObject(i);
		plantillaEncuentros(activity, item, principal);	
	}
return principal;
}

/**
 * Appends a separator and then an encounter row. The layout and keys match plantillaCercaDeTi;
 * only the host activity type differs.
 */
public static void plantillaEncuentros(EncuentrosEncontradosActivity activity, 
	JSONObject item, LinearLayout principal) 
	throws JSONException {

@SuppressWarnings("unused")
Resources res = activity.getResources();

LinearLayout plantilla = new LinearLayout(activity);
plantilla.setOnClickListener(activity.getManageClick());
	
	LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	params1.setMargins(20, 10, 20, 10);
	plantilla.setOrientation(LinearLayout.HORIZONTAL);
	plantilla.setWeightSum(100f);
	plantilla.setLayoutParams(params1);
	plantilla.setTag(item);

	Display display = activity.getWindowManager().getDefaultDisplay();
	display.getWidth();
	display.getHeight();

	float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
	int margen = (int) (40 * scale + 0.5f);
	// Fin formateado global

	// formateado para la primera imagen -foto

	LayoutParams paramsImg;

	paramsImg = new LayoutParams((int) (screenWidth * 0.22), (int) (screenWidth * 0.22));

	paramsImg.setMargins(0, 0, margen / 2, 0);
	ImageView img = new ImageView(activity);
	img.setLayoutParams(paramsImg);
	img.setScaleType(ScaleType.CENTER_CROP);
	Drawable drawable;
	if (item.optInt("sex", 0) == 1) {
		drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);
	} else {
		drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
	}

	img.setImageDrawable(drawable);
	img.setTag(img.getDrawable());

	
	//Cargamos imagen
	
	
	String urlPhoto = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("picProfileView");
	// The photo name comes from "picProfileView"; a missing key throws JSONException.
	ImageLoader.getInstance().displayImage(urlPhoto, img);
	
	
	// Linear layout para nombre,etc ....
	LayoutParams paramsD = new LayoutParams(
			(int) (screenWidth * 0.55),
			LayoutParams.WRAP_CONTENT);
	LinearLayout datos = new LinearLayout(activity);
	datos.setLayoutParams(paramsD);
	datos.setOrientation(LinearLayout.HORIZONTAL);

	TextView nombre = new TextView(activity);
	TextView edad = new TextView(activity);

	// Uses "alias" and "age", joined by ", ".
	nombre.setText(item.getString("alias") + ", ");
	edad.setText(item.getString("age"));
	
	nombre.setTextSize(22);
	nombre.setTypeface(null, Typeface.BOLD);
	
	datos.addView(nombre);
	datos.addView(edad);

	plantilla.addView(img);
	plantilla.addView(datos);
	
	// linea separadora del final
	LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, margen/10);
	
	LinearLayout separador = new LinearLayout(activity);
	separador.setLayoutParams(lpSeparador);
	separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));
	//Metemos el item y el separador al contenedor principal
	principal.addView(separador);
	// The separator precedes the row.
	principal.addView(plantilla);

}	


}
