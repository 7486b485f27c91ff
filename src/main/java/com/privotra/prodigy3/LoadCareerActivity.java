/*
 * Shows up to three career save slots, filled from the stored users in the order User.findAllUsers
 * returns them, and routes each slot's buttons to starting, loading or deleting a career. The
 * slots are rebuilt in onResume and again after a confirmed delete. Starting a new career and
 * deleting one both open a screen with request code 100, so the infoAction field records which is
 * pending and onActivityResult uses it to choose between deleting the user and starting the game.
 * Back always opens a new MenuActivity and finishes this screen.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.greendao.dbmodel.League;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.RoundCornerTextView;

import java.util.List;

public class LoadCareerActivity extends Activity {

	/**
	 * Tells onActivityResult which flow opened the request-code-100 screen, because the delete
	 * confirmation and the disclaimer share that code.
	 */
	private enum InfoAction {
		DeleteAction, DisclaimerAction
	}

	public static final String HAS_SHOWN_DISCLAIMER = "HAS_SHOWN_DISCLAIMER";

	/**
	 * The slot button handlers set this just before they launch a request-code-100 screen, and
	 * onActivityResult reads it back.
	 */
	private InfoAction infoAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_career);

		getWindow().setBackgroundDrawable(null);

		LabelView backBtn = (LabelView) findViewById(R.id.btn_back);
		backBtn.becomeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ViewUtils.makeRoundCorner(this, findViewById(R.id.upper_bar), Color.LTGRAY);
		ViewUtils.makeRoundCorner(this, findViewById(R.id.title_view), Color.BLACK);
	}

	@Override
	protected void onResume() {
		// Refilling the slots here picks up careers that were created or changed on screens opened
		// from this one.
		loadAllCareers();

		super.onResume();
	}

	private void loadAllCareers() {
		int careerIds[] = {
				R.id.career_1,
				R.id.career_2,
				R.id.career_3,
		};

		List<User> users = User.findAllUsers();

		Log.d("Robin", "users: " + users);

		// Slot i shows the i-th user. With one stored user, slot 1 shows that career and slots 2
		// and 3 read "Save Slot 2" and "Save Slot 3". Users after the third get no slot.
		for (int i = 0; i < careerIds.length; i++) {
			View v = findViewById(careerIds[i]);
			setupCareerView(v, i, i < users.size() ? users.get(i) : null);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Robin", "on activity result");
		// Only result code 1 for the shared request code leads to any action. Any other result
		// leaves the slots and the game untouched.
		if (requestCode == 100 && resultCode == 1) {
			if (infoAction == InfoAction.DeleteAction) {
				// The result intent must carry the "user_id" extra. The slots are reloaded only
				// when that id still matches a stored user.
				Long userId = data.getExtras().getLong("user_id");
				User user = User.findByID(userId);
				if (user != null) {
					User.deleteUser(user);
					loadAllCareers();
				}
			} else if (infoAction == InfoAction.DisclaimerAction) {
				Log.d("Robin", "finish disclaimer");
				startGame();
			}
		}
	}

	/**
	 * Shows the "Start Game" news text from news.plist in InfoActivity and names
	 * RegisterProfileActivity as the screen that follows it. This screen stays open underneath.
	 */
	private void startGame() {
		Intent intent = new Intent(this, InfoActivity.class);
		String startGameEvent = PlistUtils.getNewsEvent(this, "news.plist", "Start Game");
		intent.putExtra("EXTRA_CONTENT", startGameEvent);
		intent.putExtra("EXTRA_NEXT_ACTIVITY", RegisterProfileActivity.class);
		startActivity(intent);
	}

	/**
	 * Fills one slot view. i is the zero-based slot index used in the "Save Slot" label, and a
	 * null user makes the slot a New Career slot with deletion disabled.
	 */
	private void setupCareerView(final View parent, int i, final User user) {
		RoundCornerTextView contentView = (RoundCornerTextView) parent.findViewById(R.id.content);
		final LabelView loadCareerBtn = (LabelView) parent.findViewById(R.id.btn_load_career);
		LabelView deleteBtn = (LabelView) parent.findViewById(R.id.btn_delete);

		if (user == null) {
			contentView.setText("Save Slot " + (i+1));
			loadCareerBtn.setText("New Career");
			loadCareerBtn.becomeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("Robin", "New career button pressed");
					SharedPreferences sharedPrefs = getSharedPreferences("PRODIGY_PREFERENCES", MODE_PRIVATE);
					boolean hasShownDisclaimer = sharedPrefs.getBoolean(HAS_SHOWN_DISCLAIMER, false);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					Intent intent = new Intent(LoadCareerActivity.this, InfoActivity.class);
					// The flag is committed before the disclaimer opens, so the disclaimer shows
					// at most once while these preferences are kept, even if it closes without the
					// result that starts the game. Later presses go straight to startGame.
					if (!hasShownDisclaimer) {
						infoAction = InfoAction.DisclaimerAction;
						editor.putBoolean(HAS_SHOWN_DISCLAIMER, true);
						editor.commit();
						intent.putExtra("EXTRA_IN_DISCLAIMER_MODE", true);
						intent.putExtra("EXTRA_LEFT_ALIGN", false);
						intent.putExtra("EXTRA_CONTENT", "Welcome to Footy Prodigy, the unofficial Australian Football Rules career game. Enjoy!");
						startActivityForResult(intent, 100);
					} else {
						startGame();
					}
				}});
			// An empty slot gets a listener that does nothing, and the button is then disabled
			// because there is no user to delete.
			deleteBtn.becomeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}});
			deleteBtn.setEnabledButton(false);
		} else {
			// Builds the slot summary. With 10 achievements, the last line reads "Awards: 10/63".
			contentView.setText(user.toString()
					+ "\nProdigy: " + user.getCurrentRating().intValue()
					+ "\nAccount: " + user.getProdigyAccount()
					+ "\nAwards: " + user.getAchievements().size() + "/" + MAX_ACHIEVEMENT + "\n");

			loadCareerBtn.setText("Load Career");
			loadCareerBtn.becomeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("Robin", "Load career button pressed");
					ZappaApplication app = (ZappaApplication)getApplication();
					app.setUser(user);

					LifeStyleItem.saveAllLifeStyleItems(user, LoadCareerActivity.this);

					// When no next match league is returned and the app is not in testing mode,
					// the player goes to team selection and a leaderboard update broadcast is
					// sent. Otherwise, including every time testing is on, the main screen opens.
					// This screen is not finished in either case.
					League nextLeague = SeasonLogic.nextMatchLeague(user);
					if (nextLeague == null && !ZappaApplication.isTesting()) {
						Intent intent = new Intent(LoadCareerActivity.this, StateAndTeamSelectActivity.class);
						startActivity(intent);

						Intent leaderboardUpdateIntent = new Intent("com.privotra.prodigy3.services." + "LeaderboardUpdateService" );
						sendBroadcast(leaderboardUpdateIntent);
					} else {
						Intent intent = new Intent(LoadCareerActivity.this, MainActivity.class);
						startActivity(intent);
					}
				}});
			// Opens a yes/no confirmation that carries the user's id as "user_id", which
			// onActivityResult reads back to find the user to delete.
			deleteBtn.becomeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infoAction = InfoAction.DeleteAction;
					Intent intent = new Intent(LoadCareerActivity.this, YesNoActivity.class)
											.putExtra("EXTRA_CONTENT", "Are you sure you want to delete this career?");
					intent.putExtra("user_id", user.getId());

					startActivityForResult(intent, 100);
				}});
			deleteBtn.setEnabledButton(true);
		}

		parent.requestLayout();
	}

	/**
	 * Denominator of the Awards line in each filled slot.
	 */
	public static final int MAX_ACHIEVEMENT = 63;

}
