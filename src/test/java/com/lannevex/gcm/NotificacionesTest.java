/*
 * Exercises the push-message path. A broadcast with the receive action makes a receiver start
 * GCMIntentService while a wake lock is held. The service posts a notification, stores the text
 * through NotifsDBHelper and releases the lock. The tests also check the notifications list in the
 * main activity, and that config messages change preferences only when both the type and the
 * action match. atender runs onHandleIntent on the test thread, so each effect can be checked as
 * soon as it returns.
 */
package com.lannevex.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.Autocid.AutocidMainActivity;
import com.lannevex.Autocid.Pruebas;
import com.lannevex.Autocid.R;
import com.lannevex.Autocid.notifs.Notificacion;
import com.lannevex.Autocid.notifs.NotifsDBHelper;
import com.lannevex.Autocid.notifs.NotifsListFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

	private final android.app.Application app = RuntimeEnvironment.getApplication();

	/**
	 * Extras are passed as alternating key, value pairs. For example, mensaje("tipo", "t_info")
	 * sets the single extra tipo=t_info. An odd count makes extras[i + 1] go past the end of the
	 * array.
	 */
	private static Intent mensaje(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private void atender(Intent intent) {
		// create() runs the service's onCreate before the intent is handled directly, without
		// going through the service's start queue.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	private static String dialogo() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void unMensajeInfoSePublicaSeGuardaYAbreLaApp() throws Exception {
		// The extras arrive percent-encoded, and the assertions below show the service decodes
		// them: "Partido%20hoy" becomes "Partido hoy" and "%3A" becomes ":".
		app.sendOrderedBroadcast(mensaje("tipo", "t_info", "titulo", "Partido%20hoy",
				"texto", "A%20las%2020%3A30", "bigtext", "Autocid%20-%20Rival%20Uno%20en%20El%20Plant%C3%ADo"), null);
		// Idling the main looper delivers the broadcast, so the receiver can record the service
		// start that is read on the next line.
		ShadowLooper.idleMainLooper();
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), servicio.getComponent().getClassName());
		// The wake lock stays held from the broadcast until the service has finished handling the
		// intent, and is released after that.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		atender(servicio);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notificacion = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Partido hoy", notificacion.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A las 20:30", notificacion.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Autocid - Rival Uno en El Plantío", notificacion.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("Compartir", notificacion.actions[0].title);

		NotifsDBHelper bd = new NotifsDBHelper(app);
		Cursor guardadas = bd.listarNotificaciones();
		assertTrue(guardadas.moveToFirst());
		// Column 1 of the stored row holds the big text, not the title or the short text.
		assertEquals("Autocid - Rival Uno en El Plantío", guardadas.getString(1));
		guardadas.close();
		bd.close();

		//otra notificacion, segundos despues, no cambia lo que abren o comparten las anteriores
		//(el id sale del reloj real, que el looper de Robolectric no adelanta)
		TimeUnit.SECONDS.sleep(2);
		atender(mensaje("tipo", "t_info", "titulo", "Otra", "bigtext", "Otro%20texto"));
		// The share action's saved intent carries a further intent in EXTRA_INTENT. Its text is
		// title + ": " + bigtext. Reading it from the first notification after a second one has
		// been posted shows the earlier PendingIntent kept its own extras.
		Intent compartir = shadowOf(notificacion.actions[0].actionIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Partido hoy: Autocid - Rival Uno en El Plantío", compartir.getStringExtra(Intent.EXTRA_TEXT));

		//tocar la notificacion abre la lista con el texto
		Intent abrir = shadowOf(notificacion.contentIntent).getSavedIntent();
		// Starts the activity with the notification's content intent, as the system would. The
		// activity must open the list section, set the title and show the stored text in a dialog.
		AutocidMainActivity actividad = Pruebas.arrancar(abrir);
		Pruebas.esperar(() -> actividad.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotifsListFragment);
		assertEquals("Notificaciones", actividad.getActionBar().getTitle());
		assertEquals("Autocid - Rival Uno en El Plantío", dialogo());
	}

	@Test
	public void laListaVaDeLaMasNuevaALaMasViejaYTocarUnaLaMuestra() {
		NotifsDBHelper bd = new NotifsDBHelper(app);
		bd.insertarNotificacion(new Notificacion("Primera", NotifsDBHelper.INFO));
		// The rows are inserted oldest first. The list shows the newest first, so row 0 is
		// "Segunda" and row 1 is "Primera".
		bd.insertarNotificacion(new Notificacion("Segunda", NotifsDBHelper.INFO));
		AutocidMainActivity actividad = Pruebas.arrancar();
		actividad.onNavigationDrawerItemSelected("Notificaciones");
		Pruebas.esperar(() -> actividad.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotifsListFragment);
		ListView lista = ((NotifsListFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
		assertEquals(2, lista.getCount());
		android.view.View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("Segunda", ((TextView) fila.findViewById(R.id.notif_texto)).getText().toString());
		// The timestamp is shown as two-digit day and month, four-digit year, then " - " and
		// hours:minutes.
		assertTrue(((TextView) fila.findViewById(R.id.notif_timestamp)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d"));
		lista.performItemClick(fila, 1, lista.getItemIdAtPosition(1));
		assertEquals("Primera", dialogo());
	}

	@Test
	public void unMensajeDeConfigPideActualizarLaBDYOtroTipoNoCambiaNada() {
		SharedPreferences prefs = app.getSharedPreferences(AutocidMainActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// Robolectric gives each test a new application, so these preferences start empty. Neither
		// a t_otro message carrying acc_up_db nor a t_config message with acc_sql changes them.
		atender(mensaje("tipo", "t_otro", "c_accion", "acc_up_db", "c_up_db_version", "20"));
		atender(mensaje("tipo", "t_config", "c_accion", "acc_sql", "c_up_db_version", "20"));
		assertTrue(prefs.getAll().isEmpty());
		// Only t_config together with acc_up_db sets the update flag and stores the server
		// version, parsed from "16" to the int 16.
		atender(mensaje("tipo", "t_config", "c_accion", "acc_up_db", "c_up_db_version", "16"));
		assertTrue(prefs.getBoolean(AutocidMainActivity.PREFKEY_NECESARIO_ACTUALIZAR_DB, false));
		assertEquals(16, prefs.getInt(AutocidMainActivity.PREFKEY_VERSION_DB_EN_SERVER, 0));
	}
}
