package com.lannevex.Autocid;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Ayudas de los tests: arrancar la app como lo hace el sistema y esperar a sus tareas. */
public class Pruebas {

	public static AutocidMainActivity arrancar() {
		return arrancar(new Intent(Intent.ACTION_MAIN));
	}

	public static AutocidMainActivity arrancar(Intent intent) {
		return controlar(intent).get();
	}

	/** Como arrancar, pero da el controlador con el que mover el ciclo de vida de la actividad. */
	public static ActivityController<AutocidMainActivity> controlar(Intent intent) {
		// setup() runs create, start and resume. The setup task runs in the background, so this
		// waits until isRunning turns false.
		ActivityController<AutocidMainActivity> control = Robolectric.buildActivity(AutocidMainActivity.class, intent).setup();
		esperar(() -> !control.get().mSetupFragment.isRunning());
		return control;
	}

	/** Da vueltas al looper principal hasta que se cumple la condicion (10 s como mucho). */
	public static void esperar(BooleanSupplier condicion) {
		// 200 rounds of 50 ms make the 10 s limit.
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs any posted work before the final check. The assert fails if the
		// condition never held.
		ShadowLooper.idleMainLooper();
		assertTrue(condicion.getAsBoolean());
	}
}
