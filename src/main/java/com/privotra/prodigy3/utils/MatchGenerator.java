/*
 * Simulates a match quarter as a timed feed of GameEvent objects passed to a MatchEventCallback.
 * startQuarter and continueQuarter schedule updateMatchEvent on a Timer. Each tick either delivers
 * one queued event, or advances the minute and, at minutes listed by HeuristicEngine, rolls a user
 * chance (generateUserEvent then eventFromKey) or a team event whose commentary lines are queued.
 * The public change and userHas methods push feedback into the same queue, and userHasDefended
 * sets tackleResult, which steers the next chance roll. All texts come from maps DataManager loads
 * in the constructor, and startQuarter supplies the eventTime list that every time-advancing tick
 * reads.
 */
package com.privotra.prodigy3.utils;

import android.util.Log;

import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.HeuristicEngine.EnergyMode;
import com.privotra.prodigy3.utils.HeuristicEngine.PlayMode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives one match quarter by quarter. A java.util.Timer calls updateMatchEvent on its own thread,
 * so MatchEventCallback is invoked off the caller's thread; the methods that touch the event queue
 * or the tackle state hold this generator's lock.
 */
public class MatchGenerator{
	public enum MatchSpeed {
		kSlowSpeed,
		kNormalSpeed,
		kFastSpeed
	};
	
	public enum TeamNumber {
		kUserTeam,
		kOpponentTeam,
		kMatchEvent
	};
	
	public enum TeamEvent {
		kTeamScore,
		kTeamPass,
		kTeamMiss
	};
	
	public enum UserEvent {
		kFreekickShoot,
		kLooseBallShoot,
		kFreekickPass,
		kLooseBallPass,
		kMarkingForward,
		kMarkingDefense,
		kTackleDefense,
		kRuck,
		kMelee,
        kGoalDefendPass,
		SUBSTITUTE
	};
	
	public enum TackleValue {
		NONE,
		SUCCESS,
		FAILED
	}
	
	/**
	 * One item of commentary. Its fields are package-private and MatchGenerator sets them after
	 * construction; userFeedbackIndex is 1 for messages reacting to the user's own choices or
	 * results and 0 otherwise.
	 */
	public static class GameEvent { 
        String description;
        TeamNumber teamNumber;
        UserEvent userEvent;
        TeamEvent teamEvent;
        int timeCount;
        int userFeedbackIndex;
        
        public GameEvent(String description, int timeCount) {
            this.description = description;
            this.timeCount = timeCount;
            this.userFeedbackIndex = 0;
        }
        
        public GameEvent(String description, TeamNumber teamNumber, int timeCount) {
        	this.description = description;
        	this.teamNumber = teamNumber;
            this.timeCount = timeCount;
            this.userFeedbackIndex = 0;
        }
        
        /**
         * Carries only the minute; updateMatchEvent sends it on ticks where nothing happens, so
         * the callback still receives the current minute.
         */
        public GameEvent(int timeCount) {
        	this.timeCount = timeCount;
            this.userFeedbackIndex = 0;
        }
        
        /**
         * Field-by-field copy; updateMatchEvent uses it to build the goal or miss marker from the
         * last line of a team event without altering the line already delivered.
         */
        public GameEvent(GameEvent event) {
        	this.description = event.description;
        	this.teamNumber = event.teamNumber;
        	this.userEvent = event.userEvent;
        	this.teamEvent = event.teamEvent;
        	this.timeCount = event.timeCount;
        	this.userFeedbackIndex = event.userFeedbackIndex;
        }
        
        public String getDescription() {
			return description;
		} 
        
        public TeamNumber getTeamNumber() {
			return teamNumber;
		} 
        
        public UserEvent getUserEvent() {
			return userEvent;
		}
        
        public int getUserFeedbackIndex() {
			return userFeedbackIndex;
		}
        
        public TeamEvent getTeamEvent() {
			return teamEvent;
		}
        
        public int getTimeCount() {
			return timeCount;
		}
    };
    
    /**
     * Pairs an outcome category with the ordered commentary lines drawn for it; the lines are
     * queued and delivered one per tick.
     */
    class TeamEventResult {
    	TeamEvent teamEvent;
    	String texts[];
    	
    	public TeamEventResult(TeamEvent t, String txts[]) {
    		this.teamEvent = t;
    		this.texts = txts;
    	}
    };
    
    /**
     * Pairs the user event type with one commentary line still holding its {User} placeholder.
     */
    class UserEventResult {
    	UserEvent userEvent;
    	String text;
    	
    	public UserEventResult(UserEvent t, String txt) {
    		userEvent = t;
    		text = txt;
    	}
    };
    
    public static final String kTeamNumberKey = "team number";
    public static final String kTeamEventKey = "team event";
    public static final String kUserEventKey = "user event";
    public static final String kUserFeedbackEventKey = "user feedback event";
    public static final String kTextEventKey = "text event";
    public static final String kTimeCountKey = "time count";
    
    /**
     * Keys into eventTextMap and the team event dictionary; generateUserEvent and eventFromKey
     * compare against these exact strings, so they must match the keys in the loaded data.
     */
    public static final String kDefensive = "Defensive";
    public static final String kFreekick = "Freekick";
    public static final String kLooseball = "Loose Ball";
    public static final String kMarking = "Marking";
    public static final String kForward = "Forward";
    public static final String kMeleeKey = "Melee";
    private static final String kTeamBehindKey = "Behind";
    public static final String kPass = "Pass";
    private static final String kGoalText = "GOAL!";
    public static final String kShooting = "Shooting";
    public static final String kGoalDefendKey = "Goal Defend";

    
    private static final String TEXT_GAME_STARTED = "Game has started";
    private static final String TEXT_QUARTER_STARTED = "Quarter %d has started";
    private static final String TEXT_QUARTER_ENDED = "Quarter %d has ended";
    private static final String TEXT_GAME_ENDED = "Game has ended";
    private static final String TEXT_SUBSTITUTE_START = "%s is ready to start his game";
    private static final String TEXT_SUBSTITUTE_INJURED = "%s has been substituted because of an injury - %s will be out for %d weeks";
    private static final String TEXT_SUBSTITUTE_TIRED = "%s is too tired to continue the game";
    
    /**
     * Keys into assistMap picked by the userHas methods; feedbackUserEvent queues nothing for a
     * key the map lacks. kShotMiss is also the team event dictionary key for misses.
     */
    private static final String kShotSuccess = "Goal";
    private static final String kShotMiss = "Miss Shot";
    private static final String kPassSuccess = "Pass";
    private static final String kPassMiss = "Miss Pass";
    private static final String kAssistSuccess = "Assist";
    private static final String kTackleSuccess = "Tackle";
    private static final String kTackleMiss = "Miss Tackle";
    private static final String kTeamShootingKey = "Shooting";
    private static final String kTeamMissKey = "Miss Shot";
    private static final String kTeamPassKey = "Pass";
    private static final String kFighting = "Fighting";
    private static final String kFightNoAction = "Fight No Action";
    private static final String kFightChooseBall = "Fight Choose Ball";
    private static final String kDefendSuccess = "Goal Defend";
    private static final String kDefendMissBehind = "Miss Defend Behind";
    private static final String kDefendMissGoal = "Miss Defend Goal";
	
	public interface MatchEventCallback {
		void onMatchEventGenerated(GameEvent gameEvent);
	}
	
    private ZappaApplication app;
    private Timer matchTimer;
    /**
     * Minutes of the quarter at which a chance happens, refreshed by every startQuarter.
     */
    private List<Integer> eventTime;
    /**
     * Simulated minute within the quarter; starts at 0 and advances only on ticks that find the
     * queue empty, so queued lines stretch real time without using match minutes.
     */
    private int timeCount;
    private int currentQuarter;
    /**
     * Remaining user chances for the match, reduced by one per user chance. Being a float, it
     * makes the chanceProbability division floating point.
     */
    private float numberOfChances;
    private int currentQuarterNumberOfChances;
    private User user;
    private Team opponentTeam;
    private Team userTeam;
    private boolean isUserHome;
    private boolean isStayAtHome;
    /**
     * False while the user stays home or is substituted off; then no user chance is rolled and
     * tackle results no longer force the branch.
     */
    private boolean isUserOn;
    private float matchSpeedValue;
    private MatchSpeed matchSpeed;

	private MatchEventCallback matchEventCallback;
	/**
	 * FIFO queue of pending events; while it is non-empty each tick delivers its head instead of
	 * advancing time.
	 */
	private List<GameEvent> currentEvents;
	/**
	 * Category of the team event whose lines are being delivered, kept so the last line can be
	 * followed by a goal or miss marker.
	 */
	private TeamEvent currentTeamEvent;
	/**
	 * Set by userHasDefended, read at the next chance minute and then reset to NONE.
	 */
	private TackleValue tackleResult;
	private boolean isUserChanged;
	
	private static final int STATE_INITIAL = -1;
	private static final int STATE_GENERATING = -1;
	private static final int STATE_PAUSED = 2;
	private int gameState;
	
	private PlayMode currentPlayMode; 
	private EnergyMode energyMode;
	private int totalEvents;
	/**
	 * numberOfChances / totalEvents; for example 3 chances over 10 events gives 0.3, which
	 * updateMatchEvent turns into a 40 percent user-chance threshold.
	 */
	private float chanceProbability;
	
	private Map<String, Object>energyText;
	private Map<String, Object> playModeText;
	private Map<String, Object> eventTextMap;
	private Map<String, Object> assistMap;
	private Map<String, String[][]>teamEventDict;
	
	/**
	 * A null user falls back to the application's current user. The opponent is whichever match
	 * side is not the user's team, chosen by comparing team ids.
	 */
	public MatchGenerator(ZappaApplication app, User user, Match match, MatchEventCallback callback) {
		this.app = app;
		matchEventCallback = callback;
		if(user == null) {
			user = app.getCurrentUser();
		}
		
		this.user = user;
		userTeam = user.getTeam();
		isUserOn = true;
		
		Team homeTeam = match.getHomeTeam();
		Team awayTeam = match.getAwayTeam();
		
		isUserHome = userTeam.getId().equals(homeTeam.getId());
		opponentTeam = isUserHome ? awayTeam : homeTeam;
		
		matchSpeedValue = 1.f;
		matchSpeed = MatchSpeed.kNormalSpeed;
		
		currentEvents = new LinkedList<MatchGenerator.GameEvent>();
		
		gameState = STATE_INITIAL;
		currentPlayMode = PlayMode.NORMAL;
		energyMode = EnergyMode.NORMAL;
		
		totalEvents = 10;
		
		energyText = DataManager.getEnergyTexts(app.getApplicationContext());
		playModeText = DataManager.getPlayModeTexts(app.getApplicationContext());
		eventTextMap = DataManager.getEventTexts(app.getApplicationContext());
		assistMap = DataManager.getAssistTexts(app.getApplicationContext());
		teamEventDict = DataManager.getTeamEventDictionary(app.getApplicationContext());

		// numberOfChances still holds its default 0 here, so the probability stays 0 until
		// setNumberOfChances or startQuarter recompute it.
		chanceProbability = 1.f * numberOfChances / totalEvents;
	}
	
	public float getNumberOfChances() {
		return numberOfChances;
	}
	
	/**
	 * Float division: 5 chances over 10 events gives 0.5.
	 */
	public void setNumberOfChances(float chances) {
		this.numberOfChances = chances;
		chanceProbability = numberOfChances / totalEvents;
	}
	
	public Team getUserTeam() {
		return userTeam;
	}
	
	public Team getOpponentTeam() {
		return opponentTeam;
	}
	
	public boolean isUserHome() {
		return isUserHome;
	}
	
	/**
	 * Staying home also takes the user off the field, so no user chances are rolled afterwards.
	 */
	public void setStayAtHome(boolean value) {
		isStayAtHome = value;
		isUserOn = false;
	}
	
	public boolean isStayAtHome() {
		return isStayAtHome;
	}
	
	public boolean isUserOn() {
		return isUserOn;
	}

	public void setIsUserOn(boolean value) {
		isUserOn = value;
	}

	/**
	 * Quarters are zero-based: 0 queues "Game has started" and 1 queues "Quarter 2 has started".
	 * The first tick fires at delay 0, but the timer thread must wait for this lock, so it finds
	 * the start message queued and delivers it before time advances.
	 */
	public synchronized void startQuarter(int quarterCount) {
		currentQuarter = quarterCount;
		currentQuarterNumberOfChances  = 0;
		
		timeCount = 0;
		eventTime = HeuristicEngine.getInstance().eventTimeInMatches();
		gameState = STATE_GENERATING;
		// Recomputed from the chances left, so a quarter that follows heavy use starts with a
		// lower user-chance rate.
		chanceProbability = 1.f * numberOfChances / totalEvents;
		currentTeamEvent = null;
		
		// Cancelling first keeps two timers from ticking the same generator.
		if(matchTimer!= null) {
			matchTimer.cancel();
		}
		matchTimer = new Timer();
		
		// The tick period is 500 ms divided by speed. Speed 1 gives 500 ms, and speed 2 gives
		// 250 ms.
		long delay = (long)(500.f / matchSpeedValue);
		
		matchTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				updateMatchEvent();
			}
		}, 0, delay);
		
		// A tackle result from the previous quarter does not carry into this one.
		tackleResult = TackleValue.NONE;
		
		String txt = quarterCount == 0 ? TEXT_GAME_STARTED : String.format(TEXT_QUARTER_STARTED, quarterCount+1);
		GameEvent gameEvent = new GameEvent(txt, timeCount);
		currentEvents.add(gameEvent);
	}
	
	/**
	 * Resumes ticking with a fresh timer firing at once, without resetting the minute, queue or
	 * chance counters; unlike startQuarter it does not take the lock.
	 */
	public void continueQuarter() {
		if(matchTimer!= null) {
			matchTimer.cancel();
		}
		gameState = STATE_GENERATING;
		matchTimer = new Timer();
		
		long delay = (long)(500.f / matchSpeedValue);
		
		matchTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				updateMatchEvent();
			}
		}, 0, delay);
	}
	
	/** A running timer restarts at the new speed; a paused one takes it when it continues. */
	public void setMatchSpeedValue(float speed) {
		matchSpeedValue = speed;
		if(matchTimer!= null) continueQuarter();
	}
	
	/**
	 * Nulling the timer is what stops setMatchSpeedValue from restarting ticks while paused.
	 */
	public void pauseQuarter() {
		if(matchTimer!= null) {
			matchTimer.cancel();
		}
		matchTimer = null;
		gameState = STATE_PAUSED;
	}
	
	public int getTimeCount() {
		return timeCount;
	}
	
	public boolean isPaused() {
		return gameState == STATE_PAUSED;
	}
	
	/**
	 * One tick. An empty queue advances the minute; at a chance minute it either delivers a user
	 * event directly or queues a team event's lines and delivers the first. A non-empty queue
	 * delivers one entry. Either path then checks for the end of the quarter.
	 */
	public synchronized void updateMatchEvent() {
		Random random = new Random();
		
		if(currentEvents.isEmpty()) {
			currentTeamEvent = null;
			
			timeCount++;
			
			if(eventTime.contains(timeCount)) {
				int userChanceRoll = random.nextInt(100);			
				int practiceCount = (int)Math.ceil(numberOfChances);
				// The +10 keeps a floor while chances remain: chanceProbability 0.2 gives
				// threshold 30, so rolls 0 to 29, which is 30 percent, go to the user.
				boolean isUserChance = userChanceRoll < chanceProbability * 100 + 10 && numberOfChances > 0 && isUserOn;
				
				// A successful tackle grants the chance even with no chances left, and a failed
				// one forces the team branch, but only while the user is on.
				if(tackleResult == TackleValue.SUCCESS && isUserOn) {
					isUserChance = true;
				} else if(tackleResult == TackleValue.FAILED && isUserOn) {
					isUserChance = false;
				}
				
				if(isUserChance) {
					currentQuarterNumberOfChances++;
					numberOfChances--;
					
					//gen user team event
					int[] probabilities = HeuristicEngine.getInstance().probabilityOnPlayMode(currentPlayMode);
					
					// HeuristicEngine returns shooting, passing, defence and melee percentages in
					// that order for the current play mode.
					int shootingPercentage = probabilities[0];
					int passingPercentage = probabilities[1];
					int defencePercentage = probabilities[2];
					int meleePercentage = probabilities[3];
					
					// After a successful tackle, defence and melee are split between shooting and
					// passing. With defence 30 and melee 20, each gains 15 + 10 = 25. Odd values
					// lose a point to integer halving, and that shortfall ends up in shooting
					// because shooting takes whatever is left.
					if(tackleResult == TackleValue.SUCCESS) {
						shootingPercentage += defencePercentage /2 + meleePercentage /2;
						passingPercentage += defencePercentage /2 + meleePercentage /2;
						defencePercentage = 0;
						meleePercentage = 0;
					}
					tackleResult = TackleValue.NONE;
					
					UserEventResult userEventResult = generateUserEvent(shootingPercentage, passingPercentage, defencePercentage, meleePercentage);
					String text = userEventResult.text;
					// User events use the full name, whereas feedback messages use the last name.
					text = text.replace("{User}", user.getFullName());
					
					GameEvent gameEvent = new GameEvent(text, TeamNumber.kUserTeam, timeCount);
					gameEvent.userEvent = userEventResult.userEvent;
					// User events bypass the queue and are delivered in the same tick.
					matchEventCallback.onMatchEventGenerated(gameEvent);
					
				} else {
					
					//gen other team event
					float teamProb = HeuristicEngine.getInstance().probabilityForTeam(userTeam, opponentTeam, isUserHome());
					if(isUserOn) {
						teamProb = teamProb - chanceProbability / 10;
					} 
					int teamProbInt = (int)(teamProb * 100);
					
					int teamRoll = random.nextInt(100);
					TeamNumber teamNumber = TeamNumber.kUserTeam;
					Team team = userTeam;
					
					// Rolls 0 to 52 keep a threshold of 52 with the user team, which is 53
					// percent. A failed tackle hands the event to the opponent whatever the roll.
					if(teamRoll > teamProbInt || tackleResult == TackleValue.FAILED) {
						teamNumber = TeamNumber.kOpponentTeam;
						team = opponentTeam;
					}
					
					tackleResult = TackleValue.NONE;
					
					TeamEventResult teamEventResult = generateTeamEvent();
					String texts[] = teamEventResult.texts;
					currentTeamEvent = teamEventResult.teamEvent;
					
					// Each line becomes its own event stamped with the same minute.
					for (String text : texts) {
						text = text.replace("{Team}", team.getName());
						GameEvent gameEvent = new GameEvent(text, teamNumber, timeCount);
						currentEvents.add(gameEvent);
					}
					
					// The first line goes out now and the rest go out one per later tick.
					matchEventCallback.onMatchEventGenerated(currentEvents.get(0));
					currentEvents.remove(0);
				}
			} else {
				GameEvent gameEvent = new GameEvent(timeCount);
				matchEventCallback.onMatchEventGenerated(gameEvent);
			}
		}
		else {
			// Delivering a queued event uses up the tick, so the minute stays the same.
			GameEvent gameEvent = currentEvents.get(0);
			matchEventCallback.onMatchEventGenerated(gameEvent);
			currentEvents.remove(0);
			
			// After the last line of a team event, a score adds a GOAL! marker and a miss adds a
			// marker with an empty description, both tagged with teamEvent and sent in the same
			// tick; a pass adds nothing.
			if(currentEvents.isEmpty() && currentTeamEvent!= null) {
				if(currentTeamEvent == TeamEvent.kTeamScore) {
					GameEvent goalEvent = new GameEvent(gameEvent);
					goalEvent.teamEvent = currentTeamEvent;
					goalEvent.description = kGoalText;
					matchEventCallback.onMatchEventGenerated(goalEvent);
				} else if(currentTeamEvent == TeamEvent.kTeamMiss) {
					GameEvent goalEvent = new GameEvent(gameEvent);
					goalEvent.teamEvent = currentTeamEvent;
					goalEvent.description = "";
					matchEventCallback.onMatchEventGenerated(goalEvent);
				}
				currentTeamEvent = null;
			}
		}
		
		// At the last minute, any lines still queued are flushed in this same tick so they come
		// before the end message.
		if(timeCount == HeuristicEngine.MINUTES_IN_A_QUARTER) {
			for (GameEvent gameEvent : currentEvents) {
				matchEventCallback.onMatchEventGenerated(gameEvent);
			}
			currentEvents.clear();
			
			GameEvent gameEvent;
			// Quarters 0-2 report "Quarter currentQuarter+1 has ended"; the last, 3, reports the
			// game end.
			if(currentQuarter < 3) {
				gameEvent = new GameEvent(String.format(TEXT_QUARTER_ENDED, currentQuarter+1), timeCount);
			} else {
				gameEvent = new GameEvent(TEXT_GAME_ENDED, timeCount);
			}
			matchEventCallback.onMatchEventGenerated(gameEvent);
			return;
		}
	}
	
	/**
	 * The message is queued and appears on a later tick, but isUserOn changes at once, so the next
	 * chance roll already reflects it. The injured text uses the last name twice plus the user's
	 * injured weeks.
	 */
	public synchronized void substitute(boolean isOnGame, boolean isInjured) {
		String txt;
		if(isOnGame) {
			txt = String.format(TEXT_SUBSTITUTE_START, user.getLastName());
		} else {
			if(isInjured) {
				txt = String.format(TEXT_SUBSTITUTE_INJURED, user.getLastName(), user.getLastName(), user.getInjuredWeek());
			} else {
				txt = String.format(TEXT_SUBSTITUTE_TIRED, user.getLastName());
			}
		}
		
		GameEvent gameEvent = new GameEvent(txt, timeCount);
		gameEvent.teamNumber = TeamNumber.kUserTeam;
		gameEvent.userEvent = UserEvent.SUBSTITUTE;
		currentEvents.add(gameEvent);
		isUserOn = isOnGame;
	}
	
	public EnergyMode getEnergyLevel() {
		return energyMode;
	}
	
	public int getCurrentQuarterNumberOfChances() {
		return currentQuarterNumberOfChances;
	}
	
	/**
	 * Cycles the ordinal 0, 1, 2 and back to 0. The message list is keyed by that index as a
	 * string, "0" to "2", and one random entry is queued as feedback.
	 */
	public synchronized void changeEnergyLevel() {
		int index = energyMode.ordinal();
		index = (index + 1) % 3;  
		energyMode = EnergyMode.values()[index];
		
		List<String> messages = (List<String>) energyText.get(""+index);

		Random random = new Random();
		int rand = random.nextInt(messages.size());
		String msg = messages.get(rand);
		msg = msg.replace("{User}", user.getLastName());
		
		GameEvent gameEvent = new GameEvent(msg, TeamNumber.kUserTeam, timeCount);
		gameEvent.userFeedbackIndex = 1;
		currentEvents.add(gameEvent);
	}
	
	public PlayMode getPlayMode() {
		return currentPlayMode;
	}
	
	/**
	 * Cycles NORMAL, ATTACK and DEFENSE in ordinal order and queues one random message from the
	 * list named after the new mode.
	 */
	public synchronized void changePlayMode() {
		int index = currentPlayMode.ordinal();
		index = (index + 1) % 3;  
		currentPlayMode = PlayMode.values()[index];
		
		String msgKey = "";
		switch (currentPlayMode) {
		case NORMAL:
			msgKey = "Normal";
			break;
		case ATTACK:
			msgKey = "Attack";
			break;
		case DEFENSE:
			msgKey = "Defense";
			break;
		}
		
		List<String> texts = (List<String>) playModeText.get(msgKey);
		
		Random random = new Random();
		int rand = random.nextInt(texts.size());
		String msg = texts.get(rand);
		msg = msg.replace("{User}", user.getLastName());
		
		GameEvent gameEvent = new GameEvent(msg, TeamNumber.kUserTeam, timeCount);
		gameEvent.userFeedbackIndex = 1;
		currentEvents.add(gameEvent);
	}

	public boolean isUserChanged() {
		return isUserChanged;
	}
	
	public void setIsUserChanged(boolean value) {
		isUserChanged = value;
	}
	
	/**
	 * Queues one random message for the key, with {User} and {Team} filled in and
	 * userFeedbackIndex 1. It takes the generator's lock itself, which covers the public reporters
	 * that call it without holding the lock.
	 */
	private synchronized void feedbackUserEvent(String key) {
		if(assistMap.containsKey(key)) {
			List<String> eventTexts = (List<String>) assistMap.get(key);
			Random random = new Random();
			int rand = random.nextInt(eventTexts.size());
			String msg = eventTexts.get(rand);
			msg = msg.replace("{User}", user.getLastName());
			msg = msg.replace("{Team}", user.getTeam().getName());
			
			GameEvent gameEvent = new GameEvent(msg, TeamNumber.kUserTeam, timeCount);
			gameEvent.userFeedbackIndex = 1;
			currentEvents.add(gameEvent);
		}
	}
	
	public void userHasScored(boolean isSuccess) {
		feedbackUserEvent(isSuccess ? kShotSuccess : kShotMiss);
	}
	
	public void userHasPassed(boolean isSuccess) {
		feedbackUserEvent(isSuccess ? kPassSuccess : kPassMiss);
	}

	public void userHasAssisted() {
		feedbackUserEvent(kAssistSuccess);
	}
	
	/**
	 * Besides queuing feedback, records the tackle so the next chance minute is steered by it, as
	 * in updateMatchEvent.
	 */
	public synchronized void userHasDefended(boolean isSuccess) {
		String key = isSuccess ? kTackleSuccess : kTackleMiss;
		tackleResult = isSuccess ? TackleValue.SUCCESS : TackleValue.FAILED;
		feedbackUserEvent(key);
	}
	
	/**
	 * -1 means the ball was chosen, 0 means no action, and any other value means fighting.
	 */
	public void userHasFought(int state) {
		String key;
		if(state == -1) {
			key = kFightChooseBall;
		} else if(state == 0) {
			key = kFightNoAction;
		} else {
			key = kFighting;
		}
		feedbackUserEvent(key);
	}
	
	/**
	 * A miss is split by whether the shot ended as a goal or a behind.
	 */
	public void userHasGoalDefended(boolean isSuccess, boolean isGoal) {
		String missKey = isGoal ? kDefendMissGoal : kDefendMissBehind;
		feedbackUserEvent(isSuccess ? kDefendSuccess : missKey);
	}
	
	/**
	 * Rolls 0 to 59 give a score (60 percent), 60 to 79 a pass and 80 to 99 a miss. One random row
	 * of lines is then taken from the dictionary under that category.
	 */
	private TeamEventResult generateTeamEvent() {
		TeamEvent teamEvent; 
		String sharedKey;
		
		Random random = new Random();
		int rand = random.nextInt(100);
		if (rand < 60) {
			teamEvent = TeamEvent.kTeamScore;
			sharedKey = kShooting;
		} else {
			if (rand < 80) {
				teamEvent = TeamEvent.kTeamPass;
				sharedKey = kPass;
			} else {
				teamEvent = TeamEvent.kTeamMiss;
				sharedKey = kShotMiss;

			}
		}
		
		String[][] subEvents = teamEventDict.get(sharedKey);

		rand = random.nextInt(subEvents.length);
		String[] texts = subEvents[rand];
		
		// An empty row is only logged, and the result is still returned.
		if (texts.length == 0) {
			Log.e("match_dev", "ERROR: " + sharedKey);
		}

		return new TeamEventResult(teamEvent, texts);
	}

	private UserEventResult generateUserEvent(int shootingPercentage, int passingPercentage, int defencePercentage, int meleePercentage) {
		String sharedKey;

		int randomGenerator = 100;
		
		// Seeded from the clock on every call, unlike the unseeded generators used elsewhere.
		Random random = new Random(System.currentTimeMillis());

		// Bands are cumulative: melee first, then defensive, then pass, and shooting takes the
		// rest. For example, shoot/pass/def/melee 10/30/40/20 yields melee 20, defensive 40,
		// pass 30 and shooting 10.
		int rand = random.nextInt(randomGenerator);
		if (rand < meleePercentage) {
			sharedKey = kMeleeKey;
		} else {
			if (rand < meleePercentage + defencePercentage) {
				sharedKey = kDefensive;
			} else {
				if (rand < meleePercentage + defencePercentage + passingPercentage) {
					sharedKey = kPass;
				} else {
					sharedKey = kShooting;
				}
			}
		}

		String finalText = "";
		String subKey = "";
		// A category is either a map of sub-categories or a flat list. A flat list leaves subKey
		// empty, so eventFromKey falls back to kLooseBallShoot, kLooseBallPass, kTackleDefense or
		// kMelee.
		Object category = eventTextMap.get(sharedKey);
		if (category instanceof Map) {
			Map<String, List<String>> subMap = (Map<String, List<String>>) category;
			rand = random.nextInt(subMap.keySet().size());
			// The key set is copied into a list so it can be indexed; which key a roll picks
			// follows the map's iteration order.
			subKey = new ArrayList<String>(subMap.keySet()).get(rand);
			List<String> texts = subMap.get(subKey);
			rand = random.nextInt(texts.size());
			finalText = texts.get(rand);
		} else {
			List<String> texts = (List<String>) category;
			rand = random.nextInt(texts.size());
			finalText = texts.get(rand);
		}
		
		UserEvent event = eventFromKey(sharedKey, subKey);
		return new UserEventResult(event, finalText);
	}

	/**
	 * Unmatched combinations keep kLooseBallPass. Any Shooting subKey other than Freekick maps to
	 * kLooseBallShoot. Any Defensive subKey other than Marking or Forward maps to kTackleDefense.
	 */
	private UserEvent eventFromKey(String sharedKey, String subKey) {
		UserEvent event = UserEvent.kLooseBallPass;
		if (sharedKey.equals(kShooting)) {
			if (subKey.equals(kFreekick)) {
				event = UserEvent.kFreekickShoot;
			} else {
				event = UserEvent.kLooseBallShoot;
			}
		} else {
			if (sharedKey.equals(kPass)) {
				if (subKey.equals(kFreekick)) {
					event = UserEvent.kFreekickPass;
				} else {
					if (subKey.equals(kLooseball)) {
						event = UserEvent.kLooseBallPass;
					} else {
						if(subKey.equals(kGoalDefendKey)) {
							event = UserEvent.kGoalDefendPass;
						}
					}
				}
			} else {
				if (sharedKey.equals(kDefensive)) {
					if (subKey.equals(kMarking)) {
						event = UserEvent.kMarkingDefense;
					} else {
						if (subKey.equals(kForward)) {
							event = UserEvent.kMarkingForward;
						} else {
							event = UserEvent.kTackleDefense;
						}
					}
				} else {
					// Melee has no sub-categories, so any subKey maps to kMelee.
					if (sharedKey.equals(kMeleeKey)) {
						event = UserEvent.kMelee;
					}
				}
			}
		}
		return event;
	}
}
