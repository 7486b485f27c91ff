/*
 * Shows a text screen with a logo or, in disclaimer mode, the app icon. Agree and skip go on to
 * other activities named in the intent. A single target extra wins; otherwise the head of a list
 * extra is popped and the rest is forwarded to the next screen, so a chain of screens consumes the
 * lists front to back. Agree with no next target returns result code 1 and finishes. Back is
 * ignored.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privotra.prodigy3.view.CusButton;
import com.privotra.prodigy3.view.CusImageButton;

import java.util.ArrayList;

public class InfoActivity extends Activity {

	public final static int INFO_REQUEST_CODE = 101;
	public static final String EXTRA_IMAGE_LOGO = "EXTRA_IMAGE_LOGO";
	public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
	public static final String EXTRA_NEXT_BUNDLE = "EXTRA_NEXT_BUNDLE";
	public static final String EXTRA_NEXT_ACTIVITY = "EXTRA_NEXT_ACTIVITY";
	public static final String EXTRA_SKIP_TO_ACTIVITY = "EXTRA_SKIP_TO_ACTIVITY";
	public final static String EXTRA_IN_DISCLAIMER_MODE = "EXTRA_IN_DISCLAIMER_MODE";
	public final static String EXTRA_LEFT_ALIGN = "EXTRA_LEFT_ALIGN";

	public static final String EXTRA_NEXT_ARRAY = "EXTRA_NEXT_ARRAY";
	public static final String EXTRA_SKIP_TO_ARRAY = "EXTRA_SKIP_TO_ARRAY";

	protected CusImageButton declineButton;
	protected CusImageButton agreeButton;
	protected CusButton skipButton;
	protected TextView contentView;
	private ImageView logoImageView;
	private int imageID;
	protected String content;
	private Bundle bundleForNextActivity;
	private Class nextActivity, skipToActivity;
	private boolean isLeftAlign;

	/**
	 * Queues of screens still to show; their head is removed in onCreate and the remainder passed
	 * on.
	 */
	private ArrayList<Class> nextActivities;
	private ArrayList<Class> skipToActivities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_info);
		getWindow().setBackgroundDrawable(null);

		skipButton = (CusButton) findViewById(R.id.btn_skip);
		declineButton = (CusImageButton) findViewById(R.id.btn_decline);
		agreeButton = (CusImageButton) findViewById(R.id.btn_agree);
		contentView = (TextView) findViewById(R.id.content);
		logoImageView = (ImageView) findViewById(R.id.logo);

		content = getIntent().getStringExtra(EXTRA_CONTENT);
		nextActivity = (Class) getIntent().getSerializableExtra(EXTRA_NEXT_ACTIVITY);
		skipToActivity = (Class) getIntent().getSerializableExtra(EXTRA_SKIP_TO_ACTIVITY);

		nextActivities = (ArrayList<Class>) getIntent().getSerializableExtra(EXTRA_NEXT_ARRAY);
		skipToActivities = (ArrayList<Class>) getIntent().getSerializableExtra(EXTRA_SKIP_TO_ARRAY);

		// Defaults to left-aligned text when the extra is absent.
		isLeftAlign = getIntent().getBooleanExtra(EXTRA_LEFT_ALIGN, true);

		if (getIntent().getBooleanExtra(EXTRA_IN_DISCLAIMER_MODE, false)) {
			((ImageView) findViewById(R.id.app_icon))
					.setImageResource(R.drawable.app_icon);
			logoImageView.setVisibility(View.INVISIBLE);

		} else {
			imageID = getIntent().getIntExtra(EXTRA_IMAGE_LOGO,
					R.drawable.star);
			logoImageView.setImageResource(imageID);

		}

		int scrW = getWindowManager().getDefaultDisplay().getWidth();
		int scrH = getWindowManager().getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) logoImageView
				.getLayoutParams();

		// Logo scales with the screen; for example 1080 by 1920 gives 432 by 426 pixels.
		logoLp.width = (int) (scrW / 2.5);
		logoLp.height = (int) (scrH / 4.5);

		// Doubles the top margin that the layout sets.
		logoLp.topMargin *= 2;
		
		// With no single next activity, the first queued one becomes the agree target.
		if(nextActivity == null)
		{
			if(nextActivities != null)
				nextActivity = nextActivities.remove(0);
		}
		
		// Without any skip target the skip button is hidden; otherwise the head of the skip queue
		// is taken.
		if(skipToActivity == null)
		{
			if(skipToActivities == null || skipToActivities.isEmpty())
				skipButton.setVisibility(View.GONE);
			else
				skipToActivity = skipToActivities.remove(0);
		}

		contentView.setText(content);

		if (isLeftAlign) {
			contentView.setGravity(Gravity.LEFT);
		}else {
			// setTextAlignment exists from API 17; the gravity below centers the text on every
			// version.
			if (Build.VERSION.SDK_INT >= 17) {
				contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			}
			contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		}

	}

	public void agreeButtonPressed(View v) {
		// No next screen: result code 1 goes back to the caller and finishActivity(100) closes any
		// activity this one started with request code 100.
		if(nextActivity == null) {
			Intent i = new Intent();
			setResult(1, i);
			finishActivity(100);
			finish();	
		}else {
			Intent nextIntent = new Intent(this, nextActivity);
			// Only non-empty remainders are forwarded, so the next screen sees null and hides or
			// skips accordingly.
			if (nextActivities != null && !nextActivities.isEmpty()){
				nextIntent.putExtra(EXTRA_NEXT_ARRAY, nextActivities);
			} 
			if (skipToActivities != null && !skipToActivities.isEmpty()){
				nextIntent.putExtra(EXTRA_SKIP_TO_ARRAY, skipToActivities);
			} 
			startActivity(nextIntent);
			finish();
		}
	}
	
	public void skipButtonPressed(View v) {
		// Reached only through the skip button, which onCreate hides when there is no skip target.
		Intent nextIntent = new Intent(this, skipToActivity);
		if (nextActivities != null && !nextActivities.isEmpty()){
			nextIntent.putExtra(EXTRA_NEXT_ARRAY, nextActivities);
		} 
		if (skipToActivities != null && !skipToActivities.isEmpty()){
			nextIntent.putExtra(EXTRA_SKIP_TO_ARRAY, skipToActivities);
		} 
		startActivity(nextIntent);
		finish();
	}

	/**
	 * An empty override makes back do nothing, so the user must agree or skip.
	 */
	@Override
	public void onBackPressed() {

	}

}
