/*
 * Checks the side menu of BaseActivity screens, as seen on PerfilesCompatibles opened through
 * Prueba.principal. The first test seeds one visit, one favourite mark, one suggestion and one
 * unread message for her. It then checks the header and the counters, and clicks each listed entry
 * in turn, asserting the activity each one starts. The second test shows that counters at zero
 * give a toast and start nothing.
 */
package com.renvatec;

import static com.renvatec.Prueba.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.renvatec.conf.ConfGeneralActivity;
import com.renvatec.server.ServerUtilities;
import com.renvatec.tutorial.TutorialActivity;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The drawer of every BaseActivity screen: header, counters, entries. */
@RunWith(RobolectricTestRunner.class)
public class MenuLateralTest {

	@Before
	public void preparar() {
		Prueba.instalar();
	}

	@Test
	public void cabeceraContadoresYEntradas() throws Exception {
		// He is born as she is, so she tops his first page (suggested); he visits her, marks her
		// favourite and writes to her.
		String s = "_" + System.nanoTime() % 1000000;
		String ella = Prueba.registrar("Ella" + s, Prueba.correo("menu"), "1", "1", "20/5/1988", "03:33");
		String el = Prueba.registrar("El" + s, Prueba.correo("menu"), "0", "0", "20/5/1988", "03:33");
		// Fetching his first affinity page with these arguments is what raises her suggested
		// counter, checked below.
		ServerUtilities.traerafinidad(new JSONObject().put("wadid", el).put("modo", 1).put("offset", 0));
		ServerUtilities.cargarperfil(new JSONObject().put("wadid", el).put("id", ella));
		ServerUtilities.agregarfavorito(new JSONObject().put("wadid", el).put("fk", ella).put("op", "addfav"));
		ServerUtilities.mensajes(new JSONObject().put("wadid", el).put("op", "sendmsg").put("fk", ella)
				.put("asunto", "Hola").put("msg", "¿Qué tal?"));

		ActivityController<PerfilesCompatibles> c = Prueba.principal(ella, false);
		PerfilesCompatibles a = c.get();
		// Header and unread count arrive asynchronously, so both are awaited before the other
		// fields are read.
		Prueba.esperar(() -> texto(a, R.id.tvNombreMenu).equals("Ella" + s)
				&& texto(a, R.id.tvMensajesNoLeidos).equals("1"));
		// The age is computed from today's date, so the assertion holds in any year.
		int edad = Period.between(LocalDate.of(1988, 5, 20), LocalDate.now()).getYears();
		assertEquals("20/5/1988, " + edad, texto(a, R.id.tvDatosMenu));
		// With no photo uploaded, the header image is the drawable created from nofoto_h.
		assertEquals(R.drawable.nofoto_h, shadowOf(((ImageView) a.findViewById(R.id.imgUsuario)).getDrawable())
				.getCreatedFromResId());
		assertEquals("1", texto(a, R.id.txtVisitasPerfil));
		assertEquals("1", texto(a, R.id.txtAgregadoFavoritos));
		assertEquals("1", texto(a, R.id.txtVecesSugeridoPerfil));

		Object[][] entradas = { { R.id.btnVisitasPerfil, VisitasActivity.class },
				{ R.id.btnAgregadoFavoritos, MarcadosFavActivity.class }, { R.id.btnHome, PerfilesCompatibles.class },
				{ R.id.btnMenuMensajes, MensajeActivity.class }, { R.id.btnFavoritos, FavoritosActivity.class },
				{ R.id.btnCercaDeTi, CercaDeTiActivity.class }, { R.id.btnGeoposicion, GeoposicionActivity.class },
				{ R.id.btnSinLimites, PremiumBaseActivity.class }, { R.id.btnDestacate, PremiumBaseActivity.class },
				{ R.id.btnAtraccionConOtros, AtraccionConOtrosActivity.class }, { R.id.btnChats, PreChatActivity.class },
				{ R.id.btnRenvatec1Minuto, TutorialActivity.class }, { R.id.btnConfMenu, ConfGeneralActivity.class },
				{ R.id.btnEncuentros, EncuentrosActivity.class }, { R.id.LinearPerfilMenu, EditarPerfilActivity.class } };
		// Ends up holding the last intent, the one from LinearPerfilMenu, which must carry her
		// profile as data.
		Intent i = null;
		for (Object[] e : entradas) {
			a.findViewById((Integer) e[0]).performClick();
			// Each click is awaited, and getNextStartedActivity removes the intent, so every
			// iteration sees only its own screen.
			Prueba.esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
			i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
		}
		assertTrue(i.getStringExtra("data").contains("\"aliasView\":\"Ella" + s));
		c.pause().stop().destroy();
	}

	@Test
	public void contadoresACeroAvisanSinAbrir() {
		String s = "_" + System.nanoTime() % 1000000;
		ActivityController<PerfilesCompatibles> c = Prueba.principal(
				Prueba.registrar("Nueva" + s, Prueba.correo("menu"), "1", "1", "2/3/1991", "12:00"), false);
		PerfilesCompatibles a = c.get();
		Prueba.esperar(() -> texto(a, R.id.tvNombreMenu).equals("Nueva" + s));
		for (int id : new int[] { R.id.btnVisitasPerfil, R.id.btnAgregadoFavoritos }) {
			// Reset, so the toast read below comes from this click and not the previous one.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(a.getString(R.string.no_hay_datos_mostrar), ShadowToast.getTextOfLatestToast());
			// null: no screen was started.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		c.pause().stop().destroy();
	}
}
