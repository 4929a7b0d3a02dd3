/*
 * Builds the main menu of seven buttons that all report clicks to the host activity, and places a
 * "new" badge over the seventh. The activity must implement View.OnClickListener; onAttach
 * captures it as the shared listener and onDetach releases it.
 */
package com.lannevex.Autocid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MenuFragment extends Fragment {

	/**
	 * The host activity, set in onAttach, which the framework calls before onCreateView.
	 */
	private View.OnClickListener mListener;
	
	public static MenuFragment newInstance() {	
		MenuFragment fragment = new MenuFragment();
		return fragment;
	}

	@Override
   public View onCreateView	(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View vista = inflater.inflate(R.layout.main, container, false);
		
		Button boton1 = (Button) vista.findViewById(R.id.button1);
        boton1.setOnClickListener(mListener);
        // Each tag holds the button's label text, so the one shared listener can tell from the tag
        // which button was pressed.
        boton1.setTag(boton1.getText());
        Button boton2 = (Button) vista.findViewById(R.id.button2);
        boton2.setOnClickListener(mListener);
        boton2.setTag(boton2.getText());
        Button boton3 = (Button) vista.findViewById(R.id.button3);
        boton3.setOnClickListener(mListener);
        boton3.setTag(boton3.getText());
        Button boton4 = (Button) vista.findViewById(R.id.button4);
        boton4.setOnClickListener(mListener);
        boton4.setTag(boton4.getText());
        Button boton5 = (Button) vista.findViewById(R.id.button5);
        boton5.setOnClickListener(mListener);
        boton5.setTag(boton5.getText());
        Button boton6 = (Button) vista.findViewById(R.id.button6);
        boton6.setOnClickListener(mListener);
        boton6.setTag(boton6.getText());
        Button boton7 = (Button) vista.findViewById(R.id.button7);
        boton7.setOnClickListener(mListener);
        boton7.setTag(boton7.getText());
        
        //Añadimos a RelativeLayout1 la imagen "NEW"
        ImageView imagenNew = new ImageView((Context) mListener);
        imagenNew.setImageDrawable(getResources().getDrawable(R.drawable.ic_new));
        RelativeLayout rl = (RelativeLayout) vista.findViewById(R.id.RelativeLayout1);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These two rules pin the badge's top-left corner to button7's, so it overlaps that
        // button.
        imgParams.addRule(RelativeLayout.ALIGN_TOP, R.id.button7);
        imgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.button7);
        rl.addView(imagenNew, imgParams);
        
        return vista;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (View.OnClickListener) activity;
		} catch (ClassCastException e) {
			// Fails at attach time with a message naming the activity.
			throw new ClassCastException(activity.toString()
					+ " debe implementar OnClickListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference so the detached fragment no longer holds the activity.
		mListener = null;
	}

}
