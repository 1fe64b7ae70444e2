/*
 * Checks the launcher's two paths. With empty preferences, MainActivity stays open and shows the
 * login form. With a wadid stored in "preferences", it finishes at once, starting
 * PerfilesCompatibles and the ServicioChats service.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.renvatec.chat.ServicioChats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the login form, or the compatible profiles with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Before
	public void preparar() {
		Prueba.instalar();
	}

	@Test
	public void sinSesionMuestraElFormularioDeAcceso() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.btnLAcceder).isShown());
		assertTrue(a.findViewById(R.id.txtLMail).isShown());
	}

	@Test
	public void conSesionAbreLosPerfilesCompatibles() {
		// commit writes synchronously, so the session is stored before setup() runs the launcher.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.edit().putString("wadid", "1").putString("lang", "es").commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check comes right after setup(), so the redirect must happen while the activity is
		// being created.
		assertTrue(a.isFinishing());
		Intent siguiente = shadowOf(a).getNextStartedActivity();
		assertEquals(PerfilesCompatibles.class.getName(), siguiente.getComponent().getClassName());
		// The chat service is started alongside the profiles screen whenever a session is found.
		assertEquals(ServicioChats.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
	}
}
