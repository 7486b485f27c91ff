/*
 * Runs one match screen quarter by quarter. A MatchGenerator produces timed GameEvents through the
 * MatchEventCallback; this activity lists them, turns them into score and energy changes, and, for
 * user events other than SUBSTITUTE, pauses the quarter and launches the AppActivity mini-game.
 * The mini-game's outcome comes back through shared preferences read in onActivityResult, which
 * updates playerResult, the generator and the score. Each side's goals and behinds are kept in
 * separate counters, and a total is goals times Match.SCORE_FOR_GOAL plus behinds. Quarters
 * advance through onContinueButtonClicked; after NUM_QUARTER quarters it packs a MatchResult and
 * hands over to AfterMatchActivity.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmethods.PlayerResult;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.HeuristicEngine.EnergyMode;
import com.privotra.prodigy3.utils.HeuristicEngine.PlayMode;
import com.privotra.prodigy3.utils.HeuristicEngine.SubstituteMode;
import com.privotra.prodigy3.utils.MatchGenerator;
import com.privotra.prodigy3.utils.MatchGenerator.GameEvent;
import com.privotra.prodigy3.utils.MatchGenerator.MatchEventCallback;
import com.privotra.prodigy3.utils.MatchGenerator.TeamEvent;
import com.privotra.prodigy3.utils.MatchGenerator.TeamNumber;
import com.privotra.prodigy3.utils.MatchGenerator.UserEvent;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;
import com.privotra.prodigy3.view.ShirtColorView;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

/**
 * Serves as the generator's event callback; the callback body wraps all its view work in
 * runOnUiThread, which runs it at once on the UI thread or posts it there otherwise.
 */
public class MatchActivity extends Activity implements MatchEventCallback {
	// extra
	public static final String EXTRA_WEATHER = "EXTRA_WEATHER";
	/**
	 * Read in onCreate with R.drawable.clear1 as default and shown by loadWeather.
	 */
	public static final String EXTRA_WEATHER_IMAGE = "EXTRA_WEATHER_IMAGE";
	/**
	 * currentQuarter counts quarters already started; once it equals this value, the continue
	 * button ends the match instead of starting another quarter.
	 */
	private static final int NUM_QUARTER = 4;
	/**
	 * Base delay in milliseconds, divided by timeSpeed; the same value is also the request code
	 * for the mini-game activity, which onActivityResult checks.
	 */
	private static final int EVENT_DELAY = 1000;

	private LabelView leagueRoundView;
	private TextView quarterView;
	private TextView homeTeamView;
	private TextView awayTeamView;
	private ListView eventLv;
	private LabelView timeCountView;

	private LabelView focusButton;
	private LabelView energyButton;
	private LabelView continueButton;
	private LabelView buyNrgButton;
	private ProgressView energyProgress;

	private TextView homeMainScoreView;
	private TextView homeBehindScoreView;
	private TextView homeTotalScoreView;
	private TextView awayMainScoreView;
	private TextView awayBehindScoreView;
	private TextView awayTotalScoreView;
	
	private LinearLayout bottomBar1;
	private LinearLayout bottomBar2;

	private MatchGenerator matchGenerator;
	private Match match;
	private User user;
	private ArrayList<GameEvent> events;
	private EventAdapter eventAdapter;

	private Team homeTeam;
	private Team awayTeam;

	/**
	 * Main counters hold goals and behind counters hold behinds; a side's total is main *
	 * Match.SCORE_FOR_GOAL + behind.
	 */
	private int homeScoreMain;
	private int homeScoreBehind;
	private int awayScoreMain;
	private int awayScoreBehind;

	/**
	 * Incremented right after startQuarter, so startQuarter(0) runs the first quarter and leaves
	 * this at 1; the label then reads "Q1" on the next score refresh.
	 */
	private int currentQuarter;
	/**
	 * Cycles 1.0 -> 2.0 -> 0.5 -> 1.0 through the time button.
	 */
	private float timeSpeed;

	/**
	 * Accumulates the user's match statistics and is handed to AfterMatchActivity inside the
	 * MatchResult.
	 */
	private PlayerResult playerResult;

	/**
	 * Looping crowd sound: started when a quarter starts or resumes, paused at quarter end and in
	 * onPause unless the mini-game is launching, and released in onDestroy.
	 */
	private MediaPlayer backgroundPlayer;

	/**
	 * Time count of the previous event; energy and game time are charged only when an event's time
	 * count rises above it, so several events in one minute charge once.
	 */
	private int lastTime;

	private Handler notifyDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			eventAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Loads the match from the MATCH_ID extra, builds the generator with this activity as
	 * callback, zeroes the score and wires the buttons. It starts no quarter itself: onResume
	 * calls onContinueButtonClicked when the generator reports it is not paused.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		getWindow().setBackgroundDrawable(null);

		Bundle bundle = getIntent().getExtras();
		// getLong yields 0 when the extra is absent; the value is autoboxed for Match.findByID.
		Long matchId = bundle.getLong("MATCH_ID");
		match = Match.findByID(matchId);

		homeTeam = match.getHomeTeam();
		awayTeam = match.getAwayTeam();

		Log.d("Lorin","Match Activity on create");
		
		// Passed unchanged to the mini-game as EXTRA_WEATHER; defaults to 0.
		weatherState = getIntent().getIntExtra(EXTRA_WEATHER, 0);
		weatherImageID = getIntent().getIntExtra(EXTRA_WEATHER_IMAGE, R.drawable.clear1);
		ZappaApplication app  = (ZappaApplication) getApplication();
		user = app.getCurrentUser();
		matchGenerator = new MatchGenerator((ZappaApplication) getApplication(),
				user, match, this);

		playerResult = new PlayerResult();
		// The professional flag is the inverse of the league's isYoungLeague.
		playerResult.setIsProfessionalLeague(!League.findLeagueByID(
				match.getLeagueID()).isYoungLeague());

		homeScoreMain = 0;
		homeScoreBehind = 0;
		awayScoreMain = 0;
		awayScoreBehind = 0;
		currentQuarter = 0;

		// lastTime starts at 0, so the first event with a positive time count triggers the
		// per-minute energy step.
		timeSpeed = 1.0f;
		lastTime = 0;

		timeCountView = (LabelView) findViewById(R.id.time_count_view);

		homeMainScoreView = (TextView) findViewById(R.id.main_score_player);
		homeBehindScoreView = (TextView) findViewById(R.id.behind_score_player);
		homeTotalScoreView = (TextView) findViewById(R.id.total_score_player);

		awayMainScoreView = (TextView) findViewById(R.id.main_score_pc);
		awayBehindScoreView = (TextView) findViewById(R.id.behind_score_pc);
		awayTotalScoreView = (TextView) findViewById(R.id.total_score_pc);
		
		bottomBar1 = (LinearLayout) findViewById(R.id.bottom_bar);
		bottomBar2 = (LinearLayout) findViewById(R.id.bottom_bar_2);
		energyProgress = (ProgressView) findViewById(R.id.energy_progress);

		// Shows the generator's clock before any event arrives.
		timeCountView.setText(Integer.toString(matchGenerator.getTimeCount()));
		timeCountView.setBackgroundResource(R.color.light_gray);
		timeCountView
				.becomeButton(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// From 1.0 the speed doubles to 2.0; from 2.0 it drops to 0.5; from 0.5 it
						// doubles back to 1.0, giving three states.
						if (timeSpeed < 2.0f) {
							timeSpeed = timeSpeed * 2.0f;
						} else {
							timeSpeed = 0.5f;
						}
						matchGenerator.setMatchSpeedValue(timeSpeed);

						// The icon follows the new speed: below 1 is slow, 2 or more is fast,
						// anything else is normal.
						if (timeSpeed < 1.0) {
							timeCountView
									.setImage(R.drawable.time_slow);
						} else if (timeSpeed >= 2.0f) {
							timeCountView
									.setImage(R.drawable.time_fast);
						} else {
							timeCountView
									.setImage(R.drawable.time_normal);
						}
					}

				}, false);

		// Opens the shop on its energy page; like the continue button it is enabled only between
		// quarters.
		buyNrgButton = (LabelView) findViewById(R.id.btn_buy_sport_pro);
		buyNrgButton.becomeButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MatchActivity.this,
						ShopActivity.class);
				intent.putExtra("EXTRA_SHOP_TYPE", ShopActivity.TYPE_NRG);
				startActivity(intent);
			}

		});

		focusButton = (LabelView) findViewById(R.id.btn_focus);
		focusButton.becomeButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				focusButtonClicked();
			}

		});

		continueButton = (LabelView) findViewById(R.id.btn_continue);
		continueButton.becomeButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onContinueButtonClicked();
			}

		});

		energyButton = (LabelView) findViewById(R.id.btn_work_rate);
		energyButton.becomeButton(new OnClickListener() {

			@Override
			public void onClick(View view) {
				energyButtonClicked();
			}

		});

		// Both stay disabled until onMatchEventGenerated sees the quarter clock reach
		// MINUTES_IN_A_QUARTER.
		continueButton.setEnabledButton(false);
		buyNrgButton.setEnabledButton(false);
		energyProgress.setProgress(user.getEnergyPercentage());
		
		energyProgress.setBackgroundColor(Color.BLACK);

		// Prepared here but not started until a quarter begins.
		backgroundPlayer = MediaPlayer.create(this,
				SoundUtils.playCrowdAmbianceSound(this));
		backgroundPlayer.setLooping(true);
		
		// Order matters: loadMatchInfo assigns leagueRoundView, which the goal animation uses;
		// setupEventListView creates the events list before any event can arrive;
		// checkForSubstitution, with currentQuarter still 0, decides the user's starting role and
		// enables or disables the focus and energy buttons.
		loadMatchInfo();
		loadWeather();
		setupEventListView();
		checkForSubstitution();
		
		goalAnimation = AnimationUtils.loadAnimation(this, R.anim.goal_text);
		// Posted by runGoalAnimation to restore the white league name after the goal text has
		// shown.
		goalAnimationRunnable = new Runnable() {
			
			@Override
			public void run() {
				leagueRoundView.setTextColor(Color.WHITE);
				leagueRoundView.setText(League.findLeagueByID(match.getLeagueID()).getName());
			}
		};
	}

	/**
	 * While fewer than NUM_QUARTER quarters have started, this sets up and starts the next one;
	 * otherwise it builds the final result and leaves for AfterMatchActivity.
	 */
	private void onContinueButtonClicked() {
		if (currentQuarter < NUM_QUARTER) {
			continueButton.setEnabledButton(false);
			buyNrgButton.setEnabledButton(false);
			bottomBar1.setVisibility(View.INVISIBLE);
			bottomBar2.setVisibility(View.VISIBLE);
			// Positive when the opponent's difficulty is higher than the user's team.
			int diff = matchGenerator.getOpponentTeam().getDifficulty()
					- matchGenerator.getUserTeam().getDifficulty();
			int numberOfChances = HeuristicEngine.getInstance()
					.getNumberOfChances(matchGenerator.getEnergyLevel(), user,
							diff);
			// The match-wide chance count is split across four quarters; for example, 10 chances
			// gives 2.5 per quarter.
			float numChancesFloat = numberOfChances / 4.0f;

			matchGenerator.setNumberOfChances(numChancesFloat);

			SoundUtils.playSirenSound(this);
			backgroundPlayer.start();

			// Receives the zero-based index, since currentQuarter is incremented only afterwards.
			matchGenerator.startQuarter(currentQuarter);

			// A benched user is sent on only at the start of the third quarter (currentQuarter
			// still 2), with SUBSTITUTE mode, energy left, no stay-at-home flag and no earlier
			// change. An injury forces STAY_HOME and blocks it. Coming on costs 5 boss
			// relationship points.
			if (!matchGenerator.isUserOn()) {
				SubstituteMode substituteMode = HeuristicEngine.getInstance()
						.getSubstituteMode(user);
				if (user.getInjuredWeek() > 0) {
					substituteMode = SubstituteMode.STAY_HOME;
				}

				if (!matchGenerator.isStayAtHome()
						&& substituteMode == SubstituteMode.SUBSTITUTE
						&& user.getEnergy() != 0 && currentQuarter == 2
						&& !matchGenerator.isUserChanged()) {
					matchGenerator.setIsUserOn(true);
					matchGenerator.substitute(true, false);
					user.setBossRelationship(user.getBossRelationship() - 5);
				}
			} else {
				matchGenerator.setIsUserOn(true);
			}

			// Incremented after the substitution test, so that test sees the zero-based index.
			currentQuarter++;
			Log.d("Lorin", "is user on: " + matchGenerator.isUserOn());
			// Only enables; disabling when the user is off is done by checkForSubstitution.
			if (matchGenerator.isUserOn()) {
				energyButton.setEnabledButton(true);
				focusButton.setEnabledButton(true);
			}
		} else {
			// Totals use the same rule as the score labels, e.g. 3 goals and 4 behinds give 3 *
			// SCORE_FOR_GOAL + 4.
			MatchResult matchResult = new MatchResult((homeScoreMain * Match.SCORE_FOR_GOAL)
					+ homeScoreBehind, (awayScoreMain * Match.SCORE_FOR_GOAL) + awayScoreBehind);
			matchResult.matchID = match.getId();
			matchResult.playerResult = playerResult;

			Intent intent = new Intent(MatchActivity.this,
					AfterMatchActivity.class);
			intent.putExtra("Match Result Parameter", matchResult);
			intent.putExtra("Player Result Parameter", matchResult.playerResult);

			startActivity(intent);
			// Finishing removes the match screen so the after-match screen does not return to it.
			finish();
		}
	}
	
	private MatchResult generateRandomResult() {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		MatchResult matchResult = MatchResult.generateRandomResultForMatch(match);
		
		user.setEnergy(user.getMaxEnergy() - 60);
		userDao.insertOrReplace(user);
		
		return matchResult;
	}

	/**
	 * Reloads the user, whose energy the shop may have changed, and refreshes the bar. A paused
	 * generator (returning from the mini-game or shop) is resumed with the crowd sound; otherwise
	 * the next quarter starts, which is how the first quarter begins.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user.refresh();
		energyProgress.setProgress(user.getEnergyPercentage());

		if (matchGenerator.isPaused()) {
			isStartGameEngine = false;
			backgroundPlayer.start();
			matchGenerator.continueQuarter();
		} else {
			onContinueButtonClicked();
		}
	}

	/**
	 * While the mini-game is being launched, isStartGameEngine is true and the crowd sound keeps
	 * playing; the generator is paused either way.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isStartGameEngine == false) {
			backgroundPlayer.pause();
		}
		matchGenerator.pauseQuarter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		backgroundPlayer.release();
	}

	/**
	 * Assigns the header views that the score and goal animation code later use; the quarter label
	 * starts as "Q0".
	 */
	private void loadMatchInfo() {
		leagueRoundView = (LabelView) findViewById(R.id.league_round_title);
		homeTeamView = (TextView) findViewById(R.id.home_team);
		awayTeamView = (TextView) findViewById(R.id.away_team);
		quarterView = (TextView) findViewById(R.id.quarter);

		leagueRoundView.setBackgroundResource(R.color.gray_bottom);
		leagueRoundView.setPadding(0, 0, 0, 0);
		leagueRoundView.setText(League.findLeagueByID(match.getLeagueID())
				.getName());
		homeTeamView.setText(match.getHomeTeam().toString());
		awayTeamView.setText(match.getAwayTeam().toString());
		quarterView.setText("Q" + currentQuarter);

		ShirtColorView shirtColorHomeTeamView = (ShirtColorView) findViewById(R.id.home_team_shirt);
		ShirtColorView shirtColorAwayTeamView = (ShirtColorView) findViewById(R.id.away_team_shirt);
		
		shirtColorHomeTeamView.setHorizontal(homeTeam.getShirtStripe());
		shirtColorHomeTeamView.setMainColor(ModelUtils.getColorFromColorName(homeTeam.getColor()));
		shirtColorHomeTeamView.setSecondColor(ModelUtils.getColorFromColorName(homeTeam.getSecondColor()));
		
		shirtColorAwayTeamView.setHorizontal(awayTeam.getShirtStripe());
		shirtColorAwayTeamView.setMainColor(ModelUtils.getColorFromColorName(awayTeam.getColor()));
		shirtColorAwayTeamView.setSecondColor(ModelUtils.getColorFromColorName(awayTeam.getSecondColor()));
	}

	/**
	 * The adapter is built over this same events list, so adding to it and calling
	 * notifyDataSetChanged shows the new row.
	 */
	private void setupEventListView() {
		eventLv = (ListView) findViewById(R.id.lv_events);
		events = new ArrayList<GameEvent>();
		eventAdapter = new EventAdapter(this);
		eventLv.setAdapter(eventAdapter);
	}

	/**
	 * Renders each GameEvent as a bold, centred row whose background encodes side and kind.
	 */
	class EventAdapter extends ArrayAdapter<GameEvent> {
		private float textSize;
		private int padding;

		public EventAdapter(Context context) {
			// simple_list_item_1 has a TextView as its root, which makes the cast in getView
			// valid.
			super(context, android.R.layout.simple_list_item_1, events);
			// Dimensions come back in pixels, so getView sets the text size with COMPLEX_UNIT_PX.
			textSize = getResources().getDimension(R.dimen.left_bar_txt_size);
			padding = (int) getResources().getDimension(
					R.dimen.top_bar_item_margin);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) super.getView(position, convertView,
					parent);
			GameEvent event = getItem(position);
			int color;
			// Rows for the home side are red and for the away side blue, resolved through
			// isUserHome for both teams. User-team rows with a UserEvent or a nonzero feedback
			// index become black. Rows with no team are light gray.
			if (event.getTeamNumber() == TeamNumber.kUserTeam
					|| event.getTeamNumber() == TeamNumber.kOpponentTeam) {
				if (event.getTeamNumber() == TeamNumber.kUserTeam) {
					if (matchGenerator.isUserHome()) {
						color = Color.RED;
					} else {
						color = Color.BLUE;
					}

					if (event.getUserEvent() != null) {
						color = Color.BLACK;
					} else if (event.getUserFeedbackIndex() != 0) {
						color = Color.BLACK;
					}
				} else {
					if (!matchGenerator.isUserHome()) {
						color = Color.RED;
					} else {
						color = Color.BLUE;
					}
				}
			} else {
				color = Color.LTGRAY;
			}
			textView.setBackgroundColor(color);
			textView.setPadding(padding, padding, padding, padding);
			textView.setText(event.getDescription());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setTextColor(Color.WHITE);

			// Score events get yellow text on top of the side colour.
			if (event.getTeamEvent() == TeamEvent.kTeamScore) {
				textView.setTextColor(Color.YELLOW);
			}

			textView.setGravity(Gravity.CENTER);
			return textView;
		}
	}

	/**
	 * Cycles the work rate, updates its icon, then recomputes the chances left in this quarter:
	 * the new mode's per-quarter share minus getCurrentQuarterNumberOfChances, floored at 0. For
	 * example, 12 chances give 3.0; with 1.5 already counted, 1.5 remains.
	 */
	private void energyButtonClicked() {
		matchGenerator.changeEnergyLevel();

		EnergyMode mode = matchGenerator.getEnergyLevel();
		if (mode == EnergyMode.NORMAL) {
			energyButton.setImage(R.drawable.work_rate_normal);
		} else if (mode == EnergyMode.FAST) {
			energyButton.setImage(R.drawable.work_rate_hard);
		} else if (mode == EnergyMode.REST) {
			energyButton.setImage(R.drawable.work_rate_light);
		}

		int diff = matchGenerator.getOpponentTeam().getDifficulty()
				- matchGenerator.getUserTeam().getDifficulty();
		// The division by 4.0f keeps the result a float.
		float chanceFloat = 1.0f
				* HeuristicEngine.getInstance().getNumberOfChances(mode, user,
						diff) / 4.0f;
		chanceFloat = Math.max(0.0f, chanceFloat
				- matchGenerator.getCurrentQuarterNumberOfChances());
		matchGenerator.setNumberOfChances(Math.max(chanceFloat, 0.0f));

	}

	/**
	 * Cycles the play mode through the generator and shows the matching label and icon.
	 */
	private void focusButtonClicked() {
		matchGenerator.changePlayMode();

		if (matchGenerator.getPlayMode() == PlayMode.NORMAL) {
			focusButton.setText("Balance");
			focusButton.setImage(R.drawable.focus_balanced);
		} else if (matchGenerator.getPlayMode() == PlayMode.ATTACK) {
			focusButton.setText("Attack");
			focusButton.setImage(R.drawable.focus_attack);
		} else if (matchGenerator.getPlayMode() == PlayMode.DEFENSE) {
			focusButton.setText("Defend");
			focusButton.setImage(R.drawable.focus_defend);
		}
	}

	// Delay between match events in milliseconds, scaled by the current time speed
	private int calculateEventDelay() {
		return (int) (EVENT_DELAY / timeSpeed);
	}

	/**
	 * Handles every generated event on the UI thread. It lists it, updates the clock, ends the
	 * quarter at the limit, and charges energy once per new minute while the user plays. It also
	 * starts the mini-game for user events, applies team scores and scrolls the list.
	 */
	@Override
	public void onMatchEventGenerated(final GameEvent event) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Events with a null or empty description are not listed but still drive the
				// clock, energy and score below.
				if (event.getDescription() != null
						&& !event.getDescription().equals("")) {
					events.add(event);
					eventAdapter.notifyDataSetChanged();
				}

				timeCountView.setText(Integer
						.toString(event.getTimeCount()));

				// Reaching the quarter length shows the continue bar, plays the siren and pauses
				// both the crowd sound and the generator.
				if (event.getTimeCount() >= HeuristicEngine.MINUTES_IN_A_QUARTER) {
					continueButton.setEnabledButton(true);
					buyNrgButton.setEnabledButton(true);
					bottomBar1.setVisibility(View.VISIBLE);
					bottomBar2.setVisibility(View.INVISIBLE);
					SoundUtils.playSirenSound(MatchActivity.this);
					backgroundPlayer.pause();
					matchGenerator.pauseQuarter();
				}

				// The first visible row serves as the height sample for the scroll estimate below;
				// it is null while the list is empty.
				final View childView = eventLv.getChildAt(0);
				final int timeCount = event.getTimeCount();
				final TeamNumber teamNumber = event.getTeamNumber();
				if (timeCount > lastTime) {
					if (matchGenerator.isUserOn()) {
						// Runs before the charge so a user whose energy reached 0 in the previous
						// minute is taken off; the current minute is still charged because the
						// on-field test has already passed.
						checkForSubstitution();

						playerResult.gameTime += 1;
						float energyNeeded = HeuristicEngine.getInstance()
								.energyNeededForMatch(
										matchGenerator.getEnergyLevel()
												.ordinal(),
										matchGenerator.getUserTeam()
												.getDifficulty(),
										matchGenerator.getOpponentTeam()
												.getDifficulty());
						// The float cost is truncated with the result; e.g. 50 - 2.7 = 47.3 gives
						// 47. Energy can drop to 0 or below, which checkForSubstitution handles on
						// the next minute.
						int newEnergy = (int) (user.getEnergy() - energyNeeded);
						user.setEnergy(newEnergy);
						energyProgress.changeProgressTo(user.getEnergyPercentage());
						user.saveUser();
					}
				}
				// Updated for every event, including those in the same minute.
				lastTime = timeCount;

				// Kept so onActivityResult can tell which action a kStateLost outcome belongs to.
				currentUserEvent = event.getUserEvent();
				// Any user action except SUBSTITUTE pauses the quarter, counts a possession and
				// launches the mini-game 500 ms later.
				if (currentUserEvent != null
						&& currentUserEvent != UserEvent.SUBSTITUTE) {
					matchGenerator.pauseQuarter();
					playerResult.possession += 1;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startGameEngine(event.getUserEvent());
						}
					}, 500);
				}

				TeamEvent teamEvent = event.getTeamEvent();
				if (teamEvent != null) {
					boolean isHome;
					// The user team is home exactly when isUserHome is true, and the opponent is
					// home exactly when it is false.
					if (teamNumber == TeamNumber.kUserTeam) {
						isHome = matchGenerator.isUserHome();
					} else {
						if (!matchGenerator.isUserHome()) {
							isHome = true;
						} else {
							isHome = false;
						}
					}

					Log.d("Tavi", "teamNumber = " + teamNumber + ", Is Home ? "
							+ isHome);
					Log.d("Tavi", "teamEvent = " + teamEvent);

					// Passes leave the score alone; kTeamScore adds a goal and any other team
					// event adds a behind.
					if (teamEvent != TeamEvent.kTeamPass) {
						final boolean isScore = teamEvent == TeamEvent.kTeamScore;
						updateScoreForTeam(isHome, isScore);
						Log.d("Tavi", "isScore = " + isScore);
					}

				}

				// Estimates total content height as (row height + divider) * row count, e.g. (40 +
				// 1) * 10 = 410 px, and scrolls only when that exceeds the list's own height.
				if (childView != null) {
					int contentHeight = (childView.getHeight() + eventLv
							.getDividerHeight()) * eventLv.getCount();

					if (contentHeight > eventLv.getHeight()) {
						eventLv.smoothScrollToPosition(contentHeight
								- eventLv.getHeight());
					}
				}

			}
		});

	}

	/**
	 * Last user event received; read by the kStateLost branch of onActivityResult.
	 */
	private UserEvent currentUserEvent;
	/**
	 * Milliseconds the goal text stays before the league name returns.
	 */
	private static final int GOAL_TEXT_ANIMATION_DELAY = 505;
	private int weatherState;
	private int weatherImageID;
	/**
	 * Set true by startGameEngine and cleared when a result arrives or a paused match resumes;
	 * onPause reads it to decide whether to pause the crowd sound.
	 */
	private boolean isStartGameEngine;
	private Animation goalAnimation;
	private Runnable goalAnimationRunnable;

	/**
	 * Applies the mini-game outcome. The request code matches the EVENT_DELAY value used in
	 * startGameEngine. The outcome is read from shared preferences; MODE_MULTI_PROCESS makes them
	 * reload from file if it changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		isStartGameEngine = false;
		
		if (requestCode == EVENT_DELAY) {
			SharedPreferences sharedPref = getSharedPreferences(
					"GAME_ENGINE_PREFERENCES", Context.MODE_PRIVATE
							| Context.MODE_MULTI_PROCESS);
			// -1 means no result was stored, and then nothing is applied. Other values index
			// GameEndStatus.values(), so they must be valid ordinals or the lookup throws
			// ArrayIndexOutOfBoundsException.
			int resultStatus = sharedPref.getInt(
					"GAME_ENGINE_RESULT_STATUS", -1);
			// The ball distance is truncated to int and kept only if it beats the best goal or
			// assist so far.
			float ballFly = sharedPref.getFloat(
					"GAME_ENGINE_BALL_FLY", -1);
			if (resultStatus >= 0) {
				AppActivity.GameEndStatus endStatus = AppActivity.GameEndStatus
						.values()[resultStatus];
				switch (endStatus) {
				// Goals and assists go through updateScoreAfterUsers with SCORE_FOR_GOAL, behinds
				// with 1; the boolean marks the assisted variants.
				case kStateGoal:
					playerResult.furthestGoals = Math.max(
							playerResult.furthestGoals, (int) ballFly);
					matchGenerator.userHasScored(true);
					updateScoreAfterUsers(Match.SCORE_FOR_GOAL, false);
					break;
				case kStateAssist:
					playerResult.furthestAssist = Math.max(
							playerResult.furthestAssist, (int) ballFly);
					matchGenerator.userHasAssisted();
					updateScoreAfterUsers(Match.SCORE_FOR_GOAL, true);
					break;
				case kStateBehind:
					matchGenerator.userHasScored(false);
					updateScoreAfterUsers(1, false);
					break;

				case kStateBehindPass:
					matchGenerator.userHasScored(false);
					updateScoreAfterUsers(1, true);
					break;

				case kStatePass:
					playerResult.userPass++;
					matchGenerator.userHasPassed(true);
					break;

				case kStateDefend:
					playerResult.userDefence++;
					matchGenerator.userHasDefended(true);
					break;

				// The outcome depends on the saved event. Lost shots and passes both count an
				// unsuccessful pass and report a failed score or pass. A lost forward marking
				// reports a failed defence; any other event changes nothing.
				case kStateLost:
					if (currentUserEvent == UserEvent.kFreekickShoot
							|| currentUserEvent == UserEvent.kLooseBallShoot) {
						playerResult.unsuccessfulPass++;
						matchGenerator.userHasScored(false);
					} else if (currentUserEvent == UserEvent.kFreekickPass
							|| currentUserEvent == UserEvent.kLooseBallPass) {
						playerResult.unsuccessfulPass++;
						matchGenerator.userHasPassed(false);
					} else if (currentUserEvent == UserEvent.kMarkingForward) {
						matchGenerator.userHasDefended(false);
					}
					break;

				case kStateFailDefend:
					matchGenerator.userHasDefended(false);
					break;

				// Opposition scores go to the side that is not the user's and are reported as
				// failed goal defence.
				case kStateOppositionGoal:
					updateScoreForTeam(!matchGenerator.isUserHome(), true);
					matchGenerator.userHasGoalDefended(false, true);
					break;

				case kStateOppositionBehind:
					updateScoreForTeam(!matchGenerator.isUserHome(), false);
					matchGenerator.userHasGoalDefended(false, false);
					break;

				case kStateDefendSuccessfully:
					matchGenerator.userHasDefended(true);
					break;

				case kStateTackle:
					matchGenerator.userHasDefended(true);
					break;

				// Fight outcomes are reported as 1 for fighting, -1 for catching the ball and 0
				// for no action.
				case kStateFighting:
					playerResult.userFights++;
					matchGenerator.userHasFought(1);
					break;

				case kStateCatchingBall:
					playerResult.userFightBall++;
					matchGenerator.userHasFought(-1);
					break;

				case kStateNotFighting:
					playerResult.userFightNoAction++;
					matchGenerator.userHasFought(0);
					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the mini-game intent from team colours, shirt types, user power and speed, weather
	 * and ball-drop speed, maps the user event to a GameEngineEnum scene, and starts it for a
	 * result.
	 */
	private void startGameEngine(UserEvent userEvent) {
		isStartGameEngine = true;
		
		Intent intent = new Intent(this, AppActivity.class);
		int homeColor = ModelUtils.getColorFromColorName(homeTeam.getColor());
		int awayColor = ModelUtils.getColorFromColorName(awayTeam.getColor());
		int homeStripeColor = ModelUtils.getColorFromColorName(homeTeam.getSecondColor());
		int awayStripeColor = ModelUtils.getColorFromColorName(awayTeam.getSecondColor());
		
		String homeTeamColor = ModelUtils.getRGBStringFromColor(homeColor);
		String awayTeamColor = ModelUtils.getRGBStringFromColor(awayColor);
		
		String homeStripeTeamColor = ModelUtils.getRGBStringFromColor(homeStripeColor);
		String awayStripeTeamColor = ModelUtils.getRGBStringFromColor(awayStripeColor);
		
		String homeShortColor = ModelUtils.getRGBStringFromColor(Color.WHITE);
		String awayShortColor = ModelUtils.getRGBStringFromColor(Color.BLACK);
		
		// Each kit is stripe, main and shorts colour joined by SEPARATOR_ITEMS; home shorts are
		// white and away black. The user's kit always goes in EXTRA_TEAM_COLORS.
		String homePackageColors = homeStripeTeamColor + AppActivity.SEPARATOR_ITEMS
				+ homeTeamColor + AppActivity.SEPARATOR_ITEMS + homeShortColor;
		String awayPackageColors = awayStripeTeamColor + AppActivity.SEPARATOR_ITEMS
				+ awayTeamColor + AppActivity.SEPARATOR_ITEMS + awayShortColor;
		if (matchGenerator.isUserHome()) {
			intent.putExtra("EXTRA_TEAM_COLORS", homePackageColors);
			intent.putExtra("EXTRA_OPPONENT_COLOR", awayPackageColors);
		} else {
			intent.putExtra("EXTRA_TEAM_COLORS", awayPackageColors);
			intent.putExtra("EXTRA_OPPONENT_COLOR", homePackageColors);
		}
		
		//Hide button highlight or not
		boolean isHideButtonHighlight = false;
		// Representative leagues send true to hide the target highlight.
		if (League.findLeagueByID(match.getLeagueID()).isRepresentativeLeague()) {
			isHideButtonHighlight = true;
		}
		intent.putExtra("EXTRA_HIDE_TARGET", isHideButtonHighlight);
		//find Shirt type
		int playerTeamType = SeasonLogic.shirtTypeForStripe(matchGenerator.getUserTeam().getStripe());
		int opponentTeamType = SeasonLogic.shirtTypeForStripe(matchGenerator.getOpponentTeam().getStripe());
		intent.putExtra("EXTRA_TEAM_SHIRT", playerTeamType);
		intent.putExtra("EXTRA_OPPONENT_SHIRT", opponentTeamType);
		
		//find user power
		intent.putExtra("EXTRA_USER_POWER", user.shootPower());
		float userSpeed = user.runSpeed();
		float activeUserSpeed = user.activeRunSpeed();
		String strUserSpeed = String.format("%.2f", userSpeed);
		String strActiveUserSpeed = String.format("%.2f", activeUserSpeed);
		// The same speed repeated three times; the tackle, melee and defensive cases overwrite it
		// with the active speed string.
		String normalSpeed = strUserSpeed + AppActivity.SEPARATOR_ITEMS
				+ strUserSpeed + AppActivity.SEPARATOR_ITEMS + strUserSpeed;
		String activeSpeed = strActiveUserSpeed + AppActivity.SEPARATOR_ITEMS
				+ String.format("%.2f", activeUserSpeed) + AppActivity.SEPARATOR_ITEMS
				+ String.format("%.2f", activeUserSpeed);
		
		intent.putExtra("EXTRA_WEATHER", weatherState);
		intent.putExtra("EXTRA_BALL_DROP_SPEED", SeasonLogic.ballDropSpeed(League.findLeagueByID(match.getLeagueID())));
		intent.putExtra("EXTRA_TEAM_SPEED", normalSpeed);
		
		//Generate touch outcome
		Random random = new Random();
		// nextInt(4) gives 0 for goal, 1 for snap, and 2 or 3 for assist, so assist is picked half
		// the time.
		int touchOutCome = random.nextInt(4);
		AppActivity.GameEngineShotStyle kickStyle = AppActivity.GameEngineShotStyle.kStateAssist;
		if ( touchOutCome == 0) {
			kickStyle = AppActivity.GameEngineShotStyle.kStateGoal;
		} else if (touchOutCome == 1) {
			kickStyle = AppActivity.GameEngineShotStyle.kStateSnap;
		}
		// Events not matched below keep FreeKickGoal.
		GameEngineEnum gameEngineEnum = GameEngineEnum.FreeKickGoal;
		switch (userEvent) {
		case kFreekickShoot:
		{
			if (kickStyle == AppActivity.GameEngineShotStyle.kStateGoal) {
				gameEngineEnum = GameEngineEnum.FreeKickGoal;
			} else if (kickStyle == AppActivity.GameEngineShotStyle.kStateAssist){
				gameEngineEnum = GameEngineEnum.FreeKickAssist;
			} else if (kickStyle == AppActivity.GameEngineShotStyle.kStateSnap) {
				gameEngineEnum = GameEngineEnum.FreeKickSnap;
			}
			break;
		}
		case kFreekickPass:
		{
			gameEngineEnum = GameEngineEnum.FreeKickNoGoal;
			break;
		}
		case kLooseBallPass:
		{
			gameEngineEnum = GameEngineEnum.LooseballNoGoal;
			break;
		}
		case kLooseBallShoot:
		{
			if (kickStyle == AppActivity.GameEngineShotStyle.kStateGoal) {
				gameEngineEnum = GameEngineEnum.LooseballGoal;
			} else if (kickStyle == AppActivity.GameEngineShotStyle.kStateAssist) {
				gameEngineEnum = GameEngineEnum.LooseBallAssist;
			} else if (kickStyle == AppActivity.GameEngineShotStyle.kStateSnap) {
				gameEngineEnum = GameEngineEnum.LooseballSnap;
			}
			break;
		}
		case kTackleDefense:
		{
			gameEngineEnum = GameEngineEnum.Tackle;
			intent.putExtra("EXTRA_TEAM_SPEED", activeSpeed);
			break;
		}
		case kMelee:
		{
			gameEngineEnum = GameEngineEnum.Fight;
			intent.putExtra("EXTRA_TEAM_SPEED", activeSpeed);
			break;
		}
		case kMarkingDefense:
		case kGoalDefendPass:
		{
			gameEngineEnum = GameEngineEnum.DefensiveSpoil;
			intent.putExtra("EXTRA_TEAM_SPEED", activeSpeed);
			break;
		}
		// Substitutions never launch the mini-game.
		case SUBSTITUTE:
			return;
		default:
			break;
		}
		
		//Generate scene level
		int sceneLevel = AppActivity.randomSceneLevelForGameEnum(gameEngineEnum);
		// The level is chosen at random for the scene, and the scene itself is sent as its enum
		// ordinal.
		intent.putExtra("EXTRA_GAME_LEVEL", sceneLevel);
		intent.putExtra("EXTRA_GAME_SCENE", gameEngineEnum.ordinal()); 
		startActivityForResult(intent, EVENT_DELAY);
	}
	
	/**
	 * In quarter 0 this sets the user's starting role: an injury forces STAY_HOME, which costs 10
	 * boss relationship points and is saved. Later, once energy is 0 or less, the user is taken
	 * off. Then energy is set to 0 and the changed flag stops a later substitution back on. There
	 * is a 1 in 20 injury chance using physio-based weeks.
	 */
	private void checkForSubstitution() {
		SubstituteMode substituteMode = HeuristicEngine.getInstance()
				.getSubstituteMode(user);
		if (user.getInjuredWeek() > 0) {
			substituteMode = SubstituteMode.STAY_HOME;
		}

		if (currentQuarter == 0) {
			switch (substituteMode) {
			case STAY_HOME:
				matchGenerator.setStayAtHome(true);
				user.setBossRelationship(user.getBossRelationship() - 10);
				user.saveUser();
				break;

			case SUBSTITUTE:
				matchGenerator.setIsUserOn(false);
				break;

			case ON_GAME:
				matchGenerator.setIsUserOn(true);
				break;

			default:
				break;
			}
		} else if (user.getEnergy() <= 0) {
			Random random = new Random();
			// Prob injure
			int injureRand = random.nextInt(20);
			// Check first season - no injure occurs
			Season season = user.getLastSeason();
			// Forcing 1 means the injury branch is never taken in season number 1.
			if (season.getSeasonNumber() == 1) {
				injureRand = 1;
			}
			if (injureRand == 0) {
				int week = AgentTrainerLogic.injuredWeekForPhysio(user);
				user.setInjuredWeek(week);
				user.setEnergy(0);
				matchGenerator.setIsUserOn(false);
				matchGenerator.setIsUserChanged(true);
				matchGenerator.substitute(false, true);
			} else {
				user.setEnergy(0);
				matchGenerator.setIsUserOn(false);
				matchGenerator.setIsUserChanged(true);
				matchGenerator.substitute(false, false);
			}
			user.saveUser();
		}

		// Focus and work-rate controls follow whether the user is on the field.
		focusButton.setEnabledButton(matchGenerator.isUserOn());
		energyButton.setEnabledButton(matchGenerator.isUserOn());
	}

	// Back navigation is disabled during a match
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Shows the image id read from EXTRA_WEATHER_IMAGE.
	 */
	private void loadWeather() {
		ImageView weatherView = (ImageView) findViewById(R.id.weather_view);
        weatherView.setImageResource(weatherImageID);
	}
	
	/**
	 * Applies a simulated team score: a goal raises the side's main count and runs the goal
	 * animation; a behind only raises the behind count.
	 */
	private void updateScoreForTeam(boolean isHome, boolean isScore) {
		if (isScore) {
			if (isHome) {
				homeScoreMain = homeScoreMain + 1;
				runGoalAnimation();
			} else {
				awayScoreMain = awayScoreMain + 1;
				runGoalAnimation();
			}
		} else {
			if (isHome) {
				homeScoreBehind = homeScoreBehind + 1;
			} else {
				awayScoreBehind = awayScoreBehind + 1;
			}
		}

		Log.d("Tavi", "homeScoreMain = " + homeScoreMain + ", awayScoreMain = " + awayScoreMain);
		Log.d("Tavi", "homeScoreBehind = " + homeScoreBehind + ", awayScoreBehind = " + awayScoreBehind);
		updateScoreLabels();
	}
	
	/**
	 * Also refreshes the quarter label, so it changes only when the score does.
	 */
	private void updateScoreLabels() {
		homeMainScoreView.setText(Integer.toString(homeScoreMain));
		homeBehindScoreView.setText(Integer.toString(homeScoreBehind));

		awayMainScoreView.setText(Integer.toString(awayScoreMain));
		awayBehindScoreView.setText(Integer.toString(awayScoreBehind));
		
		int homeTotalScore = (homeScoreMain * Match.SCORE_FOR_GOAL) + homeScoreBehind;
		int awayTotalScore = (awayScoreMain * Match.SCORE_FOR_GOAL) + awayScoreBehind;
		homeTotalScoreView.setText(Integer.toString(homeTotalScore));
		awayTotalScoreView.setText(Integer.toString(awayTotalScore));
		
		quarterView.setText("Q" + currentQuarter);
	}
	
	/**
	 * Credits a user goal or behind to the user's side: a score equal to SCORE_FOR_GOAL is a goal
	 * with the animation; any other value is a behind. The assist flag decides which playerResult
	 * counter rises.
	 */
	private void updateScoreAfterUsers(int score, boolean isAssist) {
		
		if (score == Match.SCORE_FOR_GOAL) {
			if (isAssist) {
				playerResult.userAssist++;
			} else {
				playerResult.userGoals++;
				// Achievements are granted by id: one for a goal when currentQuarter is 4 and the
				// time count has reached 18, one for any goal in a State of Origin league.
				if (currentQuarter == NUM_QUARTER && lastTime >= 18) {
					Achievement.addAchievementToUser(61);
				}
				if (League.findLeagueByID(match.getLeagueID()).isStateOfOrigin()) {
					Achievement.addAchievementToUser(25);
				}
			}
			if (matchGenerator.isUserHome()) {
				homeScoreMain++;
			} else {
				awayScoreMain++;
			}
			runGoalAnimation();
		} else {
			if (isAssist) {
				playerResult.userAssistBehind++;
			} else {
				playerResult.userBehinds++;
			}
			if (matchGenerator.isUserHome()) {
				homeScoreBehind++;
			} else {
				awayScoreBehind++;
			}
		}
		
		updateScoreLabels();
	}
	
	/**
	 * Shows the goal text in yellow and posts the name restore 505 ms later. Resetting and
	 * clearing first makes back-to-back goals restart the animation from its start.
	 */
	private void runGoalAnimation() {
		leagueRoundView.setText("GOALLL!!!");
		leagueRoundView.setTextColor(Color.YELLOW);
		leagueRoundView.postDelayed(goalAnimationRunnable, GOAL_TEXT_ANIMATION_DELAY);
		goalAnimation.reset();
		leagueRoundView.getTextView().clearAnimation();
		leagueRoundView.getTextView().startAnimation(goalAnimation);
	}
}
