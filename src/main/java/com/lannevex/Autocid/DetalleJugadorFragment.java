/*
 * Shows one player's detail screen: reads the player row for the id in the fragment arguments and
 * fills the photo, name, position, height, birth data, nationality and previous team. The database
 * is opened at the start of every onCreateView, and the cursor and database are closed before the
 * view is returned.
 */
package com.lannevex.Autocid;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DetalleJugadorFragment extends Fragment {
    /**
     * Opened and closed within onCreateView only.
     */
    DataBaseHelper miDBHelper;

    /**
     * The id goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    static DetalleJugadorFragment newInstance(long id) {
        DetalleJugadorFragment f = new DetalleJugadorFragment();

        Bundle args = new Bundle();
        args.putLong("id", id);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.detalle_jugador,
                container, false);

        miDBHelper = new DataBaseHelper(getActivity());
        miDBHelper.open();
        // A missing "id" argument falls back to 1.
        Cursor datosJugador = miDBHelper.getJugadorEntry(this.getArguments().getLong("id",1));
        	datosJugador.moveToFirst();
            ImageView foto = (ImageView)v.findViewById(R.id.imgDetalleFoto);
            TextView txtNombre = (TextView)v.findViewById(R.id.txtDetalleNombre);
            TextView txtPosicion = (TextView)v.findViewById(R.id.txtDetallePosicion);
            TextView txtAltura = (TextView)v.findViewById(R.id.txtDetalleAltura);
            TextView txtNacimiento = (TextView)v.findViewById(R.id.txtDetalleNacimiento);
            TextView txtEquipoAnt = (TextView)v.findViewById(R.id.txtDetalleEquipoAnt);
            TextView txtNacionalidad = (TextView)v.findViewById(R.id.txtDetalleNacionalidad);

            byte[] pictureData = datosJugador.getBlob(datosJugador.getColumnIndex(DataBaseHelper.FOTO));
            Bitmap fotoBitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
            // The full photo is rounded at its decoded size, without the 62×92 scaling used for
            // thumbnails.
            fotoBitmap = ImageHelper.RoundCornerWithMarginBitmap(fotoBitmap, 10, getResources().getColor(R.color.naranjaAutocid), 5);
            foto.setImageBitmap(fotoBitmap);

            int dorsal = datosJugador.getInt(datosJugador.getColumnIndex(DataBaseHelper.DORSAL));

            // A dorsal above 90 shows only the name: 7 gives "7 - Name", 99 gives "Name".
            if (dorsal > 90)
            	txtNombre.setText(datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.NOMBRE)));
            else
            	txtNombre.setText(dorsal + " - " + datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.NOMBRE)));
            	
            txtPosicion.setText(datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.PUESTO)));
            
            int altura = datosJugador.getInt(datosJugador.getColumnIndex(DataBaseHelper.ALTURA));
            // A height of 0 hides the field; 185 shows "185 cm".
            if (altura == 0)
            	txtAltura.setVisibility(View.GONE);
            else
            {
            	txtAltura.setVisibility(View.VISIBLE);
            	txtAltura.setText(altura + " cm");
            }
            
            StringBuilder nacimiento = new StringBuilder();
            String fNacimiento = datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.FNACIMIENTO));
            String lNacimiento = datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.LNACIMIENTO));
            
            // Date and place are joined with " - " only when both are non-empty: "A","B" gives "A
            // - B", "","B" gives "B", and "A","" gives "A".
            if (!fNacimiento.equals(""))
            {
            	nacimiento.append(fNacimiento);
            	if (!lNacimiento.equals(""))
            		nacimiento.append(" - ");
            }
            
            if (!lNacimiento.equals(""))
            	nacimiento.append(lNacimiento);
            
            txtNacimiento.setText(nacimiento);
            
            txtNacionalidad.setText("Nacionalidad: " + datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.NACIONALIDAD)));
            // The previous team is placed on its own line, after a newline and a tab.
            txtEquipoAnt.setText("Equipo Anterior: \n\t"+ datosJugador.getString(datosJugador.getColumnIndex(DataBaseHelper.EQUIPOANT)));

         // Every value has already been copied into the views, so the cursor and the helper, which
         // also closes its connection, can be closed before returning.
         if(datosJugador != null)
        	 datosJugador.close();
         if(miDBHelper != null)
        	 miDBHelper.close();
        
        return v;
    }
}
