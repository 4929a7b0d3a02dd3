/*
 * Obtains a GCM registration id for the device, records it on the Cloud Endpoints backend and
 * caches it in private shared preferences, tagged with the app's versionCode. getRegistrationId
 * reads the cache and returns an empty string when nothing is stored or the app version has
 * changed, which signals that doRegisterInBackground is needed. That task registers with GCM, then
 * sends the id to the backend, and stores it only after the backend step succeeds. A failed upload
 * therefore leaves nothing cached.
 */
package com.lannevex.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.lannevex.pushautocid.deviceinfoendpoint.Deviceinfoendpoint;
import com.lannevex.pushautocid.deviceinfoendpoint.model.DeviceInfo;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.net.URLEncoder;

public class GCMRegister {
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * The GCM sender id is the numeric project number, not the project id string.
	 */
	private final static String GOOGLE_PROJECT_ID = Consts.PROJECT_NUMBER;
	private static final String TAG = GCMRegister.class.getSimpleName();

	private Context context;
	
	// constructors
	public GCMRegister(Context context) {
		super();
		this.context = context;

	}

	public String getRegistrationId() {
		String registrationId;
		SharedPreferences prefs = getGCMPreferences();
		registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.contentEquals("")) {
			Log.i(TAG, "Registration not found.");
			registrationId = "";
		} else {
			// Check if app was updated; if so, it must clear the registration ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion();
			if (registeredVersion != currentVersion) {
				Log.i(TAG, "App version changed.");
				registrationId = "";
			}
		}
		return registrationId;
	}
	
	/**
	 * The file is named after the class, which keeps these keys apart from the Prefs file written
	 * by GCMIntentService.
	 */
	private SharedPreferences getGCMPreferences() {
		// The registration ID is persisted in shared preferences.
		return context.getSharedPreferences(GCMRegister.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private int getAppVersion() {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	public void doRegisterInBackground() {
		// Network calls cannot run on the main thread, so the work happens in doInBackground and
		// only the resulting message is logged back on the UI thread in onPostExecute.
		new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    String regId = gcm.register(GOOGLE_PROJECT_ID);
                    msg = "Device registered, registration ID=" + regId;
                    
                    // sendRegistrationIdToBackend throws on failure, which skips
                    // storeRegistrationId and lands in the catch below with the error text.
                    sendRegistrationIdToBackend(regId);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regId);
                    
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // No retry on error.
                }
                
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i(TAG, msg);
            }
        }.execute(null, null, null);
	}
	
	private void sendRegistrationIdToBackend(String regId) throws IOException {
	    boolean alreadyRegisteredWithEndpointServer = false;
	
	    /**
	     * Using cloud endpoints to register deviceinfo.
	     */
	
	    Deviceinfoendpoint.Builder endpointBuilder = new Deviceinfoendpoint.Builder(
	            AndroidHttp.newCompatibleTransport(),
	            new JacksonFactory(),
	            new HttpRequestInitializer() {
	                public void initialize(HttpRequest httpRequest) { }
	            });
	    Deviceinfoendpoint endpoint = CloudEndpointUtils.updateBuilder(
	            endpointBuilder).build();
	
	    // A lookup failure is swallowed and treated as not registered, so the insert is still
	    // attempted.
	    try {
	        DeviceInfo deviceInfo = endpoint.getDeviceInfo(regId).execute();
	        // The record counts as present only if the backend returns one whose id equals regId;
	        // otherwise a new record is inserted.
	        if ((deviceInfo != null)
	                && (regId.equals(deviceInfo.getDeviceRegistrationID()))) {
	            alreadyRegisteredWithEndpointServer = true;
	        }
	    } catch (IOException e) {
	    }
	
	    if (!alreadyRegisteredWithEndpointServer) {
	        try {
	            DeviceInfo record = new DeviceInfo();
	            // The device description is URL-encoded, e.g. 'SDK_INT: 19' becomes
	            // 'SDK_INT%3A+19'; the timestamp is in milliseconds.
	            endpoint.insertDeviceInfo(record
	                    .setDeviceRegistrationID(regId)
	                    .setDeviceType("ANDROID")
	                    .setTimestamp(System.currentTimeMillis())
	                    .setDeviceInformation(URLEncoder.encode("SDK_INT: " + Build.VERSION.SDK_INT + " - (VERSION: " + Build.VERSION.RELEASE + ")" +
	                    		" - " + Build.MANUFACTURER + " - " + Build.MODEL +" - "+ Build.PRODUCT,"UTF-8"))).execute();
	
	        } catch (IOException e) {
	            Log.e(TAG, "Exception received when attempting to register with server at "
	                    + endpoint.getRootUrl(), e);
	
	
	            String mensaje = "1) Registration with GCM...SUCCEEDED!" + "\n\n";
	            mensaje += "2) Registration with Endpoints Server...FAILED!" + "\n\n";
	            mensaje += "Unable to register your device with your Cloud Endpoints server running at " + endpoint.getRootUrl();
	            Log.e(TAG, mensaje);
	            //sin registro en el backend no se guarda el regId: el siguiente arranque lo reintenta
	            throw e;
	        }
	    }

	    // Reached when the id was already on the server or the insert succeeded; this summary is
	    // logged at error level like the failure message.
	    String mensaje = "1) Registration with GCM...SUCCEEDED!" + "\n\n";
	    mensaje += "2) Registration with Endpoints Server...SUCCEEDED!" + "\n\n";
	    mensaje += "Device registration with Cloud Endpoints Server running at  " + endpoint.getRootUrl() + " succeeded!" + "\n";
	
	    Log.e(TAG, mensaje);
	
	}
	
	private void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences();
	    int appVersion = getAppVersion();
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit writes before returning; it is called from doInBackground, off the main thread.
	    editor.commit();
	}

}
