/*
 * Reads the URL extra once in onCreate and loads it into the layout's WebView.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the EXTRA_WEBVIEW_LINK extra. Back closes it.
 */
public class WebviewExtraActivity extends Activity {

	/**
	 * Callers put the page's URL as a String extra under this key.
	 */
	public static final String EXTRA_WEBVIEW_LINK = "EXTRA_WEBVIEW_LINK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_extra);

		WebView webView = (WebView) findViewById(R.id.web_view);
		// Links open inside this screen instead of in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(EXTRA_WEBVIEW_LINK));
	}
}
