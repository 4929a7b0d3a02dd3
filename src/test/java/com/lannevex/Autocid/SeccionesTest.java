/*
 * Drives the main activity into its calendar and roster sections through the navigation drawer,
 * and checks the rows each list builds and the player detail screen opened by tapping a roster
 * row. Each test gets a fresh activity from Pruebas.arrancar in the @Before method, which returns
 * only once setup has stopped running. abrir selects a drawer entry and then polls the main looper
 * until the container holds the expected fragment class. Rows are built by calling the adapter
 * directly, so the checks do not depend on the list being laid out.
 */
package com.lannevex.Autocid;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeccionesTest {

	private AutocidMainActivity actividad;

	@Before
	public void arrancar() {
		actividad = Pruebas.arrancar();
	}

	/**
	 * The fragment transaction is not applied at the moment the item is selected, so the container
	 * is polled first. If the class never shows up within the wait limit in Pruebas.esperar, the
	 * assertion there fails the test.
	 */
	private Fragment abrir(String seccion, Class<?> clase) {
		actividad.onNavigationDrawerItemSelected(seccion);
		Pruebas.esperar(() -> clase.isInstance(actividad.getSupportFragmentManager().findFragmentById(R.id.container)));
		return actividad.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private static View fila(ListView lista, int posicion) {
		// A null convertView makes the adapter inflate a new row on every call, so the returned
		// View is not one of the ListView's own children and can be read in any order.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	@Test
	public void calendarioConLocalYVisitanteYSituadoEnElPrimeroDesdeHoy() {
		ListView lista = ((CalendarioFragment) abrir("Calendario", CalendarioFragment.class)).getListView();
		assertEquals(4, lista.getCount());
		int naranja = actividad.getResources().getColor(R.color.naranjaAutocid);
		View enCasa = fila(lista, 0);
		assertEquals("Jornada 1", texto(enCasa, R.id.txtCalendarioJornada));
		assertEquals("Autocid Ford Burgos", texto(enCasa, R.id.txtCalendarioEquipo1));
		// The club's own name is coloured naranjaAutocid in either slot: Equipo1 when it plays at
		// home (row 0) and Equipo2 when it plays away (row 1, checked below).
		assertEquals(naranja, ((TextView) enCasa.findViewById(R.id.txtCalendarioEquipo1)).getCurrentTextColor());
		assertEquals("Rival Uno", texto(enCasa, R.id.txtCalendarioEquipo2));
		View fuera = fila(lista, 1);
		assertEquals("Rival Dos", texto(fuera, R.id.txtCalendarioEquipo1));
		assertEquals("Autocid Ford Burgos", texto(fuera, R.id.txtCalendarioEquipo2));
		assertEquals(naranja, ((TextView) fuera.findViewById(R.id.txtCalendarioEquipo2)).getCurrentTextColor());
		assertEquals("12/10/13-13/10/13", texto(fuera, R.id.txtCalendarioFecha));
		//las jornadas 1 y 2 ya pasaron: la lista arranca en la 3
		assertEquals(2, lista.getSelectedItemPosition());
	}

	@Test
	public void plantillaConDorsalAlturaYMiniatura() {
		ListView lista = ((PlantillaFragment) abrir("Plantilla", PlantillaFragment.class)).getListView();
		assertEquals(4, lista.getCount());
		View jugador = fila(lista, 0);
		// The roster row shows the number and name as "dorsal - nombre" and appends "cm" to the
		// height with no space. The detail screen uses "185 cm", with a space.
		assertEquals("4 - Jugador Uno", texto(jugador, R.id.txtNombre));
		assertEquals("Base", texto(jugador, R.id.txtPuesto));
		assertEquals("185cm", texto(jugador, R.id.txtAltura));
		// The cast assumes the thumbnail is set as a BitmapDrawable. A non-null bitmap shows that
		// an image was actually loaded into the row.
		assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) jugador.findViewById(R.id.imgFoto)).getDrawable()).getBitmap());
		View sinAltura = fila(lista, 1);
		assertEquals("", texto(sinAltura, R.id.txtAltura));
		// A player without a height gets empty text and an INVISIBLE icon, so the row keeps its
		// layout. The detail screen uses GONE for the same case.
		assertEquals(View.INVISIBLE, sinAltura.findViewById(R.id.imgAltura).getVisibility());
		//el cuerpo tecnico (dorsal por encima de 90) va sin dorsal
		assertEquals("Entrenador Autocid", texto(fila(lista, 3), R.id.txtNombre));
	}

	/**
	 * Clicks a roster row with a null view, so the click listener must work from the position and
	 * id alone. It waits until DetalleJugadorFragment has replaced the list in the container and
	 * returns that fragment's root view.
	 */
	private View ficha(int posicion) {
		ListView lista = ((PlantillaFragment) abrir("Plantilla", PlantillaFragment.class)).getListView();
		lista.performItemClick(null, posicion, lista.getItemIdAtPosition(posicion));
		Pruebas.esperar(() -> actividad.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetalleJugadorFragment);
		return actividad.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	@Test
	public void fichaDelJugadorPulsado() {
		View ficha = ficha(0);
		assertEquals("4 - Jugador Uno", texto(ficha, R.id.txtDetalleNombre));
		assertEquals("Base", texto(ficha, R.id.txtDetallePosicion));
		assertEquals("185 cm", texto(ficha, R.id.txtDetalleAltura));
		// The birth date and the place are joined with " - ", and the previous club is shown below
		// its label after a newline and a tab.
		assertEquals("14/03/1986 - Burgos", texto(ficha, R.id.txtDetalleNacimiento));
		assertEquals("Nacionalidad: Española", texto(ficha, R.id.txtDetalleNacionalidad));
		assertEquals("Equipo Anterior: \n\tClub Anterior Uno", texto(ficha, R.id.txtDetalleEquipoAnt));
	}

	@Test
	public void fichaSinAlturaNiFechaDeNacimiento() {
		View ficha = ficha(1);
		assertEquals(View.GONE, ficha.findViewById(R.id.txtDetalleAltura).getVisibility());
		// Without a birth date, only the place is shown and the " - " separator is dropped.
		assertEquals("Madrid", texto(ficha, R.id.txtDetalleNacimiento));
	}
}
