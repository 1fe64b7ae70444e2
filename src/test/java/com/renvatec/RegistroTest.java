/*
 * Drives RegisterActivity as a user would. Text fields are typed into, the birth date and time are
 * set through their picker dialogs, and the birth place is picked by running CiudadesActivity and
 * handing its result back by hand. One test completes a registration and compares the profile
 * loaded through ServerUtilities with the form. Another checks that the time picker still works
 * after the activity is recreated. A third walks the validation messages in the order the form
 * raises them.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.server.ServerUtilities;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register with the form (RegisterActivity -> registermobile). */
@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

	/** The login form's "Regístrate" opens the form. */
	private RegisterActivity abrir() {
		Prueba.instalar();
		// MainActivity is built first because the form is reached through its button, and the
		// intent that button sends is the one the form must start with.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.btnLRegistrare).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
	}

	private static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/** Taps the field and returns the picker dialog it shows. */
	private static AlertDialog selector(RegisterActivity r, int campo) {
		r.findViewById(campo).performClick();
		return dialogo(r);
	}

	/** The picker dialog shown last. */
	private static AlertDialog dialogo(RegisterActivity r) {
		// Showing a DialogFragment commits its transaction later, so without this the newest
		// picker might not be listed yet and an older fragment would be returned.
		r.getSupportFragmentManager().executePendingTransactions();
		List<Fragment> f = r.getSupportFragmentManager().getFragments();
		// The last fragment is taken as the newest one. DatePickerDialog and TimePickerDialog both
		// extend AlertDialog, so the cast covers both pickers.
		return (AlertDialog) ((DialogFragment) f.get(f.size() - 1)).getDialog();
	}

	private static void aceptar(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the dialog is dismissed, so the callers' checks read the field after the
		// picker has written to it.
		Prueba.esperar(() -> !d.isShowing());
	}

	private static void fecha(RegisterActivity r, int ano, int mes, int dia) {
		DatePickerDialog d = (DatePickerDialog) selector(r, R.id.txtRNac);
		// DatePickerDialog months count from zero: fecha(r, 1990, 3, 15) calls updateDate(1990, 2,
		// 15), and the field then reads "15/3/1990".
		d.updateDate(ano, mes - 1, dia);
		aceptar(d);
	}

	/** The birth place: CiudadesActivity's search, first row. */
	private static void ciudad(RegisterActivity r, String texto) {
		r.findViewById(R.id.txtRLugarNac).performClick();
		// Tapping the place field starts CiudadesActivity for a result, so the recorded request is
		// taken here, along with the request code it must carry.
		ShadowActivity.IntentForResult ir = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(3, ir.requestCode);
		CiudadesActivity c = Robolectric.buildActivity(CiudadesActivity.class, ir.intent).setup().get();
		escribir(c, R.id.etCiudad, texto);
		c.findViewById(R.id.btnBuscar).performClick();
		LinearLayout filas = c.findViewById(R.id.linearCiudades);
		// Rows are added only once the search has answered, so the first row is tapped only after
		// at least one exists.
		Prueba.esperar(() -> filas.getChildCount() > 0);
		filas.getChildAt(0).performClick();
		assertTrue(c.isFinishing());
		// The recorded request intent is passed back so the result is matched to request code 3,
		// together with the code and data CiudadesActivity set when the row was tapped.
		shadowOf(r).receiveResult(ir.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void registraConLosSelectoresYLaCiudad() throws Exception {
		RegisterActivity r = abrir();
		String mail = Prueba.correo("registro");
		escribir(r, R.id.txtRNombre, "Lucía");
		escribir(r, R.id.txtRMail, mail);
		escribir(r, R.id.txtRPass, "secreta");
		// Shown, the password is still typed in as text.
		r.findViewById(R.id.cbRPass).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) r.findViewById(R.id.txtRPass)).getInputType());
		fecha(r, 1990, 3, 15);
		assertEquals("15/3/1990", ((EditText) r.findViewById(R.id.txtRNac)).getText().toString());
		// The time of birth goes in txtRFechaNac; updateTime(9, 5) must show "09:05", with both
		// parts padded to two digits.
		TimePickerDialog t = (TimePickerDialog) selector(r, R.id.txtRFechaNac);
		t.updateTime(9, 5);
		aceptar(t);
		assertEquals("09:05", ((EditText) r.findViewById(R.id.txtRFechaNac)).getText().toString());
		ciudad(r, "sevil");
		assertEquals("Sevilla (UTC +0100)", ((TextView) r.findViewById(R.id.txtRLugarNac)).getText().toString());
		r.findViewById(R.id.rbRSMujer).performClick();
		r.findViewById(R.id.rbRPHombre).performClick();
		r.findViewById(R.id.btnRRegistrarse).performClick();
		// Registration ends asynchronously, so the test polls for the activity finishing before
		// reading what it stored.
		Prueba.esperar(r::isFinishing);
		String wadid = r.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null);
		assertEquals(PerfilesCompatibles.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// The new account's profile holds the form's data.
		JSONObject perfil = ServerUtilities.cargarperfil(new JSONObject().put("wadid", wadid).put("id", wadid));
		assertEquals("Lucía", perfil.getString("aliasView"));
		assertEquals("15/3/1990", perfil.getString("dateBirthdayView"));
		assertEquals(1, perfil.getInt("sex"));
	}

	@Test
	public void elSelectorDeHoraSigueTrasGirarLaPantalla() {
		Prueba.instalar();
		// Built straight from the builder with no intent, because only the picker is under test.
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		selector(c.get(), R.id.txtRFechaNac);
		// recreate() destroys the activity and builds a new one. The assertion on r's field passes
		// only if the restored picker writes into the rebuilt activity.
		RegisterActivity r = c.recreate().get();
		TimePickerDialog t = (TimePickerDialog) dialogo(r);
		t.updateTime(21, 30);
		aceptar(t);
		assertEquals("21:30", ((EditText) r.findViewById(R.id.txtRFechaNac)).getText().toString());
	}

	@Test
	public void rechazaFaltaDeDatosMenoresYCorreoRepetido() {
		String mail = Prueba.correo("repetido");
		Prueba.registrar("Otra", mail, "1", "1", "1/1/1980", "12:00");
		RegisterActivity r = abrir();
		escribir(r, R.id.txtRNombre, "Ana");
		escribir(r, R.id.txtRMail, mail);
		escribir(r, R.id.txtRPass, "secreta");
		// Sex, preference, date and place are still empty, so the generic campos message is
		// expected.
		r.findViewById(R.id.btnRRegistrarse).performClick();
		assertEquals(r.getString(R.string.campos), ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.rbRSMujer).performClick();
		r.findViewById(R.id.rbRPAmbos).performClick();
		// A birth date exactly 17 years back is under age. It is still accepted by the picker, and
		// is rejected only later with the mayor message.
		LocalDate menor = LocalDate.now().minusYears(17);
		fecha(r, menor.getYear(), menor.getMonthValue(), menor.getDayOfMonth());
		// Both clicks raise the same campos text, so without this reset the assertion could pass
		// on the old toast even if the second click showed none.
		ShadowToast.reset();
		r.findViewById(R.id.btnRRegistrarse).performClick();
		assertEquals(r.getString(R.string.campos), ShadowToast.getTextOfLatestToast());
		ciudad(r, "madrid");
		r.findViewById(R.id.btnRRegistrarse).performClick();
		// With every field filled, the age check is what fails now.
		assertEquals(r.getString(R.string.mayor), ShadowToast.getTextOfLatestToast());
		fecha(r, 1990, 3, 15);
		r.findViewById(R.id.btnRRegistrarse).performClick();
		Prueba.esperar(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
		// After the rejected address the form stays open, and no wadid is saved in preferences.
		assertFalse(r.isFinishing());
		assertNull(r.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
	}
}
