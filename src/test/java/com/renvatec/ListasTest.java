/*
 * Exercises the list screens: people nearby sorted by distance, the user's favourites, the people
 * who marked the user as favourite, and visits. Each test registers fresh users through Prueba and
 * seeds the server with the app's own ServerUtilities calls. It then builds the screen, waits for
 * rows and reads them back as text through textos and fila. abierto checks which profile a tapped
 * row opens and whether it carries the fav extra.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.server.ServerUtilities;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Near you, my favourites, who marked me favourite, visits. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

	@Before
	public void preparar() {
		Prueba.instalar();
	}

	/** A man who likes women, with a stored session; the launcher runs first (it sets up photos). */
	static String entrar(String alias) {
		// Registered with "0","0" against mujer's "1","1", so the women registered afterwards show
		// up in his lists.
		String yo = Prueba.registrar(alias, Prueba.correo("yo"), "0", "0", "1/1/1990", "10:00");
		Prueba.sesion(yo);
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
				.putBoolean("first_run", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Drops the launcher's redirect, so the next started activity a test reads comes from the
		// screen under test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return yo;
	}

	static String mujer(String alias) {
		return Prueba.registrar(alias, Prueba.correo("ella"), "1", "1", "3/4/1992", "8:30");
	}

	/** All the texts under v, in order. */
	static String textos(View v) {
		// A TextView ends the recursion and its text is followed by "|", so a row reads like
		// "Alias|3/4/1992|…".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String r = "";
		// Views that are neither TextViews nor groups, such as images, add nothing.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				r += textos(((ViewGroup) v).getChildAt(i));
		return r;
	}

	/** The list's rows (every other child is a separator). */
	static ViewGroup fila(ViewGroup scroll, int i) {
		// The scroll's only child holds separators at even indexes and rows at odd ones: row 0 is
		// child 1, row 1 is child 3.
		return (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(2 * i + 1);
	}

	static String abierto(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PerfilActivity.class.getName(), i.getComponent().getClassName());
		// Only favourites' profiles open with the heart set to remove.
		assertEquals(a instanceof FavoritosActivity, i.hasExtra("fav"));
		// The data extra is the row's JSON, and its id_user names the person the profile shows.
		return new JSONObject(i.getStringExtra("data")).getString("id_user");
	}

	static JSONObject con(String wadid) throws Exception {
		// wadid and id are the same user, so a call reading either acts on that user; callers may
		// overwrite id afterwards.
		return new JSONObject().put("wadid", wadid).put("id", wadid);
	}

	@Test
	public void cercaDeTiOrdenaPorDistanciaYCargaLasFotos() throws Exception {
		String yo = entrar("Yo Cerca");
		String lejos = mujer("Lorena Lejos"), cerca = mujer("Nerea Cerca");
		// Places far from everyone else in the run: 0, 8 and 27 km apart.
		for (Object[] u : new Object[][] { { yo, 61.0 }, { cerca, 61.07 }, { lejos, 61.24 } })
			ServerUtilities.guardarGeoposicion(con((String) u[0]).put("lat", u[1]).put("lng", -150.0)
					.put("localidad", "Anchorage"));
		// Her profile photo, as the FTP upload leaves it, then registered by the app's call.
		File carpeta = new File(standin.Backend.albumsDir(), "Profile" + cerca);
		carpeta.mkdirs();
		Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(),
				new File(carpeta, "yo.png").toPath());
		ServerUtilities.agregarfotoperfil(con(cerca).put("ruta_remota", "yo.png"));

		CercaDeTiActivity a = Robolectric.buildActivity(CercaDeTiActivity.class).setup().get();
		Prueba.esperar(() -> a.getScroll().getChildCount() > 0);
		// startsWith, because the rows hold more text after the distance.
		assertTrue(textos(fila(a.getScroll(), 0)).startsWith("Nerea Cerca|3/4/1992|Anchorage , 8 km|"));
		assertTrue(textos(fila(a.getScroll(), 1)).startsWith("Lorena Lejos|3/4/1992|Anchorage , 27 km|"));
		ImageView foto = a.getImages().get(0);
		// Loading is done once the drawable is no longer the object kept under tag_1; tag_2 then
		// holds the remote path, the Profile<id> folder plus the file name.
		Prueba.esperar(() -> foto.getDrawable() != foto.getTag(R.id.tag_1));
		assertEquals("Profile" + cerca + "/yo.png", foto.getTag(R.id.tag_2));

		fila(a.getScroll(), 1).performClick();
		assertEquals(lejos, abierto(a));
	}

	@Test
	public void favoritosAbreElPerfilYElCorazonRotoQuitaUno() throws Exception {
		String yo = entrar("Yo Favs");
		String ana = mujer("Ana Fav"), eva = mujer("Eva Fav");
		for (String f : new String[] { ana, eva })
			ServerUtilities.agregarfavorito(con(yo).put("fk", f).put("op", "addfav"));

		FavoritosActivity a = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		Prueba.esperar(() -> a.getScrl().getChildCount() > 0);
		// Each row gives an alias followed by an age as "N años", in the order the favourites were
		// added.
		assertTrue(textos(a.getScrl()).matches("Ana Fav\\|\\d+ años\\|Eva Fav\\|\\d+ años\\|"));
		fila(a.getScrl(), 1).performClick();
		assertEquals(eva, abierto(a));

		// The view with id 1 inside a row is the remove button. Removing rebuilds the list, so the
		// wait needs both the "Completado" toast and rows present again.
		fila(a.getScrl(), 0).findViewById(1).performClick();
		Prueba.esperar(() -> "Completado".equals(ShadowToast.getTextOfLatestToast())
				&& a.getScrl().getChildCount() > 0);
		assertTrue(textos(a.getScrl()).matches("Eva Fav\\|\\d+ años\\|"));
		// The server, not only the screen, is left with a single favourite.
		assertEquals(1, ServerUtilities.traerfavoritos(con(yo)).getJSONArray("favoritos").length());
	}

	@Test
	public void marcadosFavoritoDesdeElContadorDelMenu() throws Exception {
		String yo = entrar("Yo Marcado");
		String ana = mujer("Ana Marca");
		// She marks him, not the other way round, which fills his "marked favourite" counter.
		ServerUtilities.agregarfavorito(con(ana).put("fk", yo).put("op", "addfav"));

		FavoritosActivity inicio = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		TextView contador = inicio.getTvFavoritos();
		// The drawer counter loads asynchronously, so the button is pressed only once it reads 1;
		// at 0 the button would only show a toast.
		Prueba.esperar(() -> "1".equals(contador.getText().toString()));
		inicio.findViewById(R.id.btnAgregadoFavoritos).performClick();
		Intent i = shadowOf(inicio).getNextStartedActivity();
		assertEquals(MarcadosFavActivity.class.getName(), i.getComponent().getClassName());

		MarcadosFavActivity a = Robolectric.buildActivity(MarcadosFavActivity.class, i).setup().get();
		Prueba.esperar(() -> a.getScroll().getChildCount() > 0);
		// Rows here read "alias, " followed by a number, with no age suffix.
		assertTrue(textos(a.getScroll()).matches("Ana Marca, \\|\\d+\\|"));
		fila(a.getScroll(), 0).performClick();
		assertEquals(ana, abierto(a));
	}

	@Test
	public void visitasNuevasPrimeroVistasDespuesYBorrarUna() throws Exception {
		String yo = entrar("Yo Visitado");
		String ana = mujer("Ana Visita"), eva = mujer("Eva Visita");
		// con sets id to ana, and put("id", yo) overwrites it, so this records her visiting his
		// profile.
		ServerUtilities.cargarperfil(con(ana).put("id", yo));
		ServerUtilities.cargarperfil(con(eva).put("id", yo));

		FavoritosActivity inicio = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		Prueba.esperar(() -> "2".equals(inicio.getTvVisitas().getText().toString()));
		inicio.findViewById(R.id.btnVisitasPerfil).performClick();
		Intent i = shadowOf(inicio).getNextStartedActivity();
		VisitasActivity a = Robolectric.buildActivity(VisitasActivity.class, i).setup().get();
		Prueba.esperar(() -> a.getScroll().getChildCount() > 0);
		// Both new (highlighted), the latest first.
		assertTrue(textos(fila(a.getScroll(), 0)).startsWith("Eva Visita|"));
		// A new visit's row has a ColorDrawable background; a seen one has none (asserted below).
		assertTrue(fila(a.getScroll(), 1).getBackground() instanceof ColorDrawable);

		// Ana visits again: new, above Eva, who is now seen.
		ServerUtilities.cargarperfil(con(ana).put("id", yo));
		// recargar starts a fresh VisitasActivity instead of refreshing in place, so the next
		// screen is built from its intent.
		a.recargar();
		VisitasActivity b = Robolectric.buildActivity(VisitasActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		Prueba.esperar(() -> b.getScroll().getChildCount() > 0);
		assertTrue(textos(fila(b.getScroll(), 0)).startsWith("Ana Visita|"));
		// Her row ends with her visit count, now 2.
		assertTrue(textos(fila(b.getScroll(), 0)).endsWith("Visitas: 2|"));
		assertTrue(fila(b.getScroll(), 0).getBackground() instanceof ColorDrawable);
		assertEquals(null, fila(b.getScroll(), 1).getBackground());

		// Deleting goes through a confirmation dialog's positive button, after which the screen
		// finishes and starts itself again.
		fila(b.getScroll(), 1).findViewById(1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Prueba.esperar(() -> b.isFinishing());
		VisitasActivity c = Robolectric.buildActivity(VisitasActivity.class,
				shadowOf(b).getNextStartedActivity()).setup().get();
		Prueba.esperar(() -> c.getScroll().getChildCount() > 0);
		assertTrue(textos(c.getScroll()).startsWith("Ana Visita|"));
		// The deleted visit no longer appears anywhere in the list.
		assertEquals(-1, textos(c.getScroll()).indexOf("Eva"));
	}
}
