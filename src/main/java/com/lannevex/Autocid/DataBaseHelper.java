/*
 * Gives the app a prebuilt SQLite database of players, fixtures and competition rounds, installed
 * by copying either a bundled asset or a previously downloaded file over the app's database. The
 * local data version is kept in SharedPreferences key "DBversion" and the server version in
 * "DBversionServidor". The inner SQLiteOpenHelper only raises a flag in onCreate/onUpgrade, and
 * initializeDataBase then does the copy, adds the ZTHUMBNAIL column and fills it. To install the
 * downloaded file, getDbServerVersion must be called on the same instance before inicializar,
 * because copyDataBase compares the cached dbServerVersion field; open, the queries and close come
 * after.
 */
package com.lannevex.Autocid;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper {
 
	/**
	 * Connection opened by open() and used by every query method; it keeps its previous value,
	 * null on a new instance, if opening fails, and the helper's close() closes it.
	 */
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	/**
	 * Replaced on every open() or inicializar() call, so close() only reaches the most recent
	 * helper.
	 */
	private myDBOpenHelper dbOpenHelper;
 
	public static String DB_PATH = "/data/data/com.lannevex.Autocid/databases/";
	public static String DB_NAME = "Autocid2013.sqlite";
	/**
	 * Version used when no "DBversion" preference has been saved; open() hands the resulting
	 * number to SQLiteOpenHelper as the schema version.
	 */
	private static int DATABASE_VERSION = 15;
	/**
	 * Loaded from preferences in the constructor and raised by copyDataBase after a server file is
	 * installed.
	 */
	private int dbLocalVersion = 0;
	/**
	 * Zero until getDbServerVersion() reads it; descargarNuevaDB resets it to zero on failure,
	 * which makes copyDataBase fall back to the asset.
	 */
	private int dbServerVersion = 0;
	private static String URL_DESCARGAS = "https://downloads.example/";
	private static String DBVERSION_WEB = "version2013";
	private static String DB_WEB = "Autocid2013.sqlite";
	/**
	 * Name of the downloaded file in the app's private files directory; copyDataBase reads it when
	 * the server is newer and deletes it after every copy.
	 */
	private static String DB_TEMP_FILE = "temporal.sqlite";
	
	/**
	 * Selectors accepted by getAllEntries; any other value makes it return null.
	 */
	public static final int TABLA_JUGADORES = 1;
	public static final int TABLA_CALENDARIO = 2;
	public static final int TABLA_COMPETICION = 3;
	
	//Tabla Jugadores
	public static final String ID = "_id";
	public static final String FOTO = "ZFOTO";
	public static final String FNACIMIENTO = "ZFNACIMIENTO";
	public static final String LNACIMIENTO = "ZLNACIMIENTO";
	public static final String DORSAL = "ZDORSAL";
	public static final String PUESTO = "ZPUESTO";
	public static final String NOMBRE = "ZNOMBRE";
	public static final String NACIONALIDAD = "ZNACIONALIDAD";
    public static final String ALTURA = "ZALTURA";
    public static final String EQUIPOANT = "ZEQUIPOANT";
    public static final String THUMBNAIL = "ZTHUMBNAIL";
    //Tabla Calendario
    public static final String JORNADA = "ZJORNADA";
    public static final String ENCASA = "ZENCASA";
    public static final String FECHA = "ZFECHA";
    public static final String EQUIPO = "ZEQUIPO";
    //Tabla Competicion
    public static final String COMPETICION_EQUIPOA = "ZEQUIPOA";
    public static final String COMPETICION_EQUIPOB = "ZEQUIPOB";
    public static final String COMPETICION_FECHAS = "ZFECHAS";
    public static final String COMPETICION_NIVEL = "ZNIVEL";
    public static final String COMPETICION_LUGAR = "ZCASA";
    public static final String COMPETICION_RESULTADOS = "ZRESULTADOS"; 
    
    //Tablas de Sistema
    public static final String ENT = "Z_ENT";
    public static final String OPT = "Z_OPT";
	
    public static final String TABLENAME_ZCALENDARIO = "ZCALENDARIO";
    /**
     * The competition constant points at the ZPLAYOFF table.
     */
    public static final String TABLENAME_ZCOMPETICION = "ZPLAYOFF";
    public static final String TABLENAME_ZJUGADOR = "ZJUGADOR";
    public static final String TABLENAME_Z_PRIMARYKEY = "Z_PRIMARYKEY";
    public static final String TABLENAME_Z_METADATA = "Z_METADATA";		


	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param _context
	 */
	public DataBaseHelper(Context _context)
	{   
		myContext = _context;
	    SharedPreferences prefs = myContext.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
	    // On first run no preference exists, so the local version starts at DATABASE_VERSION, 15.
	    dbLocalVersion = prefs.getInt("DBversion", DATABASE_VERSION);
	}
 
	/**
	 * Para abrir la BD
	 */
	public void open()
	{
		try
		{
			// open() copies nothing: if this version triggers onCreate or onUpgrade, the helper
			// only sets its flag, so inicializar must already have installed the data.
			dbOpenHelper = new myDBOpenHelper(myContext, DB_NAME, dbLocalVersion);
 
			myDataBase = dbOpenHelper.getWritableDatabase();
		}
		catch(SQLiteException e)
		{
			// The error is only logged; callers get no signal and myDataBase keeps its previous
			// value.
			e.printStackTrace();
			Log.e("Autocid","Error abriendo DB");
		}
	}

	public void close()
	{
		// The helper's overridden close also closes myDataBase.
		if (dbOpenHelper!= null)
			dbOpenHelper.close();
	}

	public int getDbLocalVersion()
	{
		return dbLocalVersion;
	}
	
	public int getDbServerVersion()
	{
		SharedPreferences prefs = myContext.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
	    // Each call rereads the preference, default 0, and caches it in dbServerVersion for
	    // copyDataBase.
	    dbServerVersion = prefs.getInt("DBversionServidor", 0);
		return dbServerVersion;
	}

	public boolean descargarNuevaDB()
	{
		boolean resultado;
		try
		{
			long time = System.currentTimeMillis();
			// The base URL can be overridden through the "autocid.db.url" system property, and the
			// file lands in DB_TEMP_FILE. descargarRecurso returns true or throws, so false here
			// can only come from the catch.
			resultado = NetHelper.descargarRecurso(myContext, System.getProperty("autocid.db.url", URL_DESCARGAS) + DB_WEB, DB_TEMP_FILE);
			Log.v("tiempo down", String.valueOf(System.currentTimeMillis() - time));
		} catch (Exception e) {dbServerVersion = 0; resultado = false;}
		return resultado;
	}
	
	public void inicializar(int dbVersion)
	{
		// The given version is checked against the stored file: a missing file runs onCreate and a
		// higher number runs onUpgrade, and both request a copy. For example, a file at 15 with
		// dbVersion 16 is replaced.
		dbOpenHelper = new myDBOpenHelper(myContext, DB_NAME, dbVersion);
		dbOpenHelper.initializeDataBase();
	}
	
	public String getCompeticion()
	{
		String[] columnas = new String[] {"ZVALUE"};
		// Reads ZVALUE from the ZCONFIGURACION row whose ZKEY is 'FASE', taking the first match.
		Cursor respuesta = myDataBase.query("ZCONFIGURACION", columnas, "ZKEY='FASE'", null, null, null, null);
		respuesta.moveToFirst();
		String fase = respuesta.getString(0);
		respuesta.close();
		return fase;
	}
	
	public Cursor getAllEntries(int tabla)
	{
		Cursor respuesta = null;
		switch (tabla)
 	    {
 	        case TABLA_JUGADORES:
 	            // The primary key is aliased to _id because CursorAdapter requires a column of
 	            // that name; players come back ordered by dorsal.
 	            String[] columns = new String[]{"Z_PK as _id", ALTURA, DORSAL, PUESTO, NOMBRE, THUMBNAIL};
				respuesta =  myDataBase.query(TABLENAME_ZJUGADOR, columns, null, null, null, null, DORSAL);
				break;
 	        case TABLA_CALENDARIO:
 	        	String[] columnas = new String[]{"Z_PK as _id", JORNADA, ENCASA, EQUIPO, FECHA};
				// Fixtures are ordered by round number.
				respuesta = myDataBase.query(TABLENAME_ZCALENDARIO, columnas, null, null, null, null, JORNADA);
				break;
 	        case TABLA_COMPETICION:
 	       		String[] matriz = new String[] {"Z_PK as _id", COMPETICION_NIVEL, COMPETICION_EQUIPOA, COMPETICION_EQUIPOB, COMPETICION_FECHAS, COMPETICION_LUGAR, COMPETICION_RESULTADOS};
 	        	// Competition rows come back in table order.
 	        	respuesta = myDataBase.query(TABLENAME_ZCOMPETICION, matriz, null, null, null, null, null);
 	        	break;
 	        default:
 	        	break;
 	    }
		return respuesta;
	}
	
	public Cursor getJugadorEntry(long _id)
	{
		// The id is concatenated into the selection; the result has every column of the matching
		// player, or no rows.
		return myDataBase.query(TABLENAME_ZJUGADOR, null, "Z_PK = " + _id, null, null, null, DORSAL);
	}

	/**
	 * Open helper whose lifecycle callbacks only mark that the file must be replaced; the copy and
	 * thumbnail generation happen in initializeDataBase.
	 */
	private class myDBOpenHelper extends SQLiteOpenHelper{
		
		/**
		 * Set by onCreate/onUpgrade and cleared after a successful copy.
		 */
		boolean copyDataBaseFlag = false;
		/**
		 * Connection used by getFotos and insertThumbnail; it is assigned in initializeDataBase
		 * just before creaTNs, so those methods depend on that order.
		 */
		SQLiteDatabase db;
		
		public myDBOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}
		
		public void initializeDataBase()
		{
			//Abrir la BD dispara onCreate/onUpgrade, que marcan copyDataBaseFlag si hay que copiarla
			getWritableDatabase().close();
		 	if (copyDataBaseFlag)
		 	{
		 		try
                {
                    // Removes any database named Autocid.sqlite before DB_NAME is written.
                    myContext.deleteDatabase("Autocid.sqlite");
                    copyDataBase();
                }
		 		catch (IOException e) {Log.e("initializeDataBase", "error al copiar DB"); return;}
                db = this.getWritableDatabase();
                // Adds the column that creaTNs fills; SQLite rejects the statement if the copied
                // table already has ZTHUMBNAIL.
                db.execSQL("ALTER TABLE ZJUGADOR ADD COLUMN ZTHUMBNAIL BLOB");
                creaTNs(db);
		 		db.close();
		 		// Clears the flag, including one raised if the reopen above ran onUpgrade, so a
		 		// later call copies only if a callback fires again.
		 		copyDataBaseFlag = false;
		 	}
		}

        private void copyDataBase() throws IOException {
 
            InputStream myInput;

            //Si el servidor alberga una BD más nueva la instalamos, sino la precargada
            if (dbLocalVersion < dbServerVersion)
            {
                myInput = myContext.openFileInput(DB_TEMP_FILE);
            }
            else
            {
                myInput = myContext.getAssets().open(DB_NAME);
            }

            // The destination is the app's database path for DB_NAME, overwriting the file
            // SQLiteOpenHelper just created there.
            String outFileName = myContext.getDatabasePath(DB_NAME).getPath();

            OutputStream myOutput = new FileOutputStream(outFileName);

            FileHelper.copyFile(myInput, myOutput);

            // The temporary file is deleted whichever source was copied.
            myContext.deleteFile(DB_TEMP_FILE);

            //Si hemos instalado una nueva, actualizamos la versión local
            if (dbLocalVersion < dbServerVersion)
	    		{
            	SharedPreferences prefs = myContext.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			    // commit writes synchronously, so the next constructor reads the installed server
			    // version as the local one.
			    prefs.edit().putInt("DBversion", dbServerVersion).commit();
            	dbLocalVersion = dbServerVersion;
	    		}

        }

        public Cursor getFotos()
        {
            String[] columnas = new String[]{"Z_PK as _id", DORSAL, FOTO};

            // Queries through the helper's db field, not myDataBase, so db must be open.
            return db.query(TABLENAME_ZJUGADOR, columnas, null, null, null, null, null);
        }
		
		public int insertThumbnail(long _id, byte[] _TN) {
 
		    //ContentValues con el thumbnail a actualizar en la fila
			ContentValues EntradaBD = new ContentValues();
		    EntradaBD.put(THUMBNAIL, _TN);
		 
		    // Returns the number of rows updated, 0 when no row has that Z_PK.
		    int resultado = db.update(TABLENAME_ZJUGADOR, EntradaBD, "Z_PK = " + _id, null);
		    
		    return resultado;
		}

        public void creaTNs(SQLiteDatabase db)
        {
        	Bitmap fotoBitmap;
            byte[] pictureData;
        	byte[] outputData;
            
            // For every player row, decodes ZFOTO, scales it to 62×92 pixels, passes it to
            // ImageHelper.RoundCornerWithMarginBitmap with 10, the orange colour and 5, and stores
            // the PNG bytes in ZTHUMBNAIL of the same row.
            Cursor cursorFoto = getFotos();
            
            int fotoCol = cursorFoto.getColumnIndex(FOTO);
            int idCol = cursorFoto.getColumnIndex(ID);

            // On an empty cursor isAfterLast is true immediately, so the loop does nothing.
            cursorFoto.moveToFirst();
            while (!cursorFoto.isAfterLast()) {
                pictureData = cursorFoto.getBlob(fotoCol);
                fotoBitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
                fotoBitmap = Bitmap.createScaledBitmap(fotoBitmap, 62, 92, true);
                fotoBitmap = ImageHelper.RoundCornerWithMarginBitmap(fotoBitmap, 10, myContext.getResources().getColor(R.color.naranjaAutocid), 5);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality argument of 0.
                fotoBitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
                outputData = output.toByteArray();
                insertThumbnail(cursorFoto.getLong(idCol), outputData);
                cursorFoto.moveToNext();
            }
            cursorFoto.close();
        }

        @Override
		public synchronized void close() {
			// Also closes the outer myDataBase, so closing the helper ends the connection that
			// open() handed out.
			if(myDataBase != null)
			    myDataBase.close();
			 super.close();
		}
 
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fires on a newly created, empty file; no tables are created here because the copy
			// supplies them.
			copyDataBaseFlag = true;
		}
 
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			copyDataBaseFlag = true;
		}
 
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		}

	}
