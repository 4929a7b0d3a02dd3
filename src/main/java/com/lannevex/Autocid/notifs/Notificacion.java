/*
 * Holds a notification's text and int type, stamped with its creation time in ms; the fields are
 * set only in the constructor and read through getters.
 */
package com.lannevex.Autocid.notifs;

public class Notificacion {

	private String texto;
	private long timeStamp;
	private int tipo;

	public Notificacion(String texto, int tipo) {
		this.texto = texto;
		this.tipo = tipo;
		this.timeStamp = System.currentTimeMillis(); //momento en que se crea, en ms
	}

	public String getTexto() {
		return texto;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getTipo() {
		return tipo;
	}
}
