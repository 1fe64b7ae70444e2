package com.renvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.server.ServerUtilities;

/** Test helpers: what the host gives the app, and waiting for its background work. */
public final class Prueba {
	private Prueba() {
	}

	/**
	 * Each test starts as a freshly installed app: signed (MainActivity reads the signatures), and
	 * with no photo loads left over from earlier tests in the image loader, nor background tasks on
	 * AsyncTask's serial executor, both of which outlive Robolectric's reset between tests.
	 */
	public static void instalar() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.renvatec");
		info.signatures = new Signature[] { new Signature("0102030405") };
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		esperarTareas();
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

	/** Waits until every task queued so far on AsyncTask's serial executor has run. */
	public static void esperarTareas() {
		AtomicBoolean hecho = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> hecho.set(true));
		esperar(hecho::get);
	}

	/** Launches MainActivity with a stored session (the tutorial already seen unless tutorial). */
	private static ShadowActivity lanzar(String wadid, boolean tutorial) {
		sesion(wadid);
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("first_run", tutorial).commit();
		instalar();
		return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/**
	 * Opens the app from the launcher with a stored session (the tutorial already seen unless
	 * tutorial is true) and then the compatible profiles it starts; destroy it when done. Returns
	 * once the GCM registration that the screen starts has stored "gcm_regid", so that its
	 * background commit to the preferences meets no later step of the test.
	 */
	public static ActivityController<PerfilesCompatibles> principal(String wadid, boolean tutorial) {
		ActivityController<PerfilesCompatibles> c = Robolectric.buildActivity(PerfilesCompatibles.class,
				lanzar(wadid, tutorial).getNextStartedActivity()).setup();
		esperar(() -> c.get().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.getString("gcm_regid", null) != null);
		return c;
	}

	/**
	 * Launches the app with a stored session, the tutorial already seen: MainActivity sets up the
	 * image loader, asks for the chat service and opens PerfilesCompatibles. Returns the service's
	 * intent.
	 */
	public static Intent abrirConSesion(String wadid) {
		ShadowActivity main = lanzar(wadid, false);
		main.getNextStartedActivity(); // PerfilesCompatibles: tests open the screen they need
		return main.getNextStartedService();
	}

	/** The text of the TextView with that id. */
	public static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The views of class c under v (v included), depth first in layout order. */
	public static <T> List<T> vistas(Object v, Class<T> c) {
		List<T> r = new ArrayList<T>();
		if (c.isInstance(v))
			r.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				r.addAll(vistas(((ViewGroup) v).getChildAt(i), c));
		return r;
	}
}
