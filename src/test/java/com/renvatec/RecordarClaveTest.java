/*
 * Checks the forgot-password flow from the login screen to the backend. A registered address is
 * typed into FPasswordActivity and sent. The test then checks that a toast was shown, that the
 * form closed, and that the address shows up among the reminders kept by standin.Backend. The
 * reminder map is reached by reflection, since the test code has no typed reference to that store.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot password (FPasswordActivity, HiloFPass -> rempass). */
@RunWith(RobolectricTestRunner.class)
public class RecordarClaveTest {

	/** The reminders the running stand-in has recorded (its store lives outside the sandbox). */
	private static Map<?, ?> recordatorios() throws Exception {
		// Resolved through the system class loader rather than the test's Robolectric class
		// loader, and initialized on load (the true argument).
		Class<?> backend = Class.forName("standin.Backend", true, ClassLoader.getSystemClassLoader());
		// store() is static, so it is invoked with a null receiver.
		Object store = backend.getMethod("store").invoke(null);
		// The field is read from the runtime class of the returned object; setAccessible lets a
		// private field be read.
		Field f = store.getClass().getDeclaredField("recordatorios");
		f.setAccessible(true);
		return (Map<?, ?>) f.get(store);
	}

	@Test
	public void elEnlaceAbreElFormularioYSeGuardaElRecordatorio() throws Exception {
		String mail = Prueba.correo("olvido");
		Prueba.registrar("Olvido", mail, "0", "1", "2/2/1982", "08:00");
		Prueba.instalar();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records the intent the link starts, so FPasswordActivity is built by
		// hand from exactly that intent.
		m.findViewById(R.id.tvLFpassword).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		FPasswordActivity f = Robolectric.buildActivity(FPasswordActivity.class, i).setup().get();
		((EditText) f.findViewById(R.id.txtFMail)).setText(mail + " ");
		f.findViewById(R.id.btnEnviarRecordatorio).performClick();
		assertEquals(f.getString(R.string.r_enviado), ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		Map<?, ?> r = recordatorios();
		// The check goes to Prueba.esperar as a condition instead of being asserted once, since
		// the reminder may be recorded after the click returns.
		Prueba.esperar(() -> r.containsKey(mail));
	}
}
