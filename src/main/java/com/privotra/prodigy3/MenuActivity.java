/*
 * Builds the main menu, sizes its background and four image buttons from the screen dimensions,
 * and launches the career, arcade, tutorial, extra and test screens. onCreate also loads help
 * texts and achievement data and sends a weekly alert broadcast. onBackPressed releases the sound,
 * plist and achievement data after the default back handling. Choosing career finishes the menu
 * and clears its images, while the other choices leave the menu open underneath.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.greendao.dbmodel.Achievement;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

public class MenuActivity extends Activity {

	private LinearLayout buttonLayout;
	private LinearLayout rootLayout;

	private ImageView careerBtn;
	private ImageView arcadeBtn;
	private ImageView tutorialBtn;
	private ImageView extraBtn;
	private Button testBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppEventsLogger.activateApp(this);
		setContentView(R.layout.activity_menu2);

		getWindow().setBackgroundDrawable(null);

		rootLayout = (LinearLayout)findViewById(R.id.layout);

		buttonLayout = (LinearLayout)findViewById(R.id.buttons_layout);

		// The height excludes the status bar, so the layout math below works on the usable area
		// only.
		float scrW = getWindowManager().getDefaultDisplay().getWidth();
		float scrH = getWindowManager().getDefaultDisplay().getHeight() - ViewUtils.getStatusBarHeight(this);

		// The buttons start 28.3% of the way down the usable height. For 1230 pixels the top
		// margin is (int)348.09 = 348.
		int y = (int)(scrH * 0.283f);
		((LinearLayout.LayoutParams)buttonLayout.getLayoutParams()).topMargin = y;

		// Pick the background that matches the screen aspect ratio
		float ratio = scrH / scrW;
		// For a 720 by 1230 usable area the ratio is about 1.708, which selects menu_600x1020. Any
		// ratio of 1.9 or more uses menu_600x1140.
		if (ratio < 1.3) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x720);
		} else if (ratio >= 1.3 && ratio < 1.4) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x780);
		} else if (ratio >= 1.4 && ratio < 1.5) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x840);
		} else if (ratio >= 1.5 && ratio < 1.6) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x900);
		} else if (ratio >= 1.6 && ratio < 1.7) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x960);
		} else if (ratio >= 1.7 && ratio < 1.8) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x1020);
		} else if (ratio >= 1.8 && ratio < 1.9) {
			rootLayout.setBackgroundResource(R.drawable.menu_600x1080);
		} else {
			rootLayout.setBackgroundResource(R.drawable.menu_600x1140);
		}

		// The buttons take three sevenths of the screen width, and their height keeps the aspect
		// of the menu_career drawable. On a 720-pixel-wide screen the width is 308, and a 200 by
		// 80 drawable gives r = 1.54 and h = 123.
		final int btnWidth = (int)(scrW / 7.0f * 3.0f);
		Drawable d = getResources().getDrawable(R.drawable.menu_career);
		final int w = d.getIntrinsicWidth();
		float r = (float)btnWidth / w;
		final int h = (int)((float)d.getIntrinsicHeight() * r);

		careerBtn = (ImageView)findViewById(R.id.btn_career);
		arcadeBtn = (ImageView)findViewById(R.id.btn_arcade);
		tutorialBtn = (ImageView)findViewById(R.id.btn_tutorial);
		extraBtn = (ImageView)findViewById(R.id.btn_extra);
		testBtn = (Button)findViewById(R.id.btn_test);

		// Only the heights are set here. All four buttons get the same height, computed from the
		// career drawable alone.
		careerBtn.getLayoutParams().height = h;
		arcadeBtn.getLayoutParams().height = h;
		tutorialBtn.getLayoutParams().height = h;
		extraBtn.getLayoutParams().height = h;

		// A failure here is only printed, so the menu still opens without the help texts or the
		// achievement data.
		try {
			PlistUtils.loadHelpTexts();
			Achievement.prepareAchievementCsv(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		testBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				testClicked(view);
			}
		});

		// INVISIBLE hides the test button outside testing mode but keeps its space in the layout.
		if (!ZappaApplication.isTesting()) {
			testBtn.setVisibility(View.INVISIBLE);
		}

		// Sent each time the menu is created, including each time it reopens from the career
		// screen's back button.
		Intent weeklyAlertIntent = new Intent("com.privotra.prodigy3.services." + "WeeklyAlertReceiver" );
		sendBroadcast(weeklyAlertIntent);
	}

	public void careerClicked(View v) {
		Intent intent = new Intent(this, LoadCareerActivity.class);
		startActivity(intent);
		finish();

		// The menu is already finishing, so its background and button images are cleared and the
		// finished views stop holding them.
		rootLayout.setBackground(null);
		careerBtn.setImageBitmap(null);
		arcadeBtn.setImageBitmap(null);
		tutorialBtn.setImageBitmap(null);
		extraBtn.setImageBitmap(null);

	}

	public void arcadeClicked(View v) {
		Intent intent = new Intent(this, AppActivity.class);
		intent.putExtra("EXTRA_TEAM_SHIRT", 0);
		intent.putExtra("EXTRA_OPPONENT_SHIRT", 0);
		intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.Arcade.ordinal());

		String teamColors = ModelUtils.getRGBStringFromColor(Color.RED);
		String oppColors = ModelUtils.getRGBStringFromColor(Color.BLUE);
		String ballColorStr = ModelUtils.getRGBStringFromColor(Color.WHITE);
		String skinColorStr = ModelUtils.getRGBStringFromColor(Color.BLACK);

		// Each colour string joins three RGB strings with SEPARATOR_ITEMS: the team colour twice
		// and then white for the ball, and the opponent colour twice and then black for the skin.
		String teamColorString = teamColors + AppActivity.SEPARATOR_ITEMS + teamColors + AppActivity.SEPARATOR_ITEMS + ballColorStr;
		String oppColorString = oppColors + AppActivity.SEPARATOR_ITEMS + oppColors + AppActivity.SEPARATOR_ITEMS + skinColorStr;

		intent.putExtra("EXTRA_GAME_LEVEL", 1);
		intent.putExtra("EXTRA_TEAM_COLORS", teamColorString);
		intent.putExtra("EXTRA_OPPONENT_COLOR", oppColorString);
		intent.putExtra("EXTRA_TEAM_SPEED", "1.2;1.2;1.2");
		intent.putExtra("EXTRA_USER_POWER", 20);
		intent.putExtra("EXTRA_BALL_DROP_SPEED", 10.0f);
		intent.putExtra("EXTRA_IS_ARCADE", true);

		startActivityForResult(intent, 1000);
	}

	public void tutorialClicked(View v) {
		Intent intent = new Intent(this, InstructionActivity.class).putExtra(
				"IS_TUTORIAL", true);
		startActivity(intent);
	}

	public void extraClicked(View v) {
		Intent intent = new Intent(this, ExtraActivity.class);
		startActivity(intent);
	}

	public void testClicked(View v) {
		Intent intent = new Intent(this, TestGameActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the data loaded in onCreate is released.
		super.onBackPressed();

		SoundUtils.release();
		PlistUtils.release();
		Achievement.releaseAchievementCsv();
	}
}
