/*
 * Stand-in del backend de Cloud Endpoints (pushautocid), que ordena mensajes a los dispositivos
 * y por eso no se reconstruye: responde en 127.0.0.1 a las cinco llamadas de los clientes
 * Deviceinfoendpoint y MessageEndpoint y guarda en memoria lo que recibe. No envia nada a nadie.
 * El ajuste autocid.endpoint.url apunta a url().
 */
package com.lannevex.stubs;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class BackendEndpoints extends ServidorHttp {

	private static final String DEVICEINFO = "/_ah/api/deviceinfoendpoint/v1/deviceinfo";
	private static final String MENSAJES = "/_ah/api/messageEndpoint/v1/";
	private final JsonFactory mJson = JacksonFactory.getDefaultInstance();
	/** Dispositivos registrados, por su id de registro. */
	public final Map<String, GenericJson> dispositivos = new ConcurrentHashMap<String, GenericJson>();
	/** Mensajes enviados, en orden. */
	public final List<GenericJson> mensajes = new CopyOnWriteArrayList<GenericJson>();

	public BackendEndpoints() throws IOException {
		super(null);
	}

	/** Raiz de la API, como la de Consts.ENDPOINT_ROOT_URL. */
	@Override
	public String url() {
		return super.url() + "_ah/api/";
	}

	@Override
	public void handle(HttpExchange peticion) throws IOException {
		String metodo = peticion.getRequestMethod();
		String ruta = peticion.getRequestURI().getPath();
		GenericJson respuesta = null;
		if (metodo.equals("GET") && ruta.startsWith(DEVICEINFO + "/")) {
			respuesta = dispositivos.get(ruta.substring(DEVICEINFO.length() + 1));
		} else if (metodo.equals("POST") && ruta.equals(DEVICEINFO)) {
			respuesta = leer(peticion);
			dispositivos.put((String) respuesta.get("deviceRegistrationID"), respuesta);
		} else if (metodo.equals("GET") && ruta.equals(MENSAJES + "messagedata")) {
			respuesta = lista(new ArrayList<Object>(mensajes));
		} else if (metodo.equals("POST") && ruta.startsWith(MENSAJES + "sendMessage/")) {
			String[] partes = ruta.substring((MENSAJES + "sendMessage/").length()).split("/", 2);
			guardarMensaje(partes[0], partes[1]);
			respuesta = lista(Arrays.<Object>asList(partes[1]));
		} else if (metodo.equals("POST") && ruta.equals(MENSAJES + "sendMessageDebug")) {
			String consulta = peticion.getRequestURI().getRawQuery();
			String mensaje = "";
			for (String parametro : (consulta == null ? "" : consulta).split("&")) {
				if (parametro.startsWith("message=")) {
					mensaje = URLDecoder.decode(parametro.substring(8), "UTF-8");
				}
			}
			//el mensaje iria a todos los dispositivos registrados
			for (String dispositivo : dispositivos.keySet()) {
				guardarMensaje(mensaje, dispositivo);
			}
			respuesta = lista(new ArrayList<Object>(dispositivos.keySet()));
		}
		responder(peticion, "application/json; charset=UTF-8", respuesta == null ? null : mJson.toByteArray(respuesta));
	}

	private GenericJson leer(HttpExchange peticion) throws IOException {
		InputStream entrada = peticion.getRequestBody();
		if ("gzip".equals(peticion.getRequestHeaders().getFirst("Content-Encoding"))) {
			entrada = new GZIPInputStream(entrada);
		}
		return mJson.fromInputStream(entrada, GenericJson.class);
	}

	private void guardarMensaje(String mensaje, String dispositivo) {
		GenericJson datos = new GenericJson();
		datos.set("message", mensaje);
		datos.set("destinationDevice", dispositivo);
		datos.set("timestamp", String.valueOf(System.currentTimeMillis()));
		mensajes.add(datos);
	}

	private GenericJson lista(List<Object> elementos) {
		GenericJson lista = new GenericJson();
		lista.set("items", elementos);
		return lista;
	}
}
