/*
 * Shows a news page with the user's avatar and a text passed in the intent, and plays a newspaper
 * sound when it opens; the continue button starts the activity class given in EXTRA_NEXT_ARRAY, if
 * there is one, and closes this page.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

import java.io.File;

public class StarWebNewsActivity extends Activity {
	public static final String EXTRA_NEXT_ARRAY = "EXTRA_NEXT_ARRAY";
	public static final String EXTRA_NEWS_CONTENT = "EXTRA_NEWS_CONTENT";
	
	private ImageView avatarView;
	private TextView newsTv;
	
	/**
	 * The activity class to open on continue; when it is null the page just closes.
	 */
	private Class nextActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_web_news);
		getWindow().setBackgroundDrawable(null);
		
		// play newspaper sound
		SoundUtils.playNewspaperSound(this);
		
		User user = ((ZappaApplication)getApplicationContext()).getCurrentUser();
		
		nextActivity = (Class) getIntent().getSerializableExtra(EXTRA_NEXT_ARRAY);
		
		avatarView = (ImageView)findViewById(R.id.avatar);
		newsTv = (TextView)findViewById(R.id.news);
		
		// The avatar is a square whose side is a third of the screen width.
		int avatarSize = getWindowManager().getDefaultDisplay().getWidth()/3;
		avatarView.getLayoutParams().width = avatarSize;
		avatarView.getLayoutParams().height = avatarSize;
		
		// set avatar for news
		if(user.getAvatar()==null || user.getAvatar().isEmpty()){
			avatarView.setImageResource(R.drawable.avatar);
		}
		else{			
			// A non-empty avatar path is loaded as a local file; a null or empty path uses the
			// bundled default image.
			avatarView.setImageURI(Uri.fromFile(new File(user.getAvatar())));
		}
		
		// set text for news
		String text = getIntent().getStringExtra(EXTRA_NEWS_CONTENT);
		// Without EXTRA_NEWS_CONTENT a fixed text is shown instead.
		if(text == null){
			newsTv.setText("LOAD THE TEXT THEN PUT IT HERE");
		}
		else{
			newsTv.setText(text);
		}
	}
	
	public void continueButtonPressed(View v) {
		if (nextActivity != null) {
			Intent intent = new Intent(StarWebNewsActivity.this, nextActivity);
			startActivity(intent);
		}
		
		// Finishes in both cases, so this page leaves the back stack.
		finish();
	}
}
