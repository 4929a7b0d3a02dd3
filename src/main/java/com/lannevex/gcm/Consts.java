package com.lannevex.gcm;

/**
 * Settings used to register with GCM and the Cloud Endpoints backend.
 */
public class Consts {

    /** Tag used on log messages. */
    public static final String TAG = "GonApplication";

    /**
     * Flag indicating whether or not the user should be prompted to authenticate through an
     * account.
     */
    public static final boolean IS_AUTH_ENABLED = false;

    /**
     * Client ID for a web application.
     *
     * This is required when IS_AUTH_ENABLED is set to true. You can ignore it otherwise.
     */
    public static final String WEB_CLIENT_ID = "*** ENTER YOUR WEB CLIENT ID ***";
    
    // The audience is defined as "server:client_id:" + your web client ID.
    public static final String AUTH_AUDIENCE = "server:client_id:" + WEB_CLIENT_ID;

    /**
     * Flag used to indicate whether the application will attempt to connect to a local running
     * App Engine instance or not (10.0.2.2 is the emulator's address for the host machine).
     */
    public static final boolean LOCAL_ANDROID_RUN = false;

    /**
     * Project ID of the backend.
     */
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";

    /**
     * Project number used to register with GCM.
     */
    public static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";

    /**
     * SharedPreferences key whose value equals its own name.
     */
    public static final String PREF_KEY_ACCOUNT_NAME = "PREF_KEY_ACCOUNT_NAME";

    /**
     * SharedPreferences key whose value equals its own name.
     */
    public static final String PREF_KEY_CLOUD_BACKEND = "PREF_KEY_CLOUD_BACKEND";


    /**
     * Url of the deployed API project.
     * Points to the local dev server if flag LOCAL_ANDROID_RUN is set to true.
     */
    public static final String ENDPOINT_ROOT_URL = LOCAL_ANDROID_RUN
            ? "http://10.0.2.2:8080/_ah/api/" : "https://gcm-backend.example/_ah/api/";
}
