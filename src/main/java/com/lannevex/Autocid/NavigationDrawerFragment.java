/*
 * Shows the secciones string array as a drawer list and reports the tapped entry's text to the
 * hosting activity. onAttach binds the activity as the callback target and onDetach clears it. The
 * activity must call setUp with the drawer container's id and the DrawerLayout before a selection
 * can close the drawer. Until then, a tap still notifies the callback but closes nothing.
 */
package com.lannevex.Autocid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Fragment del drawer: lista las secciones con los mismos titulos que el menu principal.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the host activity, which receives the selected entry's title, not its
	 * position.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(String seleccion);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.secciones)));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	/**
	 * Must run after the activity's layout is set, because findViewById searches the activity's
	 * view tree.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	private void selectItem(int position) {
		if (mDrawerLayout != null) {
			// mFragmentContainerView comes from setUp and identifies which drawer to close.
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			// The adapter holds the resource's strings, so the item at this position is the title
			// shown there.
			mCallbacks.onNavigationDrawerItemSelected((String) mDrawerListView.getItemAtPosition(position));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrown with a message naming the activity, so a host that lacks the interface
			// fails at attach time.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " debe implementar NavigationDrawerCallbacks");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a tap after detaching does not reach the old activity.
		mCallbacks = null;
	}
}
