/*
 * Stores received notifications in one SQLite table, notificaciones, inside Notifs.sqlite.
 * onCreate builds the table the first time the database is opened. insertarNotificacion and
 * borrarNotificacion each open the database, change one row and close it again.
 * listarNotificaciones instead returns an open cursor, newest rows first, with a readable date.
 */
package com.lannevex.Autocid.notifs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
* table notificaciones columns:
*     "_id" / String notif / long timestamp / int tipo / String extra
*/
	
public class NotifsDBHelper extends SQLiteOpenHelper{
	
	public static final int INFO = 1;
	// Database parameters
    private static final String DB_NAME = "Notifs.sqlite";
    private static final int DATABASE_VERSION = 1;
    // Columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NOTIF = "notif";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_TIPO = "tipo";
    public static final String COLUMN_EXTRA = "extra";
    /**
     * Alias created by the SELECT in listarNotificaciones, not a stored column; the list binds to
     * it by this name.
     */
    public static final String COLUMN_TIMESTAMP_FORMATTED = "timestamp_formatted";
    
    public NotifsDBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE notificaciones (" + COLUMN_ID+
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
    			COLUMN_NOTIF + " TEXT, " +
    			COLUMN_TIMESTAMP + " LONG, " +
    			COLUMN_TIPO+ " INTEGER, " +
    			COLUMN_EXTRA + " TEXT" +")";
    	db.execSQL(CREATE_NOTIFICATIONS_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
    
    public Cursor listarNotificaciones() {
    	// _id comes first because CursorAdapter needs a column with that name, and notif sits at
    	// index 1, where NotifsListFragment reads it. The timestamp is divided by 1000 because
    	// unixepoch expects seconds: 90000 becomes 90 seconds past the epoch, shown in local time
    	// as day/month/year - hour:minute. Ordering by _id DESC puts the latest inserted rows
    	// first, since AUTOINCREMENT ids only grow.
    	final String MY_QUERY = "SELECT "+
    					COLUMN_ID+", "+
    					COLUMN_NOTIF+", "+
    					"strftime('%d/%m/%Y - %H:%M',"+COLUMN_TIMESTAMP+"/1000,'unixepoch','localtime') AS "+COLUMN_TIMESTAMP_FORMATTED+
    					" FROM notificaciones ORDER BY "+COLUMN_ID +" DESC"; 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        // The caller owns the returned cursor and must close it.
        return cursor;
    }
    
    public long insertarNotificacion(Notificacion notif) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NOTIF, notif.getTexto());
        cv.put(COLUMN_TIMESTAMP, notif.getTimeStamp());
        cv.put(COLUMN_TIPO, notif.getTipo());
        cv.put(COLUMN_EXTRA,"");
        // insert returns the new row id, or -1 when the row cannot be added.
        long result = db.insert("notificaciones", null, cv);
        db.close();
        return result;
    }
    
    public int borrarNotificacion(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted: 1 for an existing id, 0 otherwise.
        int result = db.delete("notificaciones", COLUMN_ID+"="+id, null);
        db.close();
        return result;
    }
    
    public void cerrar() {
        SQLiteDatabase db = this.getWritableDatabase();
    	db.close();
    }
    
}
