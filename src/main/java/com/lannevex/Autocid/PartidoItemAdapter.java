/*
 * Flat-list counterpart of PartidoExpandableAdapter: an ArrayAdapter that draws each Partido into
 * the layout resource given to the constructor, filling the same six text fields and using the
 * same asset font for both scores.
 */
package com.lannevex.Autocid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PartidoItemAdapter extends ArrayAdapter<Partido> {

	int recurso;
	Typeface tf;
	
	public PartidoItemAdapter(Context _context, int _resource, List<Partido> _items) {
		super(_context, _resource, _items);
		recurso=_resource;
		// The font is loaded once per adapter, not once per row.
		tf = Typeface.createFromAsset(_context.getAssets(), "font/digital-7.ttf");
        
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout partidoView;
		// getItem reads the ArrayAdapter's backing list, so position must be below its size.
		Partido partido = getItem(position);

		// A new row is a LinearLayout with the resource inflated into it as a child; the cast of a
		// recycled view to LinearLayout holds as long as every row comes from this branch.
		if (convertView == null)
		{
			partidoView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(recurso, partidoView, true);
		} 
		else 
		{
			partidoView = (LinearLayout) convertView;
		}

    	TextView tvTeamA = (TextView) partidoView.findViewById(R.id.tvTeamA);
    	TextView tvTeamB = (TextView) partidoView.findViewById(R.id.tvTeamB);
    	TextView tvCuarto = (TextView) partidoView.findViewById(R.id.tvCuarto);
    	TextView tvScoreA = (TextView) partidoView.findViewById(R.id.tvScoreA);
    	TextView tvScoreB = (TextView) partidoView.findViewById(R.id.tvScoreB);
    	TextView tvTime = (TextView) partidoView.findViewById(R.id.tvTime);

    	tvScoreA.setTypeface(tf);
    	tvScoreB.setTypeface(tf);
    	
    	tvTeamA.setText(partido.getmTeamA());
    	tvTeamB.setText(partido.getmTeamB());
    	tvScoreA.setText(Integer.toString(partido.getmScoreA()));
    	tvScoreB.setText(Integer.toString(partido.getmScoreB()));
    	tvTime.setText(partido.getmTiempo());
    	tvCuarto.setText(Integer.toString(partido.getmCuarto()).concat(" - "));

		return partidoView;
	}

}
