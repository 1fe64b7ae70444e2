/*
 * Tests logging in from MainActivity against users registered just before. The right password
 * finishes the screen, stores the session in the "preferences" SharedPreferences and starts
 * PerfilesCompatibles. A wrong password shows the toast "Error", leaves the screen open and stores
 * nothing.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with e-mail and password (HiloLogin -> logarsemobile). */
@RunWith(RobolectricTestRunner.class)
public class AccesoTest {

	/**
	 * The e-mail is typed with a space on each side, so the success test also requires the address
	 * to be trimmed before it is sent.
	 */
	private MainActivity entrar(String mail, String clave) {
		Prueba.instalar();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) a.findViewById(R.id.txtLMail)).setText(" " + mail + " ");
		((EditText) a.findViewById(R.id.txtLPassword)).setText(clave);
		a.findViewById(R.id.btnLAcceder).performClick();
		return a;
	}

	@Test
	public void conLaClaveBuenaGuardaLaSesionYAbreLosPerfiles() {
		String mail = Prueba.correo("acceso");
		String wadid = Prueba.registrar("Acceso", mail, "0", "0", "3/4/1985", "10:30");
		// "clave1" is the password the tests expect a newly registered user to have; the second
		// test types "otra" to fail on purpose.
		MainActivity a = entrar(mail, "clave1");
		Prueba.esperar(a::isFinishing);
		SharedPreferences sp = a.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// The stored wadid must be the one that registration returned, and the language code is
		// stored as "1".
		assertEquals(wadid, sp.getString("wadid", null));
		assertEquals("1", sp.getString("lang", null));
		assertEquals(PerfilesCompatibles.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conLaClaveMalaAvisaConError() {
		String mail = Prueba.correo("acceso");
		Prueba.registrar("Acceso", mail, "0", "0", "3/4/1985", "10:30");
		MainActivity a = entrar(mail, "otra");
		Prueba.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// An empty preferences map shows that a failed login writes no partial session.
		assertTrue(a.getSharedPreferences("preferences", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
