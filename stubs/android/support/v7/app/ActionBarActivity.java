/*
 * Stand-in de appcompat-v7 (ningun registro lo sirve): una FragmentActivity de support-v4
 * con solo los miembros que llama Autocid, sobre la ventana y el action bar de la plataforma.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public boolean supportRequestWindowFeature(int featureId) {
		return requestWindowFeature(featureId);
	}

	public void setSupportProgressBarVisibility(boolean visible) {
		setProgressBarVisibility(visible);
	}

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
