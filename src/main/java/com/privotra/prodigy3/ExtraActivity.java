/*
 * Shows a logo whose width and height are a third of the screen width, with rounded corners.
 * Tapping the logo opens WebviewExtraActivity with a link in "EXTRA_WEBVIEW_LINK", and the agree
 * handler closes the screen.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privotra.prodigy3.utils.ViewUtils;

public class ExtraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_extra);
		
		ImageView logoImg = (ImageView) findViewById(R.id.logo);
		logoImg.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 3;
		logoImg.getLayoutParams().height = logoImg.getLayoutParams().width;
		ViewUtils.makeRoundCorner(this, logoImg, Color.TRANSPARENT);
	}
	
	/**
	 * Both handlers have the public void method(View) signature that a layout onClick attribute
	 * requires.
	 */
	public void logoClicked(View v)
	{
		Intent webViewIntent = new Intent(this, WebviewExtraActivity.class);
		webViewIntent.putExtra("EXTRA_WEBVIEW_LINK", "http://www.sponsor.example/");
		startActivity(webViewIntent);
	}
	
	public void agreeButtonPressed(View v)
	{
		finish();
	}

}
