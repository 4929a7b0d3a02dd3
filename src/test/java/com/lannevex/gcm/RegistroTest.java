/*
 * Checks GCM registration against the local BackendEndpoints server. The registration id is saved
 * in the GCMRegister preferences only after the backend accepts the device, and a later start does
 * not register it again. It also drives the MessageEndpoint client through send, list and debug
 * send. The endpoint root comes from the system property autocid.endpoint.url, which is set in
 * @Before and cleared in @After so that it does not carry over into later tests.
 */
package com.lannevex.gcm;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevex.Autocid.Pruebas;
import com.lannevex.pushautocid.messageEndpoint.MessageEndpoint;
import com.lannevex.pushautocid.messageEndpoint.model.MessageData;
import com.lannevex.stubs.BackendEndpoints;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

	private BackendEndpoints backend;

	@Before
	public void arrancarBackend() throws Exception {
		backend = new BackendEndpoints();
		// backend.url() already ends in "_ah/api/", matching the paths BackendEndpoints routes on.
		System.setProperty("autocid.endpoint.url", backend.url());
	}

	@After
	public void pararBackend() {
		System.clearProperty("autocid.endpoint.url");
		backend.parar();
	}

	@Test
	public void elPrimerArranqueRegistraElDispositivoYElSegundoNo() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GCMRegister", Context.MODE_PRIVATE);
		//con el backend caido no se guarda el id de registro (el registro va antes que el setup en el ejecutor)
		System.setProperty("autocid.endpoint.url", "http://127.0.0.1:9/_ah/api/");
		Pruebas.arrancar();
		// Pointing the property at a loopback address other than the backend's makes registration
		// fail, and no id is stored.
		assertEquals("", prefs.getString(GCMRegister.PROPERTY_REG_ID, ""));
		System.setProperty("autocid.endpoint.url", backend.url());
		Pruebas.arrancar();
		// Registration finishes after arrancar returns, so the id is polled for rather than read
		// right away.
		Pruebas.esperar(() -> !prefs.getString(GCMRegister.PROPERTY_REG_ID, "").isEmpty());
		String regId = prefs.getString(GCMRegister.PROPERTY_REG_ID, "");
		assertEquals(1, prefs.getInt("appVersion", 0));
		// The backend keys devices by the deviceRegistrationID in the POST body, which must equal
		// the id saved in the preferences.
		GenericJson dispositivo = backend.dispositivos.get(regId);
		assertEquals("ANDROID", dispositivo.get("deviceType"));
		// Only the prefix of the encoded deviceInformation is compared.
		assertTrue(((String) dispositivo.get("deviceInformation")).startsWith("SDK_INT%3A+35+-+%28VERSION%3A+"));

		Pruebas.arrancar();
		assertEquals(1, backend.dispositivos.size());
		// A new POST would store a newly parsed GenericJson under the same key, so assertSame
		// proves the third start sent no registration.
		assertSame(dispositivo, backend.dispositivos.get(regId));
	}

	@Test
	public void messageEndpointEnviaListaYEnviaEnDepuracion() throws Exception {
		MessageEndpoint endpoint = CloudEndpointUtils.updateBuilder(new MessageEndpoint.Builder(
				AndroidHttp.newCompatibleTransport(), new JacksonFactory(), null)).build();
		assertEquals(Arrays.asList("dispositivo1"), endpoint.sendMessage("Hola Burgos", "dispositivo1").execute().getItems());
		List<MessageData> mensajes = endpoint.listMessageData().execute().getItems();
		assertEquals(1, mensajes.size());
		assertEquals("Hola Burgos", mensajes.get(0).getMessage());
		assertEquals("dispositivo1", mensajes.get(0).getDestinationDevice());
		assertNotNull(mensajes.get(0).getTimestamp());
		// No device is registered in this test, so the debug send stores no message and returns an
		// empty items list. For that reason only a non-null reply is checked.
		assertNotNull(endpoint.sendMessageDebug("prueba").execute());
	}
}
