/*
 * Checks the first-run tutorial. An account is registered and its main screen is opened through
 * Prueba.principal with true, which must start TutorialActivity. In the tutorial, Back is consumed
 * and leaves it open. Empezar closes it and stores first_run as false. Once that is stored,
 * pausing and resuming the main screen must start no further activity.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.renvatec.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The first-run tutorial opens over the main screen until "Empezar" stores first_run=false. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void seMuestraHastaPulsarEmpezar() {
		String wadid = Prueba.registrar("Tuto", Prueba.correo("tutorial"), "1", "0", "5/6/1984", "14:00");
		ActivityController<PerfilesCompatibles> c = Prueba.principal(wadid, true);
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), i.getComponent().getClassName());
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, i).setup().get();
		// onKeyDown returning true means Back was consumed; the next assertion shows it did not
		// finish the tutorial.
		assertTrue(t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(t.isFinishing());
		t.findViewById(R.id.bEmpezar).performClick();
		assertTrue(t.isFinishing());
		assertFalse(t.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("first_run", true));
		// Running the main screen's pause and resume again checks that, with first_run now false,
		// the tutorial is not started a second time.
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// The controller is taken to destroy so the activity ends its lifecycle within the test.
		c.pause().stop().destroy();
	}
}
