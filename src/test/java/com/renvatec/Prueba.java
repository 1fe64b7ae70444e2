package com.renvatec;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;

import com.renvatec.server.ServerUtilities;

/** Test helpers: what the host gives the app, and waiting for its background work. */
public final class Prueba {
	private Prueba() {
	}

	/** An installed app is signed; MainActivity reads the signatures. */
	public static void firmar() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.renvatec");
		info.signatures = new Signature[] { new Signature("0102030405") };
	}

	private static final AtomicInteger contador = new AtomicInteger();

	/** An e-mail no other test has used in this run. */
	public static String correo(String nombre) {
		return nombre + System.nanoTime() + "." + contador.incrementAndGet() + "@prueba.es";
	}

	/**
	 * Registers a user with the backend stand-in through the app's own call and returns its wadid.
	 * genero: "0" man, "1" woman; preferencia: "1" men, "0" women, "2" both; fecha "d/m/yyyy".
	 */
	public static String registrar(String alias, String email, String genero, String preferencia,
			String fecha, String hora) {
		try {
			String[] f = fecha.split("/");
			JSONObject json = new JSONObject().put("alias", alias).put("email", email)
					.put("pass", "clave1").put("hora", hora).put("dia", f[0]).put("mes", f[1])
					.put("ano", f[2]).put("genero", genero).put("preferencia", preferencia)
					.put("utc", "+0100").put("geonameid", "3117735");
			JSONObject r = ServerUtilities.register(json, "registermobile");
			return r.getString("wadid");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Stores a session as a login does. */
	public static void sesion(String wadid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.edit().putString("wadid", wadid).putString("lang", "1").commit();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void esperar(Callable<Boolean> condicion) {
		long fin = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < fin) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condicion.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("la condición no se cumplió a tiempo");
	}

	/**
	 * Opens the app from the launcher with a stored session (the tutorial already seen unless
	 * tutorial is true) and then the compatible profiles it starts; destroy it when done.
	 */
	public static ActivityController<PerfilesCompatibles> principal(String wadid, boolean tutorial) {
		sesion(wadid);
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("first_run", tutorial).commit();
		firmar();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(PerfilesCompatibles.class,
				shadowOf(m).getNextStartedActivity()).setup();
	}

	/**
	 * Launches the app with a stored session, the tutorial already seen: MainActivity sets up the
	 * image loader, asks for the chat service and opens PerfilesCompatibles. Returns the service's
	 * intent.
	 */
	public static android.content.Intent abrirConSesion(String wadid) {
		sesion(wadid);
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("first_run", false).commit();
		org.robolectric.shadows.ShadowActivity main = shadowOf(
				org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get());
		main.getNextStartedActivity(); // PerfilesCompatibles: tests open the screen they need
		return main.getNextStartedService();
	}
}
