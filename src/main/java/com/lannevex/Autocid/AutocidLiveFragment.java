/*
 * Polls a live-scores JSON service on a background AsyncTask loop, turns each competition's games
 * into Partido objects and adds them to an expandable list adapter on the UI thread.
 * onActivityCreated and onStart both call start, and the mRunning flag keeps a second task from
 * starting. onStop calls cancel, which ends the loop. Progress codes sent from the task drive the
 * activity's progress bar: a success code refreshes the list, and an error code shows a toast and
 * stops polling. A long press on a game builds a share text with crearMensaje and opens a share
 * chooser.
 */
package com.lannevex.Autocid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocidLiveFragment extends Fragment implements AdapterView.OnItemLongClickListener{
	
	private static final String TAG = AutocidLiveFragment.class.getSimpleName();
	private static final boolean DEBUG = true;
	private Context mContext;
	/**
	 * Default endpoint; doInBackground reads the "autocid.live.url" system property first and
	 * falls back to this value.
	 */
	private static final String WEBURL = "http://baloncestoenvivo.feb.es/api/OverView/";
	/**
	 * PARTIDO, EXITO and ERROR are sent as the first value of publishProgress and choose the
	 * branch in onProgressUpdate.
	 */
	private static final int PARTIDO=2;
	private static final int EXITO=1;
	private static final int ERROR=0;
	/**
	 * Pause between two polls, in milliseconds.
	 */
	public final static int DELAY_TIME = 30000; //=30 seg
    /**
     * mTask holds the task that is currently polling, and mRunning is true from start until
     * cancel; together they keep at most one task started from this fragment.
     */
    private DatosLookupTask mTask;
    private boolean mRunning;
    ExpandableListView expListViewPartidos;
	/**
	 * Created empty in onCreateView and filled by the task, only through code that runs on the
	 * main thread.
	 */
	PartidoExpandableAdapter adaptadorExpandiblePartidos;
	
	public AutocidLiveFragment() {}

	@Override
	public void onAttach(Activity activity) {
		if (DEBUG) Log.i(TAG, "onAttach(Activity)");
		//tiene que llamar siempre a este metodo antes de poder hacer uso del contexto en este fragment
		super.onAttach(activity);  
		// The context must be an Activity, because the task casts it to call runOnUiThread and
		// setProgress.
		mContext = activity;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(TAG, "onCreate(Bundle)");
		/*setRetainInstance(true) le indica al sistema que no destruya esta instancia de Fragmento durante 
		 * los cambios de configuración. La instancia se retendrá por todo el ciclo de vida de su actividad
		 * aun en rotacion de la pantalla.*/
		setRetainInstance(true); 
	}
	
	@Override
	public void onDestroy() {
		if (DEBUG) Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.liveexpandable, container, false); 

        expListViewPartidos = (ExpandableListView) v.findViewById(R.id.listaPartidosExpand);
		// Starts with no groups and no games, so the empty view below shows until the first poll
		// arrives.
		adaptadorExpandiblePartidos = new PartidoExpandableAdapter(mContext, new ArrayList<String>(), new ArrayList<ArrayList<Partido>>());
		expListViewPartidos.setAdapter(adaptadorExpandiblePartidos);
		
		TextView listaVacia = new TextView(mContext);
		listaVacia.setText(R.string.nodata);
		listaVacia.setBackgroundColor(getResources().getColor(R.color.azulAutocid));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);		
		listaVacia.setGravity(Gravity.CENTER);
		listaVacia.setLayoutParams(params);
		((ViewGroup) v).addView(listaVacia);
		expListViewPartidos.setEmptyView(listaVacia);
		
		expListViewPartidos.setOnItemLongClickListener(this);
		// Shows the share hint at most once per install or update, as controlled by the preference
		// below.
		mostrarInfoCompartir();
		return v;

    }
    
    private void mostrarInfoCompartir() {
		if (isAdded()) {
			final SharedPreferences prefs = mContext.getSharedPreferences(AutocidMainActivity.PREFS_NAME, Context.MODE_PRIVATE);
			// Defaults to true, so the dialog appears the first time;
			// AutocidMainActivity.configSiNuevo sets it back to true when the app version changes.
			boolean mostrarAyuda = prefs.getBoolean(AutocidMainActivity.PREFKEY_MOSTRAR_AYUDA_LIVE, true);
			if (mostrarAyuda) {
				AlertDialog.Builder dialogo = new AlertDialog.Builder(mContext)
				.setMessage("Puedes compartir el resultado de un partido si lo mantienes presionado.")
				.setTitle("Compartir")
				.setPositiveButton("OK", null);
				dialogo.show();
				// Clearing the flag right after showing the dialog stops it from reappearing on
				// later view creations.
				prefs.edit().putBoolean(AutocidMainActivity.PREFKEY_MOSTRAR_AYUDA_LIVE, false).commit();
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onStart also calls start; because mRunning is already true by then, that second call
		// does nothing.
		start();
		if (DEBUG) Log.i(TAG, "onActivityCreated(Bundle)");
		super.onActivityCreated(savedInstanceState);
	}

    public void start() {
    	if (DEBUG) Log.i(TAG, "mRunning= "+mRunning+" antes de start");
		if (!mRunning) {
            if (DEBUG) Log.i(TAG, "backgroundTask start");
            mTask = new DatosLookupTask();
            mTask.execute();
            mRunning = true;
        }
    }

    public void cancel() {
		if (mRunning) {
			// stop clears the loop flag so that no further iteration begins, and cancel(true) can
			// interrupt the thread while it sleeps, so it need not wait out DELAY_TIME.
			mTask.stop();
			mTask.cancel(true);
            mTask = null;
            mRunning = false;
        }
		if (DEBUG) Log.i(TAG, "mRunning= "+mRunning+" despues de cancel");
    }

    public boolean isRunning() {
        return mRunning;
    }
	
	@Override
	public void onStart() {
		if (DEBUG) Log.i(TAG, "onStart()");
		super.onStart();
		// onStop cancels the task, so returning to the fragment starts a fresh one.
		start(); //onStop la para: al volver se reanuda
	}

	@Override
	public void onPause() {
		super.onPause();
		if (DEBUG) Log.i(TAG, "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DEBUG) Log.i(TAG, "onResume()");
	}

	@Override
	public void onStop() {
		if (DEBUG) Log.i(TAG, "onStop()");
		cancel();
		super.onStop();
	}

	private class DatosLookupTask extends AsyncTask<Void, Integer, Void>{
		/**
		 * The loop condition; it is cleared by stop (also reached from the ERROR branch),
		 * onCancelled and onPostExecute.
		 */
		private boolean running = true; //atributo util para para control mientras no se llama a stop
		String json="";
				
		@Override
		protected Void doInBackground(Void... params) {
			// Each pass reports progress 1 of 200, fetches, reports 3 of 200, parses, reports
			// success, then sleeps DELAY_TIME.
			while (running){
				Log.w(TAG, "doInBackground");
				try {
					publishProgress(PARTIDO,1,200);
					json = NetHelper.getResponseJSON(System.getProperty("autocid.live.url", WEBURL));
					publishProgress(PARTIDO,3,200);
					// An empty response skips parsing but still reports EXITO.
					if (!json.contentEquals("")) {
						JSONObject datos = new JSONObject(json);
						// Expects OVERVIEW.COMPETITIONS[].GAMES[]; any missing key or wrong type
						// throws JSONException, which is reported as an error and ends polling.
						JSONObject jObjOverview= datos.getJSONObject("OVERVIEW");
						JSONArray listaCompeticiones = jObjOverview.getJSONArray("COMPETITIONS");
						for (int i = 0; i < listaCompeticiones.length(); i++) {
							//Bucle por las competiciones
							JSONObject itemCompeticion = listaCompeticiones.getJSONObject(i);
							String competicion = itemCompeticion.getString("name");

							JSONArray listaPartidos = itemCompeticion.getJSONArray("GAMES");
							for (int j = 0; j < listaPartidos.length(); j++) {
								JSONObject itemPartido = listaPartidos.getJSONObject(j);

								int partidoID = itemPartido.getInt("ID");
								String equipoA = itemPartido.getString("TeamA");
								String equipoB = itemPartido.getString("TeamB");
								int resultadoA = itemPartido.getInt("ScoreA");
								int resultadoB = itemPartido.getInt("ScoreB");
								int equipoAID = itemPartido.getInt("TeamAID");
								int equipoBID = itemPartido.getInt("TeamBID");
								int cuarto = itemPartido.getInt("Quarter");
								String tiempo = itemPartido.getString("Time");

								// final so the Runnable below can capture it.
								final Partido partido = new Partido(partidoID,equipoA, equipoB, 
										resultadoA, resultadoB, equipoAID, equipoBID,cuarto, tiempo, competicion);
								//el adaptador solo se toca en el hilo principal, que es el que lo lee
								((Activity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										adaptadorExpandiblePartidos.addItem(partido);
									}
								});
							}
						}
					}
					publishProgress(EXITO);
					// An interrupt from cancel(true) ends this sleep with InterruptedException.
					Thread.sleep(DELAY_TIME);
				} catch (IOException e) {
			    	publishProgress(ERROR, R.string.errorAct);
			    	e.printStackTrace();
				} catch (InterruptedException e) {
					publishProgress(ERROR, R.string.errorThreadSleep);
					e.printStackTrace();
				} catch (JSONException e) {
					publishProgress(ERROR, R.string.errorJSONenVivo);
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Updates that arrive after the fragment is detached are dropped, since mContext and
			// getString need an attached fragment.
			if (isAdded()){
				switch (values[0]) {
				case PARTIDO:
					// Guards the division below; with a zero total the ratio becomes values[1] *
					// PROGRESS_END.
					if (values[2] == 0) 
						values[2] = 1; // si no tengo suficientes datos para la barra reviento...
					((Activity) mContext).setProgress((values[1]* Window.PROGRESS_END)/ values[2]);
					break;
				case EXITO: 
					// A success report that was queued before cancellation is ignored.
					if (!isCancelled()) { // sino me toma el resultado aun habiendo cancelado 
						Toast.makeText(mContext, R.string.fin_datos, Toast.LENGTH_LONG).show();
						adaptadorExpandiblePartidos.clearEmpty();
						adaptadorExpandiblePartidos.notifyDataSetChanged();
					}
					break;
				case ERROR:
					// values[1] is the string resource id passed with ERROR.
					Toast.makeText(mContext, getString(values[1]), Toast.LENGTH_LONG).show();
					stop();
					break;	
				}
			}
		}
		
		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			running= false;
		}
		
		@Override
		protected void onCancelled() {
			running=false;
		}

		public void stop() {
			running = false;
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean result = false;		
		// Only child rows, which are games, are shared; a long press on a group returns false.
		if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			// The code treats id as a packed expandable-list position and unpacks the group and
			// child indexes from it.
			int groupPosition = ExpandableListView.getPackedPositionGroup(id);
			int childPosition = ExpandableListView.getPackedPositionChild(id);
			Partido itemPartido = (Partido) adaptadorExpandiblePartidos.getChild(groupPosition, childPosition);
			//Cojo el dialogo Compartir Resultado
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, crearMensaje(itemPartido));
			sendIntent.setType("text/plain");
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(Intent.createChooser(sendIntent, "Compartir Resultado"));
			
			result = true;
		}		
		return result;
	}
	
	/**
	 * Builds a share text from the score line plus a status line, for example "A 70 - 65 B" and
	 * then "a falta de 05:12 minutos del 3er cuarto." for quarter 3 with time "05:12".
	 */
	public String crearMensaje(Partido sharedPartido){
		StringBuilder mensaje = new StringBuilder("Resultado Basket:\n");			
		mensaje.append(sharedPartido.getmTeamA()).append(" ").append(sharedPartido.getmScoreA()).
			append(" - ").append(sharedPartido.getmScoreB()).append(" ").append(sharedPartido.getmTeamB()).append("\n");
		// Locale.US makes the upper-casing independent of the device locale; a time containing
		// "final" in any case marks the game as finished before any quarter check.
		if (sharedPartido.getmTiempo().toUpperCase(Locale.US).contains("FINAL")) {
			mensaje.append("Final del partido\n");
		} else if (sharedPartido.getmCuarto()==4 && sharedPartido.getmTiempo().contains("00:00")){ 
			mensaje.append("Final del partido\n");
		} else if (sharedPartido.getmCuarto()<1) {
			mensaje.append("El partido no ha comenzado\n");
		} else {
			mensaje.append("a falta de ").append(sharedPartido.getmTiempo());
			mensaje.append(" minutos del ").append(sharedPartido.getmCuarto());
			// Quarters 1 and 3 take the suffix "er"; every other number, including 5 or more,
			// takes "º".
			mensaje.append((sharedPartido.getmCuarto()==1||sharedPartido.getmCuarto()==3)?"er cuarto.\n":"\u00ba cuarto.\n");
		}	
		mensaje.append("Descarga Autocid para Android: http://goo.gl/WF6MD");
		return mensaje.toString();
	}
}
