/*
 * Shows the casino menu. Each game button logs an analytics event under CASINO_LOG naming the
 * game, then opens that game's activity; the coin button opens the shop. It also holds constants
 * the games share, such as the bet range and the bet event key, and sets up a help popover whose
 * helper is passed each onResume.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverViewHelper;

import java.util.HashMap;

public class CasinoActivity extends Activity {
	public static final String CASINO_LOG = "Casino";
	public static final String CASINO_LOG_KEY = "game";
	public static final String CASINO_BET_KEY = "bet";

	/**
	 * Bets run in whole steps from MINIMUM_BET to MAXIMUM_BET; BlackJackActivity builds its bet
	 * list, 1 to 20, from these two.
	 */
	public static final int BET_INCREASE = 1;
	public static final int MAXIMUM_BET = 20;
	public static final int MINIMUM_BET = 1;

	/**
	 * Name handed to PopoverViewHelper to pick the help content for this screen.
	 */
	public static final String PLIST_HELP = "CasinoView";

	private PopoverViewHelper popoverViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casino);

		/*
		 * Remove the window background.
		 */
		getWindow().setBackgroundDrawable(null);

		User user = ((ZappaApplication) getApplication()).getCurrentUser();

		ViewUtils.setupUpperBar(this, user.getFullName());
		ViewUtils.setupHomeButton(this);

		LabelView blackJackBtn = (LabelView) findViewById(R.id.btn_black_jack);
		// Every game button follows the same pattern: log CASINO_LOG with the game name under
		// CASINO_LOG_KEY, then start that game's activity.
		blackJackBtn.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(CASINO_LOG,
						new HashMap<String, String>() {
							{
								put(CASINO_LOG_KEY, "BlackJack");
							}
						});
				Intent i = new Intent(CasinoActivity.this,
						BlackJackActivity.class);
				startActivity(i);
			}
		});

		LabelView rouletteBtn = (LabelView) findViewById(R.id.btn_roulette);
		rouletteBtn.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(CASINO_LOG,
						new HashMap<String, String>() {
							{
								put(CASINO_LOG_KEY, "Roulette");
							}
						});
				Intent i = new Intent(CasinoActivity.this,
						RouletteActivity.class);
				startActivity(i);
			}
		});

		LabelView pokiesBtn = (LabelView) findViewById(R.id.btn_pokies);
		pokiesBtn.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(CASINO_LOG,
						new HashMap<String, String>() {
							{
								put(CASINO_LOG_KEY, "Slots");
							}
						});
				Intent i = new Intent(CasinoActivity.this,
						PokiesActivity.class);
				startActivity(i);
			}
		});

		LabelView racingBtn = (LabelView) findViewById(R.id.btn_horse_racing);
		racingBtn.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(CASINO_LOG,
						new HashMap<String, String>() {
							{
								put(CASINO_LOG_KEY, "Horse");
							}
						});
				Intent i = new Intent(CasinoActivity.this,
						HorseRacingActivity.class);
				startActivity(i);
			}
		});

		LabelView coinBtn = (LabelView) findViewById(R.id.btn_coins);
		coinBtn.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.toShopView(CasinoActivity.this, 5);
			}
		});

		// The helper is bound to the root layout and the help button; onResume forwards to it each
		// time the screen comes back.
		popoverViewHelper = new PopoverViewHelper(this,
				R.id.activity_casino, PLIST_HELP);
		popoverViewHelper.addView(findViewById(R.id.btn_help));
	}

	@Override
	protected void onResume() {
		super.onResume();
		popoverViewHelper.onResume();
	}

	/**
	 * Public and taking a View, so it can serve as a click handler; it shows the help popover.
	 */
	public void helpButtonPressed(View v) {
		popoverViewHelper.showHelpView();
	}

}
