/*
 * Stand-in de appcompat-v7 (ningun registro lo sirve): envuelve el action bar de la plataforma
 * con solo los miembros que llama Autocid.
 */
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar mActionBar;

	ActionBar(android.app.ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		mActionBar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setTitle(CharSequence title) {
		mActionBar.setTitle(title);
	}
}
