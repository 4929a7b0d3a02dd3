/*
 * Stand-in de Google Play services (ningun registro lo sirve): solo el valor que usa Autocid.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
