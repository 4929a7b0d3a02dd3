/*
 * Stand-in, en esta maquina, de los servidores de fuera que sirven ficheros: el host de descargas
 * de la BD (ficheros de una carpeta) y el servicio de resultados en vivo (el JSON que se le da).
 * Escucha en 127.0.0.1 en un puerto libre; los ajustes autocid.db.url y autocid.live.url apuntan a el.
 */
package com.lannevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorHttp implements HttpHandler {

	private final HttpServer mServidor;
	private final File mCarpeta;
	private final Map<String, byte[]> mContenidos = new ConcurrentHashMap<String, byte[]>();

	/** Sirve los ficheros de la carpeta (puede ser null) y lo que se le de con servir(). */
	public ServidorHttp(File carpeta) throws IOException {
		mCarpeta = carpeta;
		mServidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServidor.createContext("/", this);
		mServidor.start();
	}

	/** A partir de ahora la ruta (p. ej. "/api/OverView/") responde con este contenido. */
	public void servir(String ruta, String contenido) {
		mContenidos.put(ruta, contenido.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public String url() {
		return "http://127.0.0.1:" + mServidor.getAddress().getPort() + "/";
	}

	public void parar() {
		mServidor.stop(0);
	}

	@Override
	public void handle(HttpExchange peticion) throws IOException {
		String ruta = peticion.getRequestURI().getPath();
		byte[] datos = mContenidos.get(ruta);
		File fichero = mCarpeta == null ? null : new File(mCarpeta, ruta);
		if (datos == null && fichero != null && fichero.isFile()
				&& fichero.getCanonicalPath().startsWith(mCarpeta.getCanonicalPath())) {
			datos = Files.readAllBytes(fichero.toPath());
		}
		responder(peticion, "application/octet-stream", datos);
	}

	/** Responde con los datos y su tipo, o con un 404 si no hay datos. */
	protected static void responder(HttpExchange peticion, String tipo, byte[] datos) throws IOException {
		if (datos == null) {
			peticion.sendResponseHeaders(404, -1);
		} else {
			peticion.getResponseHeaders().set("Content-Type", tipo);
			peticion.sendResponseHeaders(200, datos.length);
			OutputStream salida = peticion.getResponseBody();
			salida.write(datos);
			salida.close();
		}
		peticion.close();
	}
}
