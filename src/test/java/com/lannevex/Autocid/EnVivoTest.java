/*
 * Tests the live-scores section against a local HTTP server that the @Before method starts and
 * points autocid.live.url at. abrirEnVivo creates the activity once per test through an
 * ActivityController, opens "En vivo" from the drawer and waits for a given toast, whose text
 * marks how the load ended. @After backs out of the section first, so its polling task stops
 * before the property is cleared and the server stopped. The last tests build AutocidLiveFragment
 * and both adapters directly, without the activity.
 */
package com.lannevex.Autocid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.stubs.ServidorHttp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnVivoTest {

	/**
	 * Path the server answers. substring(1) drops its leading slash because other paths are also
	 * appended bare to servidor.url().
	 */
	private static final String RUTA = "/api/OverView/";
	/**
	 * Two competitions: the first has two games and the second has one, three games in all. That
	 * count is why three addItem calls are expected later.
	 */
	private static final String PARTIDOS = "{\"OVERVIEW\":{\"COMPETITIONS\":["
			+ "{\"name\":\"LEB Oro\",\"GAMES\":["
			+ "{\"ID\":1,\"TeamA\":\"Autocid\",\"TeamB\":\"Rival Uno\",\"ScoreA\":40,\"ScoreB\":38,\"TeamAID\":10,\"TeamBID\":20,\"Quarter\":2,\"Time\":\"03:15\"},"
			+ "{\"ID\":2,\"TeamA\":\"Rival Dos\",\"TeamB\":\"Rival Tres\",\"ScoreA\":70,\"ScoreB\":71,\"TeamAID\":30,\"TeamBID\":40,\"Quarter\":4,\"Time\":\"FINAL\"}]},"
			+ "{\"name\":\"LEB Plata\",\"GAMES\":["
			+ "{\"ID\":3,\"TeamA\":\"Rival Cuatro\",\"TeamB\":\"Rival Cinco\",\"ScoreA\":0,\"ScoreB\":0,\"TeamAID\":50,\"TeamBID\":60,\"Quarter\":0,\"Time\":\"10:00\"}]}]}}";

	private final Context app = RuntimeEnvironment.getApplication();
	private ServidorHttp servidor;
	private AutocidMainActivity actividad;
	private ActivityController<AutocidMainActivity> control;

	@Before
	public void arrancar() throws Exception {
		// With no root folder, the server answers only the paths registered with servir.
		servidor = new ServidorHttp(null);
		System.setProperty("autocid.live.url", servidor.url() + RUTA.substring(1));
	}

	@After
	public void parar() {
		//salir de En vivo para su tarea, que si no ocupa el ejecutor de AsyncTask
		if (actividad != null && mostrado() instanceof AutocidLiveFragment) {
			actividad.onBackPressed();
			Pruebas.esperar(() -> mostrado() instanceof MenuFragment);
		}
		System.clearProperty("autocid.live.url");
		servidor.parar();
	}

	private android.support.v4.app.Fragment mostrado() {
		return actividad.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * The activity is built only on the first call, so a second call reopens the section on the
	 * same activity.
	 */
	private AutocidLiveFragment abrirEnVivo(String fin) {
		if (actividad == null) {
			control = Pruebas.controlar(new Intent(Intent.ACTION_MAIN));
			actividad = control.get();
		}
		actividad.onNavigationDrawerItemSelected("En vivo");
		// fin_datos signals a successful load, errorJSONenVivo a body that is not JSON, and
		// errorAct a server that cannot be reached.
		Pruebas.esperar(() -> fin.equals(ShadowToast.getTextOfLatestToast()));
		return (AutocidLiveFragment) mostrado();
	}

	private static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	@Test
	public void muestraLosPartidosPorCompeticionYDejaDeSondearAlSalir() {
		servidor.servir(RUTA, PARTIDOS);
		AutocidLiveFragment enVivo = abrirEnVivo(app.getString(R.string.fin_datos));
		// The first opening shows the sharing help dialog and stores false under the live-help
		// key, so it is shown only once.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Puedes compartir"));
		assertFalse(app.getSharedPreferences(AutocidMainActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(AutocidMainActivity.PREFKEY_MOSTRAR_AYUDA_LIVE, true));

		ExpandableListView lista = (ExpandableListView) enVivo.getView().findViewById(R.id.listaPartidosExpand);
		PartidoExpandableAdapter adaptador = (PartidoExpandableAdapter) lista.getExpandableListAdapter();
		// One group per competition, in JSON order; the first holds its two games.
		assertEquals(2, adaptador.getGroupCount());
		assertEquals("LEB Oro", texto(adaptador.getGroupView(0, true, null, lista), R.id.tvGroup));
		assertEquals(2, adaptador.getChildrenCount(0));
		View fila = adaptador.getChildView(0, 0, false, null, lista);
		assertEquals("Autocid", texto(fila, R.id.tvTeamA));
		assertEquals("40", texto(fila, R.id.tvScoreA));
		assertEquals("38", texto(fila, R.id.tvScoreB));
		// The quarter cell shows the quarter number followed by " - ".
		assertEquals("2 - ", texto(fila, R.id.tvCuarto));
		assertEquals("03:15", texto(fila, R.id.tvTime));
		// TeamBID 20 from the JSON is kept on the first game.
		assertEquals(20, ((Partido) adaptador.getChild(0, 0)).getmTeamBID());
		// With data present, the empty view is hidden.
		assertEquals(View.GONE, lista.getEmptyView().getVisibility());

		//pulsacion larga sobre un partido: compartir el resultado
		assertTrue(lista.getOnItemLongClickListener().onItemLongClick(lista, fila, 1,
				ExpandableListView.getPackedPositionForChild(0, 0)));
		// Sharing goes through a chooser that wraps the send intent, whose EXTRA_TEXT is exactly
		// crearMensaje for that game.
		Intent compartir = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
		assertEquals(enVivo.crearMensaje((Partido) adaptador.getChild(0, 0)),
				((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(enVivo.isRunning());
		//al salir de la app y volver se sigue sondeando, y los partidos llegan al adaptador en el hilo principal
		List<Thread> hilos = new ArrayList<Thread>();
		// A subclass that records the thread of each addItem call, so the next poll shows where
		// the rows are added.
		enVivo.adaptadorExpandiblePartidos = new PartidoExpandableAdapter(app, new ArrayList<String>(), new ArrayList<ArrayList<Partido>>()) {
			@Override
			public void addItem(Partido item) {
				hilos.add(Thread.currentThread());
				super.addItem(item);
			}
		};
		// Pausing and stopping the activity halts polling; starting and resuming restarts it. The
		// toast reset makes the wait below see a fresh fin_datos.
		control.pause().stop();
		assertFalse(enVivo.isRunning());
		ShadowToast.reset();
		control.start().resume();
		assertTrue(enVivo.isRunning());
		Pruebas.esperar(() -> app.getString(R.string.fin_datos).equals(ShadowToast.getTextOfLatestToast()));
		// Three games give three addItem calls, each on the test's main thread.
		assertEquals(Arrays.asList(Thread.currentThread(), Thread.currentThread(), Thread.currentThread()), hilos);

		actividad.onBackPressed();
		Pruebas.esperar(() -> mostrado() instanceof MenuFragment);
		// Going back to the menu also stops polling.
		assertFalse(enVivo.isRunning());
		//el aviso nodata era de En vivo: no se queda en el contenedor
		assertEquals(1, ((ViewGroup) actividad.findViewById(R.id.container)).getChildCount());
	}

	@Test
	public void sinPartidosSeVeElAvisoNodata() {
		servidor.servir(RUTA, "{\"OVERVIEW\":{\"COMPETITIONS\":[]}}");
		AutocidLiveFragment enVivo = abrirEnVivo(app.getString(R.string.fin_datos));
		ExpandableListView lista = (ExpandableListView) enVivo.getView().findViewById(R.id.listaPartidosExpand);
		// An empty competitions list leaves the adapter empty, so the empty view is shown with the
		// nodata text.
		assertEquals(View.VISIBLE, lista.getEmptyView().getVisibility());
		assertEquals(app.getString(R.string.nodata), ((TextView) lista.getEmptyView()).getText().toString());
	}

	@Test
	public void respuestaQueNoEsJSONyServicioCaidoAvisan() throws Exception {
		// An HTML body is not JSON, so the load ends with the errorJSONenVivo toast.
		servidor.servir(RUTA, "<html>mantenimiento</html>");
		abrirEnVivo(app.getString(R.string.errorJSONenVivo));
		//un cuerpo vacio se lee como texto vacio
		servidor.servir("/vacio", "");
		// An empty body is read as "" rather than null.
		assertEquals("", NetHelper.getResponseText_shorter(servidor.url() + "vacio"));
		actividad.onBackPressed();
		Pruebas.esperar(() -> mostrado() instanceof MenuFragment);
		// With the server stopped, reopening the section ends with errorAct.
		servidor.parar();
		abrirEnVivo(app.getString(R.string.errorAct));
	}

	private static Partido partido(int id, int cuarto, String tiempo, String competicion) {
		// Fixed teams, a score of 80 to 75 and team ids 1 and 2; only id, quarter, time and
		// competition vary.
		return new Partido(id, "Autocid", "Rival", 80, 75, 1, 2, cuarto, tiempo, competicion);
	}

	@Test
	public void mensajeACompartirSegunElMomentoDelPartido() {
		AutocidLiveFragment enVivo = new AutocidLiveFragment();
		String cabecera = "Resultado Basket:\nAutocid 80 - 75 Rival\n";
		String pie = "Descarga Autocid para Android: http://goo.gl/WF6MD";
		// Quarter 4 with "Final" or "00:00" means the game is over.
		assertEquals(cabecera + "Final del partido\n" + pie, enVivo.crearMensaje(partido(1, 4, "Final", "")));
		assertEquals(cabecera + "Final del partido\n" + pie, enVivo.crearMensaje(partido(1, 4, "00:00", "")));
		// Quarter 0 means not started. Otherwise the message gives the time left and an ordinal:
		// "3er" for quarter 3, "2º" for quarter 2.
		assertEquals(cabecera + "El partido no ha comenzado\n" + pie, enVivo.crearMensaje(partido(1, 0, "10:00", "")));
		assertEquals(cabecera + "a falta de 05:12 minutos del 3er cuarto.\n" + pie, enVivo.crearMensaje(partido(1, 3, "05:12", "")));
		assertEquals(cabecera + "a falta de 00:00 minutos del 2\u00ba cuarto.\n" + pie, enVivo.crearMensaje(partido(1, 2, "00:00", "")));
	}

	@Test
	public void unPartidoQueCambiaActualizaSuFilaYLosGruposVaciosSeVan() {
		// The adapter starts with no groups; each new competition name creates one.
		PartidoExpandableAdapter adaptador = new PartidoExpandableAdapter(app, new ArrayList<String>(), new ArrayList<ArrayList<Partido>>());
		adaptador.addItem(partido(1, 1, "09:00", "LEB Oro"));
		adaptador.addItem(partido(2, 1, "09:00", "LEB Plata"));
		Partido cambiado = partido(1, 2, "04:00", "LEB Oro");
		cambiado.setmScoreA(90);
		// Same ID as game 1, so its row is updated in place rather than added: the group still has
		// one child, now showing 90 and "04:00".
		adaptador.addItem(cambiado);
		assertEquals(1, adaptador.getChildrenCount(0));
		assertEquals(90, ((Partido) adaptador.getChild(0, 0)).getmScoreA());
		assertEquals("04:00", ((Partido) adaptador.getChild(0, 0)).getmTiempo());

		// Only game 2 is re-added after clearChildren, so the first group has no children, and
		// clearEmpty removes it, leaving one group.
		adaptador.clearChildren();
		adaptador.addItem(partido(2, 2, "01:00", "LEB Plata"));
		adaptador.clearEmpty();
		assertEquals(1, adaptador.getGroupCount());
		assertEquals("LEB Plata", adaptador.getGroup(0));
		assertEquals(1, adaptador.getChildrenCount(0));
	}

	@Test
	public void partidoItemAdapterPintaLasFilasEnUnaListaSimple() {
		ListView lista = new ListView(app);
		PartidoItemAdapter adaptador = new PartidoItemAdapter(app, R.layout.partido,
				Arrays.asList(partido(1, 3, "05:12", "LEB Oro"), partido(2, 4, "Final", "LEB Oro")));
		lista.setAdapter(adaptador);
		// Renders position 1, the game in quarter 4 marked "Final".
		View fila = adaptador.getView(1, null, lista);
		assertEquals("Autocid", texto(fila, R.id.tvTeamA));
		assertEquals("Rival", texto(fila, R.id.tvTeamB));
		assertEquals("80", texto(fila, R.id.tvScoreA));
		assertEquals("4 - ", texto(fila, R.id.tvCuarto));
		assertEquals("Final", texto(fila, R.id.tvTime));
		// Given a convertView, getView returns that same view rebound to position 0, so its time
		// changes to "05:12".
		assertSame(fila, adaptador.getView(0, fila, lista));
		assertEquals("05:12", texto(fila, R.id.tvTime));
	}
}
