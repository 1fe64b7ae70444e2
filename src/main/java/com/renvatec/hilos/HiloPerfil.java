/*
 * Loads a user's profile on a background thread and fills either the profile screen or the edit
 * screen with it. onPreExecute shows the activity's modal dialog. doInBackground sends the stored
 * session value and the requested user id to ServerUtilities.cargarperfil and merges localized
 * texts into the answer. onPostExecute then either builds the profile views from that JSON or
 * hands the object to the edit screen. The activity is fixed at construction and shared by all
 * three steps, and the dialog is hidden at the end whether or not filling the views worked.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.EditarPerfilActivity;
import com.renvatec.PerfilActivity;
import com.renvatec.R;
import com.renvatec.server.Constantes;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a JSONObject whose id_user names the profile to load and produces the profile JSON, or
 * null.
 */
public class HiloPerfil extends AsyncTask<JSONObject, Void, JSONObject> {
	private Activity activity = null;
	private SharedPreferences sp;
	/**
	 * Screen height in pixels, read only when the profile has albums; each album thumbnail is a
	 * square one seventh of it.
	 */
	private int height;

	public HiloPerfil(Activity activity) {
		this.activity = activity;
		// This is the same "preferences" file that HiloRegister writes the session value "wadid"
		// into after a successful registration.
		sp = activity.getApplicationContext().getSharedPreferences(
				"preferences", Context.MODE_PRIVATE);

	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {

		// If the profile request throws, null is returned, not the request argument.
		JSONObject item = null;

		// Only two keys are sent. JSONObject.put with a null value removes the key, so a missing
		// stored wadid or a request without id_user just leaves that key out of the request.
		JSONObject envio = new JSONObject();
		try {
			envio.put("wadid", sp.getString("wadid", null));
			envio.put("id", params[0].optString("id_user", null));

			// Network and JSON failures are caught below and only printed.
			item = ServerUtilities.cargarperfil(envio);
			// Merge the localized texts into the profile data
			JSONObject aux = Constantes.cargarTextos(activity, 4);
			// Text keys are copied over the server response, so a text key replaces any server key
			// with the same name. An empty answer leaves item null, and nothing is merged.
			if (aux != null && item != null) {
				// Keys of an org.json object are strings, so the cast cannot fail.
				Iterator i = aux.keys();
				while (i.hasNext()) {
					String tmp_key = (String) i.next();
					item.put(tmp_key, aux.opt(tmp_key));
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return item;
	}

	@Override
	protected void onPreExecute() {
		// Only these two screens get a dialog; for any other activity nothing is shown.
		if (activity != null) {
			if (activity instanceof EditarPerfilActivity) {
				((EditarPerfilActivity) activity).getDialogo()
						.setCancelable(false);
				((EditarPerfilActivity) activity).getDialogo().show();
			} else if (activity instanceof PerfilActivity) {
				((PerfilActivity) activity).getDialogo().setCancelable(false);
				((PerfilActivity) activity).getDialogo().show();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// All filling runs inside one try. A null result, or a missing key read with get, getInt
		// or getJSONArray, throws and is caught at the end, which stops every later step; fields
		// after the failing one keep their layout defaults.
		try {
			if (activity instanceof PerfilActivity) {

				Resources res = activity.getResources();
				PerfilActivity act = (PerfilActivity) activity;
				// The viewed user's id and alias are kept on view tags, and the alias also becomes
				// the window title.
				act.getTvPerfilNombre().setTag(result.get("id_userView"));
				act.setTitle((CharSequence) result.get("aliasView"));
				act.getTvDescripcion().setTag(result.get("aliasView"));
				// The alias is inserted into the significado format string.
				act.getTvPerfilNombre().setText(
						String.format(res.getString(R.string.significado),
								result.optString("aliasView")));

				JSONArray atracciones = result.getJSONArray("affinityView");
				// Affinity entries map by position: indexes 0 to 4 go to the sexual, emotional,
				// friendship, intellectual and social views in that order. A sixth or later entry
				// is ignored, and with fewer entries the remaining views are left unchanged.
				for (int i = 0; i < atracciones.length(); i++) {

					JSONObject json = atracciones.getJSONObject(i);

					if (i == 0)
						act.getTvAtraccionSexual().setText(
								json.getString("name_point"));
					else if (i == 1)
						act.getTvAtraccionEmocional().setText(
								json.getString("name_point"));
					else if (i == 2)
						act.getTvAfinidadAmistad().setText(
								json.getString("name_point"));
					else if (i == 3)
						act.getTvAfinidadIntelectual().setText(
								json.getString("name_point"));
					else if (i == 4)
						act.getTvAfinidadSocial().setText(
								json.getString("name_point"));
				}

				// An absent or empty picture name keeps the current image. Otherwise the current
				// drawable, the picture name and the flag false go onto three tags before the
				// asynchronous load replaces the image from the server's albums folder.
				if (!result.optString("picProfileView", "").equals("")) {
					act.getImgPerfil().setTag(R.id.tag_1,
							act.getImgPerfil().getDrawable());
					act.getImgPerfil().setTag(R.id.tag_2,
							result.optString("picProfileView"));
					act.getImgPerfil().setTag(R.id.tag_3, false);
					ImageLoader.getInstance().displayImage(
							Constantes.SERVER_URL + "/upload/users/albums/"
									+ result.optString("picProfileView"),
							act.getImgPerfil());
				}

				// The name and birth date are added as new views each time this runs, so a second
				// run on the same activity appends a second copy.
				TextView nombre = new TextView(activity);
				nombre.setText(result.optString("aliasView", "") + "  ");
				nombre.setTypeface(null, Typeface.BOLD);
				nombre.setTextSize(26);
				act.getLinearDatos().addView(nombre);
				TextView fecha = new TextView(activity);
				// Builds the birthday text, a comma, the age, the localized years word and three
				// trailing spaces; a missing age leaves only a space between the comma and the
				// years word.
				fecha.setText(result.optString("dateBirthdayView") + ", "
						+ result.optString("ageView", "") + " "
						+ activity.getResources().getString(R.string.anos)
						+ "   ");
				act.setFecha(result.optString("dateBirthdayView"));
				act.getLinearDatos().addView(fecha);

				// Only the literal text "null", which optString gives for a JSON null, hides the
				// slogan. A missing key sets an empty text and leaves the view visible.
				if (!result.optString("sloganView", "").equals("null"))
					act.getTvDescripcion().setText(
							result.optString("sloganView", ""));

				else
					act.getTvDescripcion().setVisibility(View.GONE);

				// bConnected is required, so a missing key throws and skips everything below. 0
				// means offline and also hides the chat button; any other number counts as online.
				if (result.getInt("bConnected") == 0) {
					act.getIvChat().setVisibility(View.GONE);
					act.getImgEstadoConectado().setBackgroundDrawable(
							res.getDrawable(R.drawable.offline));
					act.getTvEstadoConectado().setText(
							res.getString(R.string.offline));
					act.getTvEstadoConectado().setTextColor(
							res.getColor(R.color.gris));
				} else {
					act.getImgEstadoConectado().setBackgroundDrawable(
							res.getDrawable(R.drawable.online));
					act.getTvEstadoConectado().setText(
							res.getString(R.string.online));
					act.getTvEstadoConectado().setTextColor(
							res.getColor(R.color.verdea));

				}

				JSONArray albums = result.getJSONArray("AlbumPhotoView");
				// With no albums the whole album container is hidden.
				if (albums.length() > 0) {

					// Integer division sets the thumbnail side, e.g. a 1920 px tall screen gives
					// squares of 1920 / 7 = 274 px.
					height = activity.getWindowManager().getDefaultDisplay()
							.getHeight();

					for (int i = 0; i < albums.length(); i++) {
						JSONObject album = albums.getJSONObject(i);
						// An album without PhotosView throws and ends the filling.
						JSONArray ialbum = album.getJSONArray("PhotosView");
						// The first photo of each album, if it has one, is the thumbnail.
						JSONObject preview = ialbum.optJSONObject(0);

						ImageView img = new ImageView(activity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								height / 7, height / 7);
						// Each thumbnail carries its album JSON as its tag and uses the activity's
						// manageClick listener.
						img.setTag(album);
						img.setLayoutParams(params);
						img.setOnClickListener(((PerfilActivity) activity).manageClick);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						act.getScrlAlbums().addView(img);
						// An album with no photos still gets a blank, clickable square. The image
						// URL is built from the album folder and the first photo's file name.
						if (preview != null)
							ImageLoader.getInstance().displayImage(
								Constantes.SERVER_URL
										+ "/upload/users/albums/"
										+ album.getString("url_folder") + "/"
										+ preview.getString("url_pic"), img);
						// The two-space text view after each thumbnail is the gap between
						// thumbnails.
						TextView espacio = new TextView(activity);
						espacio.setText("  ");
						act.getScrlAlbums().addView(espacio);

					}
				} else {
					act.getContenedor_album().setVisibility(View.GONE);
				}
				// The text rows below share one rule: a value is shown only when it is non-blank
				// and not the text "null". Otherwise the row's parent view is hidden, so both "  "
				// and a JSON null hide the row.
				if (result.optString("aboutMeView") != null
						&& result.optString("aboutMeView").trim().length() > 0
						&& !result.optString("aboutMeView").equals("null"))
					act.getTvSobremi().setText(
							result.optString("aboutMeView"));
				else
					((View) act.getTvSobremi().getParent())
							.setVisibility(View.GONE);
				if (result.optString("coupleView") != null
						&& result.optString("coupleView").trim().length() > 0
						&& !result.optString("coupleView").equals("null"))
					act.getTvPareja().setText(
							result.optString("coupleView"));
				else
					((View) act.getTvPareja().getParent())
							.setVisibility(View.GONE);

				// Appearance fields are collected as label-plus-value entries, each label read
				// from result under a title key, and joined with ", " into one line. For example,
				// if only heightView "180" and weightView "75" are present, the text becomes the
				// titleAltura text, a space, 180, a comma and a space, the titlePeso text, a space
				// and 75.
				ArrayList<String> apariencia = new ArrayList<String>();
				if (result.optString("heightView") != null
						&& result.optString("heightView").trim().length() > 0
						&& !result.optString("heightView").equals("null"))
					apariencia.add(result.optString("titleAltura") + " "
							+ result.optString("heightView"));

				if (result.optString("weightView") != null
						&& result.optString("weightView").trim().length() > 0
						&& !result.optString("weightView").equals("null"))
					apariencia.add(result.optString("titlePeso") + " "
							+ result.optString("weightView"));

				if (result.optString("constitucionView") != null
						&& result.optString("constitucionView").trim().length() > 0
						&& !result.optString("constitucionView")
								.equals("null"))
					apariencia.add(result.optString("titleComplexion") + " "
							+ result.optString("constitucionView"));

				if (result.optString("haircolorView") != null
						&& result.optString("haircolorView").trim().length() > 0
						&& !result.optString("haircolorView").equals("null"))
					apariencia.add(result.optString("titleColorPelo") + " "
							+ result.optString("haircolorView"));

				if (result.optString("eyecolorView") != null
						&& result.optString("eyecolorView").trim().length() > 0
						&& !result.optString("eyecolorView").equals("null"))
					apariencia.add(result.optString("titleColorOjos") + " "
							+ result.optString("eyecolorView"));

				if (apariencia.size() > 0) {
					String[] aux = new String[apariencia.size()];
					// The array passed in is already the right size, so toArray fills it and
					// returns that same array.
					String[] aux1 = apariencia.toArray(aux);
					act.getTvApariencia().setText(
							Constantes.implode(", ", aux1));
				} else
					((View) act.getTvApariencia().getParent())
							.setVisibility(View.GONE);

				if (result.optString("homeView") != null
						&& result.optString("homeView").trim().length() > 0
						&& !result.optString("homeView").equals("null"))
					act.getTvVivienda().setText(
							result.optString("homeView"));
				else
					((View) act.getTvVivienda().getParent())
							.setVisibility(View.GONE);
				if (result.optString("childrenView") != null
						&& result.optString("childrenView").trim().length() > 0
						&& !result.optString("childrenView").equals("null"))
					act.getTvHijos().setText(
							result.optString("childrenView"));
				else
					((View) act.getTvHijos().getParent())
							.setVisibility(View.GONE);
				if (result.optString("tobaccoView") != null
						&& result.optString("tobaccoView").trim().length() > 0
						&& !result.optString("tobaccoView").equals("null"))
					act.getTvTabaco().setText(result.optString("tobaccoView"));
				else
					((View) act.getTvTabaco().getParent())
							.setVisibility(View.GONE);
				if (result.optString("drinkView") != null
						&& result.optString("drinkView").trim().length() > 0
						&& !result.optString("drinkView").equals("null"))
					act.getTvBebida().setText(result.optString("drinkView"));
				else
					((View) act.getTvBebida().getParent())
							.setVisibility(View.GONE);
				if (result.optString("professionView") != null
						&& result.optString("professionView").trim().length() > 0
						&& !result.optString("professionView").equals("null"))
					act.getTvProfesion().setText(
							result.optString("professionView"));
				else
					((View) act.getTvProfesion().getParent())
							.setVisibility(View.GONE);
				if (result.optString("educationView") != null
						&& result.optString("educationView").trim().length() > 0
						&& !result.optString("educationView").equals("null"))
					act.getTvEducacion().setText(
							result.optString("educationView"));
				else
					((View) act.getTvEducacion().getParent())
							.setVisibility(View.GONE);
				if (result.optString("nationalityView") != null
						&& result.optString("nationalityView").trim().length() > 0
						&& !result.optString("nationalityView").equals("null"))
					act.getTvNacionalidad()
							.setText(
									result.optString("nationalityView"));
				else
					((View) act.getTvNacionalidad().getParent())
							.setVisibility(View.GONE);

				// hobbiesView is required, so a missing key throws here.
				JSONArray aficiones = result.getJSONArray("hobbiesView");
				if (aficiones.length() > 0) {
					for (int i = 0; i < aficiones.length(); i++) {
						JSONObject afi = aficiones.getJSONObject(i);
						// Each hobby becomes a white chip with 5 px right and bottom margins. The
						// chip is added both to the hobby container and to the activity's own
						// list.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						params.setMargins(0, 0, 5, 5);
						TextView aficion = new TextView(activity);
						aficion.setTextColor(res.getColor(R.color.blanco));
						aficion.setPadding(7, 0, 7, 0);
						aficion.setTextSize(16);
						aficion.setLayoutParams(params);
						aficion.setBackgroundDrawable(res
								.getDrawable(R.drawable.buttonlogin));
						aficion.setText(afi.getString("name_hobbie"));
						// Ids run from 1 upward by position, so each chip in this container has a
						// distinct positive id.
						aficion.setId(i + 1);
						act.getLinearAficiones().addView(aficion);
						act.addAficciones(aficion);

					}
				} else {
					// With no hobbies, a single text with the alias inserted into no_aficiones
					// takes their place.
					TextView no = new TextView(activity);
					no.setText(String.format(
							res.getString(R.string.no_aficiones),
							result.optString("aliasView")));
					act.getLinearAficiones().addView(no);
				}
				// The flag is cleared only after all chips are added, and only when the filling
				// gets this far without an exception.
				act.setListado_aficciones_reorganizado(false);
			} else if (result != null) {
				// A failed load keeps the edit screen's current data.
				((EditarPerfilActivity) activity).setData(result);
				((EditarPerfilActivity) activity).getDialogo().hide();
				((EditarPerfilActivity) activity).recargar();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// This runs after the try, so the dialog closes even when filling the views failed.
		if (activity != null) {
			if (activity instanceof EditarPerfilActivity) {
				((EditarPerfilActivity) activity).getDialogo().hide();
			} else if (activity instanceof PerfilActivity) {
				((PerfilActivity) activity).getDialogo().hide();
			}
		}

	}

}
