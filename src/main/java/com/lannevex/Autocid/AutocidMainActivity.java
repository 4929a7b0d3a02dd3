/*
 * Hosts a navigation drawer and one container whose fragment cargarFragment swaps according to the
 * selected menu title. A fresh start resets per-version preferences and registers for push
 * messages. Every creation finds or adds a headless SetupInicialTaskFragment whose callbacks drive
 * a progress dialog and, when the task finishes, may reveal a playoff button. The title and the
 * dialog message survive recreation through the saved state. An intent whose "tipo" extra is
 * "t_info" opens the notifications list instead of the fragment named by the title.
 */
package com.lannevex.Autocid;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;

import com.lannevex.Autocid.notifs.NotifsListFragment;
import com.lannevex.gcm.GCMRegister;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AutocidMainActivity extends ActionBarActivity implements View.OnClickListener,
									SetupInicialTaskFragment.TaskCallbacks,NavigationDrawerFragment.NavigationDrawerCallbacks  {

	private String TAG = AutocidMainActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	private static final String TAG_TASK_FRAGMENT = "task_fragment";
    ProgressDialog mProgressDialog;
	/**
	 * String resource id of the dialog message; onProgressUpdate updates it, and it is saved so
	 * that a recreated dialog shows the same text.
	 */
	int mMensajeProgressDialog= R.string.check_database;
	SetupInicialTaskFragment mSetupFragment;
	private String mTitle;
	/**
	 * Name of the shared-preferences file that holds the keys below; AutocidLiveFragment reads the
	 * same file.
	 */
	public static final String PREFS_NAME= "Prefs";
	public static final String PREFKEY_VERSION_DB_INSTALADA= "DBversion";	
	public static final String PREFKEY_VERSION_DB_EN_SERVER= "DBversionServidor";
	public static final String PREFKEY_NECESARIO_ACTUALIZAR_DB= "NecesarioActualizarDB";
	public static final String PREFKEY_FECHA_ULTIMO_CHECK_DB= "UltimoCheckActualizacionDB";
	public static final String PREFKEY_VERSION_APP_INSTALADA= "VersionAppInstalada";
	public static final String PREFKEY_VECES_MOSTRADO_ICONO_NEW= "VecesVistoIconoNew";
	public static final String PREFKEY_MOSTRAR_AYUDA_LIVE= "MostrarAyudaLive";
	public static final String PREFKEY_MOSTRAR_AYUDA_PLAYOFF= "MostrarAyudaPlayoff";
	/**
	 * Request code passed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(TAG, "onCreate - Activity");	
		//para que muestre en el actionBar la barrita de progreso...
		supportRequestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_main);
		setSupportProgressBarVisibility(true);
		
		//inicio todoooo lo relacionado con el drawer y el primer Fragment a cargar
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Fallback title when no state is restored; an unmatched title makes cargarFragment load
        // MenuFragment.
        mTitle = (String) getTitle();
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        
        // On recreation a dialog is rebuilt with the saved message, but it is shown only if the
        // setup task is still running.
        if (savedInstanceState != null) { //actividad recreada: restauro el dialogo y el titulo
        	mProgressDialog = new ProgressDialog(this);
        	mProgressDialog.setMessage(getString(savedInstanceState.getInt("mensaje")));
        	mTitle = savedInstanceState.getString("mTitle");
        } else {
        	// Runs only on a fresh start, so recreations repeat neither the preference reset nor
        	// the registration.
        	configSiNuevo();
        	registroGCM();
        }
        FragmentManager fm = getSupportFragmentManager();
        // Finding the headless fragment by tag lets a recreated activity reattach to the task that
        // is already running instead of starting another.
        mSetupFragment= (SetupInicialTaskFragment)fm.findFragmentByTag(TAG_TASK_FRAGMENT);
		// recupero el fragmento	
		if(mSetupFragment == null){
			mSetupFragment= new SetupInicialTaskFragment();
			fm.beginTransaction().add(mSetupFragment, TAG_TASK_FRAGMENT).commit();
		} 
		// After recreation this relies on the dialog that the restore branch built.
		if (mSetupFragment.isRunning()) {
			mProgressDialog.show();
		}
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			String datos = getIntent().getStringExtra("tipo");
			if (datos!=null && datos.contentEquals("t_info")) {
				Fragment fragment = Fragment.instantiate(this, NotifsListFragment.class.getName(), getIntent().getExtras());
				fm.beginTransaction().add(R.id.container, fragment).commit();
				mTitle= getString(R.string.menu_notificaciones);
				restoreActionBar();
				// Removing the extra keeps a later onCreate with the same intent from matching
				// "t_info" again.
				getIntent().removeExtra("tipo");
			}
		} else {
			// Reloads the fragment named by the current or restored title.
			cargarFragment(mTitle);	
			Log.v("onCreate", "titulo: "+mTitle);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(DEBUG) Log.i(TAG, "onDestroy()");		
		// The dialog is dismissed here so that its window does not outlive the activity.
		if (mProgressDialog !=null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		if(DEBUG) Log.i(TAG, "onStop()");
		super.onStop();
	}
	
	@Override	
	public void onSaveInstanceState(Bundle outState) {
		if(DEBUG) Log.i(TAG, "onSaveInstanceState(Bundle)");
		super.onSaveInstanceState(outState);
		//solo necesito guardar estos datos (creo que no hace falta el valor del progreso de la barra)
		outState.putInt("mensaje", mMensajeProgressDialog);
		outState.putString("mTitle", mTitle);
	}
	
	/**
	 * Compares the stored version code with the installed one; a fresh install reads 0. On a
	 * mismatch it resets the "new" icon counter and both help flags, so each help dialog shows
	 * again once after every install or update.
	 */
	public void configSiNuevo() {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		int versionInstalada = prefs.getInt(PREFKEY_VERSION_APP_INSTALADA, 0);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionDescargada = pInfo.versionCode;
			if (versionInstalada!=versionDescargada) { // actualizada o instalada nueva
				//configuramos los valores de la futura aplicacion
				prefs.edit()
					.putInt(PREFKEY_VECES_MOSTRADO_ICONO_NEW, 0)
					.putBoolean(PREFKEY_MOSTRAR_AYUDA_LIVE, true)
					.putBoolean(PREFKEY_MOSTRAR_AYUDA_PLAYOFF, true)
					.putInt(PREFKEY_VERSION_APP_INSTALADA, versionDescargada)
					.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers only when Play services are available and no registration id is stored, meaning
	 * the id is the empty string.
	 */
	public void registroGCM() {
		// Check device for Play Services APK. If check succeeds, proceed with GCM registration.
		if (checkPlayServices()) {
			GCMRegister registrador = new GCMRegister(this);
			String regId= registrador.getRegistrationId();
			if (regId.equals("")) {
				registrador.doRegisterInBackground();
				if (DEBUG) Log.i(TAG, "he llegado al regId.equals de registroGCM() en Main!!");
			}
		} else {
			if (DEBUG) Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks on every resume; the result is ignored, but the check may show a dialog or
		// finish the activity.
		checkPlayServices();
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    // Three outcomes: success returns true; a recoverable error shows the resolution dialog
	    // and returns false; anything else finishes the activity and returns false.
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	        	if (DEBUG) Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/*
	 * Implementation of TaskCallbacks interface
	 */
	@Override
	public void onPreExecute() {
		// An indeterminate dialog that replaces any dialog rebuilt in onCreate.
		mProgressDialog= ProgressDialog.show(this, null, getString(R.string.check_database), true);
	}
	
	@Override
	public void onProgressUpdate(int mensaje) {
		mProgressDialog.setMessage(getString(mensaje));
		// Kept so onSaveInstanceState can store the latest message.
		mMensajeProgressDialog = mensaje;
	}
	
	@Override
	public void onCancelled() {
		// The dialog may already be null after onDestroy.
		if (mProgressDialog !=null) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	public void onPostExecute () {
		// The playoff check runs before the dialog closes.
		mostrarBotonExtra();
		if (mProgressDialog !=null) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		// obtengo etiqueta del elemento desde su Tag.
		String seleccion = (String) v.getTag();
		if (seleccion!=null) {
			cargarFragment(seleccion);
		}
	}		
	
	@Override
	public void onNavigationDrawerItemSelected(String seleccion) {
		cargarFragment(seleccion);
	}
		
	/**
	 * Sets the title and then matches the selection against the menu string resources; any text
	 * that matches none of them loads MenuFragment.
	 */
	public void cargarFragment (String seleccion){
		mTitle = seleccion;
		restoreActionBar();
		FragmentManager fm = getSupportFragmentManager(); // necesito la support porque todo mi project va con la extensión Support...
		if (seleccion.contentEquals(getString(R.string.menu_calendario))) {
			fm.beginTransaction().replace(R.id.container, new CalendarioFragment()).commit();
		} else if (seleccion.contentEquals(getString(R.string.menu_plantilla))) {
			fm.beginTransaction().replace(R.id.container, new PlantillaFragment()).commit();
		} else if (seleccion.contentEquals(getString(R.string.menu_en_vivo))) {
			// The live fragment is not replaced by a new one if it is already shown, so its
			// polling is not restarted.
			if (!(fm.findFragmentById(R.id.container) instanceof AutocidLiveFragment))
			   fm.beginTransaction().replace(R.id.container, new AutocidLiveFragment()).commit();
		} else if (seleccion.contentEquals(getString(R.string.menu_clasificacion))) {
			fm.beginTransaction().replace(R.id.container, 
				    AutocidWebFragment.newInstance("http://www.feb.es/Pasarela/Controles/clasificacion.aspx?g=1")).commit();
		} else if (seleccion.contentEquals(getString(R.string.menu_web_oficial))) {
			fm.beginTransaction().replace(R.id.container, 
					AutocidWebFragment.newInstance("http://www.cbtizona.es/")).commit();
		} else if (seleccion.contentEquals(getString(R.string.menu_web_leb))) {
			fm.beginTransaction().replace(R.id.container, 
					AutocidWebFragment.newInstance("http://www.feb.es")).commit();
		} else if (seleccion.contentEquals(getString(R.string.menu_notificaciones))) {
			fm.beginTransaction().replace(R.id.container, new NotifsListFragment()).commit();
		} else {
			fm.beginTransaction().replace(R.id.container, new MenuFragment()).commit();
			 Log.v("main", "primer else");
		}
	}	

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment mostrado = fm.findFragmentById(R.id.container);
		// From the menu, back closes the app; from a player detail it returns to the squad list
		// with the title unchanged; from anything else it returns to the menu with the app name as
		// title.
		if (mostrado.getClass()==MenuFragment.class) {
			finish();
		} else if (mostrado.getClass()==DetalleJugadorFragment.class) {
			fm.beginTransaction().replace(R.id.container, new PlantillaFragment()).commit();
		}else {
			fm.beginTransaction().replace(R.id.container, new MenuFragment()).commit();
			mTitle = getString(R.string.app_name);
			restoreActionBar();
		} 
	}
	
	/**
	 * Callers set mTitle before calling this.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }
	
	/**
	 * Opens the database only to read the competition and closes it afterwards. The ViewStub is
	 * found only until it is inflated, because inflate replaces it in the hierarchy, so the button
	 * is wired and the icon counted once per layout.
	 */
	void mostrarBotonExtra() {
		DataBaseHelper miDBHelper= new DataBaseHelper(this);			
		miDBHelper.open();
		// si estamos en playoff se muestra un boton extra para el cuadro de competicion
		if (miDBHelper.getCompeticion().equals("PLAYOFF")) {
			ViewStub vista = (ViewStub) findViewById(R.id.stub_import);
			if (vista != null) { // asi me aseguro de inflarlo sino esta inflado
				vista.inflate();
				Button botonExtra = (Button)findViewById(R.id.buttonExtra1);
				botonExtra.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentManager fm = getSupportFragmentManager();
					    fm.beginTransaction().replace(R.id.container,new CuadroCompetiFragment()).commit();
					}
				});
				mostrarIconoNew();
		    }
		}
		miDBHelper.close();
	}
	
	/**
	 * Counts each display of the playoff button. Stored counts 0 to 3 leave the icon visible, and
	 * each call stores one more. A call that reads 4 hides the icon and stores 6, and later calls
	 * keep storing 6 until configSiNuevo resets the count to 0.
	 */
	void mostrarIconoNew() {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		int vecesVisto = prefs.getInt(PREFKEY_VECES_MOSTRADO_ICONO_NEW,0);
		if (vecesVisto>3) {
			findViewById(R.id.img_newIcon).setVisibility(View.INVISIBLE);
			vecesVisto=5;
		}
		prefs.edit().putInt(PREFKEY_VECES_MOSTRADO_ICONO_NEW,vecesVisto+1).commit();
	}
}
