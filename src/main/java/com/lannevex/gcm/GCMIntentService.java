/*
 * Receives GCM messages handed over by GCMBroadcastReceiver and acts on them according to their
 * tipo extra. Ordinary messages go to sendNotification. A t_config message with action acc_up_db
 * records in the Prefs preferences that the local database must be updated, and to which server
 * version. A t_info message is URL-decoded, shown as a system notification with open and share
 * actions, and saved through NotifsDBHelper so NotifsListFragment can list it. Send-error and
 * deleted-message types are only logged, and the wake lock is released once handling ends.
 */
package com.lannevex.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lannevex.Autocid.AutocidMainActivity;
import com.lannevex.Autocid.R;
import com.lannevex.Autocid.notifs.Notificacion;
import com.lannevex.Autocid.notifs.NotifsDBHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * This class is started from {@link GCMBroadcastReceiver}, intent is holding a wake lock
 * for us at this point. We do the actual work here and then
 * release the wake lock.
 */
public class GCMIntentService extends IntentService {
    /**
     * Keys and values expected in the message extras; the indentation groups each value or sub-key
     * under the key it belongs to, e.g. tipo takes t_info, t_config or t_otro.
     */
    public static final String NOTIF_TIPO = "tipo";
    	public static final String NOTIF_TIPO_INFO = "t_info";
    		public static final String NOTIF_INFO_TEXT= "texto";
    		public static final String NOTIF_INFO_BIGTEXT= "bigtext";
    		public static final String NOTIF_INFO_TIT = "titulo";
    	public static final String NOTIF_TIPO_CONFIG = "t_config";
    		public static final String NOTIF_CONFIG_ACCION = "c_accion";
    			public static final String NOTIF_CONFIG_ACCION_SQL = "acc_sql"; 			
    			public static final String NOTIF_CONFIG_ACCION_UPDATE_APP = "acc_up_app"; 			
    			public static final String NOTIF_CONFIG_ACCION_UPDATE_DB = "acc_up_db"; 			
    		public static final String NOTIF_CONFIG_EXTRA = "c_extra";
    			public static final String NOTIF_CONFIG_UPDATE_DB_VERSION = "c_up_db_version";
    	public static final String NOTIF_TIPO_OTRO = "t_otro";
	
    public static final String TAG = GCMIntentService.class.getSimpleName();
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType tells delivery errors and server-side deletions apart from real messages;
        // a type matching none of the three checks below is dropped without logging.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            /*
             * Filter messages based on message type; any other
             * message types are ignored.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                Log.e(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                Log.e(TAG, "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                sendNotification(extras);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle extras) {
    	mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	String tipoNotif = extras.getString(NOTIF_TIPO);
    	// A null or unknown tipo, including t_otro, matches neither branch, so nothing is shown or
    	// stored.
    	if (tipoNotif!=null && tipoNotif.equals(NOTIF_TIPO_CONFIG)){
    		String accion = extras.getString(NOTIF_CONFIG_ACCION);
    		if (accion!=null){
    			// acc_sql and acc_up_app reach no action here; only acc_up_db changes state.
    			if(!accion.equals(NOTIF_CONFIG_ACCION_SQL)){
    				if (accion.equals(NOTIF_CONFIG_ACCION_UPDATE_DB)){
    					// The flag and the server version go into one apply, so they are saved
    					// together. A missing version is stored as 0, while a non-numeric one
    					// makes Integer.parseInt throw before anything is written.
    					SharedPreferences preferences =
							getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    					//valor por defecto 0 si viene a null de Google cuando sea entero
    					preferences.edit()
    						.putBoolean("NecesarioActualizarDB", true)
    						.putInt("DBversionServidor", checkNullInt(extras.getString(NOTIF_CONFIG_UPDATE_DB_VERSION)) )
    						.apply();
    				} else if (accion.equals(NOTIF_CONFIG_ACCION_UPDATE_APP)){
    				}
    			} 
    		}
    	} else if (tipoNotif!=null && tipoNotif.equals(NOTIF_TIPO_INFO)){
    		String titulo="", texto="", textoExtendido="";
    		try {
				// Values arrive URL-encoded, so 'Hola+mundo%21' decodes to 'Hola mundo!';
				// checkNull turns a missing value into an empty string first, since
				// URLDecoder.decode cannot take null.
				titulo = URLDecoder.decode(checkNull(extras.getString(NOTIF_INFO_TIT)),"UTF-8");
				texto = URLDecoder.decode(checkNull(extras.getString(NOTIF_INFO_TEXT)),"UTF-8");
				textoExtendido = URLDecoder.decode(checkNull(extras.getString(NOTIF_INFO_BIGTEXT)),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		Intent feedbackIntent = new Intent(this, AutocidMainActivity.class);
    		feedbackIntent.putExtra(NOTIF_INFO_BIGTEXT, textoExtendido);
    		feedbackIntent.putExtra(NotifsDBHelper.COLUMN_TIPO, NOTIF_TIPO_INFO);
    		// REORDER_TO_FRONT brings an existing AutocidMainActivity forward instead of stacking
    		// a new one; the extras carry the extended text and the t_info marker to it.
    		feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		//cada notificacion con su request code (su id), para que una nueva no cambie los extras de las anteriores
    		int tiempo = (int) System.currentTimeMillis()/1000;
    		// The same value is used as the notify id below, so each message gets its own
    		// notification instead of replacing the previous one.
    		PendingIntent contentIntent = PendingIntent.getActivity(this, tiempo, feedbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    		
    		// setAutoCancel removes the notification once tapped; DEFAULT_ALL adds the default
    		// sound, vibration and lights.
    		NotificationCompat.Builder mBuilder =
    		        new NotificationCompat.Builder(this)
    		        .setSmallIcon(R.drawable.ic_stat_icono_balon)
    		        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icono_escudo))
    		        .setContentTitle(titulo)
    		        .setContentText(texto)
    		        .setStyle(new NotificationCompat.BigTextStyle()
			    		        .bigText(textoExtendido))
			        .setTicker(titulo+": "+texto)
			        .setAutoCancel(true)
			        .setDefaults(Notification.DEFAULT_ALL);
			        Intent compartirIntent = new Intent(Intent.ACTION_SEND);
			        compartirIntent.putExtra(Intent.EXTRA_TEXT
			        			, titulo+ ": " + textoExtendido)
			        				.setType("text/plain");
			        // The share action wraps an ACTION_SEND of 'title: extended text' in a
			        // chooser, so the user picks the app that receives it.
			        PendingIntent pendingCompartir = PendingIntent.getActivity(getApplicationContext(), tiempo, Intent.createChooser(compartirIntent, "Compartir..."), PendingIntent.FLAG_UPDATE_CURRENT);
			        mBuilder.addAction(android.R.drawable.ic_menu_share, "Compartir", pendingCompartir);
			        mBuilder.setContentIntent(contentIntent);
		        mNotificationManager.notify(tiempo, mBuilder.build());
		        // Guarda la notificación en la base de datos
		        NotifsDBHelper dbHelper = new NotifsDBHelper(this);
		        // Only the extended text is saved, with tipo INFO; this row is what
		        // listarNotificaciones later returns to the list.
		        dbHelper.insertarNotificacion(new Notificacion(textoExtendido, NotifsDBHelper.INFO)); 
    	}
	}
    
    // Evitamos valores nulos del GCM bundle según el tipo de valor devuelto que nos interese 
    private String checkNull (String valor){
    	if(valor==null){
    		return "";
    	} else {
    		return valor;
    	}
    }
    /**
     * A missing value becomes 0; any other string is parsed as a decimal integer, e.g. '3' gives
     * 3.
     */
    private int checkNullInt(String valor) {
		if(valor!=null){
			return Integer.parseInt(valor);
		} else {
			return 0;
		}
	}

}
