/*
 * Shows the stored notifications as a list and opens a dialog with a notification's full text,
 * either for a tapped row or for text passed in the fragment arguments. onCreateView binds a
 * SimpleCursorAdapter to the current cursor. onStart queries the database again and swaps in a
 * fresh cursor each time the fragment becomes visible. onDestroy closes the last cursor and the
 * helper.
 */
package com.lannevex.Autocid.notifs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannevex.Autocid.R;
import com.lannevex.gcm.GCMIntentService;

public class NotifsListFragment extends ListFragment {
	
	NotifsDBHelper dbHelper;
	Cursor notificaciones;

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lista_con_empty, container, false);
		// On first creation notificaciones is still null, so the adapter starts empty until
		// onStart supplies a cursor; the text and formatted-date columns fill the two views of
		// each row.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(
            getActivity(), 
            R.layout.notifs_row, 
            notificaciones,
            new String[]    {NotifsDBHelper.COLUMN_NOTIF,             
                          	 NotifsDBHelper.COLUMN_TIMESTAMP_FORMATTED},
            new int[]{R.id.notif_texto, 
                      R.id.notif_timestamp},
            0);
        setListAdapter(adapter);
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is the one GCMIntentService puts the extended text under, so arguments carrying
		// it open the dialog as soon as the fragment is created.
		if(getArguments()!=null){
			String data = getArguments().getString(GCMIntentService.NOTIF_INFO_BIGTEXT);
			creaDialogo(data);
		}
	}
	
	@Override
	public void onStart() {
		Log.v("NotifListActivity", "onStart - llamada a SQlite y swapcursor");
		super.onStart();
		if (dbHelper == null) dbHelper = new NotifsDBHelper(getActivity());
		// onStart runs after onCreateView, so the adapter cast below already exists.
		notificaciones = dbHelper.listarNotificaciones();
		((SimpleCursorAdapter)getListAdapter()).changeCursor(notificaciones); //cierra el cursor anterior
	}
	
	@Override
	public void onStop() {
		Log.v(NotifsListFragment.class.getName(),"onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if(notificaciones != null) {
			notificaciones.close();
		}
		if(dbHelper != null) {
			dbHelper.close();
		}
		Log.v("NotifListActivity", "onDestroy cierra base de datos.");
		Log.v("NotifListActivity", "ondestroy");
		super.onDestroy();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The list position matches the cursor row because the adapter is built on this same
		// cursor; reordering the SELECT columns would change what index 1 returns.
		notificaciones.moveToPosition(position);
		creaDialogo(notificaciones.getString(1)); //texto de la notificacion en columna 1
		super.onListItemClick(l, v, position, id);
	}
	
	private void creaDialogo (String texto){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setTitle("Notificación Autocid").setMessage(texto)
			    .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
			       @Override
			    	public void onClick(DialogInterface dialog,
									int which) {
			    	}
			      })
				 .create();
		 dialog.show();	
	}
}
