package com.renvatec;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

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
}
