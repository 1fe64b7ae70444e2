/*
 * Runs the app's push path under Robolectric: a registered user opens the main screen, the test
 * waits for the GCM registration id to be stored in preferences, then sends two pushes and checks
 * the notification each one produces. The helper recibir broadcasts the GCM receive action, takes
 * the service the receiver started, runs GcmIntentService by hand and polls the notification
 * manager. Both pushes post under the same notification id, so the helper waits on the push's text
 * to know the new notification has replaced the old one.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renvatec.gcm.GCM;
import com.renvatec.gcm.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app registers for pushes on the main screen, and a push shows a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void registroYNotificacion() throws Exception {
		Prueba.instalar();
		Application app = RuntimeEnvironment.getApplication();
		Prueba.abrirConSesion(Prueba.registrar("Eva", Prueba.correo("eva"), "1", "0", "2/2/1992", "12:00"));
		Robolectric.buildActivity(PerfilesCompatibles.class).setup();
		// The wait below passes only if this id equals the one the screen's own registration wrote
		// to "gcm_regid".
		String id = GoogleCloudMessaging.getInstance(app).register(GCM.SENDER_ID);
		Prueba.esperar(() -> id.equals(app.getSharedPreferences("preferences", 0).getString("gcm_regid", null)));

		Notification n = recibir(new Intent().putExtra("mensaje", "Luis te ha escrito"));
		assertEquals(app.getString(R.string.nuevo_mensaje_recibido), shadowOf(n).getContentTitle().toString());
		assertEquals("Luis te ha escrito", shadowOf(n).getContentText().toString());
		// GCM delivers every extra as a string: tipo "2" opens the compatible profiles.
		n = recibir(new Intent().putExtra("mensaje", "Tienes nuevos compatibles").putExtra("tipo", "2"));
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		assertEquals(PerfilesCompatibles.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** GCM delivers a push; the receiver hands it to GcmIntentService, which the host runs. */
	private static Notification recibir(Intent push) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendOrderedBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.renvatec"), null);
		// The condition is already true, so this just idles the main looper once, which delivers
		// the broadcast before the started service is read.
		Prueba.esperar(() -> true);
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), servicio.getComponent().getClassName());
		// The host does not run started services, so the test creates the service and delivers one
		// start command itself.
		Robolectric.buildService(GcmIntentService.class, servicio).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String texto = push.getStringExtra("mensaje");
		Prueba.esperar(() -> shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID) != null && texto.equals(
				shadowOf(shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID)).getContentText().toString()));
		return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
	}
}
