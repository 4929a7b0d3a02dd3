/*
 * Lists the rows of the DataBaseHelper.TABLA_JUGADORES table and opens DetalleJugadorFragment for
 * a tapped row. onActivityCreated opens the helper, queries every row, wraps the cursor in the
 * inner CursorAdapter and closes the helper; the cursor stays in plantilla until onDestroy closes
 * it. The adapter looks up column indexes once, newView builds each row with a ViewHolder stored
 * as its tag, and bindView fills that holder from the current cursor row with a decoded thumbnail,
 * ZPUESTO text, name and height.
 */
package com.lannevex.Autocid;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class PlantillaFragment extends ListFragment {

    DataBaseHelper miDBHelper;
    Cursor plantilla;
    SimpleCursorAdapter adapter;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lista, container, false);
        return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		miDBHelper = new DataBaseHelper(getActivity());
		miDBHelper.open();
		plantilla = miDBHelper.getAllEntries(DataBaseHelper.TABLA_JUGADORES);
		PlantillaCursorAdapter plantillaAdapter = new PlantillaCursorAdapter(getActivity(), plantilla);
        setListAdapter(plantillaAdapter);
		
		if (miDBHelper != null) miDBHelper.close();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// CursorAdapter takes the row id from the cursor's _id column, which it requires; the list
		// fragment is replaced in R.id.container and the change is put on the back stack, so Back
		// returns to the list.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction()
			.replace(R.id.container, DetalleJugadorFragment.newInstance(id))
			.addToBackStack(null)
			.commit();
	}
	
	@Override
	public void onDestroy() {
		
		// The cursor backs the adapter for the fragment's whole life, so it is closed only here.
		if (plantilla != null) plantilla.close();
		super.onDestroy();
	}
	
	private class PlantillaCursorAdapter extends CursorAdapter {
		
	    LayoutInflater mInflater;
	    int mFotoCol;
	    int mNombreCol;
	    int mDorsalCol;
	    int mPuestoCol;
	    int mAlturaCol;
	    
	    public PlantillaCursorAdapter (Context context, Cursor c) {
	        super(context, c);
	        // Obtenemos el inflater
	        mInflater = LayoutInflater.from(context);
	        // Para no buscar constantemente, obtenemos el índice de columna una sóla vez
	        mFotoCol = c.getColumnIndex("ZTHUMBNAIL");
	        // getColumnIndex returns -1 for a column the query did not return, and the later get
	        // calls would then fail.
	        mNombreCol = c.getColumnIndex("ZNOMBRE");
	        mDorsalCol = c.getColumnIndex("ZDORSAL");
	        mPuestoCol = c.getColumnIndex("ZPUESTO");
	        mAlturaCol = c.getColumnIndex("ZALTURA");
	    }
	    
	    @Override
	    public void bindView(View view, Context context, Cursor cursor) {
	        // Obtenemos los identificadores de los elementos que
	        // mostramos en cada elemento de la lista
	        ViewHolder filaViewHolder = (ViewHolder) view.getTag();
	        
	        // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
	        // just leaves the image empty.
	        byte[] pictureData = cursor.getBlob(mFotoCol);
	        Bitmap fotoBitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);

	        filaViewHolder.imgFoto.setImageBitmap(fotoBitmap);
	        filaViewHolder.txtPuesto.setText(cursor.getString(mPuestoCol));
	        // Numbers above 90 show the name alone; e.g. 7 gives "7 - name", 99 gives "name".
	        if(cursor.getInt(mDorsalCol)>90){
	        	filaViewHolder.txtNombre.setText(cursor.getString(mNombreCol));
	        }
	        else{
	        	filaViewHolder.txtNombre.setText(cursor.getString(mDorsalCol) + " - " + cursor.getString(mNombreCol));
	        }
	        
	        // Height 0 clears the text and hides the icon with INVISIBLE, which keeps its layout
	        // space; otherwise, e.g., 198 shows as "198cm".
	        if ( cursor.getInt(mAlturaCol) == 0 )
	        {
	        	filaViewHolder.txtAltura.setText("");
	        	filaViewHolder.imgAltura.setVisibility(View.INVISIBLE);
	        }
	        else
	        {
		        filaViewHolder.txtAltura.setText(cursor.getString(mAlturaCol) + "cm");
		        filaViewHolder.imgAltura.setVisibility(View.VISIBLE);
	        }
	    }
	    
	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        // The parent is passed for layout params but the row is not attached, since the list
	        // attaches rows itself.
	        View fila = mInflater.inflate(R.layout.plantilla_row, parent, false); 
	        // Creamos el contenedor de vistas
	        ViewHolder filaViewHolder = new ViewHolder();
	        filaViewHolder.imgFoto = (ImageView) fila.findViewById(R.id.imgFoto);
	        filaViewHolder.imgAltura = (ImageView) fila.findViewById(R.id.imgAltura);
	        filaViewHolder.txtNombre = (TextView) fila.findViewById(R.id.txtNombre);
	        filaViewHolder.txtPuesto = (TextView) fila.findViewById(R.id.txtPuesto);
	        filaViewHolder.txtAltura = (TextView) fila.findViewById(R.id.txtAltura);
	        
	        // Establecemos el contenedor como tag
	        fila.setTag(filaViewHolder);
	        return fila;
	    }
	}
	
	/**
	 * Caches a row's subviews so bindView does no findViewById on each bind.
	 */
	static class ViewHolder {
        ImageView imgFoto;
        ImageView imgAltura;
        TextView txtNombre;
        TextView txtPuesto;
        TextView txtAltura;
	}
}
