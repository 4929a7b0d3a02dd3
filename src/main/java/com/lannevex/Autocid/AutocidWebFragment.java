package com.lannevex.Autocid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AutocidWebFragment extends Fragment implements View.OnKeyListener {

	WebView mWebView;
	
	public AutocidWebFragment(){}
	
	static AutocidWebFragment newInstance(String url) {
        AutocidWebFragment f = new AutocidWebFragment();
        // Supply url input as an argument.
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.web, container, false);
		
		mWebView = (WebView) v.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new AutocidWebViewClient());		
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (isAdded()){
					// WebView reports progress from 0 to 100 while the window bar runs to 10000,
					// so multiplying by 100 maps 100 to a full bar.
					getActivity().setProgress(progress * 100);
				}
			}
		});
				
		mWebView.setOnKeyListener(this);
		//recuperación de la url (usando args) a cargar o mensaje de error de carga.
		String direccion = getArguments().getString("url");
		//esto sera un pelín cutre, pero me cargo un mensaje directamente a un html
		if (direccion != null) {
			// The standings page is loaded without overview mode or a wide viewport. All other
			// pages are zoomed out to fit the width.
			if (!direccion.contains("clasificacion")) {
				//configuración para que no me ajuste tan a cero en el html cuanto fitToWidth
				mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setUseWideViewPort(true);
			}
			mWebView.loadUrl(direccion);
		} else {
			// This fallback message is shown only when no url argument was given.
			direccion = "<html><body>No se ha podido cargar la p%E1gina. Por favor, int%E9ntelo de nuevo.</body></html>";
			mWebView.loadData(direccion, "text/html",null);
		}
		
		return v;
	}
	
	// cliente propio para que los enlaces se abran dentro del WebView y no en el navegador
	private class AutocidWebViewClient extends WebViewClient {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isKey=false;
		//solo al pulsar: al soltar la tecla no se vuelve otra pagina atras
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
            mWebView.goBack();
            isKey=true;
        }
		return isKey;
	}
	
}
