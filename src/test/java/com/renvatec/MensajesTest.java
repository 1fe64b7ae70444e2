package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.server.ServerUtilities;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Private messages, sent from a profile, read, answered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MensajesTest {

	@Before
	public void preparar() {
		Prueba.instalar();
	}

	@Test
	public void recibirLeerResponderYBorrar() throws Exception {
		String ana = Prueba.registrar("Ana", Prueba.correo("ana"), "1", "1", "3/4/1990", "10:30");
		String luis = Prueba.registrar("Luis", Prueba.correo("luis"), "0", "0", "5/6/1988", "08:15");

		// Luis writes to Ana from her profile.
		Prueba.abrirConSesion(luis);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EnviarMensajeActivity.class)
				.putExtra("alias", "Ana").putExtra("fk", ana)
				.putExtra("img_perfil", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		EnviarMensajeActivity enviar = Robolectric.buildActivity(EnviarMensajeActivity.class, i).setup().get();
		((TextView) enviar.findViewById(R.id.txtAsuntoEnviarMensaje)).setText("Hola");
		((TextView) enviar.findViewById(R.id.txtCuerpoEnviarMensaje)).setText("¿Un café?");
		enviar.findViewById(R.id.btnEnviarMensaje).performClick();

		// Ana's inbox: the message once, unread, and the drawer counts it.
		Prueba.abrirConSesion(ana);
		Prueba.esperar(() -> bandeja("getbe", ana).length() == 1);
		MensajeActivity m = Robolectric.buildActivity(MensajeActivity.class).setup().get();
		LinearLayout filas = m.getBandeja();
		Prueba.esperar(() -> filas.getChildCount() > 0 && m.getTvMensajesNoLeidos().getText().toString().equals("1"));
		Thread.sleep(500);
		Prueba.esperar(() -> true);
		assertEquals(1, filas.getChildCount());
		assertEquals("No leído", texto(filas, "No leído"));

		// Reading it shows the body and marks it read.
		filas.getChildAt(0).performClick();
		Intent leer = shadowOf(m).getNextStartedActivity();
		VistaMensajeActivity vista = Robolectric.buildActivity(VistaMensajeActivity.class, leer).setup().get();
		Prueba.esperar(() -> vista.getTvCuerpo().getText().toString().equals("¿Un café?"));
		Prueba.esperar(() -> ServerUtilities.recuperarMainData(new JSONObject().put("wadid", ana))
				.getString("numMsg").equals("0"));

		// The reply reaches Luis.
		vista.findViewById(R.id.btnEnviarMensaje).performClick();
		Intent responder = shadowOf(vista).getNextStartedActivity();
		ResponderMensajeActivity r = Robolectric.buildActivity(ResponderMensajeActivity.class, responder).setup().get();
		((TextView) r.findViewById(R.id.txtCuerpoEnviarMensaje)).setText("¡Vale!");
		r.findViewById(R.id.btnCancelarEnviarMensaje).performClick();
		// Sent off the UI thread: the screen closes once the request has ended.
		assertFalse(r.isFinishing());
		Prueba.esperar(r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals("Hola", bandeja("getbe", luis).getJSONObject(0).getString("subject"));
		assertEquals("Ana", bandeja("getbe", luis).getJSONObject(0).getString("alias"));

		// Deleted, it leaves Ana's inbox; her sent box holds the reply.
		vista.findViewById(R.id.btnCancelarEnviarMensaje).performClick();
		assertFalse(vista.isFinishing());
		Prueba.esperar(vista::isFinishing);
		assertEquals(0, bandeja("getbe", ana).length());
		m.findViewById(R.id.btnEnviados).performClick();
		Prueba.esperar(() -> filas.getChildCount() == 1 && texto(filas, "Luis: ") != null);
	}

	/** A box through the app's own call. */
	private static org.json.JSONArray bandeja(String op, String wadid) throws Exception {
		return ServerUtilities.mensajes(new JSONObject().put("op", op).put("wadid", wadid)).getJSONArray("data");
	}

	/** The text of a TextView under v equal to t, or null. */
	private static String texto(android.view.View v, String t) {
		for (TextView x : Prueba.vistas(v, TextView.class))
			if (x.getText().toString().equals(t))
				return t;
		return null;
	}
}
