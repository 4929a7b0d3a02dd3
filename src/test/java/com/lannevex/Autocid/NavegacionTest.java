/*
 * Navigation tests. Sections are opened by a menu button, a drawer entry or a name, then each test
 * checks which fragment R.id.container holds and the action bar title, and goes back. Fragment
 * changes are waited for with Pruebas.esperar before any assert. mostrado reads the fragment
 * currently in the container.
 */
package com.lannevex.Autocid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannevex.Autocid.notifs.NotifsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

	private static Fragment mostrado(AutocidMainActivity actividad) {
		return actividad.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void cadaBotonDelMenuAbreSuSeccionYAtrasVuelveAlMenu() {
		AutocidMainActivity actividad = Pruebas.arrancar();
		// Three parallel arrays indexed by button. A null address marks a section with no WebView
		// URL to check.
		int[] botones = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
		Class<?>[] secciones = {CalendarioFragment.class, PlantillaFragment.class, AutocidLiveFragment.class,
				AutocidWebFragment.class, AutocidWebFragment.class, AutocidWebFragment.class, NotifsListFragment.class};
		String[] direcciones = {null, null, null, "http://www.feb.es/Pasarela/Controles/clasificacion.aspx?g=1",
				"http://www.cbtizona.es/", "http://www.feb.es", null};
		for (int i = 0; i < botones.length; i++) {
			CharSequence titulo = ((android.widget.Button) actividad.findViewById(botones[i])).getText();
			actividad.findViewById(botones[i]).performClick();
			// Waits until the menu has been replaced, since the fragment change is not immediate.
			Pruebas.esperar(() -> !(mostrado(actividad) instanceof MenuFragment));
			assertEquals(secciones[i], mostrado(actividad).getClass());
			// The action bar title matches the text of the button that was pressed.
			assertEquals(titulo, actividad.getActionBar().getTitle());
			if (direcciones[i] != null) {
				WebView web = (WebView) mostrado(actividad).getView().findViewById(R.id.webview);
				assertEquals(direcciones[i], shadowOf(web).getLastLoadedUrl());
				//con historial, la tecla atras (pulsar y soltar) vuelve una sola pagina
				shadowOf(web).pushEntryToHistory(direcciones[i]);
				shadowOf(web).pushEntryToHistory(direcciones[i] + "1");
				shadowOf(web).pushEntryToHistory(direcciones[i] + "2");
				AutocidWebFragment pagina = (AutocidWebFragment) mostrado(actividad);
				pagina.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				pagina.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				assertEquals(1, shadowOf(web).getGoBackInvocations());
			}
			// Back returns to the menu and restores the app title.
			actividad.onBackPressed();
			Pruebas.esperar(() -> mostrado(actividad) instanceof MenuFragment);
			assertEquals("Autocid", actividad.getActionBar().getTitle());
		}
		//desde el menu, atras sale de la app
		actividad.onBackPressed();
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void elDrawerAbreLaSeccionElegidaYSeCierra() {
		AutocidMainActivity actividad = Pruebas.arrancar();
		DrawerLayout drawer = (DrawerLayout) actividad.findViewById(R.id.drawer_layout);
		drawer.openDrawer(Gravity.START);
		ListView lista = (ListView) ((ViewGroup) actividad.findViewById(R.id.navigation_drawer)).getChildAt(0);
		// The drawer list has seven entries; position 6 is notifications, and choosing it also
		// closes the drawer.
		assertEquals(7, lista.getCount());
		lista.performItemClick(null, 6, 6);
		Pruebas.esperar(() -> mostrado(actividad) instanceof NotifsListFragment);
		assertEquals("Notificaciones", actividad.getActionBar().getTitle());
		assertFalse(drawer.isDrawerOpen(Gravity.START));
	}

	@Test
	public void atrasDesdeLaFichaVuelveALaPlantilla() {
		AutocidMainActivity actividad = Pruebas.arrancar();
		actividad.onNavigationDrawerItemSelected("Plantilla");
		Pruebas.esperar(() -> mostrado(actividad) instanceof PlantillaFragment);
		ListView jugadores = ((PlantillaFragment) mostrado(actividad)).getListView();
		// Clicking the first player passes its item id and opens the detail fragment; back then
		// returns to the player list.
		jugadores.performItemClick(null, 0, jugadores.getItemIdAtPosition(0));
		Pruebas.esperar(() -> mostrado(actividad) instanceof DetalleJugadorFragment);
		actividad.onBackPressed();
		Pruebas.esperar(() -> mostrado(actividad) instanceof PlantillaFragment);
	}
}
