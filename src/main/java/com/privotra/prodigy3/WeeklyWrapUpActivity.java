/*
 * Shows the end-of-week earnings and energy recovery screen after a match. onCreate reads the
 * current user and the parcelled match and player results, then loadEarnings fills a basic column
 * and an agent column and sums both into totalCash. loadEnergyRecovery shows rest, property and
 * trainer recovery. After one second it saves the energy gain and animates the bar, and half a
 * second later it enables the continue button. Only the continue click adds totalCash to the
 * user's account and saves the user, then it opens the match list with the match result.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmethods.PlayerResult;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

import java.util.Random;

public class WeeklyWrapUpActivity extends Activity {

	/**
	 * Intent extra keys; the match result is passed on to MatchListActivity under the same key.
	 */
	public static final String MATCH_RESULT_PARAMETER = "Match Result Parameter";
	public static final String PLAYER_RESULT_PARAMETER = "Player Result Parameter";
	
	private User user;
	
	private MatchResult matchResult;
	private PlayerResult playerResult;
	
	private LabelView continueBtn;
	private LabelView totalCashLbl;
	private int totalCash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekly_wrap_up);
		
		getWindow().setBackgroundDrawable(null);
		user = ((ZappaApplication) getApplication()).getCurrentUser();
		
		Bundle data = getIntent().getExtras();
		// The starting intent must carry extras with both results, since getExtras is dereferenced
		// without a check.
		matchResult = data.getParcelable(MATCH_RESULT_PARAMETER);
		playerResult = data.getParcelable(PLAYER_RESULT_PARAMETER);
		
		ViewUtils.setupUpperBar(this);
		
		TextView titleView = (TextView) findViewById(R.id.title_view);
		titleView.setText(user.getFullName());
		ViewUtils.makeRoundCorner(this, titleView, 0xff000000);
		
		continueBtn = (LabelView) findViewById(R.id.btn_continue);
		totalCashLbl = (LabelView) findViewById(R.id.total_cash);
		continueBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Update cash only now
				Log.i("DEVLOG", "FREAKING UPDATED");
				User user = ((ZappaApplication) getApplication()).getCurrentUser();
				// Earnings are credited only here, not when they are computed, so cash reaches the
				// account only once the user continues.
				user.setProdigyAccount(user.getProdigyAccount() + totalCash);
				user.updateAfterMatch();
				user.update();
				
				Intent intent = new Intent(WeeklyWrapUpActivity.this, MatchListActivity.class);
				intent.putExtra(MATCH_RESULT_PARAMETER, matchResult);
				startActivity(intent);
				finish();
			}
		});
		// Kept disabled until the delayed energy save in loadEnergyRecovery has run, about 1.5
		// seconds after creation, so the screen can't be left before energy is stored.
		continueBtn.setEnabledButton(false);
		
		loadEarnings();
		loadEnergyRecovery();
	}
	
	/**
	 * Back presses are ignored, so the screen is left through the continue button, the only place
	 * the cash is credited.
	 */
	@Override
	public void onBackPressed() {}
	
	/** Load Earnings section **/
	private void loadEarnings() {
		LabelView wageBasicView = (LabelView) findViewById(R.id.wage_basic);
		LabelView wageManagerView = (LabelView) findViewById(R.id.wage_manager);
		
		LabelView goalBonusTitleView = (LabelView) findViewById(R.id.goal_bonus);
		LabelView goalBonusBasicView = (LabelView) findViewById(R.id.goal_bonus_basic);
		LabelView goalBonusManagerView = (LabelView) findViewById(R.id.goal_bonus_manager);
		
		LabelView assistBonusTitleView = (LabelView) findViewById(R.id.assist_bonus);
		LabelView assistBonusBasicView = (LabelView) findViewById(R.id.assist_bonus_basic);
		LabelView assistBonusManagerView = (LabelView) findViewById(R.id.assist_bonus_manager);
		
		LabelView sponsorsBasicView = (LabelView) findViewById(R.id.sponsors_basic);
		LabelView sponsorsManagerView = (LabelView) findViewById(R.id.sponsors_manager);
		
		ViewUtils.makeRoundCorner(this, findViewById(R.id.total_cash_layout), 0xff0000ff);
		
		// 1. Decide randomly if the team loses or not
		Random rand = new Random();
		// nextInt(3) yields 0, 1 or 2, and 0 or 1 count as a loss, so a loss has a two-in-three
		// chance.
		int randValue = rand.nextInt(3);
		boolean isLose = false;
		// A loss only matters when userFights is above zero: then the salary is halved by integer
		// division, so 1001 becomes 500.
		if (randValue <= 1)
			isLose = true;

		// 2. Load user salary
		int salary = user.getSalary();
		
		// 2b. If lose, then salary is divided by 2
		if (isLose && playerResult.userFights > 0)
			salary = salary/2;
		
		// 3. Goal bonus
    	int scoreBonus = user.getScoreBonus()*playerResult.userGoals;

    	// 4. Assist bonus
    	int assistBonus = user.getAssistBonus()*playerResult.userAssist;
    	
		// The goal and assist bonuses above are per-unit rates times the player's counts, so a
		// rate of 200 with 3 goals gives 600.
		int sponsor = user.getTotalSponsor(this);
		
		// Handling agent rules here
		int salaryAg = AgentTrainerLogic.getSalaryAgent(user);
		// The agent bonuses are derived from the basic amounts passed in, so they must be computed
		// after them.
		int scoreBonusAg = AgentTrainerLogic.getScoreBonus(user, scoreBonus);
		int assistBonusAg = AgentTrainerLogic.getAssistBonus(user, assistBonus);
		int sponsorBonusAg = AgentTrainerLogic.getSponsorBonus(user, sponsor);
		
		wageBasicView.setText(ModelUtils.stringForValue(salary));
		
		goalBonusBasicView.setText(ModelUtils.stringForValue(scoreBonus));
		goalBonusTitleView.setText(String.format("Goal Bonus (%d)", playerResult.userGoals));
		
		assistBonusBasicView.setText(ModelUtils.stringForValue(assistBonus));
		assistBonusTitleView.setText(String.format("Assist Bonus (%d)", playerResult.userAssist));
		
		sponsorsBasicView.setText(ModelUtils.stringForValue(sponsor));
		
		wageManagerView.setText(ModelUtils.stringForValue(salaryAg));
		
		goalBonusManagerView.setText(ModelUtils.stringForValue(scoreBonusAg));
		
		assistBonusManagerView.setText(ModelUtils.stringForValue(assistBonusAg));
		
		sponsorsManagerView.setText(ModelUtils.stringForValue(sponsorBonusAg));
		
		// The total is the basic column plus the agent column: salary 500, bonuses 600 and 0,
		// sponsor 100, and agent 50, 60, 0 and 10 give 1320. It is shown as a plain integer rather
		// than through stringForValue.
		totalCash = salary;		
		totalCash += scoreBonus;
		totalCash += assistBonus;
		totalCash += sponsor;
		
		/* Agent rule here */
		totalCash += salaryAg;
		totalCash += scoreBonusAg;
		totalCash += assistBonusAg;
		totalCash += sponsorBonusAg;
		
		totalCashLbl.setText(Integer.toString(totalCash));
	}

	/** Load Energy Recovery section **/
	private void loadEnergyRecovery() {
		LabelView restDaysTitleView = (LabelView) findViewById(R.id.rest_days_title);
		LabelView restDaysView = (LabelView) findViewById(R.id.rest_days);
		LabelView propertiesTitleView = (LabelView) findViewById(R.id.properties_title);
		LabelView propertiesView = (LabelView) findViewById(R.id.properties);
		LabelView trainerView = (LabelView)findViewById(R.id.trainer);
		
		Season lastSeason = user.getLastSeason();
		// These values are final because the delayed runnable below captures them.
		final int restDays = lastSeason.numberOfRestDays();
		final int restPercent = HeuristicEngine.getInstance().energyRecoveryForNumberOfDays(restDays);
		
		restDaysTitleView.setText("Rest Days (" + restDays +")");
		restDaysView.setText(restPercent + "%");
		
		/*
		 * Attending the rehab center adds 15% recovery
		 * and counts as one more property
		 */
		int numProperties = user.getAllProperties().size();
		int propertyRecoveryPercent = user.recoveryFromProperties();
		boolean isHavingRehabCenter = user.getAttendRehabCenter();
		// The rehab center counts as one more property and adds 15 points, so two properties
		// giving 20% are shown as 3 and 35%.
		if (isHavingRehabCenter) {
			propertyRecoveryPercent += 15;
			numProperties += 1;
		}
		
		propertiesTitleView.setText("Properties (" + numProperties + ")");
		propertiesView.setText(propertyRecoveryPercent + "%");
		
		final ProgressView energyProgress = (ProgressView) findViewById(R.id.energy_progress);
		// The bar first shows energy before recovery; the delayed runnable animates it to the new
		// value.
		energyProgress.setProgress(user.getEnergyPercentage());
		// Handle trainer (physio) rule
		trainerView.setText(AgentTrainerLogic.energyRecoveryPercent(user) + "%");
		// The trainer percent is folded into the property percent, so both are applied to max
		// energy in one term.
		propertyRecoveryPercent += AgentTrainerLogic.energyRecoveryPercent(user);
		
		final int propertyRecoveryPercentFinalWithAgent = propertyRecoveryPercent;
		
		// The 1000 ms delay lets the screen appear before the energy gain is saved and animated.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				DaoSession daoSession = UtilSQLHelper.getDaoSession();
				UserDao userDao = daoSession.getUserDao();
				
				// Each share is a percent of max energy, with integer division per term, so 15% of
				// 90 gives 13. The sum is then clamped to 0..max energy.
				int gainEnergy = restPercent * user.getMaxEnergy() / 100;
				// With rest 20%, property 30% and max 90, the terms give 18 and 27, a gain of 45;
				// current energy 60 then becomes 105, which the bound cuts to 90.
				gainEnergy += propertyRecoveryPercentFinalWithAgent * user.getMaxEnergy() / 100;
				
				int newEnergyValue = ModelUtils.boundValue(user.getEnergy() + gainEnergy, 0, user.getMaxEnergy());
				// Save energy and update progress view
				user.setEnergy(newEnergyValue);
				// The user row is written here, apart from the cash update saved later by the
				// continue click.
				userDao.insertOrReplace(user);
				energyProgress.changeProgressTo(user.getEnergyPercentage());
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						continueBtn.setEnabledButton(true);			
					}
				}, 500);
			}
		}, 1000);
	}
	
	/** Other button handling **/
	public void helpButtonPressed(View v) {
		
	}
}
