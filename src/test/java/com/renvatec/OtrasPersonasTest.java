/*
 * Covers what a logged-in user sees and does about one other person. That includes her profile
 * with affinities, album and visit count; adding and removing her as favourite from several
 * places; a chat; affinity comparison; the attraction-with-others form; and a premium page.
 * preparar registers two users born the same minute and stores his session. compatibles walks from
 * the launcher to the compatible profiles until her row is built, and perfil taps a row and builds
 * the PerfilActivity it starts. Server state is seeded and checked with ServerUtilities calls
 * wrapped in pedir, and the running backend is reached by reflection.
 */
package com.renvatec;

import static com.renvatec.Prueba.texto;
import static com.renvatec.Prueba.vistas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.server.ServerUtilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Affinity;
import standin.Textos;

/** Someone's profile, favourites, a chat, comparing affinity, premium pages. */
@RunWith(RobolectricTestRunner.class)
public class OtrasPersonasTest {

	/**
	 * yo holds the stored session; otra is the person every test looks at. Both are registered
	 * anew before each test.
	 */
	private String yo, otra;

	/** Two people born the same minute in the same place: she heads his first page. */
	@Before
	public void preparar() {
		Prueba.instalar();
		yo = Prueba.registrar("Marcos", Prueba.correo("marcos"), "0", "0", "13/7/1983", "4:41");
		otra = Prueba.registrar("Lucía", Prueba.correo("lucia"), "1", "1", "13/7/1983", "4:41");
		Prueba.sesion(yo);
		// Set before any launcher runs in the test.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
				.putBoolean("first_run", false).commit();
	}

	@Test
	public void perfilConDatosAfinidadesAlbumYVisita() throws Exception {
		// pedir fails the test when a call returns null, so a failed edit shows up here rather
		// than as a wrong screen later.
		pedir(() -> ServerUtilities.editar(de(otra).put("campo", "sloganView").put("valor", "Carpe diem")));
		// The stored value "3" is shown on the profile as "Altura: 1,70 - 1,80 m".
		pedir(() -> ServerUtilities.editar(de(otra).put("campo", "heightView").put("valor", "3")));
		pedir(() -> ServerUtilities.llamadasAficcion(de(otra).put("op", "addHobbie").put("valor", "Cine")));
		// A photo as the FTP upload leaves it, then registered by the app's call.
		File carpeta = new File((File) backend("albumsDir"), "Profile" + otra);
		carpeta.mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/nofoto_h.png"), new File(carpeta, "f.png").toPath());
		pedir(() -> ServerUtilities.agregarfotoperfil(de(otra).put("ruta_remota", "f.png")));

		PerfilActivity p = perfil(compatibles(), null);
		assertEquals("¿Qué significa Lucía para ti?", texto(p, R.id.txtPerfilNombre));
		int edad = Period.between(LocalDate.of(1983, 7, 13), LocalDate.now()).getYears();
		View fecha = ((ViewGroup) p.findViewById(R.id.linear_datos)).getChildAt(1);
		// The second child of linear_datos is the date line: birth date, age, "años" and three
		// trailing spaces.
		assertEquals("13/7/1983, " + edad + " años   ", ((TextView) fecha).getText().toString());
		assertEquals("Carpe diem", texto(p, R.id.tvDescripcion));
		assertEquals("Desconectado", texto(p, R.id.tvEstadoConectado));
		// She was never set online, so the chat icon is gone.
		assertEquals(View.GONE, p.findViewById(R.id.ivChat).getVisibility());
		assertEquals("Muy alta", texto(p, R.id.tvAtraccion_sexual));
		// The other four levels are not pinned; each only has to be one of Affinity.NIVELES.
		for (int id : new int[] { R.id.tvAtraccion_emocional, R.id.tvAfinidad_amistad,
				R.id.tvAfinidad_Intelectual, R.id.tvAfinidadSocial })
			assertTrue(Arrays.asList(Affinity.NIVELES).contains(texto(p, id)));
		assertEquals("Altura: 1,70 - 1,80 m", texto(p, R.id.tvApariencia));
		// No "about me" text was set, so its whole container is GONE.
		assertEquals(View.GONE, ((View) p.findViewById(R.id.tvSobreMi).getParent()).getVisibility());
		assertNotNull(buscar(p.findViewById(R.id.LinearAficiones),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Cine")));
		// Opening her profile recorded exactly one visit.
		assertEquals(1, datosDe(otra).getInt("numVis"));

		((ViewGroup) p.findViewById(R.id.scrlAlbumes)).getChildAt(0).performClick();
		Intent galeria = shadowOf(p).getNextStartedActivity();
		assertEquals(GaleriaActivity.class.getName(), galeria.getComponent().getClassName());
		// With no wadid extra, the gallery is identified only by url_folder.
		assertFalse(galeria.hasExtra("wadid"));
		assertEquals("Profile" + otra, new JSONObject(galeria.getStringExtra("data")).getString("url_folder"));
	}

	@Test
	public void favoritoDesdeLaFilaYElPerfilQuitadoDesdeElPerfilYLaLista() throws Exception {
		PerfilesCompatibles lista = compatibles();
		// The heart on a compatible-profiles row.
		Predicate<View> corazon = v -> v.getId() == R.id.ivFav && otra.equals(v.getTag());
		assertNotNull(buscar(raiz(lista), corazon));
		buscar(raiz(lista), corazon).performClick();
		Prueba.esperar(() -> favoritos().length() == 1);
		Prueba.esperar(() -> "Completado".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(otra, favoritos().getJSONObject(0).getString("id"));
		// She sees him among the people who marked her.
		JSONArray seguidores = pedir(() -> ServerUtilities.cargarMarcFav(de(otra))).getJSONArray("favoritos");
		assertEquals(yo, seguidores.getJSONObject(0).getString("id"));
		assertEquals(1, datosDe(otra).getInt("numFavSeg"));

		// A favourite's profile (opened from the favourites list) removes.
		lista.findViewById(R.id.btnFavoritos).performClick();
		FavoritosActivity f = Robolectric.buildActivity(FavoritosActivity.class, siguiente(lista)).setup().get();
		Prueba.esperar(() -> fila(f) != null);
		PerfilActivity p = perfil(f, fila(f));
		// Opened from the favourites list, the profile's heart removes her.
		p.findViewById(R.id.ivFav).performClick();
		Prueba.esperar(() -> favoritos().length() == 0);

		// Any profile's heart adds; the favourites list's broken heart removes.
		perfil(lista, null).findViewById(R.id.ivFav).performClick();
		Prueba.esperar(() -> favoritos().length() == 1);
		// refresh reloads the list, so her row is built again.
		f.refresh();
		Prueba.esperar(() -> fila(f) != null);
		// In the favourites list, the remove button is the view with id 1 tagged with her wadid.
		buscar(raiz(f), v -> v.getId() == 1 && otra.equals(v.getTag())).performClick();
		// The server list must be empty, the dialog closed and her row gone, all at once.
		Prueba.esperar(() -> favoritos().length() == 0 && !f.getDialogo().isShowing() && fila(f) == null);
	}

	/** A profile opened from the visits is no favourite yet: its heart adds. */
	@Test
	public void elCorazonDeUnPerfilAbiertoDesdeLasVisitasAgrega() throws Exception {
		// Records her visit to him, so the visits list has a row for her.
		pedir(() -> ServerUtilities.cargarperfil(de(otra).put("id", yo)));
		// Run only for what the launcher sets up; the screen itself is not used.
		compatibles();
		VisitasActivity v = Robolectric.buildActivity(VisitasActivity.class).setup().get();
		Prueba.esperar(() -> fila(v) != null);
		perfil(v, null).findViewById(R.id.ivFav).performClick();
		Prueba.esperar(() -> favoritos().length() == 1);
	}

	@Test
	public void chatConAlguienEnLinea() throws Exception {
		// finally resets her to offline, so other tests see her as disconnected.
		enLinea(otra, true);
		try {
			PerfilActivity p = perfil(compatibles(), null);
			assertTrue(p.findViewById(R.id.ivChat).isShown());
			p.findViewById(R.id.ivChat).performClick();
			assertEquals(PreChatActivity.class.getName(), siguiente(p).getComponent().getClassName());
			// The room exists: asking again finds it (one room per pair).
			JSONObject otraVez = pedir(() -> ServerUtilities.startchat(de(otra).put("id_user", yo)));
			// nueva is 0: the room made by the click is found again.
			assertEquals(0, otraVez.getInt("nueva"));
		} finally {
			enLinea(otra, false);
		}
	}

	/** The row carries aliasView, the name sent. */
	@Test
	public void compararAfinidadDesdeElPerfil() throws Exception {
		PerfilActivity p = perfil(compatibles(), null);
		// Tapping the name opens the comparison, which carries both directions' affinity arrays.
		p.findViewById(R.id.txtPerfilNombre).performClick();
		Intent i = siguiente(p);
		JSONObject data = new JSONObject(i.getStringExtra("data"));
		assertEquals("Lucía", data.getString("name"));
		JSONObject ida = data.getJSONArray("affAtoB").getJSONObject(0);
		CompararAfinidadesActivity c = Robolectric.buildActivity(CompararAfinidadesActivity.class, i).setup().get();
		assertEquals(c.getString(R.string.comparar_afinidad), c.getTitle().toString());
		assertEquals(ida.getString("name_point"), texto(c, R.id.tvSexual1));
		// Index 0 of affAtoB fills the first column's sexual field, and index 4 of affBtoA fills
		// the second column's social field.
		assertEquals(data.getJSONArray("affBtoA").getJSONObject(4).getString("name_point"), texto(c, R.id.tvSocial2));
		View barra = c.findViewById(R.id.vSexual1);
		// The bar's layout weight equals the points, with delta 0, so bar lengths follow the
		// points exactly.
		assertEquals(ida.getInt("points"), ((LinearLayout.LayoutParams) barra.getLayoutParams()).weight, 0);
	}

	/** The request carries the picked date (month 1-based). */
	@Test
	public void atraccionConOtraPersona() throws Exception {
		AtraccionConOtrosActivity a = atraccion();
		assertEquals(a.getString(R.string.atraccion_con_otros), a.getTitle().toString());
		((TextView) a.findViewById(R.id.etNombre)).setText("Ana");
		((DatePicker) a.findViewById(R.id.dpNacimiento)).updateDate(1990, 2, 15);
		a.findViewById(R.id.rbMujer).performClick();
		a.findViewById(R.id.bBuscar).performClick();
		Intent i = siguiente(a);
		assertEquals(CompararAfinidadesActivity.class.getName(), i.getComponent().getClassName());
		JSONArray ida = new JSONObject(i.getStringExtra("data")).getJSONArray("affAtoB");
		// The request the form is expected to send, with sexo 1 for rbMujer and hour 12; the
		// screen's array must equal the server's answer to it.
		JSONObject ana = de(yo).put("op", "parja").put("nombre", "Ana").put("sexo", 1).put("dia", 15)
				.put("mes", 3).put("year", 1990).put("hour", 12);
		String esperado = pedir(() -> ServerUtilities.calcularafinidad(ana)).getString("affAtoB");
		assertEquals(esperado, ida.toString());
		CompararAfinidadesActivity c = Robolectric.buildActivity(CompararAfinidadesActivity.class, i).setup().get();
		assertEquals(ida.getJSONObject(1).getString("name_point"), texto(c, R.id.tvEmocional1));
	}

	/** parja's code 1 shows the stand-in's message. */
	@Test
	public void sinNombreLaComparacionMuestraElMensajeDelServidor() {
		AtraccionConOtrosActivity a = atraccion();
		// Searching with the name left empty.
		a.findViewById(R.id.bBuscar).performClick();
		Prueba.esperar(() -> a.getAlertDialog().isShowing());
		assertEquals("Escribe el nombre de la otra persona.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void paginaPremiumSinLimites() {
		PerfilesCompatibles a = compatibles();
		a.findViewById(R.id.btnSinLimites).performClick();
		Intent i = siguiente(a);
		PremiumBaseActivity p = Robolectric.buildActivity(PremiumBaseActivity.class, i).setup().get();
		assertEquals("Sin límites", p.getTitle().toString());
		// The label fills in asynchronously and must equal Textos.premium("sinlimi").
		Prueba.esperar(() -> Textos.premium("sinlimi").equals(texto(p, R.id.tvLabelPremium)));
	}

	// ---- helpers

	/** The running stand-in (started outside Robolectric's sandbox): albumsDir(), store(). */
	private static Object backend(String metodo) throws Exception {
		// The system class loader reaches the Backend class that the running server uses, not a
		// copy loaded inside Robolectric's sandbox.
		ClassLoader sistema = ClassLoader.getSystemClassLoader();
		return sistema.loadClass("standin.Backend").getMethod(metodo).invoke(null);
	}

	/** Online as the chat server marks it. */
	private static void enLinea(String wadid, boolean si) throws Exception {
		Object store = backend("store");
		// The store is only known as an Object here, so setOnline is looked up by name and
		// signature.
		store.getClass().getMethod("setOnline", String.class, boolean.class).invoke(store, wadid, si);
	}

	interface Llamada {
		JSONObject call() throws Exception;
	}

	private static JSONObject pedir(Llamada l) throws Exception {
		JSONObject r = l.call();
		assertNotNull(r);
		return r;
	}

	/** A request as the user wadid. */
	private static JSONObject de(String wadid) throws Exception {
		return new JSONObject().put("wadid", wadid);
	}

	private JSONArray favoritos() throws Exception {
		return pedir(() -> ServerUtilities.traerfavoritos(de(yo))).getJSONArray("favoritos");
	}

	/** The drawer's counters of a user (mainData). */
	private static JSONObject datosDe(String wadid) throws Exception {
		return pedir(() -> ServerUtilities.recuperarMainData(de(wadid)));
	}

	private static View raiz(Activity a) {
		// Searching from the decor view covers the whole window, drawer included.
		return a.getWindow().getDecorView();
	}

	/** The first view under root (depth first) that matches. */
	private static View buscar(View v, Predicate<View> p) {
		// The first match in vistas' order wins; null means nothing matched.
		for (View x : vistas(v, View.class))
			if (p.test(x))
				return x;
		return null;
	}

	/** The clickable row of the other person (its tag is the row's JSON). */
	private View fila(Activity a) {
		// Only clickable views tagged with a JSONObject whose id_user is hers; null until her row
		// has been built.
		return buscar(raiz(a), v -> v.hasOnClickListeners() && v.getTag() instanceof JSONObject
				&& otra.equals(((JSONObject) v.getTag()).optString("id_user")));
	}

	/** Starts the app with the stored session (the launcher sets up the image loader). */
	private PerfilesCompatibles compatibles() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		PerfilesCompatibles a = Robolectric.buildActivity(PerfilesCompatibles.class, siguiente(m)).setup().get();
		// Waits for all five users, which fill pages 0 to 4 of the pager.
		Prueba.esperar(() -> a.getUsuarios().size() == 5);
		// Pages built before the data came stay until they leave the pager (see the report):
		// swipe to the end and back.
		a.getPager().setCurrentItem(4, false);
		a.getPager().setCurrentItem(0, false);
		Prueba.esperar(() -> fila(a) != null);
		return a;
	}

	/** Taps the row (the other person's, or the one given) and opens the profile it starts. */
	private PerfilActivity perfil(Activity lista, View fila) {
		(fila != null ? fila : fila(lista)).performClick();
		// siguiente polls, because the click may start the profile only after a request.
		Intent i = siguiente(lista);
		assertEquals(PerfilActivity.class.getName(), i.getComponent().getClassName());
		PerfilActivity p = Robolectric.buildActivity(PerfilActivity.class, i).setup().get();
		// Ready once the loading dialog is closed and the title shows her alias.
		Prueba.esperar(() -> !p.getDialogo().isShowing() && "Lucía".contentEquals(p.getTitle()));
		return p;
	}

	/** Opens "Atracción con otros" from the drawer of the compatible profiles. */
	private AtraccionConOtrosActivity atraccion() {
		PerfilesCompatibles p = compatibles();
		p.findViewById(R.id.btnAtraccionConOtros).performClick();
		return Robolectric.buildActivity(AtraccionConOtrosActivity.class, siguiente(p)).setup().get();
	}

	private static Intent siguiente(Activity a) {
		// A one-slot array lets the lambda keep the intent it took, since getNextStartedActivity
		// removes it and it cannot be read a second time.
		Intent[] i = new Intent[1];
		Prueba.esperar(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}
}
