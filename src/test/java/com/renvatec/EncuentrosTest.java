/*
 * Tests the people search. EncuentrosActivity's form filters by name, gender, age range, distance,
 * affinity type and online status, and its results appear in EncuentrosEncontradosActivity.
 * "Empezar chat" with no rooms also runs a search from the stored place with the stored settings.
 * The static helpers persona, arrastrar and siguiente are also used by ConfiguracionTest to create
 * people, move the age bar and take the next started screen.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvatec.chat.ServicioChats;
import com.renvatec.server.ServerUtilities;
import com.renvatec.util.RangeSeekBar;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The search (EncuentrosActivity -> getUser -> EncuentrosEncontradosActivity). */
@RunWith(RobolectricTestRunner.class)
public class EncuentrosTest {

	@Before
	public void preparar() {
		Prueba.instalar();
	}

	/** Someone born in Madrid (their stored place until they set another) aged edad. */
	static String persona(String alias, String genero, int edad) {
		// Subtracting 10 more days puts the last birthday in the past. Someone made with edad 30
		// is 30, not 29.
		LocalDate f = LocalDate.now().minusYears(edad).minusDays(10);
		return Prueba.registrar(alias, Prueba.correo("b"), genero, "2",
				f.getDayOfMonth() + "/" + f.getMonthValue() + "/" + f.getYear(), "9:15");
	}

	/** Drags a thumb of the bar from one place to another (0 left end .. 1 right end). */
	static void arrastrar(RangeSeekBar<?> bar, double desde, double hasta) {
		// r is a 12 dp inset at each end and w is the track between them, so a fraction maps to x
		// = r + fraction * w. With width 400 at density 1, 0.5 gives 12 + 0.5 * 376 = 200.
		float r = 12 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
		// Only a down event at the start and an up event at the end are sent, with no move events
		// between them.
		for (Object[] t : new Object[][] { { MotionEvent.ACTION_DOWN, desde }, { MotionEvent.ACTION_UP, hasta } })
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, (Integer) t[0],
					(float) (r + (Double) t[1] * w), bar.getHeight() / 2f, 0));
	}

	static Intent siguiente() {
		Intent[] i = new Intent[1];
		// Intents are taken off the queue as they are read, so the one that ends the wait is kept
		// in the array.
		Prueba.esperar(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void buscaPorNombreSexoEdadDistanciaYAfinidad() throws Exception {
		String yo = ListasTest.entrar("Yo Busco");
		// The unique name makes the search match only the four people created in this run.
		String n = "Zoe" + System.nanoTime();
		String ella = persona(n + " Sí", "1", 30);
		persona(n + " Hombre", "0", 30);
		persona(n + " Mayor", "1", 50);
		String lejos = persona(n + " Lejos", "1", 30);
		// Lejos gets another stored city, so only the distance filter can drop her.
		ServerUtilities.guardarCiudad(new JSONObject().put("wadid", lejos).put("fk", "3128760"));
		// The level text expected in her result row is read from her profile as seen by this user.
		String nivel = ServerUtilities.cargarperfil(new JSONObject().put("wadid", yo).put("id", ella))
				.getJSONArray("affinityView").getJSONObject(2).getString("name_point");

		// From the drawer: the settings come first (getconfig), then the search form.
		FavoritosActivity inicio = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		inicio.findViewById(R.id.btnEncuentros).performClick();
		Intent i = siguiente();
		assertEquals(EncuentrosActivity.class.getName(), i.getComponent().getClassName());
		EncuentrosActivity a = Robolectric.buildActivity(EncuentrosActivity.class, i).setup().get();
		assertTrue(((RadioButton) a.findViewById(R.id.rbEncuentrosMujer)).isChecked());
		// The form starts with the full default age range before any dragging.
		assertEquals("18 - 99", ((TextView) a.findViewById(R.id.tvMargenEdad)).getText().toString());

		((EditText) a.findViewById(R.id.txtNombreEncuentros)).setText(n);
		RangeSeekBar<?> edades = (RangeSeekBar<?>) ((LinearLayout) a.findViewById(R.id.linearDoubleSeek)).getChildAt(0);
		arrastrar(edades, 1, (40 - 18) / 62d);
		// 25 sits at (25 - 18) / 62 ≈ 0.113 of the bar.
		arrastrar(edades, 0, (25 - 18) / 62d);
		assertEquals("25 - 40", ((TextView) a.findViewById(R.id.tvMargenEdad)).getText().toString());
		((SeekBar) a.findViewById(R.id.skbDistancia)).setProgress(30);
		((Spinner) a.findViewById(R.id.spnEncuentrosTipo)).setSelection(2);
		a.findViewById(R.id.btnBuscar).performClick();

		i = siguiente();
		EncuentrosEncontradosActivity r = Robolectric.buildActivity(EncuentrosEncontradosActivity.class, i).setup().get();
		ViewGroup filas = (ViewGroup) ((ScrollView) r.findViewById(R.id.scrlEncuentros)).getChildAt(0);
		// Of the four people, only "Sí" passes every filter: Hombre is male, Mayor is 50 and Lejos
		// is out of the 30 km range.
		assertEquals(2, filas.getChildCount());
		assertTrue(ListasTest.textos(filas).startsWith(n + " Sí|"));
		// She shares the searcher's place, so the distance shows as 0 km.
		assertTrue(ListasTest.textos(filas).contains(" , 0 km|" + nivel + "|"));
		filas.getChildAt(1).performClick();
		assertEquals(ella, ListasTest.abierto(r));

		// Online only: nobody of these is connected.
		((CheckBox) a.findViewById(R.id.cbEOnline)).setChecked(true);
		a.findViewById(R.id.btnBuscar).performClick();
		r = Robolectric.buildActivity(EncuentrosEncontradosActivity.class, siguiente()).setup().get();
		// None of these people is connected, so the online-only search returns no rows.
		assertEquals(0, ((ViewGroup) ((ScrollView) r.findViewById(R.id.scrlEncuentros)).getChildAt(0)).getChildCount());
	}

	/** "Empezar chat" with no rooms searches from the stored place with the stored settings. */
	@Test
	public void empezarChatBuscaDesdeLaUbicacionGuardada() throws Exception {
		String yo = ListasTest.entrar("Yo Chateo");
		String ella = persona("Zoe Chat", "1", 30);
		// A 30 km range with ages 18 to 60 covers Zoe, who is 30 and registered at the same stored
		// place.
		ServerUtilities.guardarConf(new JSONObject().put("wadid", yo).put("op", "setconfig")
				.put("rangeKm", "30").put("ageMin", 18).put("ageMax", 60));

		ServicioChats.cleanChats(); // no rooms (other tests may have left some)
		ActivityController<PreChatActivity> c = Robolectric.buildActivity(PreChatActivity.class).setup();
		// The view with id 1 in the list is the "Empezar chat" row that is clicked.
		c.get().getLinear().findViewById(1).performClick();
		JSONObject data = new JSONObject(siguiente().getStringExtra("data"));
		// The list is destroyed so it no longer listens to the chat service in later tests.
		c.destroy();
		assertTrue(data.getJSONArray("Users").toString().contains("\"id_user\":\"" + ella + "\""));
	}
}
