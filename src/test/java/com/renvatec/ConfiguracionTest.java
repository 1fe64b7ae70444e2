/*
 * Tests the settings screens reached through their drawer and checks the results directly on the
 * server through ServerUtilities. One test saves the general, privacy and notification settings
 * and a new e-mail, then checks the stored values, the compatible lists, the search form and the
 * reopened age bar. The other checks that the password changes only with the current password and
 * two equal new ones. The static helpers ir, guardar and config let each step read as one screen
 * action.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvatec.conf.ConfGeneralActivity;
import com.renvatec.conf.ConfMailActivity;
import com.renvatec.conf.ConfNotActivity;
import com.renvatec.conf.ConfPassActivity;
import com.renvatec.conf.ConfPrivacidadActivity;
import com.renvatec.server.ServerUtilities;
import com.renvatec.util.RangeSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings (general, privacy, notifications, password, e-mail) and their drawer. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

	@Before
	public void preparar() {
		Prueba.instalar();
	}

	/** Clicks a row of the settings drawer: this screen closes and the next one opens. */
	static <T extends Activity> T ir(Activity a, int fila, Class<T> clase) {
		// Moving to another settings page closes the current one, which is checked before the new
		// one is built from the intent it started.
		a.findViewById(fila).performClick();
		assertTrue(a.isFinishing());
		Intent i = EncuentrosTest.siguiente();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	static void guardar(Activity a, int boton, String toast) {
		// Clearing earlier toasts stops an identical message from a previous save from ending the
		// wait early.
		ShadowToast.reset();
		a.findViewById(boton).performClick();
		Prueba.esperar(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static JSONObject config(String yo) throws Exception {
		// The "getconfig" operation returns the stored settings. The first test reads ageMin,
		// ageMax, rangeKm, bLikeBoth, bMostrarEstado and bAvisosVisitas from it.
		return ServerUtilities.guardarConf(new JSONObject().put("wadid", yo).put("op", "getconfig"));
	}

	@Test
	public void losAjustesSeGuardanVuelvenYLosUsanLasListas() throws Exception {
		String yo = ListasTest.entrar("Yo Ajusto");
		String hugo = EncuentrosTest.persona("Hugo Ajustes", "0", 35);
		FavoritosActivity inicio = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		inicio.findViewById(R.id.btnConfMenu).performClick();
		// This intent is kept to reopen the general settings at the end of the test.
		Intent i = EncuentrosTest.siguiente();
		ConfGeneralActivity g = Robolectric.buildActivity(ConfGeneralActivity.class, i).setup().get();
		assertTrue(((RadioButton) g.findViewById(R.id.cbConfMujer)).isChecked());

		RangeSeekBar<?> edades = (RangeSeekBar<?>) ((LinearLayout) g.findViewById(R.id.linearConfEdad)).getChildAt(0);
		// The fractions assume the bar spans 62 years starting at 18. The upper thumb goes from
		// the right end to 40 at 22/62 ≈ 0.355, then the lower thumb goes from the left end to 30
		// at 12/62 ≈ 0.194.
		EncuentrosTest.arrastrar(edades, 1, (40 - 18) / 62d);
		EncuentrosTest.arrastrar(edades, 0, (30 - 18) / 62d);
		((SeekBar) g.findViewById(R.id.skbConfDistancia)).setProgress(20);
		g.findViewById(R.id.cbConfAmbos).performClick();
		guardar(g, R.id.btnGuardarConfGen, "Configuración guardada");

		ConfPrivacidadActivity p = ir(g, R.id.btnConfPrivacidad, ConfPrivacidadActivity.class);
		assertEquals(p.getString(R.string.title_activity_conf_privacidad), p.getTitle().toString());
		p.findViewById(R.id.cbConfEstado).performClick();
		guardar(p, R.id.btnConfGuardarPri, "Configuración guardada");
		ConfNotActivity n = ir(p, R.id.btnConfNotificaciones, ConfNotActivity.class);
		n.findViewById(R.id.cbVisita).performClick();
		guardar(n, R.id.btnGuardarConfNot, "Configuración guardada");
		// The password page is passed through unchanged on the way to the e-mail page.
		ConfMailActivity m = ir(ir(n, R.id.btnConfPass, ConfPassActivity.class), R.id.btnConfMail,
				ConfMailActivity.class);
		String correo = Prueba.correo("nuevo");
		((EditText) m.findViewById(R.id.txtConfMail)).setText(correo);
		guardar(m, R.id.btnGuardarConfMail, "Correo electrónico cambiado");

		JSONObject c = config(yo);
		// Expected values are ages 30 to 40, 20 km, both genders on, and the status and
		// visit-notice flags switched to 0 by the two checkbox clicks.
		assertEquals("30 40 20 1 0 0", c.getInt("ageMin") + " " + c.getInt("ageMax") + " "
				+ c.getString("rangeKm") + " " + c.getInt("bLikeBoth") + " " + c.getInt("bMostrarEstado")
				+ " " + c.getInt("bAvisosVisitas"));
		// Code 2 is what the password test expects for a working login, so this shows the new
		// e-mail now logs in with the old password.
		assertEquals(2, ServerUtilities.login(new JSONObject().put("user", correo).put("pass", "clave1"))
				.getInt("codigo"));
		// The compatible lists: men too now (Hugo), all aged 30 to 40.
		String visto = " ";
		// max starts at 1 so the first page is always fetched, then maxResults takes over. With 23
		// results the offsets are 0, 10 and 20.
		for (int off = 0, max = 1; off < max; off += 10) {
			JSONObject r = ServerUtilities.traerafinidad(new JSONObject().put("wadid", yo).put("modo", 1)
					.put("offset", off));
			max = r.getInt("maxResults");
			JSONArray filas = r.getJSONArray("affinity").getJSONObject(0).getJSONArray("usersAffinityView");
			for (int k = 0; k < filas.length(); k++) {
				int edad = filas.getJSONObject(k).getInt("age");
				assertTrue(edad >= 30 && edad <= 40);
				// Each id is stored with a space on both sides, so contains below matches whole
				// ids only.
				visto += filas.getJSONObject(k).getString("id_user") + " ";
			}
		}
		assertTrue(visto.contains(" " + hugo + " "));
		// The search form starts from them.
		inicio.findViewById(R.id.btnEncuentros).performClick();
		EncuentrosActivity e = Robolectric.buildActivity(EncuentrosActivity.class, EncuentrosTest.siguiente())
				.setup().get();
		assertEquals("30 - 40", ((TextView) e.findViewById(R.id.tvMargenEdad)).getText().toString());
		assertEquals("20 Km", ((TextView) e.findViewById(R.id.tvSkbDistancia)).getText().toString());
		assertTrue(((RadioButton) e.findViewById(R.id.rbEncuentrosAmbos)).isChecked());
		// Reopened, the age bar starts at the stored ages: moving only the lower thumb keeps 40.
		ConfGeneralActivity g2 = Robolectric.buildActivity(ConfGeneralActivity.class, i).setup().get();
		EncuentrosTest.arrastrar((RangeSeekBar<?>) ((LinearLayout) g2.findViewById(R.id.linearConfEdad)).getChildAt(0),
				(30 - 18) / 62d, (25 - 18) / 62d);
		// Only the lower thumb moved, from 30 down to 25. The upper value is still 40, so the bar
		// started from the stored ages.
		assertEquals("25 40", Prueba.texto(g2, R.id.tvConfEdadMin) + " " + Prueba.texto(g2, R.id.tvConfEdadMax));
	}

	@Test
	public void laContrasenaSoloCambiaConLaActualYDosIguales() throws Exception {
		String email = Prueba.correo("clave");
		String yo = Prueba.registrar("Yo Clave", email, "0", "0", "1/1/1990", "10:00");
		Prueba.sesion(yo);
		ConfPassActivity a = Robolectric.buildActivity(ConfPassActivity.class).setup().get();
		// Each row holds the current password, the new one, the repeat and the expected toast. The
		// wrong current password expects no toast at all (null).
		for (String[] t : new String[][] { { "clave1", "nueva1", "nueva2", "Las contraseñas no coinciden" },
				{ "mala", "nueva1", "nueva1", null }, { "clave1", "nueva1", "nueva1", "Contraseña cambiada" } }) {
			ShadowToast.reset();
			((EditText) a.findViewById(R.id.txtPassActual)).setText(t[0]);
			((EditText) a.findViewById(R.id.txtConfPass)).setText(t[1]);
			((EditText) a.findViewById(R.id.txtConfRPass)).setText(t[2]);
			a.findViewById(R.id.btnGuardarConfPass).performClick();
			// The save runs behind a progress dialog, so the toast is read only after it closes.
			Prueba.esperar(() -> !a.getDialog().isShowing());
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
			// Only after the successful row does "nueva1" log in. Before that, "clave1" must still
			// work, so the rejected rows changed nothing.
			String clave = t[3] != null && t[3].startsWith("Contraseña") ? "nueva1" : "clave1";
			assertEquals(2, ServerUtilities.login(new JSONObject().put("user", email).put("pass", clave))
					.getInt("codigo"));
		}
	}
}
