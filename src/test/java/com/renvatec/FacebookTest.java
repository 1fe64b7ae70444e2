/*
 * Drives MainActivity's Facebook login button with a user set on Session, and follows a first-time
 * user through the city picker. It then checks the account the server holds for that user, and
 * logs the same id in again to see that registration is skipped. pulsarFacebook calls
 * Prueba.instalar, replaces any earlier launcher, sets the user and clicks. cerrar clears the user
 * and tears down whichever launcher was built last, so the next test starts with no user set.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.renvatec.server.ServerUtilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Facebook login; a new user picks a city and registers (registermobilefb). */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private ActivityController<MainActivity> login;

	@After
	public void cerrar() {
		// The user is set through a static call, so it is cleared here or it would still be set in
		// the next test.
		Session.setStandInUser(null);
		if (login != null)
			login.pause().stop().destroy();
	}

	/**
	 * Destroys any earlier launcher first, so only one MainActivity is alive in a test.
	 */
	private MainActivity pulsarFacebook(JSONObject usuario) {
		Prueba.instalar();
		if (login != null)
			login.pause().stop().destroy();
		login = Robolectric.buildActivity(MainActivity.class).setup();
		Session.setStandInUser(usuario);
		login.get().findViewById(R.id.authButton).performClick();
		return login.get();
	}

	@Test
	public void unUsuarioNuevoEligeCiudadYSeRegistraLuegoEntraDirecto() throws Exception {
		// nanoTime keeps the Facebook id unique in the run, so this first login counts as a new
		// user even though the server keeps users from other tests.
		String fbid = "fb" + System.nanoTime(), mail = Prueba.correo("facebook");
		JSONObject usuario = new JSONObject().put("id", fbid).put("name", "Marta Face").put("email", mail)
				.put("birthday", "07/15/1990").put("gender", "female").put("picture", "http://fb.example/m.jpg");
		MainActivity m = pulsarFacebook(usuario);
		// The city picker starts after the click has been handled, so the test polls for it before
		// taking it.
		Prueba.esperar(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult ir = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(CiudadesActivity.class.getName(), ir.intent.getComponent().getClassName());
		assertEquals(3, ir.requestCode);
		// The picker is built from the very intent the launcher sent, so it sees the same extras.
		CiudadesActivity c = Robolectric.buildActivity(CiudadesActivity.class, ir.intent).setup().get();
		((EditText) c.findViewById(R.id.etCiudad)).setText("Bilbao");
		c.findViewById(R.id.btnBuscar).performClick();
		LinearLayout filas = c.findViewById(R.id.linearCiudades);
		// The search fills the list asynchronously; clicking the first row sets the picker's
		// result.
		Prueba.esperar(() -> filas.getChildCount() > 0);
		filas.getChildAt(0).performClick();
		// The picker's result is handed back to the launcher by hand, because the two activities
		// were built separately.
		shadowOf(m).receiveResult(ir.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Registration ends with the launcher finishing, and only then is the wadid read from
		// preferences.
		Prueba.esperar(m::isFinishing);
		String wadid = m.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null);
		assertEquals(PerfilesCompatibles.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		JSONObject perfil = ServerUtilities.cargarperfil(new JSONObject().put("wadid", wadid).put("id", wadid));
		assertEquals("Marta Face", perfil.getString("aliasView"));
		// The birthday was sent as month/day/year (07/15/1990) and comes back as day/month/year
		// without leading zeros: 15/7/1990.
		assertEquals("15/7/1990", perfil.getString("dateBirthdayView"));
		assertEquals(1, perfil.getInt("sex"));
		// A woman is registered as liking men (the opposite sex, in the preference codes).
		JSONObject conf = ServerUtilities.guardarConf(new JSONObject().put("wadid", wadid).put("op", "getconfig"));
		assertEquals(1, conf.getInt("bLikeMen"));

		// Logged out, the same Facebook id now logs straight in (checkFBLogin).
		m.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().clear().commit();
		// Preferences are cleared, so no wadid is stored and the second click can only get in
		// because the server knows the Facebook id; no city picker is started this time.
		MainActivity otra = pulsarFacebook(usuario);
		Prueba.esperar(otra::isFinishing);
		assertEquals(wadid, otra.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
		assertEquals(PerfilesCompatibles.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
	}
}
