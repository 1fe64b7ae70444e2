/*
 * Builds, in code, the vertical lists of user rows for the main, favourites, visits,
 * marked-favourites, nearby and encounters screens, with one row per JSONObject of a JSONArray.
 * Each rellenar* method stores the display width in the static screenWidth, creates a vertical
 * LinearLayout and calls its matching plantilla* method for every element. Picture, data-column
 * and button sizes are fractions of that width, and margins derive from 40dp converted to pixels.
 * Every row gets the activity's getManageClick() listener and carries its JSONObject as tag; a
 * missing required key makes getString/getInt throw JSONException, aborting the list.
 */
package com.renvatec.plantillas;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.CercaDeTiActivity;
import com.renvatec.EncuentrosEncontradosActivity;
import com.renvatec.FavoritosActivity;
import com.renvatec.MarcadosFavActivity;
import com.renvatec.PrincipalActivity;
import com.renvatec.R;
import com.renvatec.VisitasActivity;
import com.renvatec.server.Constantes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from screenWidth the class keeps no state; every method is static and creates new views on
 * each call.
 */
public class PlantillaPrincipal {

    /**
     * Display width in pixels, written by each rellenar* method before its loop and read by every
     * plantilla* method for sizes. Calling a plantilla* method directly uses whatever width the
     * last rellenar* call stored, or 0 if none has run, which gives zero-sized pictures and
     * buttons.
     */
    private static int screenWidth;

    /**
     * Metodo que se utilizara para rellanar en la vista principal de la perfiles de
     * usuarios
     */
    public static LinearLayout rellenar(JSONArray json, Activity activity) throws JSONException {

        //se crea el contenedor principal
        LinearLayout principal = new LinearLayout(activity);
        // Rows stack top to bottom; each child built by plantilla already carries MATCH_PARENT
        // width and WRAP_CONTENT height params.
        principal.setOrientation(LinearLayout.VERTICAL);

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Stored before the loop so every row is sized against the current screen; on a 1080 px
        // wide screen the picture is 237 px (1080 × 0.22 = 237.6, truncated by the int cast), the
        // data column 594 px and each button 86 px.
        screenWidth = display.getWidth();

        // An empty array returns principal with no children; an element that is not an object
        // makes getJSONObject throw, and nothing is returned.
        for (int i = 0; i < json.length(); i++) {

            //se crean los parametro para el contenedor secundario
            JSONObject item = json.getJSONObject(i);
            // Unlike the other plantilla* methods, this one returns its row and the caller adds
            // it.
            LinearLayout sec = plantilla(activity, item);

            principal.addView(sec);
        }
        //se retorna todo el contenedor
        return principal;
    }

    /**
     * Builds one main-screen row: a vertical outer container holding a horizontal block (picture,
     * data column, button column) followed by a thin grey separator. The activity is cast to
     * PrincipalActivity to obtain the click listener, so any other activity type throws
     * ClassCastException. Required keys are sex, alias, age, nameAffinityLevel, bConnected and
     * id_user; picProfileView is optional.
     */
    public static LinearLayout plantilla(Activity activity, final JSONObject item) throws JSONException {

        // The pixels value computed below is 40dp rounded to physical pixels: at density 1.5 it is
        // (int)(60 + 0.5) = 60, so pixels/4 = 15, pixels/8 = 7, pixels/10 = 6 and pixels/2 = 30.
        Resources res = activity.getResources();

        //obtenemos el DENSITY
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

        //obtenemos el padding o margenes en pixeles
        final int pixels = (int) (40 * scale + 0.5f);

        //se crea el layaout padre
        LinearLayout.LayoutParams lpContenedorPrincipal = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT);

        // Vertical so that the separator ends up under the content block.
        LinearLayout contenedorPrincipal = new LinearLayout(activity);
        contenedorPrincipal.setLayoutParams(lpContenedorPrincipal);
        contenedorPrincipal.setOrientation(LinearLayout.VERTICAL);
        contenedorPrincipal.setWeightSum(100);
        // The whole JSONObject is the tag, so the shared listener receives the tapped user's data
        // from the row view, while the buttons below carry only the id_user string.
        contenedorPrincipal.setTag(item);
        // The same listener instance is also set on btnFav and btnChat.
        contenedorPrincipal.setOnClickListener(((PrincipalActivity) activity).getManageClick());

        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Left and right margins of pixels/4, e.g. 15 px each at density 1.5.
        lpItem.setMargins(pixels / 4, 0, pixels / 4, 0);

        //se crea el contenedor principal
        LinearLayout plantilla = new LinearLayout(activity);
        plantilla.setLayoutParams(lpItem);
        plantilla.setOrientation(LinearLayout.HORIZONTAL);
        plantilla.setWeightSum(100);
        // Tagged with the item too, but no listener is set on this inner block.
        plantilla.setTag(item);

        //se crean los parametro para el contenedor de datos(derecha)
        LinearLayout.LayoutParams lpDatos = new LinearLayout.LayoutParams
                ((int) (screenWidth * 0.55),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed at 55% of screenWidth rather than weighted, e.g. 594 px on a 1080 px screen, with
        // a pixels/4 gap from the picture.
        lpDatos.setMargins(pixels / 4, 0, 0, 0);

        //se crea el contenedor de datos
        LinearLayout datos = new LinearLayout(activity);
        datos.setOrientation(LinearLayout.VERTICAL);
        datos.setLayoutParams(lpDatos);

        //se crean el contenedor para los botones(derecha)
        LinearLayout botones = new LinearLayout(activity);
        // No params are set, so the parent assigns default wrap-size params when it is added.
        botones.setOrientation(LinearLayout.VERTICAL);

        //se le asignan los parametros al contenedor de la imagen
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams
                ((int) (screenWidth * 0.22),
                        (int) (screenWidth * 0.22));

        //se crea la imagen de perfil
        final ImageView img = new ImageView(activity);
        // Square of 22% of screenWidth; CENTER_CROP fills the square and cuts off whatever
        // overflows.
        img.setLayoutParams(lpImagen);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Drawable drawable = null;

        // getInt throws JSONException when sex is missing or not numeric; any value other than 1
        // selects nofoto_v.
        if (item.getInt("sex") == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
        }
        img.setImageDrawable(drawable);
        // The placeholder is stored as the untagged tag before loading starts, so the tag keeps
        // referring to it after the downloaded picture replaces the image.
        img.setTag(img.getDrawable());

        //se hace la carga de imagenes
        final String file = Constantes.SERVER_URL + "/upload/users/albums/" + item.optString("picProfileView");
        // The ImageLoader singleton loads asynchronously and must have been initialised
        // beforehand. A missing picProfileView gives empty text from optString, so the URL then
        // ends at the albums folder.
        ImageLoader.getInstance().displayImage(file, img);

        //se crea el contenedor para el nombre y edad
        LinearLayout linearNombre = new LinearLayout(activity);
        linearNombre.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pNombre;
        // Zero width with weight 80: linearNombre sets no weightSum, so weights split over 80 + 30
        // = 110, giving the name about 73% of the line and the age about 27%.
        pNombre = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 80);

        final TextView nombre = new TextView(activity);
        nombre.setLayoutParams(pNombre);

        //se hace scroll de la cadena de texto
        nombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nombre.setMarqueeRepeatLimit(-1);
        nombre.setSingleLine(true);
        // Marquee text scrolls only while the view is selected or focused, so selecting it makes
        // long aliases scroll on one line, and the -1 limit repeats without end.
        nombre.setSelected(true);

        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);

        LinearLayout.LayoutParams pEdad;
        pEdad = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 30);

        final TextView edad = new TextView(activity);
        edad.setLayoutParams(pEdad);
        edad.setGravity(Gravity.RIGHT);

        nombre.setText(item.getString("alias"));
        String str_aux = item.getString("age");

        // A blank or whitespace-only age gives empty text; otherwise the R.string.anos word is
        // appended, e.g. "27" shows as "27", a space and that string.
        if (str_aux.trim().length() == 0) {
            str_aux = "";
        } else {
            str_aux = str_aux + " " + res.getString(R.string.anos);
        }

        edad.setText(str_aux);
        linearNombre.addView(nombre);
        linearNombre.addView(edad);

        //se crea la afinidad
        final TextView afinidad = new TextView(activity);
        afinidad.setTextColor(activity.getResources().getColor(R.color.verdea));
        // Shown in the verdea colour as received, with no check for empty text.
        afinidad.setText(item.getString("nameAffinityLevel"));

        //se crea el estado de coneccion
        LinearLayout.LayoutParams lpEstado = new LinearLayout.LayoutParams(pixels / 2, pixels / 2);
        // Status dot is a square of pixels/2, e.g. 30 px at density 1.5.
        LinearLayout linearEstado = new LinearLayout(activity);
        linearEstado.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imgEstado = new ImageView(activity);
        imgEstado.setLayoutParams(lpEstado);
        TextView tvEstado = new TextView(activity);

        // Only 0 counts as offline; any other value, such as 2 or -1, shows the online icon and
        // text.
        if (item.getInt("bConnected") == 0) {

            imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.offline));

            tvEstado.setText(res.getString(R.string.offline));
            tvEstado.setTextColor(res.getColor(R.color.gris));

        } else {
            imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.online));
            tvEstado.setText(res.getString(R.string.online));
            tvEstado.setTextColor(res.getColor(R.color.verdea));
        }

        linearEstado.addView(imgEstado);
        linearEstado.addView(tvEstado);
        datos.addView(linearNombre);
        datos.addView(afinidad);
        datos.addView(linearEstado);

        //se crean los botones
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams((int) (screenWidth * 0.08),
                (int) (screenWidth * 0.08));

        // Left margin pixels/4 and top and bottom pixels/8, e.g. 15 and 7 px at density 1.5; both
        // buttons share this params object.
        paramsImg.setMargins(pixels / 4, pixels / 8, 0, pixels / 8);

        final ImageView btnFav = new ImageView(activity);
        btnFav.setLayoutParams(paramsImg);
        // The fixed ids R.id.ivFav and R.id.ivChat let the shared listener tell the two buttons
        // apart; both carry the id_user string as tag.
        btnFav.setId(R.id.ivFav);
        btnFav.setBackgroundDrawable(res.getDrawable(R.drawable.fav));
        btnFav.setTag(item.getString("id_user"));
        btnFav.setOnClickListener(((PrincipalActivity) activity).getManageClick());
        botones.addView(btnFav);

        //el boton de chat solo se muestra si el usuario esta conectado
        if (item.getInt("bConnected") == 1) {

            final ImageView btnChat = new ImageView(activity);
            btnChat.setId(R.id.ivChat);
            btnChat.setLayoutParams(paramsImg);
            btnChat.setTag(item.getString("id_user"));
            btnChat.setBackgroundDrawable(res.getDrawable(R.drawable.chat));
            btnChat.setOnClickListener(((PrincipalActivity) activity).getManageClick());
            botones.addView(btnChat);

        }

        // Left to right: picture, data column, buttons.
        plantilla.addView(img);
        plantilla.addView(datos);
        plantilla.addView(botones);

        //se crea el separador
        LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels / 10);
        // Separator height is pixels/10, e.g. 6 px at density 1.5.
        LinearLayout separador = new LinearLayout(activity);
        separador.setLayoutParams(lpSeparador);
        separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));

        //se llenan lo contenedores
        contenedorPrincipal.addView(plantilla);
        // Added after the content, so in this list each row is followed by its line; the other
        // lists add the separator before each row.
        contenedorPrincipal.addView(separador);
        return contenedorPrincipal;
	}

    /**
     * Metodo que se utilizara para rellenar datos de la pantalla favoritos
     */
    public static LinearLayout rellenarfavorito(JSONArray json, FavoritosActivity activity) throws JSONException {
        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        // plantillaFavorito appends straight into principal and returns nothing, so this loop adds
        // no views itself.
        screenWidth = display.getWidth();

        LinearLayout principal = new LinearLayout(activity);
        principal.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < json.length(); i++) {

            JSONObject item = json.getJSONObject(i);
            plantillaFavorito(activity, item, principal);
        }
        return principal;
    }

    /**
     * Appends one favourites row to principal: a grey separator first, then a horizontal block
     * with picture, name and age, and a break_heart button. The activity is cast to
     * FavoritosActivity for the listener. Required keys are foto, nombre, edad and id; sex is
     * optional and defaults to 0, which selects nofoto_v.
     */
    public static void plantillaFavorito(Activity activity,
                                         JSONObject item,LinearLayout principal) throws JSONException {

        Resources res = activity.getResources();

        //se crea el contenedor principal
        LinearLayout plantilla = new LinearLayout(activity);
        // Any activity other than FavoritosActivity throws ClassCastException here; the row and
        // its button share this listener.
        plantilla.setOnClickListener(((FavoritosActivity) activity).getManageClick());

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Raw pixel margins (20 left and right, 10 top and bottom), not scaled by density as the
        // pixels-based values are.
        params1.setMargins(20, 10, 20, 10);

        plantilla.setOrientation(LinearLayout.HORIZONTAL);
        plantilla.setWeightSum(100);
        plantilla.setLayoutParams(params1);
        plantilla.setTag(item);

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        //obtenemos el DENSITY
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

        //obtenemos el padding o margenes en pixeles
        final int pixels = (int) (40 * scale + 0.5f);

        //se le asignan los parametros al contenedor de la imagen
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams((int) (screenWidth * 0.22),
                (int) (screenWidth * 0.22));
        // Picture is 22% of screenWidth square with a right gap of pixels/2, e.g. 30 px at density
        // 1.5.
        lpImagen.setMargins(0, 0, pixels / 2, 0);

        //se crea el imageview el cual llevara la imagen de perfil
        ImageView img = new ImageView(activity);
        img.setLayoutParams(lpImagen);

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Drawable drawable = null;

        if (item.optInt("sex", 0) == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
        }

        img.setImageDrawable(drawable);
        // Keyed tags hold the placeholder drawable (tag_1), the picture file name (tag_2) and
        // false (tag_3). getString makes foto required, so a missing key throws before the
        // optString in the URL is reached.
        img.setTag(R.id.tag_1, img.getDrawable());
        img.setTag(R.id.tag_2, item.getString("foto"));
        img.setTag(R.id.tag_3, false);

        ImageLoader.getInstance().displayImage(Constantes.SERVER_URL + "/upload/users/albums/" + item.optString("foto"), img);


        //se le asignan los parametros al contenedor de datos
        LinearLayout.LayoutParams lpDatos = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The data column is MATCH_PARENT wide here, not the 55% used in the main list.
        lpDatos.setMargins(pixels / 4, 0, 0, 0);

        //se crea el contenedor de datos
        LinearLayout datos = new LinearLayout(activity);
        datos.setOrientation(LinearLayout.VERTICAL);
        datos.setWeightSum(100);
        datos.setLayoutParams(lpDatos);

        //se crea el contenedor para el nombre
        LinearLayout linearNombre = new LinearLayout(activity);
        linearNombre.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pNombre;
        // Same 80/30 split of name and age over a total weight of 110 as in the main list.
        pNombre = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 80);

        TextView nombre = new TextView(activity);
        nombre.setLayoutParams(pNombre);

        //se hace scroll de la cadena
        nombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nombre.setMarqueeRepeatLimit(-1);
        nombre.setSingleLine(true);
        nombre.setSelected(true);

        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams pEdad;

        pEdad = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 30);

        TextView edad = new TextView(activity);

        edad.setLayoutParams(pEdad);
        edad.setGravity(Gravity.RIGHT);

        nombre.setText(item.getString("nombre"));

        String str_aux = item.getString("edad");

        // Same blank rule as the main list, applied to edad.
        if (str_aux.trim().length() == 0) {
            str_aux = "";

        } else {
            str_aux = str_aux + " " + res.getString(R.string.anos);
        }

        edad.setText(str_aux);
        linearNombre.addView(nombre);
        linearNombre.addView(edad);

        datos.addView(linearNombre);

        //se crean el contenedor para los botones
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams((int) (screenWidth * 0.08),
                (int) (screenWidth * 0.08));

        // Button is 8% of screenWidth square, e.g. 86 px on a 1080 px screen, with pixels/4 and
        // pixels/8 margins.
        paramsImg.setMargins(pixels / 4, pixels / 8, 0, pixels / 8);

        ImageView imgNF = new ImageView(activity);
        imgNF.setBackgroundDrawable(res.getDrawable(R.drawable.break_heart));
        imgNF.setLayoutParams(paramsImg);
        imgNF.setTag(item.getString("id"));
        // The plain number 1 as id, not a resource id, plus the favourite's id string as tag, is
        // what the shared listener receives when this button is tapped.
        imgNF.setId(1);
        imgNF.setOnClickListener(((FavoritosActivity) activity).getManageClick());

        plantilla.addView(img);
        plantilla.addView(datos);
        plantilla.addView(imgNF);

        //se crea el separador
        LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pixels / 10);
        LinearLayout separador = new LinearLayout(activity);
        separador.setLayoutParams(lpSeparador);
        separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));

        //se llenan los contenedores
        principal.addView(separador);
        principal.addView(plantilla);
    }

    /**
     * Metodo que se utilizara para rellenar dato de la pantalla de visitas
     */
    public static LinearLayout rellenarVisitas(JSONArray json, VisitasActivity activity) throws JSONException {
        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        // plantillaVisita appends straight into principal; the loop only walks the array.
        screenWidth = display.getWidth();

        //se crea el contenedor principal
        LinearLayout principal = new LinearLayout(activity);
        principal.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < json.length(); i++) {

            //se le asigna una posicion al item
            JSONObject item = json.getJSONObject(i);
            plantillaVisita(activity, item, principal);
        }
        return principal;
    }

    /**
     * Appends one visit row: separator, then picture and a data column with name and age, date,
     * and a visit-count line ending in a cancel icon. Unseen visits (sin_ver == 1) get a
     * translucent tinted background and a solid separator of the same colour. Required keys are
     * id, foto, nombre, edad, fecha and veces.
     */
    public static void plantillaVisita(VisitasActivity activity, JSONObject item,
                                       LinearLayout principal) throws JSONException {

        Resources res = activity.getResources();

        //se crea el contenedor principal
        LinearLayout plantilla = new LinearLayout(activity);
        // VisitasActivity is the parameter type, so no cast is needed for the listener.
        plantilla.setOnClickListener(activity.getManageClick());

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Spacing here is padding (raw 20/10 px) with zero margins, so the unseen-visit tint also
        // covers the padded area.
        plantilla.setPadding(20, 10, 20, 10);

        params1.setMargins(0, 0, 0, 0);

        plantilla.setOrientation(LinearLayout.HORIZONTAL);
        plantilla.setWeightSum(100);
        plantilla.setLayoutParams(params1);

        // Copies id into id_user on the caller's own JSONObject, which changes the array element.
        // The row tag and the cancel icon's tag are this same object, so both expose the user id
        // under id_user, as the main list's button tags do.
        item.put("id_user", item.getString("id"));
        plantilla.setTag(item);

        //las visitas sin ver se resaltan
        if (item.optInt("sin_ver", 0) == 1) {
            // Alpha 30 of 255 gives about 12% opacity; the separator below uses the same RGB at
            // full alpha.
            plantilla.setBackgroundColor(Color.argb(30, 160, 41, 156));
        }

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        //obtenemos el DENSITY
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

        //obtenemos el padding o margenes en pixeles
        final int pixels = (int) (40 * scale + 0.5f);

        //se le asigna los parametros al contenedor de la imagen
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams((int) (screenWidth * 0.22),
                (int) (screenWidth * 0.22));
        // Picture is 22% of screenWidth square with a pixels/2 right gap.
        lpImagen.setMargins(0, 0, pixels / 2, 0);

        //se crea el imageview el cual llevara la imagen de perfil
        ImageView img = new ImageView(activity);
        img.setLayoutParams(lpImagen);

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Drawable drawable = null;

        if (item.optInt("sex", 0) == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
        }

        img.setImageDrawable(drawable);
        img.setTag(R.id.tag_1, img.getDrawable());
        // tag_2 via getString makes foto required; tag_1 and tag_3 hold the placeholder and false
        // as in the favourites rows.
        img.setTag(R.id.tag_2, item.getString("foto"));
        img.setTag(R.id.tag_3, false);

        ImageLoader.getInstance().displayImage(Constantes.SERVER_URL + "/upload/users/albums/" + item.optString("foto"), img);

        //se le asigna los parametros al contenedor de datos
        LinearLayout.LayoutParams lpDatos = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lpDatos.setMargins(pixels / 4, 0, 0, 0);

        //se crea el contenedor de datos
        LinearLayout datos = new LinearLayout(activity);
        datos.setOrientation(LinearLayout.VERTICAL);
        datos.setWeightSum(100);
        datos.setLayoutParams(lpDatos);

        //se crea el contenedor para el nombre
        LinearLayout linearNombre = new LinearLayout(activity);
        linearNombre.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pNombre;
        pNombre = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 80);

        TextView nombre = new TextView(activity);
        nombre.setLayoutParams(pNombre);
        nombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nombre.setMarqueeRepeatLimit(-1);
        nombre.setSingleLine(true);
        nombre.setSelected(true);
        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);

        //estilos a la edad
        LinearLayout.LayoutParams pEdad;
        pEdad = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 30);

        TextView edad = new TextView(activity);
        edad.setLayoutParams(pEdad);
        edad.setGravity(Gravity.RIGHT);

        nombre.setText(item.getString("nombre"));
        String str_aux = item.getString("edad");

        if (str_aux.trim().length() == 0) {
            str_aux = "";

        } else {
            str_aux = str_aux + " " + res.getString(R.string.anos);
        }

        edad.setText(str_aux);
        linearNombre.addView(nombre);
        linearNombre.addView(edad);

        //estilos al nombre
        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);

        //fecha(balance)
        TextView fecha = new TextView(activity);
        // The date is shown trimmed, exactly as received.
        String fhora = item.getString("fecha").trim();
        fecha.setText(fhora);

        //balance(visitas)
        LinearLayout numVisE = new LinearLayout(activity);
        numVisE.setOrientation(LinearLayout.HORIZONTAL);
        numVisE.setWeightSum(100);

        // The visit-count line splits 80/20 between text and icon inside numVisE's weightSum of
        // 100.
        LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT, 80);

        TextView numV = new TextView(activity);
        numV.setLayoutParams(paramsV);

        // For example veces "3" shows the R.string.visitas text, a space and "3".
        String num = res.getString(R.string.visitas) + " " + item.getString("veces");
        numV.setText(num);

        //acciones
        LinearLayout.LayoutParams paramsI = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT, 20);

        ImageView ivBorrar = new ImageView(activity);
        ivBorrar.setLayoutParams(paramsI);
        ivBorrar.setImageDrawable(res.getDrawable(R.drawable.ic_action_cancel));
        // The id 1 and the whole item as tag let the shared listener tell this icon apart from the
        // row, which has no id set.
        ivBorrar.setId(1);
        ivBorrar.setTag(item);
        ivBorrar.setOnClickListener(activity.getManageClick());

        numVisE.addView(numV);
        numVisE.addView(ivBorrar);

        datos.addView(linearNombre);
        datos.addView(fecha);
        datos.addView(numVisE);

        //se llenan en los contenedores
        plantilla.addView(img);
        plantilla.addView(datos);

        // se crea el separador
        LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pixels / 10);
        LinearLayout separador = new LinearLayout(activity);
        separador.setLayoutParams(lpSeparador);
        separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));
        // For unseen visits this replaces the grey set just above.
        if (item.optInt("sin_ver", 0) == 1) {
            separador.setBackgroundColor(Color.argb(255, 160, 41, 156));
        }

        //se llenan los contenedores
        principal.addView(separador);
        principal.addView(plantilla);
    }

    /**
     * Metodo utilizado para el rellenado en la pantalla de marcados favoritos
     */
    public static LinearLayout rellenarMarcFav(JSONArray json, MarcadosFavActivity activity) throws JSONException {

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        // plantillaMarcFav appends each row into principal itself.
        screenWidth = display.getWidth();

        LinearLayout principal = new LinearLayout(activity);
        principal.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < json.length(); i++) {
            //se le asigna una posicion el item
            JSONObject item = json.getJSONObject(i);
            plantillaMarcFav(activity, item, principal);
        }
        return principal;
    }

    /**
     * Appends one marked-favourites row: separator, then picture and a single "name, age" line,
     * with no buttons, so only the row carries the listener. Required keys are nombre and edad;
     * foto and sex are optional.
     */
    public static void plantillaMarcFav(MarcadosFavActivity activity,
                                        JSONObject item, LinearLayout principal)
            throws JSONException {

        Resources res = activity.getResources();

        //se crea el contenedor principal
        LinearLayout plantilla = new LinearLayout(activity);
        plantilla.setOnClickListener(activity.getManageClick());

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        params1.setMargins(20, 10, 20, 10);

        plantilla.setOrientation(LinearLayout.HORIZONTAL);
        plantilla.setWeightSum(100);
        plantilla.setLayoutParams(params1);
        plantilla.setTag(item);

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        //obtenemos el DENSITY
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

        //obtenemos el padding o margenes en pixeles
        final int pixels = (int) (40 * scale + 0.5f);

        //se le asignan los parametros al contenedor de la imagen
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams((int) (screenWidth * 0.22),
                (int) (screenWidth * 0.22));
        lpImagen.setMargins(0, 0, pixels / 2, 0);

        //se crea el imageview el cual llevara la imagen de perfil
        ImageView img = new ImageView(activity);
        img.setLayoutParams(lpImagen);

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Drawable drawable = null;
        if (item.optInt("sex", 0) == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
        }

        img.setImageDrawable(drawable);
        // The placeholder goes into the untagged tag, as in the main list, not into the keyed tags
        // used by the favourites and visits rows.
        img.setTag(img.getDrawable());

        ImageLoader.getInstance().displayImage(Constantes.SERVER_URL + "/upload/users/albums/" + item.optString("foto"), img);

        //se le asigna los parametros al contenedor de datos
        LinearLayout.LayoutParams paramsD = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.55), LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout datos = new LinearLayout(activity);
        // Fixed at 55% of screenWidth, e.g. 594 px on a 1080 px screen.
        datos.setLayoutParams(paramsD);
        datos.setOrientation(LinearLayout.HORIZONTAL);

        TextView nombre = new TextView(activity);
        TextView edad = new TextView(activity);
        // The name gets ", " appended and the age is shown raw, e.g. nombre "N" and edad "30" read
        // "N, 30"; an empty edad leaves "N, ".
        nombre.setText(item.getString("nombre") + ", ");
        edad.setText(item.getString("edad"));

        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);

        datos.addView(nombre);
        datos.addView(edad);

        plantilla.addView(img);
        plantilla.addView(datos);

        //se crea el separador
        LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pixels / 10);
        LinearLayout separador = new LinearLayout(activity);
        separador.setLayoutParams(lpSeparador);
        separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));

        //se llenan los contenedores
        principal.addView(separador);
        principal.addView(plantilla);
    }

    /**
     * Stores screenWidth, then calls plantillaCercaDeTi for each element; pictures are not
     * downloaded here but queued in the activity's getImages() list.
     */
    public static LinearLayout rellenarCercaDeTi(JSONArray json, CercaDeTiActivity activity) throws JSONException {
        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        //se crea el contenedor principal
        LinearLayout principal = new LinearLayout(activity);
        principal.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < json.length(); i++) {

            JSONObject item = json.getJSONObject(i);
            plantillaCercaDeTi(activity, item, principal);
        }
        return principal;
    }

    /**
     * Appends one nearby-user row: separator, then picture and a data column with name and
     * birthday, location and distance, and connection status. Required keys are picProfileView,
     * alias, dateBirthday, localidad, distance and bConnected; sex is optional.
     */
    public static void plantillaCercaDeTi(CercaDeTiActivity activity, JSONObject item,
                                          LinearLayout principal) throws JSONException {

        Resources res = activity.getResources();

        //obtenemos el DENSITY
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

        //obtenemos el padding o margenes en pixeles
        final int pixels = (int) (40 * scale + 0.5f);

        //se crea el contenedor principal
        LinearLayout plantilla = new LinearLayout(activity);
        plantilla.setOnClickListener(activity.getManageClick());

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Raw pixel margins; the row height is WRAP_CONTENT here rather than MATCH_PARENT as in
        // the other lists.
        params1.setMargins(20, 10, 20, 10);

        plantilla.setOrientation(LinearLayout.HORIZONTAL);
        plantilla.setWeightSum(100);
        plantilla.setLayoutParams(params1);
        plantilla.setTag(item);

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        //se le asigna los parametros al contenedor de la imagen
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams
                ((int) (screenWidth * 0.22),
                        (int) (screenWidth * 0.22));

        //se crea el imageview el cual llevara la imagen
        ImageView img = new ImageView(activity);
        img.setLayoutParams(lpImagen);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable drawable = null;
        if (item.optInt("sex", 0) == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
        }

        img.setImageDrawable(drawable);
        img.setTag(R.id.tag_1, img.getDrawable());
        // tag_2 holds only the file name; no URL is built in this method.
        img.setTag(R.id.tag_2, item.getString("picProfileView"));
        img.setTag(R.id.tag_3, false);
        //la imagen la carga la actividad
        activity.getImages().add(img);

        //se le asign los parametros al contendor de datos
        LinearLayout.LayoutParams lpDatos = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lpDatos.setMargins(pixels / 4, 0, 0, 0);

        //se crea el contenedor de datos
        LinearLayout datos = new LinearLayout(activity);
        datos.setOrientation(LinearLayout.VERTICAL);
        datos.setWeightSum(100);
        datos.setLayoutParams(lpDatos);

        //se crea el contenedor para el nombre
        LinearLayout linearNombre = new LinearLayout(activity);
        linearNombre.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pNombre;
        // Weights 60 and 40 over a total of 100 give the name 60% of the line and the birthday
        // 40%.
        pNombre = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 60);

        TextView nombre = new TextView(activity);
        nombre.setLayoutParams(pNombre);

        nombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nombre.setMarqueeRepeatLimit(-1);
        nombre.setSingleLine(true);
        nombre.setSelected(true);

        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);

        LinearLayout.LayoutParams pEdad;
        pEdad = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 40);

        TextView edad = new TextView(activity);
        edad.setLayoutParams(pEdad);
        edad.setGravity(Gravity.RIGHT);

        nombre.setText(item.getString("alias"));
        // dateBirthday is shown as received; blank text becomes empty, and no anos word is
        // appended.
        String str_aux = item.getString("dateBirthday");

        if (str_aux.trim().length() == 0) {
            str_aux = "";
        }
        edad.setText(str_aux);
        linearNombre.addView(nombre);
        linearNombre.addView(edad);

        //se crea el objeto textview para la localidad
        TextView localidad = new TextView(activity);
        String lugar = item.getString("localidad").trim();
        // The literal text "null", which getString returns for a JSON null, is turned into a real
        // null here and for distance below.
        if (lugar.equals("null")) {
            lugar = null;
        }
        String km = item.getString("distance").trim();
        if (km.equals("null")) {
            km = null;
        }
        String cadena = null;
        // For example lugar "Centro" and km "2 km" give "Centro , 2 km", only km gives "2 km", and
        // neither leaves cadena null for setText.
        if (lugar != null) {
            cadena = lugar;
            if (km != null) {
                cadena += " , " + km;
            }
        } else if (km != null) {
            cadena = km;
        }

        localidad.setText(cadena);

        //se crea el estado de coneccion
        LinearLayout.LayoutParams lpEstado =
                new LinearLayout.LayoutParams(pixels / 2, pixels / 2);

        LinearLayout linearEstado = new LinearLayout(activity);
        linearEstado.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imgEstado = new ImageView(activity);
        imgEstado.setLayoutParams(lpEstado);

        TextView tvEstado = new TextView(activity);

        // Only 0 counts as offline; any other value shows online.
        if (item.getInt("bConnected") == 0) {
            imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.offline));
            tvEstado.setText(res.getString(R.string.offline));
            tvEstado.setTextColor(res.getColor(R.color.gris));

        } else {
            imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.online));
            tvEstado.setText(res.getString(R.string.online));
            tvEstado.setTextColor(res.getColor(R.color.verdea));
        }

        linearEstado.addView(imgEstado);
        linearEstado.addView(tvEstado);

        datos.addView(linearNombre);
        datos.addView(localidad);
        datos.addView(linearEstado);

        //se termina de rellenar
        plantilla.addView(img);
        plantilla.addView(datos);

        //se crea el separador
        LinearLayout.LayoutParams lpSeparador
                = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, pixels / 10);

        LinearLayout separador = new LinearLayout(activity);
        separador.setLayoutParams(lpSeparador);
        separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));

        //se llenan los contendores
        principal.addView(separador);
        principal.addView(plantilla);
    }

    /**
     * When online is 1, only elements whose bConnected is 1 get a row; any other value of online
     * keeps every element. bConnected is required either way, since plantillaEncuentros reads it
     * too.
     */
    public static LinearLayout rellenarEncuentros(JSONArray json,
                                                  EncuentrosEncontradosActivity activity, int online)
            throws JSONException {

        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        //se crea el contenedor principal
        LinearLayout principal = new LinearLayout(activity);
        principal.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < json.length(); i++) {

            JSONObject item = json.getJSONObject(i);

            //con online == 1 solo se muestran los usuarios conectados
            if (online == 1) {
                // Skipped elements add nothing, not even a separator.
                if (item.getInt("bConnected") == 1) {
                    plantillaEncuentros(activity, item, principal);
                }
            } else {
                plantillaEncuentros(activity, item, principal);
            }

        }
        return principal;
    }

    /**
     * Appends one encounter row: separator, then picture and a data column with name and birthday,
     * location and distance, affinity, and connection status. Required keys are picProfileView,
     * alias, dateBirthday, localidad, distance, nameAffinityLevel and bConnected; sex is optional.
     */
    public static void plantillaEncuentros(EncuentrosEncontradosActivity activity,
                                           JSONObject item, LinearLayout principal) throws JSONException {

        Resources res = activity.getResources();

        //se crea el contenedor principal
        LinearLayout plantilla = new LinearLayout(activity);
        plantilla.setOnClickListener(activity.getManageClick());

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Raw pixel margins, as in the favourites list.
        params1.setMargins(20, 10, 20, 10);

        plantilla.setOrientation(LinearLayout.HORIZONTAL);
        plantilla.setWeightSum(100);
        plantilla.setLayoutParams(params1);
        plantilla.setTag(item);


        //obtenemos el ancho de la pantalla
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        //obtenemos el DENSITY
        final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

        //obtenemos el padding o margenes en pixeles
        final int pixels = (int) (40 * scale + 0.5f);

        //se le asigna los parametros al contenedor de la imagen
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams((int) (screenWidth * 0.22),
                (int) (screenWidth * 0.22));
        lpImagen.setMargins(0, 0, pixels / 2, 0);

        //se crea el imageview el cual llevara la imagen de perfil
        ImageView img = new ImageView(activity);
        img.setLayoutParams(lpImagen);

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Drawable drawable = null;
        if (item.optInt("sex", 0) == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_h);

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.nofoto_v);
        }

        img.setImageDrawable(drawable);
        img.setTag(R.id.tag_1, img.getDrawable());
        // getString here makes picProfileView required, so the URL below always contains a file
        // name.
        img.setTag(R.id.tag_2, item.getString("picProfileView"));
        img.setTag(R.id.tag_3, false);

        //se hace la carga de imagenes
        final String file = Constantes.SERVER_URL + "/upload/users/albums/" + item.getString("picProfileView");
        // Unlike the nearby list, the picture starts loading at once through ImageLoader.
        ImageLoader.getInstance().displayImage(file, img);

        //se le asignan los parametros al contenedor de datos
        LinearLayout.LayoutParams lpDatos = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lpDatos.setMargins(pixels / 4, 0, 0, 0);

        //se crea el contenedor de datos
        LinearLayout datos = new LinearLayout(activity);
        datos.setOrientation(LinearLayout.VERTICAL);
        datos.setWeightSum(100);
        datos.setLayoutParams(lpDatos);

        //se crea el contenedor para el nombre
        LinearLayout linearNombre = new LinearLayout(activity);
        linearNombre.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pNombre;
        pNombre = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 60);

        TextView nombre = new TextView(activity);
        nombre.setLayoutParams(pNombre);

        //se hace scroll de la cadena
        nombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nombre.setMarqueeRepeatLimit(-1);
        nombre.setSingleLine(true);
        nombre.setSelected(true);

        nombre.setTextSize(22);
        nombre.setTypeface(null, Typeface.BOLD);

        LinearLayout.LayoutParams pEdad;
        pEdad = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 40);

        LinearLayout linearEdad = new LinearLayout(activity);
        linearEdad.setLayoutParams(pEdad);
        linearEdad.setOrientation(LinearLayout.VERTICAL);

        TextView edad = new TextView(activity);
        // The age view reuses pEdad, so in linearNombre it takes 40 of the 100 total weight
        // against the name's 60.
        edad.setLayoutParams(pEdad);
        edad.setGravity(Gravity.RIGHT);

        nombre.setText(item.getString("alias"));
        String str_aux = item.getString("dateBirthday");

        if (str_aux.trim().length() == 0) {
            str_aux = "";
        }
        edad.setText(str_aux);

        linearNombre.addView(nombre);
        linearNombre.addView(edad);

        //se crea el objeto textview para la localidad
        TextView localidad = new TextView(activity);
        String lugar = item.getString("localidad").trim();
        // Only blank text, after trimming, becomes null here, e.g. localidad "  " with distance "5
        // km" gives "5 km"; both blank leave cadena null.
        if (lugar.equals("")) {
            lugar = null;
        }
        String km = item.getString("distance").trim();
        if (km.equals("")) {
            km = null;
        }
        String cadena = null;
        if (lugar != null) {
            cadena = lugar;
            if (km != null) {
                cadena += " , " + km;
            }
        } else if (km != null) {
            cadena = km;
        }

        localidad.setText(cadena);

        TextView afinidad = new TextView(activity);
        afinidad.setTextColor(activity.getResources().getColor(R.color.verdea));
        afinidad.setText(item.getString("nameAffinityLevel"));

        //se crea el estado de coneccion
        LinearLayout.LayoutParams lpEstado =
                new LinearLayout.LayoutParams(pixels / 2, pixels / 2);

        LinearLayout linearEstado = new LinearLayout(activity);
        linearEstado.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imgEstado = new ImageView(activity);
        imgEstado.setLayoutParams(lpEstado);
        TextView tvEstado = new TextView(activity);

        if (item.getInt("bConnected") == 0) {

            imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.offline));
            tvEstado.setText(res.getString(R.string.offline));
            tvEstado.setTextColor(res.getColor(R.color.gris));

        } else {
            imgEstado.setBackgroundDrawable(res.getDrawable(R.drawable.online));
            tvEstado.setText(res.getString(R.string.online));
            tvEstado.setTextColor(res.getColor(R.color.verdea));
        }

        linearEstado.addView(imgEstado);
        linearEstado.addView(tvEstado);

        // Top to bottom: name and birthday, location, affinity, status.
        datos.addView(linearNombre);
        datos.addView(localidad);
        datos.addView(afinidad);
        datos.addView(linearEstado);

        //se termina de rellenar
        plantilla.addView(img);
        plantilla.addView(datos);

        //se crea el separador
        LinearLayout.LayoutParams lpSeparador = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pixels / 10);
        LinearLayout separador = new LinearLayout(activity);
        separador.setLayoutParams(lpSeparador);
        separador.setBackgroundColor(activity.getResources().getColor(R.color.gris));

        //se llenan los contenedores
        principal.addView(separador);
        principal.addView(plantilla);
    }
}
