package com.renvatec;

import static com.renvatec.Prueba.texto;
import static com.renvatec.Prueba.vistas;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvatec.server.Constantes;
import com.renvatec.server.ServerUtilities;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The own profile (slogan, personal info, albums, photos over FTP, hobbies, location). */
@RunWith(RobolectricTestRunner.class)
public class PerfilPropioTest {

	private String wadid;

	@Before
	public void preparar() {
		Prueba.instalar();
		wadid = Prueba.registrar("Lucía", Prueba.correo("lucia"), "1", "1", "3/5/1990", "10:30");
		Prueba.sesion(wadid);
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
				.putBoolean("first_run", false).commit();
		// The launcher sets up the image loader the screens use.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void editarLema() throws Exception {
		EditarPerfilActivity a = editar();
		a.findViewById(R.id.btnEditarEstado).performClick();
		((EditText) ((ViewGroup) a.findViewById(R.id.LinearDatosEditarPerfil)).getChildAt(0)).setText("Sin prisa");
		a.findViewById(R.id.btnEditarEstado).performClick();
		EditarPerfilActivity b = siguiente(EditarPerfilActivity.class, 1);
		assertEquals("Sin prisa", texto(b, R.id.tvDescEditarPerfil));
	}

	@Test
	public void editarInformacionPersonal() throws Exception {
		EditarPerfilActivity a = editar();
		a.findViewById(R.id.btnEditarInfoPersonal).performClick();
		Prueba.esperar(() -> !ShadowDialog.getLatestDialog().isShowing()); // option lists loaded
		// About me was empty: its editor must show all the same.
		assertTrue(a.findViewById(R.id.linearSobreMi).isShown());
		Object info = a.findViewById(R.id.linearSobreMi).getParent();
		List<EditText> textos = vistas(info, EditText.class); // about me, profession, nationality
		textos.get(0).setText("Me gusta leer");
		textos.get(1).setText("Ingeniera");
		textos.get(2).setText("Portuguesa");
		for (Spinner s : vistas(info, Spinner.class))
			s.setSelection(1);
		a.findViewById(R.id.btnEditarInfoPersonal).performClick();
		EditarPerfilActivity b = siguiente(EditarPerfilActivity.class, 1);
		// The other fourteen reloads, queued behind the first, start no other editor.
		Prueba.esperarTareas();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		int[] ids = { R.id.tvPareja, R.id.tvAltura, R.id.tvPeso, R.id.tvComplexion, R.id.tvPelo, R.id.tvOjos,
				R.id.tvPersonalidad, R.id.tvVivienda, R.id.tvHijos, R.id.tvTabaco, R.id.tvBebida, R.id.tvEducacion };
		List<List<HashMap<String, String>>> listas = List.of(Constantes.opt_pareja, Constantes.opt_altura,
				Constantes.opt_peso, Constantes.opt_complexion, Constantes.opt_pelo, Constantes.opt_ojos,
				Constantes.opt_personalidad, Constantes.opt_vivienda, Constantes.opt_hijos, Constantes.opt_tabaco,
				Constantes.opt_bebida, Constantes.opt_educacion);
		for (int i = 0; i < ids.length; i++)
			assertEquals(listas.get(i).get(1).get("val"), texto(b, ids[i]));
		assertEquals("Me gusta leer", texto(b, R.id.tvEditarSobreMi));
		assertEquals("Ingeniera", texto(b, R.id.tvProfesion));
		assertEquals("Portuguesa", texto(b, R.id.tvNacionalidad));
	}

	@Test
	public void crearYBorrarAlbum() throws Exception {
		EditarPerfilActivity a = editar();
		a.findViewById(R.id.btnNuevoAlbum).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Verano");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditarPerfilActivity b = siguiente(EditarPerfilActivity.class, 1);
		View album = album(b, "Verano");
		// The long press is consumed: the gallery does not open over the delete dialog.
		assertTrue(album.performLongClick());
		pulsar(AlertDialog.BUTTON_POSITIVE);
		EditarPerfilActivity c = siguiente(EditarPerfilActivity.class, 1);
		assertEquals("Álbum borrado", ShadowToast.getTextOfLatestToast());
		assertNull(album(c, "Verano"));
	}

	@Test
	public void fotoDePerfilDesdeLaCamara() throws Exception {
		// Android hands a camera's file Uri to the media provider first (MediaStore.scanFile).
		Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
		ActivityController<EditarPerfilActivity> c = editor();
		c.get().findViewById(R.id.btnEditarFotoPerfil).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.btnSubirFotoCamara).performClick();
		byte[] foto = jpeg(40, 20);
		ShadowActivity.IntentForResult camara = camara(c.get(), foto);
		// The screen is recreated (a rotation) while the camera app is open.
		c.recreate().get().onActivityResult(camara.requestCode, Activity.RESULT_OK, null);
		EditarPerfilActivity b = siguiente(EditarPerfilActivity.class, 1);
		assertEquals("Foto subida", ShadowToast.getTextOfLatestToast());
		String ruta = (String) b.findViewById(R.id.imgEditarPerfil).getTag(R.id.tag_2);
		assertArrayEquals(foto, descargar(ruta));
		View menu = b.findViewById(R.id.imgUsuario); // the drawer's header photo
		Prueba.esperar(() -> ruta.equals(menu.getTag(R.id.tag_2)));
	}

	@Test
	public void aficiones() throws Exception {
		EditarPerfilActivity p = editar();
		p.findViewById(R.id.btnEditarAficciones).performClick();
		EditarAficcionesActivity a = siguiente(EditarAficcionesActivity.class, 1);
		String nueva = "Cometas" + System.nanoTime();
		boton(buscar(a, nueva, nueva)).performClick(); // new: create it (addHobbie)
		Prueba.esperar(() -> "Completado".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(fila(a.findViewById(R.id.linearAficciones), nueva).isShown()); // listed at once
		buscar(a, nueva, "Ya tienes esta afición");
		ShadowToast.reset();
		boton(buscar(a, "Astronom", "Astronomía")).performClick(); // existing: add it (apliHobbie)
		Prueba.esperar(() -> "Completado".equals(ShadowToast.getTextOfLatestToast()));
		View fila = fila(a.findViewById(R.id.linearAficciones), "Astronomía");
		assertTrue(fila.isShown());
		assertTrue(perfil(wadid).getJSONArray("hobbiesView").toString().contains("Astronomía"));
		// A delete the server refuses (a session it no longer knows) keeps the row.
		Prueba.sesion("0");
		boton(fila).performClick();
		pulsar(AlertDialog.BUTTON_POSITIVE);
		Prueba.esperar(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(fila.isShown());
		Prueba.sesion(wadid);
		boton(fila).performClick(); // delete it (delHobbie)
		pulsar(AlertDialog.BUTTON_POSITIVE);
		Prueba.esperar(() -> !fila.isShown());
		String aficiones = perfil(wadid).getJSONArray("hobbiesView").toString();
		assertTrue(aficiones.contains(nueva));
		assertFalse(aficiones.contains("Astronomía"));
	}

	@Test
	public void galeria() throws Exception {
		ServerUtilities.crearalbum(new JSONObject().put("wadid", wadid).put("name_album", "Playa"));
		album(editar(), "Playa").performClick();
		GaleriaActivity g = siguiente(GaleriaActivity.class, 1);
		subir(g, jpeg(40, 20)); // the first photo of an empty album shows too
		Prueba.esperar(() -> fotos(g).size() == 1);
		opcion(fotos(g).get(0), 0); // delete? No
		pulsar(AlertDialog.BUTTON_NEGATIVE);
		subir(g, jpeg(30, 30));
		Prueba.esperar(() -> fotos(g).size() == 2 && ancho(fotos(g).get(1)) == 30);
		// The viewer: the second photo, a swipe to the right shows the first.
		fotos(g).get(1).performClick();
		View visor = g.findViewById(R.id.tivVisor);
		assertTrue(visor.isShown());
		deslizar(visor, 200);
		assertSame(bitmap(fotos(g).get(0)), bitmap(visor));
		// Delete the second; the swipe from the first then finds nothing before it.
		opcion(fotos(g).get(1), 0);
		pulsar(AlertDialog.BUTTON_POSITIVE);
		Prueba.esperar(() -> fotos(g).size() == 1 && ancho(fotos(g).get(0)) == 40);
		fotos(g).get(0).performClick();
		deslizar(visor, 200);
		assertSame(bitmap(fotos(g).get(0)), bitmap(visor));
		// Rotate: the open gallery shows the photo turned.
		opcion(fotos(g).get(0), 2);
		Prueba.esperar(() -> !g.getDialogo().isShowing() && ancho(fotos(g).get(0)) == 20);
		String foto = ServerUtilities.recargarFotos(new JSONObject().put("wadid", wadid)
				.put("id_photo", fotos(g).get(0).getTag(R.id.tag_2))).getJSONArray("PhotoView")
				.getJSONObject(0).getString("url_pic");
		// Private: gone from the grid, and others no longer see it.
		String otro = Prueba.registrar("Ana", Prueba.correo("ana"), "1", "2", "1/1/1991", "8:00");
		JSONObject verPerfil = new JSONObject().put("wadid", otro).put("id", wadid);
		assertTrue(ServerUtilities.cargarperfil(verPerfil).toString().contains(foto));
		opcion(fotos(g).get(0), 1);
		Prueba.esperar(() -> !g.getDialogo().isShowing() && fotos(g).isEmpty());
		assertEquals("La imagen ahora es privada", ShadowToast.getTextOfLatestToast());
		assertFalse(ServerUtilities.cargarperfil(verPerfil).toString().contains(foto));
		// From the camera, the screen recreated while the camera app is open: the photo arrives.
		Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
		ActivityController<GaleriaActivity> c = Robolectric.buildActivity(GaleriaActivity.class, g.getIntent()).setup();
		c.get().findViewById(R.id.btnSubirFotoCamara).performClick();
		ShadowActivity.IntentForResult camara = camara(c.get(), jpeg(50, 50));
		GaleriaActivity h = c.recreate().get();
		h.onActivityResult(camara.requestCode, Activity.RESULT_OK, null);
		Prueba.esperar(() -> fotos(h).stream().anyMatch(f -> f.getDrawable() instanceof BitmapDrawable && ancho(f) == 50));
	}

	@Test
	public void ubicacion() throws Exception {
		// Search a city and save it (apliloc).
		GeoposicionActivity g = Robolectric.buildActivity(GeoposicionActivity.class).setup().get();
		((EditText) g.findViewById(R.id.etLocalidad)).setText("Sevilla");
		g.findViewById(R.id.btnBuscarLocalidad).performClick();
		ViewGroup lista = g.findViewById(R.id.linearResultados);
		Prueba.esperar(() -> lista.getChildCount() > 0);
		// A save the server refuses (a session it no longer knows) keeps the screen open.
		Prueba.sesion("0");
		lista.getChildAt(0).performClick();
		Prueba.esperar(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(g.isFinishing());
		Prueba.sesion(wadid);
		lista.getChildAt(0).performClick();
		Prueba.esperar(g::isFinishing);
		assertEquals("Sevilla, Andalucía", perfil(wadid).getString("localidad"));
		// GPS off: a network fix, the nearest place, save it (aplilocmobile).
		GeoposicionActivity h = Robolectric.buildActivity(GeoposicionActivity.class).setup().get();
		ShadowLocationManager lm = shadowOf(h.locationManager);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		h.findViewById(R.id.btnGeoposicion).performClick();
		pulsar(AlertDialog.BUTTON_NEGATIVE);
		Prueba.esperar(() -> !lm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.40);
		fix.setLongitude(2.17);
		lm.simulateLocation(fix);
		ViewGroup lugares = h.findViewById(R.id.linearResultados);
		Prueba.esperar(() -> lugares.getChildCount() > 0);
		boton(fila(lugares, "Barcelona, Cataluña")).performClick();
		Prueba.esperar(h::isFinishing);
		assertEquals("Barcelona, Cataluña", perfil(wadid).getString("localidad"));
	}

	@Test
	public void aficionesEnFilasSinSolaparse() throws Exception {
		// Three chips, each wider than half the row: one per row, on the editor and on the profile.
		for (int i = 0; i < 3; i++)
			ServerUtilities.llamadasAficcion(new JSONObject().put("op", "addHobbie").put("wadid", wadid)
					.put("valor", i + "Afición de nombre muy largo".repeat(6) + System.nanoTime()));
		ViewGroup editor = editar().findViewById(R.id.LinearAficciones);
		String otro = Prueba.registrar("Ana", Prueba.correo("ana"), "1", "2", "1/1/1991", "8:00");
		Prueba.sesion(otro);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PerfilActivity.class).putExtra("data",
				ServerUtilities.cargarperfil(new JSONObject().put("wadid", otro).put("id", wadid)).toString());
		ViewGroup ficha = Robolectric.buildActivity(PerfilActivity.class, i).setup().get()
				.findViewById(R.id.LinearAficiones);
		for (ViewGroup chips : new ViewGroup[] { editor, ficha }) {
			Prueba.esperar(() -> chips.getChildCount() == 3 && chips.getChildAt(1).getTop() > 0);
			assertTrue(chips.getChildAt(2).getTop() > chips.getChildAt(1).getTop());
		}
	}

	// ---- helpers

	/** The device's media provider: scanning a file (MediaStore.scanFile) gives its Uri. */
	public static class Medios extends ContentProvider {
		public Bundle call(String metodo, String ruta, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A profile as this user sees it (getMainData, as the drawer loads it). */
	private JSONObject perfil(String id) throws Exception {
		return ServerUtilities.cargarperfil(new JSONObject().put("wadid", wadid).put("id", id));
	}

	/** The editor as the drawer's profile row opens it, with the profile (getMainData) it holds. */
	private EditarPerfilActivity editar() throws Exception {
		return editor().get();
	}

	private ActivityController<EditarPerfilActivity> editor() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditarPerfilActivity.class);
		return Robolectric.buildActivity(EditarPerfilActivity.class, i.putExtra("data", perfil(wadid).toString()))
				.setup();
	}

	/** The camera app opened from a: it writes the photo where EXTRA_OUTPUT says. */
	private static ShadowActivity.IntentForResult camara(Activity a, byte[] foto) throws Exception {
		ShadowActivity.IntentForResult c = shadowOf(a).getNextStartedActivityForResult();
		Files.write(new File(((Uri) c.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), foto);
		return c;
	}

	/** Waits until n activities of class c have been started and opens the last. */
	private static <T extends Activity> T siguiente(Class<T> c, int n) {
		List<Intent> vistos = new ArrayList<Intent>();
		Prueba.esperar(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
					vistos.add(i);
			return vistos.size() >= n;
		});
		return Robolectric.buildActivity(c, vistos.get(n - 1)).setup().get();
	}

	/** The thumbnail of the album with that name in the editor's album strip, or null. */
	private static View album(Activity a, String nombre) {
		for (LinearLayout celda : vistas(a.findViewById(R.id.scrlAlbumes), LinearLayout.class))
			if (celda.getChildCount() == 2 && nombre.equals(((TextView) celda.getChildAt(1)).getText().toString()))
				return celda.getChildAt(0);
		return null;
	}

	/** Types the text in the hobby search and waits for the result row showing that text. */
	private static View buscar(EditarAficcionesActivity a, String texto, String fila) {
		((EditText) a.findViewById(R.id.etNuevaAficcion)).setText(texto);
		View[] r = new View[1];
		Prueba.esperar(() -> (r[0] = fila(a.findViewById(R.id.linearResultados), fila)) != null);
		return r[0];
	}

	/** The row (item_editar_aficcion) of the list whose text is the given one, or null. */
	private static View fila(ViewGroup lista, String texto) {
		for (int i = 0; i < lista.getChildCount(); i++) {
			TextView t = lista.getChildAt(i).findViewById(R.id.tvAficcion);
			if (t != null && texto.equals(t.getText().toString()))
				return lista.getChildAt(i);
		}
		return null;
	}

	/** A row's button (delete, add, create or save). */
	private static View boton(View fila) {
		return vistas(fila, ImageView.class).get(0);
	}

	/** Picks a photo in the gallery app: data.getData() is its file. */
	private static void subir(Activity g, byte[] foto) throws Exception {
		g.findViewById(R.id.btnSubirFotoGaleria).performClick();
		Intent pedir = shadowOf(g).getNextStartedActivityForResult().intent;
		File f = new File(g.getCacheDir(), "elegida" + System.nanoTime() + ".jpg");
		Files.write(f.toPath(), foto);
		shadowOf(g).receiveResult(pedir, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	private static void pulsar(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
	}

	/** A long press on a photo, then an option of its menu (0 delete, 1 private, 2 rotate). */
	private static void opcion(View foto, int item) {
		foto.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The gallery's thumbnails. */
	private static List<ImageView> fotos(Activity g) {
		return vistas(g.findViewById(R.id.TablaGaleria), ImageView.class);
	}

	private static Bitmap bitmap(View v) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	private static int ancho(View v) {
		return bitmap(v).getWidth();
	}

	/** A one-finger horizontal swipe of dx pixels on the view. */
	private static void deslizar(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
	}

	private static byte[] jpeg(int ancho, int alto) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB), "jpg", b);
		return b.toByteArray();
	}

	private static byte[] descargar(String ruta) throws Exception {
		try (InputStream in = new URL(Constantes.SERVER_URL + "/upload/users/albums/" + ruta).openStream()) {
			return in.readAllBytes();
		}
	}
}
