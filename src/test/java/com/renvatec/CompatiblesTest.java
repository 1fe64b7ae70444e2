package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Compatible profiles, five pages by affinity type (HiloAfinidad), "volver a cargar". */
@RunWith(RobolectricTestRunner.class)
public class CompatiblesTest {

	/** Swipes to page k and returns the page in view. */
	private static View pagina(ViewPager pager, int k) {
		pager.setCurrentItem(k, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("sin página " + k);
	}

	private static List<String> textos(View v) {
		List<String> r = new ArrayList<String>();
		for (TextView t : Prueba.vistas(v, TextView.class))
			r.add(t.getText().toString());
		return r;
	}

	@Test
	public void cincoPaginasPorAfinidadYRecargaLaActual() {
		// He likes women; woman k is born (k-1)*73 days and (k-1)*288 minutes after him, the best
		// match of affinity type k. The man never shows.
		String s = "_" + System.nanoTime() % 1000000;
		String yo = Prueba.registrar("Yo" + s, Prueba.correo("compat"), "0", "0", "10/1/1981", "01:00");
		Prueba.registrar("Hombre" + s, Prueba.correo("compat"), "0", "0", "10/1/1981", "01:00");
		for (int k = 1; k <= 5; k++) {
			LocalDate d = LocalDate.ofYearDay(1981, 10 + (k - 1) * 73);
			int min = 60 + (k - 1) * 288;
			Prueba.registrar("Mujer" + k + s, Prueba.correo("compat"), "1", "2",
					d.getDayOfMonth() + "/" + d.getMonthValue() + "/1981", min / 60 + ":" + min % 60);
		}
		ActivityController<PerfilesCompatibles> c = Prueba.principal(yo, false);
		PerfilesCompatibles a = c.get();
		Prueba.esperar(() -> a.getUsuarios().size() == 5);
		for (int k = 0; k < 5; k++) {
			List<String> t = textos(pagina(a.getPager(), k));
			assertEquals("Mujer" + (k + 1) + s, t.get(0));
			assertFalse(t.contains("Hombre" + s));
			assertTrue(a.getMax().get(k) >= 5 && a.getUsuarios().get(k).length() <= 10);
		}

		// "Volver a cargar" on the second page replaces that page; the later ones keep their place.
		View boton = pagina(a.getPager(), 1).findViewById(R.id.btnVolverACargar);
		JSONArray antes = a.getUsuarios().get(1);
		boton.performClick();
		Prueba.esperar(() -> a.getUsuarios().get(1) != antes);
		assertEquals(5, a.getUsuarios().size());
		assertEquals(5, a.getMax().size());
		pagina(a.getPager(), 4);
		assertEquals("Mujer3" + s, textos(pagina(a.getPager(), 2)).get(0));
		c.pause().stop().destroy();
	}
}
