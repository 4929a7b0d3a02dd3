package com.lannevex.Autocid;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Ayudas de los tests: arrancar la app como lo hace el sistema y esperar a sus tareas. */
public class Pruebas {

	public static AutocidMainActivity arrancar() {
		return arrancar(new Intent(Intent.ACTION_MAIN));
	}

	public static AutocidMainActivity arrancar(Intent intent) {
		AutocidMainActivity actividad = Robolectric.buildActivity(AutocidMainActivity.class, intent).setup().get();
		esperar(() -> !actividad.mSetupFragment.isRunning());
		return actividad;
	}

	/** Da vueltas al looper principal hasta que se cumple la condicion (10 s como mucho). */
	public static void esperar(BooleanSupplier condicion) {
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condicion.getAsBoolean());
	}
}
