/*
 * Checks what the main activity does at start-up under Robolectric: the setup progress dialog, the
 * menu buttons, the stored preferences and the SQLite database it installs. Several tests start
 * the activity twice and change preferences or the database in between, so the second start shows
 * how that state is read. The download tests point the autocid.db.url system property at a local
 * HTTP server and clear it in a finally block, so later tests never use a stopped server.
 */
package com.lannevex.Autocid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.lannevex.stubs.ServidorHttp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	/**
	 * Robolectric application context; bdInstalada and prefs both use it to reach the same
	 * database file and preference file the app writes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private SQLiteDatabase bdInstalada() {
		// Flags 0 is SQLiteDatabase.OPEN_READWRITE, so the test can both query and alter the
		// installed copy.
		return SQLiteDatabase.openDatabase(app.getDatabasePath(DataBaseHelper.DB_NAME).getPath(), null, 0);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(AutocidMainActivity.PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void arrancaInstalaLaBDYMuestraElMenu() {
		AutocidMainActivity actividad = Pruebas.arrancar();

		// The latest dialog is the setup progress dialog; hasBeenDismissed shows that setup
		// reached its end before the menu was inspected.
		ProgressDialog progreso = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(progreso).hasBeenDismissed());
		assertEquals(app.getString(R.string.check_database), shadowOf(progreso).getMessage().toString());
		// Buttons and the secciones array are paired index by index, so the array must hold at
		// least seven entries.
		int[] botones = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
		String[] secciones = app.getResources().getStringArray(R.array.secciones);
		for (int i = 0; i < botones.length; i++) {
			assertEquals(secciones[i], ((Button) actividad.findViewById(botones[i])).getText());
		}
		assertEquals("Autocid", actividad.getActionBar().getTitle());
		// After a first start, the live-help flag is true and the installed app version is 1.
		assertTrue(prefs().getBoolean(AutocidMainActivity.PREFKEY_MOSTRAR_AYUDA_LIVE, false));
		assertEquals(1, prefs().getInt(AutocidMainActivity.PREFKEY_VERSION_APP_INSTALADA, 0));

		SQLiteDatabase bd = bdInstalada();
		// The installed database has four players, and every thumbnail blob has data.
		Cursor miniaturas = bd.rawQuery("SELECT ZTHUMBNAIL FROM ZJUGADOR", null);
		assertEquals(4, miniaturas.getCount());
		while (miniaturas.moveToNext()) {
			assertTrue(miniaturas.getBlob(0).length > 0);
		}
		miniaturas.close();
		bd.close();
	}

	@Test
	public void enPlayoffElBotonExtraAbreElCuadro() {
		AutocidMainActivity actividad = Pruebas.arrancar();
		// With the database as installed, the new icon is visible on the first start.
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.img_newIcon).getVisibility());

		actividad.findViewById(R.id.buttonExtra1).performClick();
		// Waits until the container holds the bracket fragment; its help dialog is the latest
		// alert.
		Pruebas.esperar(() -> actividad.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CuadroCompetiFragment);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Pulsando sobre los equipos"));

		//el primer equipo del nivel 0 lleva las fechas de su eliminatoria
		actividad.findViewById(CuadroCompetiFragment.ID_EQUIPOA + 1).performClick();
		// Team dialog text: the team, its rival, then the two dates of their tie, one per line.
		assertEquals("Autocid\nRival Uno:\n10/05/14 - 18:00\n13/05/14 - 20:30",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		//el campeon, en el nivel 3
		View campeon = actividad.findViewById(CuadroCompetiFragment.ID_LINEARLAYOUT + 1000);
		// The view at ID_LINEARLAYOUT + 1000 holds the champion, whose first child shows the team
		// name.
		assertEquals("Autocid", ((android.widget.TextView) ((android.view.ViewGroup) campeon).getChildAt(0)).getText());
		//ninguna vista del cuadro repite id: las reglas de cada resultado apuntan a los de su eliminatoria
		android.view.ViewGroup cuadro = (android.view.ViewGroup) actividad.findViewById(R.id.relLayoutCuadroCompeticion);
		java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
		for (int i = 0; i < cuadro.getChildCount(); i++) {
			int id = cuadro.getChildAt(i).getId();
			// Views without an id are skipped; Set.add returns false for an id already seen, which
			// fails the assert.
			assertTrue(id == View.NO_ID || ids.add(id));
		}
	}

	@Test
	public void elIconoNewSeOcultaDesdeElQuintoArranque() {
		Pruebas.arrancar();
		// The first start stores 1; setting the count to 4 makes the next start the fifth, and the
		// icon becomes INVISIBLE (not GONE).
		assertEquals(1, prefs().getInt(AutocidMainActivity.PREFKEY_VECES_MOSTRADO_ICONO_NEW, 0));
		prefs().edit().putInt(AutocidMainActivity.PREFKEY_VECES_MOSTRADO_ICONO_NEW, 4).commit();
		AutocidMainActivity quinto = Pruebas.arrancar();
		assertEquals(View.INVISIBLE, quinto.findViewById(R.id.img_newIcon).getVisibility());
	}

	@Test
	public void fueraDePlayoffNoHayBotonExtra() {
		Pruebas.arrancar();
		SQLiteDatabase bd = bdInstalada();
		// Switches the phase to league in the installed database, so the next start builds no
		// extra button and findViewById returns null.
		bd.execSQL("UPDATE ZCONFIGURACION SET ZVALUE='LIGA' WHERE ZKEY='FASE'");
		bd.close();
		assertNull(Pruebas.arrancar().findViewById(R.id.buttonExtra1));
	}

	/**
	 * Sets the update flag and a server version of 16, the two conditions SetupTask checks besides
	 * network.
	 */
	private void anunciarBDNueva() {
		//como lo deja el mensaje push acc_up_db
		prefs().edit().putBoolean(AutocidMainActivity.PREFKEY_NECESARIO_ACTUALIZAR_DB, true)
			.putInt(AutocidMainActivity.PREFKEY_VERSION_DB_EN_SERVER, 16).commit();
	}

	/**
	 * Opens the helper, counts the rows of the players table and closes everything, so each call
	 * reads the current database file.
	 */
	private int jugadores() {
		DataBaseHelper helper = new DataBaseHelper(app);
		helper.open();
		Cursor plantilla = helper.getAllEntries(DataBaseHelper.TABLA_JUGADORES);
		int cuantos = plantilla.getCount();
		plantilla.close();
		helper.close();
		return cuantos;
	}

	@Test
	public void instalaLaBDNuevaQueAnuncioElServidor() throws Exception {
		// The first start installs the bundled database, giving four players as a baseline.
		Pruebas.arrancar();
		//el host de descargas sirve una BD con otro jugador
		File carpeta = new File(app.getCacheDir(), "descargas");
		carpeta.mkdirs();
		File nueva = new File(carpeta, DataBaseHelper.DB_NAME);
		// copyFile closes both streams itself, so they are not closed here.
		FileHelper.copyFile(app.getAssets().open(DataBaseHelper.DB_NAME), new FileOutputStream(nueva));
		SQLiteDatabase bd = SQLiteDatabase.openDatabase(nueva.getPath(), null, 0);
		// Adds a fifth player that reuses player 1's photo, so the new database has five rows.
		bd.execSQL("INSERT INTO ZJUGADOR SELECT 5, ZFOTO, '', '', 21, 'Escolta', 'Jugador Nuevo', '', 190, '' FROM ZJUGADOR WHERE Z_PK=1");
		bd.close();
		// The server exposes only this folder, from which the app fetches DB_NAME under the
		// autocid.db.url root.
		ServidorHttp servidor = new ServidorHttp(carpeta);
		System.setProperty("autocid.db.url", servidor.url());
		try {
			anunciarBDNueva();
			// This second start sees the flag and the newer server version, downloads the file and
			// installs it.
			Pruebas.arrancar();
		} finally {
			servidor.parar();
			System.clearProperty("autocid.db.url");
		}
		// Version 16 is stored, the flag is cleared and the fifth player is present.
		assertEquals(16, prefs().getInt(AutocidMainActivity.PREFKEY_VERSION_DB_INSTALADA, 0));
		assertFalse(prefs().getBoolean(AutocidMainActivity.PREFKEY_NECESARIO_ACTUALIZAR_DB, true));
		assertEquals(5, jugadores());
	}

	@Test
	public void siLaDescargaFallaSigueConLaBDInstalada() {
		Pruebas.arrancar();
		// The flag is set, but no download can succeed, so SetupTask falls through to inicializar
		// with the local version.
		anunciarBDNueva();
		//el host de descargas no responde (127.0.0.1:9)
		assertNotNull(Pruebas.arrancar().findViewById(R.id.button1));
		assertEquals(4, jugadores());
		// The flag stays true, so a later start tries the download again; no installed-version key
		// is written.
		assertTrue(prefs().getBoolean(AutocidMainActivity.PREFKEY_NECESARIO_ACTUALIZAR_DB, false));
		assertFalse(prefs().contains(AutocidMainActivity.PREFKEY_VERSION_DB_INSTALADA));

		//si falla la copia de la BD nueva (no hay fichero descargado), la instalada sigue como estaba
		DataBaseHelper helper = new DataBaseHelper(app);
		// Reads the server version first, the same order SetupTask follows, before installing
		// version 16 directly.
		helper.getDbServerVersion();
		helper.inicializar(16);
		// The copy fails, so the player count and the preferences are unchanged.
		assertEquals(4, jugadores());
		assertFalse(prefs().contains(AutocidMainActivity.PREFKEY_VERSION_DB_INSTALADA));
	}
}
