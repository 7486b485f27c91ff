/*
 * Lets the player spend pending skill or relationship points, whose counts arrive as the
 * TYPE_SKILL and TYPE_RELATIONSHIP intent extras, by tapping one of five progress rows. loadView
 * picks one mode once: skill rows if any skill points are pending, otherwise relationship rows. If
 * both kinds are pending, onResume starts a second instance for the relationship points and drops
 * them here. Each tap goes through the wrapper built in setupProgressRow. That wrapper plays a
 * sound, disables every row, runs the row's own change and saves the shared User. After 1.5 s it
 * spends one point and either finishes or re-enables the rows.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

import java.util.Arrays;
import java.util.List;

public class NrgStatsIncreaseActivity extends Activity {

	/**
	 * Intent extra keys holding the number of pending points; a missing key reads as 0, and with
	 * both at 0 loadView sets up no rows.
	 */
	public static final String TYPE_SKILL = "TYPE_SKILL";
	public static final String TYPE_RELATIONSHIP = "TYPE_RELATIONSHIP";
	
	private int skillAmount = 1;
	/**
	 * Each relationship tap adds this much to the chosen relationship, for example 40 becomes 46.
	 */
	private int relationshipAmount = 6;
	
	/**
	 * Remaining taps in each mode; only the delayed step in setupProgressRow spends them, and
	 * improveSkillByName can give one back.
	 */
	private int skillNumber;
	private int relationshipNumber;
	
	private ProgressView pacePV,powerPV,skillPV,visionPV,fitnessPV;
	private ProgressView coachPV,teamPV,fansPV,girlFriendPV,sponsorPV;
	
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrg_stats_increase);
		
		// The row listeners change and save this single User instance, so every row reads back the
		// values written by earlier taps.
		user = ((ZappaApplication) getApplicationContext()).getCurrentUser();
		
		Log.d("NrgStats", "nrg stats increase: " + skillNumber + " " + relationshipNumber);
		
		skillNumber = getIntent().getIntExtra(TYPE_SKILL, 0);
		relationshipNumber = getIntent().getIntExtra(TYPE_RELATIONSHIP, 0);

		Log.d("NrgStats", "nrg stats increase: " + skillNumber + " " + relationshipNumber);
		
		// Must run after both counts are read, since loadView chooses skill mode whenever
		// skillNumber is above 0.
		loadView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// When both kinds are pending, relationships are handled in a separate screen
		if(skillNumber>0 && relationshipNumber>0){
			Intent intent = new Intent(this, NrgStatsIncreaseActivity.class);
			intent.putExtra(NrgStatsIncreaseActivity.TYPE_RELATIONSHIP, relationshipNumber);
			startActivity(intent);
			
			getIntent().removeExtra(TYPE_RELATIONSHIP);
			// With the count at 0 this screen finishes once its skill points are spent, and a
			// later onResume does not start a second copy again.
			relationshipNumber = 0;
		}
		
	}
	
	private void improveSkillByName(String skillName){
		Skill skill = user.getSkill(skillName);

		// The caller has already disabled every row, so a failed improvement re-enables them at
		// once and gives back the point that the delayed step spends.
		boolean isImproved = skill.improveSkill();
		if (!isImproved) {
			// Returns the point the delayed step will take: with 2 pending, a failed tap makes 3
			// and the step brings it back to 2.
			skillNumber++;
			enableButtons(true);
		}
	}

	private void loadView() {

		LabelView titleView = (LabelView) findViewById(R.id.title);
		Resources res = getResources();
		
		// Both modes fill the same five row layouts, row_1 to row_5.
		if (skillNumber > 0) {
			titleView.setText("Skills");
			titleView.setImage(R.drawable.skills);
			
			pacePV = setupProgressRow(R.id.row_1, "Pace", user.getSkillPercentage("Pace"),R.drawable.plus, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					improveSkillByName("Pace");
					// Reads the percentage again after the attempt, so the bar shows whatever
					// improveSkill stored, or the old value if it failed.
					pacePV.changeProgressTo(user.getSkillPercentage("Pace"));
				}
			});

			powerPV = setupProgressRow(R.id.row_2, "Power", user.getSkillPercentage("Power"),R.drawable.plus, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					improveSkillByName("Power");
					powerPV.changeProgressTo(user.getSkillPercentage("Power"));
				}
			});
			
			skillPV = setupProgressRow(R.id.row_3, "Skill", user.getSkillPercentage("Skill"),R.drawable.plus, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					improveSkillByName("Skill");
					skillPV.changeProgressTo(user.getSkillPercentage("Skill"));
				}
			});
			
			visionPV = setupProgressRow(R.id.row_4, "Vision", user.getSkillPercentage("Vision"),R.drawable.plus, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					improveSkillByName("Vision");
					visionPV.changeProgressTo(user.getSkillPercentage("Vision"));
				}
			});
			
			fitnessPV = setupProgressRow(R.id.row_5, "Fitness", user.getSkillPercentage("Fitness"),R.drawable.plus, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					improveSkillByName("Fitness");
					fitnessPV.changeProgressTo(user.getSkillPercentage("Fitness"));
				}
			});
			

		} else if (relationshipNumber > 0) {
			titleView.setText("Relationships");
			titleView.setImage(R.drawable.relationships);
			
			coachPV = setupProgressRow(R.id.row_1,res.getString(R.string.coach_event), user.getBossRelationship(),R.drawable.boss, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The new value is set on the User before the bar moves to it, and the
					// wrapper's saveUser call stores it after this listener returns.
					user.setBossRelationship(user.getBossRelationship() + relationshipAmount);
					
					coachPV.changeProgressTo(user.getBossRelationship());
				}
			});
			
			teamPV = setupProgressRow(R.id.row_2,res.getString(R.string.team_event) , user.getTeamRelationship(),R.drawable.shirt_victoria, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					user.setTeamRelationship(user.getTeamRelationship() + relationshipAmount);
					
					teamPV.changeProgressTo(user.getTeamRelationship());
				}
			});
			
			fansPV = setupProgressRow(R.id.row_3, res.getString(R.string.fans_event), user.getFanRelationship(),R.drawable.victoria2, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					user.setFanRelationship(user.getFanRelationship() + relationshipAmount);
					
					fansPV.changeProgressTo(user.getFanRelationship());
				}
			});
			
			girlFriendPV = setupProgressRow(R.id.row_4, res.getString(R.string.girlfriend_event), user.getGirlfriendRelationship(),R.drawable.girlfriend, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					user.setGirlfriendRelationship(user.getGirlfriendRelationship() + relationshipAmount);
					
					girlFriendPV.changeProgressTo(user.getGirlfriendRelationship());
				}
			});
			
			sponsorPV = setupProgressRow(R.id.row_5, res.getString(R.string.sponsors_event), user.getSponsorRelationship(),R.drawable.sponsors, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					user.setSponsorRelationship(user.getSponsorRelationship() + relationshipAmount);
					
					sponsorPV.changeProgressTo(user.getSponsorRelationship());
				}
			});
			
			// Relationships still at 0 start with their buttons off, so no points can be put
			// there.
			if(user.getGirlfriendRelationship()==0){
				enableButtonWithID(R.id.row_4, false);
			}
			
			if(user.getSponsorRelationship()==0){
				enableButtonWithID(R.id.row_5, false);
			}

		}
	}
	
	/**
	 * Each row layout has its own btn_view, so the lookup is scoped to the row with the given id.
	 */
	private void enableButtonWithID(int viewID, boolean isEnable){
		View view = findViewById(viewID);
		LabelView button = (LabelView) view.findViewById(R.id.btn_view);
		button.setEnabledButton(isEnable);
	}

	/**
	 * Toggles all five rows; the relationship rows that loadView disabled at zero stay disabled.
	 */
	private void enableButtons(boolean isEnable){
		final List<Integer> viewIDs = Arrays.asList(R.id.row_1,R.id.row_2,R.id.row_3,R.id.row_4,R.id.row_5);
		
		for(Integer viewID : viewIDs){
			enableButtonWithID(viewID, isEnable);
		}
		// girlFriendPV is only set in relationship mode, so in skill mode all five rows simply
		// turn back on.
		if (isEnable && girlFriendPV != null) {
			enableButtonWithID(R.id.row_4, user.getGirlfriendRelationship() > 0);
			enableButtonWithID(R.id.row_5, user.getSponsorRelationship() > 0);
		}
	}
	
	/**
	 * Fills one row with title and progress and wraps the row's listener in the shared
	 * spend-a-point sequence; returns the bar so the listener can move it later.
	 */
	private ProgressView setupProgressRow(int itemId, final String title, int progress, int buttonImgResId, final View.OnClickListener listener) {
		View v = findViewById(itemId);

		ProgressView progressView = (ProgressView) v.findViewById(R.id.progress_view);
		progressView.setText(title);
		progressView.setProgress(progress);

		LabelView button = (LabelView) v.findViewById(R.id.btn_view);
		button.setImage(buttonImgResId);
		final Activity activity = this;

		button.becomeButton(false, true,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtils.playSuccessSound(activity);
				// Rows go off before the change runs, so no further taps are taken during the 1.5
				// s wait.
				enableButtons(false);
				
				listener.onClick(v);
				
				user.saveUser();
				
				Handler handler = new Handler();
				// Trace with 2 relationship points: the first tap leaves 1 and re-enables the
				// rows, and the second leaves 0 and finishes.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						// Only one count is non-zero in a given mode, and the guards keep the
						// other from going below 0.
						if(skillNumber>0){
							skillNumber--;
						}
						
						if(relationshipNumber>0){
							relationshipNumber--;
						}
						
						if(skillNumber==0 && relationshipNumber==0){
							finish();
						}
						else{
							enableButtons(true);	
						}
					}
				}, 1500);
				
			}
		});
		
		
		return progressView;
	}
}
