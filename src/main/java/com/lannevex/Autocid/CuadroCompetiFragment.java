/*
 * Draws a knockout bracket from the competition table inside a RelativeLayout, building every view
 * in code and positioning each one against ids computed by createId. Each level-0 row gets team A
 * and B labels, a horizontal and a vertical line, result boxes and an empty LinearLayout for level
 * 1. Each higher-level row places its teams into the pair of LinearLayouts left by two ties of the
 * level below, then creates the next level's LinearLayout. Because ids are computed rather than
 * stored, a later row can find views made by earlier rows. Tapping a team opens a dialog with that
 * tie's dates, and a one-time help dialog follows the build.
 */
package com.lannevex.Autocid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CuadroCompetiFragment extends Fragment implements View.OnClickListener {
	/**
	 * Id bases for each kind of view; createId adds contador times a power of ten per level on top
	 * of them.
	 */
	public static final int ID_EQUIPOA = 10000;
	public static final int ID_EQUIPOB = 20000;
	public static final int ID_LINEA_HORIZ = 30000;
	public static final int ID_LINEARLAYOUT = 40000;
	public static final int ID_RESULTVIEWS = 100000;
	DataBaseHelper miDBHelper;
	Cursor datosCompeticionCursor;
	
	/**
	 * Pixel sizes computed in onCreateView and read by all the builders below.
	 */
	int anchoTexto;
	int anchoResultado;
	int largoLinea;
	int espaciador;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		float scale = getResources().getDisplayMetrics().density;
		anchoTexto = (int)(getResources().getDisplayMetrics().widthPixels*0.5f);    //mitad del ancho de pantalla
		// Converts dp to pixels, rounding to nearest; with density 2.0, 35*2+0.5 = 70.5 gives 70
		// px.
		anchoResultado = (int) (35 * scale + 0.5f);
		largoLinea = (int) (210 * scale + 0.5f);
        espaciador = (int) (10 * scale + 0.5f);
		
		
		View v = inflater.inflate(R.layout.cuadro_competicion, container, false);	
	
		miDBHelper = new DataBaseHelper(getActivity());
		miDBHelper.open();
		
		datosCompeticionCursor = miDBHelper.getAllEntries(DataBaseHelper.TABLA_COMPETICION);        //queremos el 3º cursor, el de la competición
		
		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.relLayoutCuadroCompeticion);
		int colNivel = datosCompeticionCursor.getColumnIndex("ZNIVEL");
		int colEquipoA = datosCompeticionCursor.getColumnIndex("ZEQUIPOA");
		int colEquipoB = datosCompeticionCursor.getColumnIndex("ZEQUIPOB");
		int colFechas = datosCompeticionCursor.getColumnIndex("ZFECHAS");
		
		int contador_n0 = 0;                //contador para los elementos en nivel 0
		int contador_nx = 0;                //contador para los elementos en nivel 1, 2 etc.
		// Highest level seen so far; when a row's level rises above it, contador_nx restarts so
		// the first tie of that level is 1.
		int n_anterior = 0;

		// Rows are expected grouped by ascending level, because each level looks up LinearLayouts
		// created by the level before it.
		while(datosCompeticionCursor.moveToNext()){
			int nivel = datosCompeticionCursor.getInt(colNivel);
			
			if(nivel==0){             //Elementos en nivel 0
				contador_n0++;        //aumentamos el contador
				
				//Equipo A
				TextView tv1 = createTextViewA(getActivity(), contador_n0, nivel);
				tv1.setText(datosCompeticionCursor.getString(colEquipoA));
				
				RelativeLayout.LayoutParams rlpar= (RelativeLayout.LayoutParams) tv1.getLayoutParams();
				// Level-0 ties are stacked vertically, each A label placed under the previous
				// tie's B label.
				rlpar.addRule(RelativeLayout.BELOW, createId(ID_EQUIPOB, contador_n0-1, nivel));   //la primera vuelta no tiene efecto
				rlpar.setMargins(espaciador/4, espaciador, 0, 0);     //(int left, int top, int right, int bottom)
				tv1.setLayoutParams(rlpar);

				tv1.setTag(datosCompeticionCursor.getString(colEquipoA)+"\n"+datosCompeticionCursor.getString(colEquipoB)+":\n"+datosCompeticionCursor.getString(colFechas));    //La ponemos como etiqueta para luego poder leerla
				tv1.setOnClickListener(this);	
				rl.addView(tv1);
				
				//Equipo B				
				TextView tv2 = createTextViewB(getActivity(), contador_n0, nivel);
				tv2.setText(datosCompeticionCursor.getString(colEquipoB));
				
				RelativeLayout.LayoutParams rlpar2 = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
				rlpar2.addRule(RelativeLayout.BELOW, createId(ID_EQUIPOA,contador_n0, nivel));
				rlpar2.setMargins(espaciador/4, 0, 0, espaciador);    //(int left, int top, int right, int bottom)
				tv2.setLayoutParams(rlpar2);

				tv2.setTag(datosCompeticionCursor.getString(colEquipoA)+"\n"+datosCompeticionCursor.getString(colEquipoB)+":\n"+datosCompeticionCursor.getString(colFechas));    //La ponemos como etiqueta para luego poder leerla
				tv2.setOnClickListener(this);
				rl.addView(tv2);				

				//Linea horizontal
				View lhoriz = new View(getActivity());
				lhoriz.setId(createId(ID_LINEA_HORIZ, contador_n0, nivel));
				lhoriz.setBackgroundResource(android.R.color.darker_gray);
				
				// A one-pixel line of length largoLinea under label A and to its right; the result
				// boxes sit above and below it.
				RelativeLayout.LayoutParams rlparlhoriz = new RelativeLayout.LayoutParams(largoLinea,1);
				rlparlhoriz.addRule(RelativeLayout.BELOW, createId(ID_EQUIPOA,contador_n0, nivel));
				rlparlhoriz.addRule(RelativeLayout.RIGHT_OF,createId(ID_EQUIPOA,contador_n0, nivel));
				lhoriz.setLayoutParams(rlparlhoriz);
				
				rl.addView(lhoriz);
				
				//Resultados
				createResultTextViews(getActivity(), contador_n0, nivel, datosCompeticionCursor, rl);
				
				//Linea vertical
				View lvert = new View(getActivity());
				lvert.setBackgroundResource(android.R.color.darker_gray);
				RelativeLayout.LayoutParams rlparlvert = new RelativeLayout.LayoutParams(1,RelativeLayout.LayoutParams.WRAP_CONTENT);

				rlparlvert.addRule(RelativeLayout.ALIGN_TOP, createId(ID_EQUIPOA,contador_n0, nivel));
				rlparlvert.addRule(RelativeLayout.ALIGN_BOTTOM, createId(ID_EQUIPOB,contador_n0, nivel));
				// Spans from the top of A to the bottom of B at A's right edge.
				rlparlvert.addRule(RelativeLayout.RIGHT_OF,createId(ID_EQUIPOA,contador_n0, nivel));
				
				lvert.setLayoutParams(rlparlvert);
				
				rl.addView(lvert);
				
				//Sig LinearLayout
				LinearLayout ll = createLinearLayout(getActivity(),contador_n0,nivel+1);
				// The level-1 slot gets createId(ID_LINEARLAYOUT, k, 1), for example 40000+3*10 =
				// 40030 for the third tie, and covers the tie's height right of its horizontal
				// line.
				RelativeLayout.LayoutParams rlparll = (RelativeLayout.LayoutParams)ll.getLayoutParams();
				rlparll.addRule(RelativeLayout.ALIGN_TOP, createId(ID_EQUIPOA,contador_n0, nivel));
				rlparll.addRule(RelativeLayout.ALIGN_BOTTOM, createId(ID_EQUIPOB,contador_n0, nivel));
				rlparll.addRule(RelativeLayout.RIGHT_OF,createId(ID_LINEA_HORIZ,contador_n0, nivel));
				rlparll.setMargins(espaciador, 0, 0, 0);                     //(int left, int top, int right, int bottom)
				ll.setLayoutParams(rlparll);
				
				rl.addView(ll);					
			
			}else if(nivel>0){    //Elementos en nivel superior a 0

				// Resets only when the level rises, so a level that reappears after a higher one
				// keeps counting.
				if(n_anterior<nivel){       //si se ha pasado de nivel
					contador_nx=0;          //reseteamos contador
					n_anterior=nivel;       //actualizamos n_anterior
				}
				
				contador_nx++;
				
				//Equipo A
				TextView tv1 = createTextViewA(getActivity(), contador_nx, nivel);
				tv1.setText(datosCompeticionCursor.getString(colEquipoA));

				// Tie k at this level uses the slots numbered 2k-1 and 2k from the level below.
				// For the first level-1 tie these are createId(40000,1,1) = 40010 and
				// createId(40000,2,1) = 40020, made by level-0 ties 1 and 2.
				LinearLayout primerLL = (LinearLayout)rl.findViewById(createId(ID_LINEARLAYOUT,2*contador_nx-1,nivel));
				primerLL.addView(tv1);
					
				
				LinearLayout segundoLL = (LinearLayout)rl.findViewById(createId(ID_LINEARLAYOUT,2*contador_nx,nivel));				
				// If the pair's second slot is missing, only team A is placed, and that row gets
				// no tag, listener, lines, results or next slot.
				if(segundoLL != null){          //solo si existe el segundo LinearLayout de la pareja
					
					primerLL.setTag(datosCompeticionCursor.getString(colEquipoA)+"\n"+datosCompeticionCursor.getString(colEquipoB)+":\n"+datosCompeticionCursor.getString(colFechas));    //La ponemos como etiqueta para luego poder leerla
					primerLL.setOnClickListener(this);
				
					//Equipo B
					TextView tv2 = createTextViewB(getActivity(), contador_nx, nivel);
					tv2.setText(datosCompeticionCursor.getString(colEquipoB));
					
					segundoLL.addView(tv2);				
					segundoLL.setTag(datosCompeticionCursor.getString(colEquipoA)+"\n"+datosCompeticionCursor.getString(colEquipoB)+":\n"+datosCompeticionCursor.getString(colFechas));    //La ponemos como etiqueta para luego poder leerla
					segundoLL.setOnClickListener(this);
					
					//Linea horizontal
					View lhoriz = new View(getActivity());
					lhoriz.setId(createId(ID_LINEA_HORIZ, contador_nx, nivel));
					lhoriz.setBackgroundResource(android.R.color.darker_gray);
					
					RelativeLayout.LayoutParams rlparlhoriz = new RelativeLayout.LayoutParams(largoLinea,1);
					rlparlhoriz.addRule(RelativeLayout.BELOW, createId(ID_LINEARLAYOUT,2*contador_nx-1, nivel));
					rlparlhoriz.addRule(RelativeLayout.RIGHT_OF,createId(ID_LINEARLAYOUT,2*contador_nx-1, nivel));
					rlparlhoriz.setMargins(0, espaciador, 0, 0);          //(int left, int top, int right, int bottom)
					lhoriz.setLayoutParams(rlparlhoriz);
					
					rl.addView(lhoriz);				
					
					//Resultados
					createResultTextViews(getActivity(), contador_nx, nivel, datosCompeticionCursor, rl);
					
					//Linea vertical
					View lvert = new View(getActivity());
					lvert.setBackgroundResource(android.R.color.darker_gray);
					RelativeLayout.LayoutParams rlparlvert = new RelativeLayout.LayoutParams(1,RelativeLayout.LayoutParams.WRAP_CONTENT);

					rlparlvert.addRule(RelativeLayout.ALIGN_TOP, createId(ID_LINEARLAYOUT,2*contador_nx-1, nivel));
					rlparlvert.addRule(RelativeLayout.ALIGN_BOTTOM, createId(ID_LINEARLAYOUT,2*contador_nx, nivel));
					rlparlvert.addRule(RelativeLayout.RIGHT_OF,createId(ID_LINEARLAYOUT,2*contador_nx-1, nivel));
					
					// The inset grows with the level; with espaciador 20 px, level 2 gets 40 px at
					// each end.
					rlparlvert.setMargins(0, nivel*espaciador, 0, nivel*espaciador);            //(int left, int top, int right, int bottom)
					lvert.setLayoutParams(rlparlvert);
					
					rl.addView(lvert);				

					//Sig LinearLayout
					LinearLayout ll = createLinearLayout(getActivity(), contador_nx,nivel+1);
					RelativeLayout.LayoutParams rlparll = (RelativeLayout.LayoutParams)ll.getLayoutParams();
					rlparll.addRule(RelativeLayout.ALIGN_TOP, createId(ID_LINEARLAYOUT,2*contador_nx-1, nivel));
					rlparll.addRule(RelativeLayout.ALIGN_BOTTOM, createId(ID_LINEARLAYOUT,2*contador_nx, nivel));
					rlparll.addRule(RelativeLayout.RIGHT_OF,createId(ID_LINEA_HORIZ,contador_nx, nivel));
					rlparll.setMargins(espaciador, 0, 0, 0);               //(int left, int top, int right, int bottom)
					ll.setLayoutParams(rlparll);
					
					
					rl.addView(ll);					
				} //fin del if 
			}

		}
		
		// Closed once every row is laid out, since each view already holds its text and tag.
		datosCompeticionCursor.close();
		miDBHelper.close();			

		mostrarInfoPlayoff();
		
		return v;
	}
		
    /**
     * Shared builder for team labels: one line, ellipsized at the end, half the screen wide, with
     * its id from createId.
     */
    TextView createTextView(Context context, int base, int contador, int nivel) {
        TextView devuelto = new TextView(context);
        devuelto.setId(createId(base, contador, nivel));
        devuelto.setEllipsize(TextUtils.TruncateAt.END);
        devuelto.setSingleLine(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                anchoTexto, RelativeLayout.LayoutParams.WRAP_CONTENT);
        devuelto.setLayoutParams(params);
        devuelto.setTextColor(Color.WHITE);
        devuelto.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);
        
        return devuelto;
    }
    
    TextView createTextViewA(Context context, int contador, int nivel) {
        return createTextView(context, ID_EQUIPOA, contador, nivel);
    }
    
    TextView createTextViewB(Context context, int contador, int nivel) {
        return createTextView(context, ID_EQUIPOB, contador, nivel);
    }

    /**
     * ZRESULTADOS holds the tie's matches separated by ';', each one "a/b". Index i picks the row
     * (0 above the horizontal line, 1 below) and j the column from left to right. ZCASA needs at
     * least as many ';' entries as there are results.
     */
    void createResultTextViews(Context context, int contador, int nivel, Cursor Resultados, RelativeLayout rl) {

        int colLugar = Resultados.getColumnIndex("ZCASA");
        int colResultados = Resultados.getColumnIndex("ZRESULTADOS");
                
		String[] datos = Resultados.getString(colResultados).split(";");
		String[] lugares = Resultados.getString(colLugar).split(";");

		for (int j = 0; j < datos.length; j++) {

			String[] resultadoEquipo = datos[j].split("/");

			for (int i = 0; i < resultadoEquipo.length; i++) {
				//el contador, en las decenas de millar, da a cada eliminatoria del nivel sus propios ids
				int baseResultado = ID_RESULTVIEWS * (i + 1) + contador * 10000;
				TextView p1 = new TextView(context);
				
				p1.setText(resultadoEquipo[i]);
				// For tie 2 at level 0 with i=0 and j=0, the base is 100000+20000 = 120000 and the
				// id is 120001. Column j=1 gets 120002 and is placed right of 120001.
				p1.setId(createId(baseResultado, j + 1, nivel));
				p1.setSingleLine(true);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        anchoResultado, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				
				if(i==0){
					params.addRule(RelativeLayout.ABOVE,createId(ID_LINEA_HORIZ,contador,nivel));
				}else{
					params.addRule(RelativeLayout.BELOW,createId(ID_LINEA_HORIZ,contador,nivel));
				}
				
				if(j==0){
					params.addRule(RelativeLayout.ALIGN_LEFT,createId(ID_LINEA_HORIZ,contador,nivel));
				}else{
					params.addRule(RelativeLayout.RIGHT_OF,createId(baseResultado,j,nivel));
				}
				
				// Above level 0 the bottom margin is -3/4 of espaciador instead of +1/4.
				if(nivel==0){
					params.setMargins(espaciador/2, espaciador/4, 0, espaciador/4);     //(int left, int top, int right, int bottom)
				}else{
					params.setMargins(espaciador/2, espaciador/4, 0, -3*espaciador/4);     //(int left, int top, int right, int bottom)
				}
				
				
				p1.setGravity(Gravity.CENTER);
				
				p1.setLayoutParams(params);
				
				// A box gets texto_result when that match's ZCASA entry is "A" on the top row or
				// "B" on the bottom row, and texto_result2 otherwise.
				if(lugares[j].contentEquals("A") && i==0 || lugares[j].contentEquals("B") && i==1){
					p1.setBackgroundResource(R.drawable.texto_result);					
				}else{
					p1.setBackgroundResource(R.drawable.texto_result2);			
				}
				
				p1.setTextAppearance(context, android.R.style.TextAppearance_Medium);
				p1.setTextColor(Color.WHITE);
				
				rl.addView(p1);
			}
		}
	}	
    
    /**
     * Wraps its content and centers its children; it serves as a slot that the next level fills
     * with one team label.
     */
    LinearLayout createLinearLayout(Context context, int contador, int nivel){
    	LinearLayout devuelto = new LinearLayout(context);
    	devuelto.setId(createId(ID_LINEARLAYOUT,contador, nivel));

    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	devuelto.setLayoutParams(params);
    	devuelto.setGravity(Gravity.CENTER);  //centrado
    	
    	return devuelto;
    }
    
	/**
	 * Each level writes its counter into its own decimal digit: createId(10000,3,0) = 10003,
	 * createId(10000,3,1) = 10030 and createId(10000,3,2) = 10300.
	 */
	int createId(int base, int contador, int nivel){
		return base+contador*(int)Math.pow(10,nivel);
	}
	
	@Override
	public void onClick(View v) {
		// The tag holds both team names and then ZFECHAS; ';' separators become line breaks and
		// dashes get spaces, so "d1-d2;d3" shows "d1 - d2" and "d3" on separate lines.
		String horarios = (String) v.getTag();
		horarios = horarios.replace(";", "\n");
		horarios = horarios.replace("-", " - ");
		new AlertDialog.Builder(getActivity())
			.setTitle("Fechas de los partidos").setMessage(horarios)
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		
	}
	
	/**
	 * Shows the help only once: the preference defaults to true and is set to false right after
	 * the dialog is shown, with apply saving it asynchronously.
	 */
	private void mostrarInfoPlayoff() {
		SharedPreferences prefs = getActivity().getSharedPreferences("Prefs",
				Context.MODE_PRIVATE);
		boolean mostrarAyuda = prefs.getBoolean("MostrarAyudaPlayoff", true);
		if (mostrarAyuda) {
			AlertDialog.Builder dialogo = new AlertDialog.Builder(
					getActivity())
					.setMessage(
							"Pulsando sobre los equipos obtendr\u00e1s la informaci\u00f3n de los partidos.")
					.setTitle("Fechas de los partidos")
					.setPositiveButton("OK", null);
			dialogo.show();
			prefs.edit().putBoolean("MostrarAyudaPlayoff", false).apply();
		}
	}
	
}
