/*
 * Shows the calendar table as a scrolling list of matches and jumps to the first match dated today
 * or later. Each start opens the database, wraps the calendar cursor in the inner adapter, then
 * walks that same cursor to find the row to select. The cursor is kept in a field and closed in
 * onStop, so a fresh one is read on every start. The adapter binds each row to calendario_row and
 * orders the two team names by the home flag.
 */
package com.lannevex.Autocid;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.GregorianCalendar;

public class CalendarioFragment extends ListFragment {
	
	DataBaseHelper miDBHelper;
	/**
	 * Shared by onStart, which creates it, the adapter, which reads its rows, and onStop, which
	 * closes it.
	 */
	Cursor calendarioCursor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		int columnaFecha;
		
		miDBHelper = new DataBaseHelper(getActivity());
		miDBHelper.open();
		
		calendarioCursor = miDBHelper.getAllEntries(DataBaseHelper.TABLA_CALENDARIO);            //queremos el 2º cursor, el del calendario
		
		CalendarioCursorAdapter calendarioAdapter = new CalendarioCursorAdapter(getActivity(), calendarioCursor);
		setListAdapter(calendarioAdapter);                           //mostramos el cursor
				
		if(miDBHelper != null){                                      //cerramos la base de datos
			miDBHelper.close();
		}
		
		columnaFecha = calendarioCursor.getColumnIndex("ZFECHA");
		
		// Clearing the hour fields and forcing AM leaves today at midnight, so a match dated today
		// compares equal to it rather than earlier.
		GregorianCalendar hoy = new GregorianCalendar();              //obtenemos la fecha actual
		hoy.set(GregorianCalendar.HOUR, 0); 
		hoy.set(GregorianCalendar.MINUTE, 0); 
		hoy.set(GregorianCalendar.SECOND, 0); 
		hoy.set(GregorianCalendar.MILLISECOND, 0);
		hoy.set(GregorianCalendar.AM_PM, GregorianCalendar.AM); 
		
		calendarioCursor.moveToFirst();
		while(!calendarioCursor.isAfterLast()){
			// Only the date before the dash is used, read as day/month/two-digit year. For example
			// "14/09/13-15/09/13" gives day 14, month index 8 (months are zero-based, hence the
			// -1) and year 2013.
			String[] dato1=calendarioCursor.getString(columnaFecha).split("-");       //"fecha1-fecha2"
			String[] dato2=dato1[0].split("/");
			GregorianCalendar fechaPartido = new GregorianCalendar(Integer.parseInt("20"+dato2[2]),Integer.parseInt(dato2[1])-1,Integer.parseInt(dato2[0]));
			
			// Rows are scanned in cursor order and the loop stops at the first match not earlier
			// than today; if no row qualifies, no selection is made.
			if(hoy.compareTo(fechaPartido)==-1 || hoy.compareTo(fechaPartido)==0){      //primer partido de hoy en adelante
				getListView().setSelection(calendarioCursor.getPosition());
				break;
			}
			calendarioCursor.moveToNext();
		}
	}
      
	@Override
	public void onStop() {
		if(calendarioCursor!= null){
			calendarioCursor.close();
		}
		super.onStop();
	}

	/**
	 * Column indices, the name and the colors are looked up once in the constructor, so bindView
	 * only reads values.
	 */
	private class CalendarioCursorAdapter extends CursorAdapter{

		LayoutInflater mInflater;
		int mJornadaCol;
		int mEquipoCol;
		int mEncasaCol;
		int mFechaCol;
		String mAutocid;
		int mColorAutocid;
		int mColorContrario;
		
		
		public CalendarioCursorAdapter(Context context, Cursor c) {
			super(context, c);

			mInflater = LayoutInflater.from(context);

			mJornadaCol = c.getColumnIndex("ZJORNADA");
			mEquipoCol = c.getColumnIndex("ZEQUIPO");
			mEncasaCol = c.getColumnIndex("ZENCASA");
			mFechaCol = c.getColumnIndex("ZFECHA");
			mAutocid = context.getResources().getString(R.string.autocidNombre);
			mColorAutocid = context.getResources().getColor(R.color.naranjaAutocid);
			mColorContrario = context.getResources().getColor(android.R.color.white);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView txtJornada = (TextView) view.findViewById(R.id.txtCalendarioJornada);
			TextView txtEquipo1 = (TextView) view.findViewById(R.id.txtCalendarioEquipo1);
			TextView txtEquipo2 = (TextView) view.findViewById(R.id.txtCalendarioEquipo2);
			TextView txtFecha = (TextView) view.findViewById(R.id.txtCalendarioFecha);
			
			txtJornada.setText("Jornada "+cursor.getString(mJornadaCol));
			// A ZENCASA of 1 puts the autocidNombre text in the first slot in the orange accent
			// and the opponent second in white; any other value swaps the two slots.
			if(cursor.getInt(mEncasaCol) == 1){
				txtEquipo1.setText(mAutocid);
				txtEquipo1.setTextColor(mColorAutocid);
				txtEquipo2.setText(cursor.getString(mEquipoCol));
				txtEquipo2.setTextColor(mColorContrario);
			}else{
				txtEquipo1.setText(cursor.getString(mEquipoCol));
				txtEquipo1.setTextColor(mColorContrario);
				txtEquipo2.setText(mAutocid);
				txtEquipo2.setTextColor(mColorAutocid);
			}
			txtFecha.setText(cursor.getString(mFechaCol));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.calendario_row, parent, false);
		}

	}
}
