package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.renvatec.chat.ServicioChats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Log out from the drawer: prefs cleared, chat service stopped, back to the login form. */
@RunWith(RobolectricTestRunner.class)
public class SalirTest {

	@Test
	public void desconectarBorraLaSesionYVuelveAlAcceso() {
		ActivityController<PerfilesCompatibles> c = Prueba.principal(
				Prueba.registrar("Sale", Prueba.correo("salir"), "0", "2", "9/9/1979", "21:15"), false);
		// The launcher started the chat service; here it runs.
		Robolectric.buildService(ServicioChats.class).create();
		PerfilesCompatibles a = c.get();
		a.findViewById(R.id.btnDesconectar).performClick();
		assertTrue(a.getSharedPreferences("preferences", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(ServicioChats.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// A fresh task: Back cannot return to the logged-out screens.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		assertFalse(m.isFinishing());
		assertTrue(m.findViewById(R.id.btnLAcceder).isShown());
		c.pause().stop().destroy();
	}
}
