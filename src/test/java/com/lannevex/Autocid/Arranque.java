package com.lannevex.Autocid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevex.stubs.BackendEndpoints;
import com.lannevex.stubs.ServidorHttp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lanzador (fuera de los tests por defecto): la parte del host. Levanta en esta maquina los
 * stand-ins de stubs/, arranca AutocidMainActivity bajo Robolectric, espera a su setup
 * e imprime lo que muestra la pantalla. mvn test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		BackendEndpoints backend = new BackendEndpoints();
		ServidorHttp servidor = new ServidorHttp(new File("src/main/assets"));
		// An empty competition list, so En vivo has no games to show.
		servidor.servir("/api/OverView/", "{\"OVERVIEW\":{\"COMPETITIONS\":[]}}");
		// The properties are set before the activity starts, so they are in place when it reads
		// its endpoints.
		System.setProperty("autocid.endpoint.url", backend.url());
		System.setProperty("autocid.db.url", servidor.url());
		System.setProperty("autocid.live.url", servidor.url() + "api/OverView/");
		AutocidMainActivity actividad = Pruebas.arrancar();
		System.out.println("== " + actividad.getActionBar().getTitle() + " ==");
		imprimir(actividad.findViewById(R.id.drawer_layout));
		System.out.println("dispositivos en el backend: " + backend.dispositivos.keySet());
		// Stops both servers after printing, so the ports are freed when the run ends.
		backend.parar();
		servidor.parar();
	}

	private static void imprimir(View vista) {
		// Hidden views and the navigation drawer are skipped, so only what the screen shows is
		// printed.
		if (vista.getVisibility() != View.VISIBLE || vista.getId() == R.id.navigation_drawer) return;
		// Buttons are TextViews, so the menu labels print here too.
		if (vista instanceof TextView) {
			System.out.println("[" + ((TextView) vista).getText() + "]");
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
