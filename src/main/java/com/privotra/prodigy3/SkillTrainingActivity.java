/*
 * Shows one skill's twenty levels as a four-by-five grid of star-rated cards, lets the player
 * train on an unlocked level and records the result. onCreate picks the skill from the intent's
 * skill type, fills skillStars from the stored levels and builds the cards. Tapping a card checks
 * the lock, the weekly limit and the energy, then starts the game engine with request code 1000;
 * in testing mode it scores at random instead. Both paths end in finishSkillLevel, which stores
 * the stars, spends energy, saves and redraws through refreshLabels. In coach relationship mode
 * the screen returns the earned stars to its caller once both progress bars stop animating.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.Level;
import com.greendao.dbmodel.LevelDao;
import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.greendao.dbmodel.WeekDao;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverViewHelper;
import com.privotra.prodigy3.view.ProgressView;

import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

public class SkillTrainingActivity extends Activity {
	public static final String PLIST_HELP = "TrainingSkillDetailView";

	public static final int TYPE_PACE = 0;
	public static final int TYPE_POWER = 1;
	public static final int TYPE_SKILL = 2;
	public static final int TYPE_VISION = 3;
	public static final int TYPE_FITNESS = 4;

	public static final String EXTRA_SKILL_TYPE = "EXTRA_SKILL_TYPE";
	public static final String EXTRA_MODE = "EXTRA_MODE";
	public static final String EXTRA_FINISH_STAR = "EXTRA_FINISH_STAR";
	
	public static final int REQUEST_CONFIRM = 100;
	
	/**
	 * The grid has numberColumn * numberRow = 20 cells; index i sits in row i / 4, column i % 4.
	 */
	private static final int numberColumn = 4;
	private static final int numberRow = 5;
	public static final int MAX_TRAINING_COUNT = 3;
	/**
	 * A level with this many stars counts as complete and can't be trained again; the constant
	 * also turns the game's status into stars.
	 */
	public static final int MAX_STARS_PER_LEVEL = 3;
	
	private Skill skill;
	private int skillType;
	
	private boolean inCoachRelationshipMode;
	/**
	 * Stars earned by the last level finished on this screen, or -1 before any; in coach
	 * relationship mode a value of 0 or more blocks further taps and is sent back as the result.
	 */
	private int finishStar;
	
	/**
	 * Star count per grid cell, indexed from 0; cell i is labelled "Level i+1".
	 */
	private Integer[] skillStars;
	private LinearLayout[] skillLevelViews;
	private LabelView homeButton;
	private LabelView purchaseButton;
	
	private ProgressView skillProgress;
	private ProgressView energyProgress;
	private PopoverViewHelper popoverViewHelper;
	private Week currentWeek;
	private User user;
	/**
	 * Grid index of the level sent to the game engine, kept so onActivityResult knows which level
	 * to score.
	 */
	private int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_training);
		getWindow().setBackgroundDrawable(null);
		ViewUtils.setupUpperBar(this);
		homeButton = ViewUtils.setupHomeButton(this);
		
		user = ((ZappaApplication)getApplication()).getCurrentUser();
		Log.d("DevTag", "user: " + user);
		Log.d("DevTag", "user: " + user.getLastSeason());
		currentWeek = user.getLastSeason().getCurrentWeekObject();
		
		purchaseButton = (LabelView) findViewById(R.id.btn_purchase);
		purchaseButton.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SkillTrainingActivity.this, ShopActivity.class);
				intent.putExtra("EXTRA_SHOP_TYPE", ShopActivity.TYPE_NRG);
				startActivity(intent);
			}
		});
		
		
		skillType = getIntent().getIntExtra(EXTRA_SKILL_TYPE, TYPE_PACE);
		inCoachRelationshipMode = getIntent().getBooleanExtra(EXTRA_MODE, false);
		finishStar = -1;

		// initLabels must run first: it sets skill and the progress views that loadSkillLevels and
		// the popover helper below rely on.
		initLabels();
		loadSkillLevels();
		
		popoverViewHelper = new PopoverViewHelper(this, R.id.activity_skill_training, PLIST_HELP);
		popoverViewHelper.addView(skillProgress);
		popoverViewHelper.addView(energyProgress);
		popoverViewHelper.addView(findViewById(R.id.grid_view));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		popoverViewHelper.onResume();
		// Energy can change while this screen is hidden, for example after a purchase in the shop,
		// so the bar is reset on each return.
		energyProgress.setProgress(user.getEnergyPercentage());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("DevTag", "On Activity for result");
		// 1000 is the request code used when a level card starts the game engine.
		if(requestCode == 1000) {
			SharedPreferences sp = getSharedPreferences("GAME_ENGINE_PREFERENCES", MODE_MULTI_PROCESS);
			// The engine reports through shared preferences rather than the result intent; -1
			// means no status was stored, and that result is ignored.
			int gameStatus = sp.getInt("GAME_ENGINE_RESULT_STATUS", -1);
			
			if(gameStatus < 0) {
				Log.e("DevTag", "Game Status is not correct: " + gameStatus);
				return;
			}
			
			// The status counts stars lost: status 0 gives 3 stars, status 2 gives 1, status 3
			// gives 0.
			int finishStar = MAX_STARS_PER_LEVEL-gameStatus;
			finishSkillLevel(selectedIndex, finishStar);
		}
	}
	
	public void helpButtonPressed(View v) {
		popoverViewHelper.showHelpView();
	}

	private void refreshLabels() {
		// Reloads the user and fetches the skill again by name, so the labels show what
		// finishSkillLevel just saved.
		user.refresh();
		String skillName = skill.getName();
		skill = user.getSkill(skillName);
		int skillPercentage = user.getSkillPercentage(skillName);

		if(inCoachRelationshipMode) {
			homeButton.setEnabledButton(false);
			purchaseButton.setEnabledButton(false);
			
			// Each progress bar calls this when its own animation ends; only the last bar to stop
			// sends the result, so both bars finish before the screen closes.
			ProgressView.ProgressViewCallBack progressViewCallBack = new ProgressView.ProgressViewCallBack() {
				@Override
				public void onFinishAnimating(ProgressView animatingProgress) {
					if(energyProgress.isAnimationRunning() || skillProgress.isAnimationRunning()) {
						return;
					}
					
					Intent intent = new Intent();
					intent.putExtra(EXTRA_FINISH_STAR, finishStar);
					// The caller reads EXTRA_FINISH_STAR from a RESULT_FIRST_USER result.
					setResult(Activity.RESULT_FIRST_USER, intent);
					finishActivity(REQUEST_CONFIRM);
					finish();
				}
			};
			
			energyProgress.setProgressViewCallBack(progressViewCallBack);
			skillProgress.setProgressViewCallBack(progressViewCallBack);
		}
		
		skillProgress.changeProgressTo(skillPercentage);
		energyProgress.changeProgressTo(user.getEnergyPercentage());

		// Copies fresh star counts into skillStars before every card is redrawn, so locks and
		// colours follow the new scores.
		for(int i=0;i<skill.getLevels().size();i++){
			skillStars[i] = skill.getLevels().get(i).getStar();
		}
		for(int i=0;i<numberRow*numberColumn;i++){
			updateSkillLevelViewAtIndex(skillLevelViews[i], i);
		}
	}
	
	private void initLabels() {
		TextView titleView = (TextView) findViewById(R.id.title_view);
		titleView.setText(user.getFullName());
		ViewUtils.makeRoundCorner(this, titleView, Color.BLACK);
		
		skillProgress = (ProgressView) findViewById(R.id.skill_progress);
		energyProgress = (ProgressView) findViewById(R.id.energy_progress);
		energyProgress.setText("Energy");
		
		// A missing extra defaults to TYPE_PACE; a value outside the five types leaves skill unset
		// for the getName call below.
		switch (skillType) {
		case TYPE_PACE:
			skill = user.getSkill("Pace");
			break;
		case TYPE_POWER:
			skill = user.getSkill("Power");
			break;
		case TYPE_SKILL:
			skill = user.getSkill("Skill");
			break;
		case TYPE_VISION:
			skill = user.getSkill("Vision");
			break;
		case TYPE_FITNESS:
			skill = user.getSkill("Fitness");
			break;
		default:
			break;
		}
		
		skillProgress.setText(skill.getName());
	}
	
	private void loadSkillLevels(){
		skillStars = new Integer[numberColumn*numberRow];
		for(int i=0;i<skill.getLevels().size();i++){
			skillStars[i] = skill.getLevels().get(i).getStar();
		}
		
		skillLevelViews = new LinearLayout[numberColumn*numberRow];
		int[] rowIDs = new int[] { R.id.row_1, R.id.row_2,
				R.id.row_3, R.id.row_4, R.id.row_5 };
		// Each row fills four consecutive cells: row i starts at index i * 4.
		for (int i = 0; i < numberRow; i++) {
			setupSkillLevelViewsAtRow(rowIDs[i], i * numberColumn);
		}
		
		skillProgress.setProgress(user.getSkillPercentage(skill.getName()));
		energyProgress.setProgress(user.getEnergyPercentage());
	}

	/**
	 * Draws one card: its "Level n" title, a tick for each earned star, and a background that
	 * shows whether the level can be trained now.
	 */
	private void updateSkillLevelViewAtIndex(LinearLayout skillLevelView, int index) {
		int backgroundColorResID = R.color.gray_bottom;
		int[] starIDs = new int[] { R.id.star_1, R.id.star_2, R.id.star_3 };
		Integer star = skillStars[index];
		
		TextView textView = (TextView) skillLevelView.findViewById(R.id.title);
		textView.setText("Level " + (index + 1));
		
		// Light gray marks a playable level: one whose predecessor has at least one star, or the
		// first level while it has fewer than three stars. Gray bottom marks a level that is
		// locked or complete.
		int preIndex = index-1;
		if (preIndex >= 0) {
			int preStar = skillStars[preIndex];
			if (preStar > 0) {
				backgroundColorResID = R.color.light_gray;
			}
		}
		else if (star < MAX_STARS_PER_LEVEL) {
			backgroundColorResID = R.color.light_gray;
		}
		
		// A partly starred level stays playable and a fully starred one turns gray. With stars
		// 3,1,0,0, level 1 is gray (complete), levels 2 and 3 are light (their predecessors have
		// stars) and level 4 is gray (locked).
		if (star > 0 && star < MAX_STARS_PER_LEVEL) {
			backgroundColorResID = R.color.light_gray;
		} else if (star >= MAX_STARS_PER_LEVEL) {
			backgroundColorResID = R.color.gray_bottom;
		}
		// Ticks star slots 1 through star; a level with 2 stars ticks star_1 and star_2.
		for (int i = 0; i < star; i++) {
			((ImageView) skillLevelView.findViewById(starIDs[i])).setImageResource(R.drawable.star_tick);
		}
		ViewUtils.makeRoundCorner(this, skillLevelView, getResources().getColor(backgroundColorResID));
	}

	private void finishSkillLevel(int levelIndex, int star) {
		// Kept for the coach relationship result and to block further taps in that mode.
		finishStar = star;
		
		// play achievement sound
		if(star > 0)
			SoundUtils.playAchievementSound(this);
		
		// getLevel is passed the level number shown on the card, hence levelIndex + 1.
		Level level = skill.getLevel(levelIndex+1);
		// Only a better score is stored, so replaying a level never lowers its stars; energy is
		// spent whatever the score.
		if (level.getStar() < star) {
			level.setStar(star);
		}
		
		int energyNeeded = AgentTrainerLogic.energyNeededForTraining(user);
		user.setEnergy(user.getEnergy()-energyNeeded);
		user.saveUser();
		
		Skill.checkMaxSkillAchievement(skill);
		user.updateMaxEnergy();
		
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		LevelDao levelDao = daoSession.getLevelDao();
		levelDao.update(level);
		
		// Reloads the skill so its levels hold the update before refreshLabels reads them.
		skill.refresh();
		
		// Only regular training counts toward the weekly MAX_TRAINING_COUNT; coach relationship
		// sessions are counted in relationshipCount when the card is tapped.
		if (!inCoachRelationshipMode) {
			currentWeek.setTrainingCount(currentWeek.getTrainingCount() + 1);
			WeekDao weekDao = daoSession.getWeekDao();
			weekDao.update(currentWeek);
		}
		 
		refreshLabels();
	}

	private void setupSkillLevelViewsAtRow(int rowId, int fromIndex) {
		LinearLayout row = (LinearLayout)findViewById(rowId);
		
		int rightMargin = (int)getResources().getDimension(R.dimen.skill_training_horizontal_spacing);
		// Cells have zero width and weight 0.25, so the four share the row equally; every cell
		// except the last gets the spacing as its right margin.
		for(int i=0; i<numberColumn; i++) {
			final LinearLayout skillLevelView = new LinearLayout(this);
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.item_skill_training, skillLevelView, true);
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
	        lp.weight = 0.25f;
	        if (i < numberColumn-1) {
	        	lp.rightMargin = rightMargin;
	        }
	        skillLevelView.setLayoutParams(lp);
	        // fromIndex advances at the end of each pass, so this copy fixes the cell's own index
	        // for the click listener.
	        final int index = fromIndex;
	        updateSkillLevelViewAtIndex(skillLevelView, index);
	        
	        skillLevelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In coach relationship mode only one level may be finished; once finishStar
					// is set, taps are ignored while the bars animate.
					if (inCoachRelationshipMode && finishStar >= 0) {
						return;
					}
					
					int star = skillStars[index];
					// The first level has no predecessor, so it counts as unlocked.
					int prevStar = 1;
					if (index > 0) {
						prevStar = skillStars[index-1];
					}
					
					// Tapping a complete or locked level does nothing.
					if (star >= MAX_STARS_PER_LEVEL || prevStar < 1) {
						return;
					}
					Log.d("DevTag", "click on skill level view");

					int energyNeeded = AgentTrainerLogic.energyNeededForTraining(user);
					// The weekly limit is checked before energy, and neither failure changes any
					// stored data.
					if (!inCoachRelationshipMode && currentWeek.getTrainingCount() >= MAX_TRAINING_COUNT) {
						AlertView alertView = new AlertView(SkillTrainingActivity.this);
						alertView.setText(getResources().getString(R.string.training_max));
						alertView.show(SkillTrainingActivity.this);
						
						// play error sound
						SoundUtils.playErrorSound(SkillTrainingActivity.this);
					} else if (user.getEnergy() < energyNeeded) {
						AlertView alertView = new AlertView(SkillTrainingActivity.this);
						alertView.setText(getResources().getString(R.string.training_not_enough_energy));
						alertView.show(SkillTrainingActivity.this);
						ViewUtils.showErrorAnimationInView(SkillTrainingActivity.this, energyProgress, true);
					} 
					else {
						if (prevStar <= 0) return;
						if (star < MAX_STARS_PER_LEVEL) {
							if (inCoachRelationshipMode) {
								// The relationship count goes up when the session starts, before
								// the game result is known.
								currentWeek.setRelationshipCount(currentWeek.getRelationshipCount() + 1);
								DaoSession daoSession = UtilSQLHelper.getDaoSession();
								WeekDao weekDao = daoSession.getWeekDao();
								weekDao.update(currentWeek);
							}
							
							if (!ZappaApplication.isTesting()) {
								Intent intent = new Intent(SkillTrainingActivity.this, AppActivity.class);
								
								selectedIndex = index;
								GameEngineEnum gameScene = AppActivity.gameSceneForSkill(skill);
								Log.d("DevTag", "Vision Training: " + gameScene + " skill name: " + skill.getName());
								
								// Pace training alternates scenes by level number: even levels (2,
								// 4, ...) use MarkForwardTraining and odd levels use PaceTraining.
								if(gameScene == GameEngineEnum.PaceTraining) {
									if((index+1)%2 == 0) {
										intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.MarkForwardTraining.ordinal());	
									}
									else {
										intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.PaceTraining.ordinal());
									}
								}
								else {
									intent.putExtra("EXTRA_GAME_SCENE", gameScene.ordinal());	
								}
								
								float activeUserSpeed = user.activeRunSpeed();
								String activeUserSpeedString = String.format("%.2f", activeUserSpeed);
								// Three speeds joined by the engine's item separator: the user's
								// speed, then that speed minus 0.2 twice, each with two decimals;
								// a speed of 5 gives 5.00, 4.80, 4.80.
								String parameterActiveUserSpeed = activeUserSpeedString + AppActivity.SEPARATOR_ITEMS + String.format("%.2f", activeUserSpeed-0.2) + AppActivity.SEPARATOR_ITEMS + String.format("%.2f", activeUserSpeed-0.2);
								intent.putExtra("EXTRA_TEAM_SPEED", parameterActiveUserSpeed);
								intent.putExtra("EXTRA_GAME_LEVEL", index+1);
								
								startActivityForResult(intent, 1000);
							}
							else {
								selectedIndex = index;
								// In testing mode no game runs: nextInt(2) + 1 yields 1 or 2
								// stars, never 0 or 3.
								finishSkillLevel(selectedIndex, new Random().nextInt(MAX_STARS_PER_LEVEL-1) + 1);
							}
						}
					}
				}
			});
	        
	        // Stores the card at its grid index and moves on to the next index.
	        skillLevelViews[fromIndex++] = skillLevelView;
	        row.addView(skillLevelView);
		}
	}
}
