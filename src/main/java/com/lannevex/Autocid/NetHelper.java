/*
 * Static HTTP helpers that fetch a response body as text, read a five-character prefix, download a
 * URL into a private file and check connectivity. No state is kept between calls. The methods
 * report failure in different ways: getStringFromUrl returns null, isNetworkOnline returns false,
 * and the others throw.
 */
package com.lannevex.Autocid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetHelper {
	
	/**
	 * Sends a GET; a non-200 status yields an empty string, and body lines are concatenated with
	 * their line breaks dropped, so "a\nb" becomes "ab".
	 */
	public static String getResponseText(String stringUrl) throws IOException
	{
	    StringBuilder response = new StringBuilder();
	    URL url = new URL(stringUrl);
	    HttpURLConnection httpconn = (HttpURLConnection)url.openConnection();
	    // "identity" asks the server not to compress the body.
	    httpconn.setRequestProperty("Accept-Encoding", "identity");
	    if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)
	    {
	        BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()), 8192);
	        String strLine = null;
	        try {
	            while ((strLine = input.readLine()) != null)
	            {
	                response.append(strLine);
	            }
	        } finally {
	            input.close();
	        }
	    }
	    return response.toString();
	}
	
	//Lee solo los primeros 5 caracteres de la respuesta
	public static String getResponseText_shorter(String stringUrl) throws IOException
	{
		long tiempo = System.currentTimeMillis();
		Log.v("shorter", "entrando " + String.valueOf(System.currentTimeMillis() - tiempo));
	    char[] buffer = new char[5];
	    URL url = new URL(stringUrl);
	    Log.v("shorter", "tras URL " + String.valueOf(System.currentTimeMillis() - tiempo));
	    InputStreamReader myInput = new InputStreamReader((InputStream) url.getContent());
	    
	    Log.v("shorter", "tras getContent " + String.valueOf(System.currentTimeMillis() - tiempo));
		// A single read may return fewer than five characters; -1, an empty body, becomes 0, so
		// the result is "".
		int leido = myInput.read(buffer);
		myInput.close();
		if (leido == -1) leido = 0; //respuesta vacia
		
		Log.v("shorter", "tras read antes de salir. " + String.valueOf(System.currentTimeMillis() - tiempo));
		Log.v("shorter", "return: " + String.copyValueOf(buffer, 0, leido));
	    return String.copyValueOf(buffer, 0, leido);
	}

	/**
	 * Same as getResponseText, but also sends an Accept header asking for JSON.
	 */
	public static String getResponseJSON(String stringUrl) throws IOException
	{
	    StringBuilder response = new StringBuilder();
	    URL url = new URL(stringUrl);
	    HttpURLConnection httpconn = (HttpURLConnection)url.openConnection();
	    httpconn.setRequestProperty("Accept-Encoding", "identity");
	    httpconn.setRequestProperty("Accept", "application/json");
	    if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)
	    {
	        BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()), 8192);
	        String strLine = null;
	        try {
	            while ((strLine = input.readLine()) != null)
	            {
	                response.append(strLine);
	            }
	        } finally {
	            input.close();
	        }
	    }
	    return response.toString();
	}

	/**
	 * Uses the Apache client and returns the body decoded with the platform default charset, or
	 * null when one of the caught exceptions occurs.
	 */
	public static String getStringFromUrl(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			long tiempo = System.currentTimeMillis();
		
			HttpResponse response = httpClient.execute(new HttpGet(url));
			InputStream content = response.getEntity().getContent();
			
			Log.v("Nuevo", "getcontent() " + String.valueOf(System.currentTimeMillis() - tiempo));
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int len;
			byte[] buf = new byte[1024];
			
			// Copies the body in 1 KB chunks until the stream ends.
			while ((len = content.read(buf)) > 0) {
				bout.write(buf, 0, len);
			}
			content.close();
			return bout.toString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even after the return above, shutting down the client's connections on every
			// path.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
}

	/**
	 * Checks mobile first, then Wi-Fi; returns true only when one of them reports CONNECTED, and
	 * false for other network types or any exception.
	 */
	public static boolean isNetworkOnline(Context context) {
		boolean status=false;
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
            status= true;
        }else {
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                status= true;
        }
	}catch(Exception e){
        e.printStackTrace();  
        return false;
	}
	return status;

  }
	
	/**
	 * Writes the URL's content into a private file, replacing any earlier content because
	 * MODE_PRIVATE overwrites. It returns true once the copy finishes; every failure propagates as
	 * an exception, so callers must catch it.
	 */
	public static boolean descargarRecurso(Context context, String fromRuta, String toNombreArchivo) throws Exception
	{
		long tiempo = System.currentTimeMillis();
		Log.v("descargando", "entrando " + String.valueOf(System.currentTimeMillis() - tiempo));
        URL url = new URL(fromRuta);

        Log.v("descargando", "url " + String.valueOf(System.currentTimeMillis() - tiempo));
        InputStream myInput = (InputStream) url.getContent();

        Log.v("descargando", "getcontent " + String.valueOf(System.currentTimeMillis() - tiempo));
        OutputStream myOutput = context.openFileOutput(toNombreArchivo, Context.MODE_PRIVATE);

        Log.v("descargando", "openFile " + String.valueOf(System.currentTimeMillis() - tiempo));
        
        FileHelper.copyFile(myInput, myOutput);

        Log.v("descargando", "copyFile " + String.valueOf(System.currentTimeMillis() - tiempo));
        
		return true;
	}
}
