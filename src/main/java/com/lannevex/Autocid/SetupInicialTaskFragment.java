package com.lannevex.Autocid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment sin vista y retenido que instala la base de datos en segundo plano
 * y avisa a la actividad con {@link TaskCallbacks}.
 */
public class SetupInicialTaskFragment extends Fragment {

	/**
	 * The host activity must implement these; onAttach casts it, so an activity without them fails
	 * with ClassCastException.
	 */
	static interface TaskCallbacks {
		void onPreExecute();
		void onProgressUpdate(int mensaje);
		void onCancelled();
		void onPostExecute();
	}

	private TaskCallbacks mCallbacks;
	private Context mContext;
	private boolean mRunning;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (TaskCallbacks) activity;
		// Keeps the application context, so the background task never holds the activity, which is
		// replaced on configuration changes.
		mContext = activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//se retiene durante los cambios de configuracion para no repetir la tarea
		setRetainInstance(true);
		new SetupTask().execute();
		// Set right after execute. It turns false only in onCancelled or onPostExecute, and the
		// tests wait on it to know the setup is over.
		mRunning = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Null while no activity is attached. Every task callback checks it, so events that arrive
		// between two activities are dropped.
		mCallbacks = null;
	}

	public boolean isRunning() {
		return mRunning;
	}

	private class SetupTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			if (mCallbacks != null) mCallbacks.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences prefs = mContext.getSharedPreferences(AutocidMainActivity.PREFS_NAME, Context.MODE_PRIVATE);
			DataBaseHelper miDBHelper = new DataBaseHelper(mContext);
			//si un mensaje push anuncio una BD mas nueva en el servidor, la descargamos e instalamos
			if (prefs.getBoolean(AutocidMainActivity.PREFKEY_NECESARIO_ACTUALIZAR_DB, false)
					&& NetHelper.isNetworkOnline(mContext)
					&& miDBHelper.getDbServerVersion() > miDBHelper.getDbLocalVersion()) {
				publishProgress(R.string.descargando_database);
				// If the download fails, this falls through to install the local version and
				// leaves the flag set, so the next start tries again.
				if (miDBHelper.descargarNuevaDB()) {
					miDBHelper.inicializar(miDBHelper.getDbServerVersion());
					// The flag is cleared only after a successful download and install.
					prefs.edit().putBoolean(AutocidMainActivity.PREFKEY_NECESARIO_ACTUALIZAR_DB, false).commit();
					return null;
				}
			}
			miDBHelper.inicializar(miDBHelper.getDbLocalVersion());
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... mensaje) {
			if (mCallbacks != null) mCallbacks.onProgressUpdate(mensaje[0]);
		}

		@Override
		protected void onCancelled() {
			mRunning = false;
			if (mCallbacks != null) mCallbacks.onCancelled();
		}

		@Override
		protected void onPostExecute(Void resultado) {
			mRunning = false;
			if (mCallbacks != null) mCallbacks.onPostExecute();
		}
	}
}
