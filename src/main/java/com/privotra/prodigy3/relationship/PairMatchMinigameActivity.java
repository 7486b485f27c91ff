/*
 * Runs a card pair-matching minigame that raises one relationship type, named by the
 * KEY_RELATIONSHIP extra. The grid is shuffled once on first window focus. The isClicking flag
 * blocks input while shuffling and for 700 ms after each flip. Cards are compared in pairs, on the
 * second and fourth click. A match adds 10 relationship, costs energy, counts one relationship use
 * on the current week and finishes. Four clicks without a match cost energy, count the week and
 * finish.
 */
package com.privotra.prodigy3.relationship;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.CenteredGridLayout;
import com.privotra.prodigy3.view.FlipImageView;
import com.privotra.prodigy3.view.ProgressView;

public class PairMatchMinigameActivity extends Activity     
    implements View.OnClickListener, CenteredGridLayout.ShuffleListener {
	
	private CenteredGridLayout grid;
	private boolean hasShuffled;
	private boolean isClicking;
	private int     numberClicked;
	/**
	 * Holds the card of the first or third click; even holds the card of the second or fourth.
	 */
	private FlipImageView odd;
	private FlipImageView even;
	private ProgressView energyProgress;
	private ProgressView relationshipProgress;
	private String relationshipType;
	private User user;
	private int energyDecreaseValue;
	public static final String KEY_RELATIONSHIP = "relationship_key";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pair_match);
		
		user = ((ZappaApplication)getApplication()).getCurrentUser();
		
        ViewUtils.setupUpperBar(this, user.getFullName(), false);
		
		grid = (CenteredGridLayout) findViewById(R.id.minigame_grid);
        String prefix = "pair";
        // The user's state, lowercased with spaces turned into underscores (for example "New York"
        // becomes "new_york"), is passed to the grid with the prefix "pair".
        String shirt_name = user.getState().toLowerCase().replace(' ', '_');
        
        relationshipType = getIntent().getStringExtra(KEY_RELATIONSHIP);
        
        grid.initialize(this, this, prefix, shirt_name);
		hasShuffled = false;
		isClicking = false;
		numberClicked = 0;
		
		energyProgress = (ProgressView) findViewById(R.id.energy_progress);
		energyProgress.setProgress(user.getEnergyPercentage());
		
		relationshipProgress = (ProgressView) findViewById(R.id.relationship_progress);
		relationshipProgress.setProgress(user.getRelationship(relationshipType));
		
		// Computed once, so the same energy cost applies to a match and to a lost game.
		energyDecreaseValue = AgentTrainerLogic.energyNeededForRelationship(user);
	}

	@Override
	public void onClick(View v) {
		// No card is taken after the fourth click, while the game waits to finish.
		if (!isClicking && numberClicked < 4)
		{
			SoundUtils.playCardDealtSound(this);
			final Handler handler = new Handler();
			
			isClicking = true;
			numberClicked++;
			
			if (numberClicked % 2 == 0) 
				even = (FlipImageView) v;
			else 
				odd = (FlipImageView) v;
	
			 FlipImageView view = (FlipImageView) v;
			 view.flip();
	
			if (numberClicked % 2 == 0) {
				// Comparing references keeps a card clicked twice from counting as its own pair.
				if (odd != even && odd.getMainResId() == even.getMainResId()) {
					// The reward runs after 700 ms and the finish after 1400 ms, so the flip shows
					// first. The return skips unlocking clicks, so no further input is taken.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							SoundUtils.playSuccessSound(PairMatchMinigameActivity.this);

							int energy = user.getEnergy();
							int relationship = user.getRelationship(relationshipType);
							
							// Increase relationship
							relationship += 10;
							if (relationship > 100)
								relationship = 100;
							
							// Decrease energy
							energy -= energyDecreaseValue;
							
							user.setEnergy(energy);
							user.setRelationship(relationshipType, relationship);
							user.update();
							
							relationshipProgress.changeProgressTo(relationship);
							energyProgress.changeProgressTo(user.getEnergyPercentage());
						}
					}, 700);
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Week week = user.getLastSeason().getCurrentWeekObject();
							week.setRelationshipCount(week.getRelationshipCount() + 1);
							week.update();
							finish();
						}
					}, 1400);
					
					return;
				}
				// On a mismatch, every card whose isFlipped() is false is flipped after 1400 ms.
				FlipImageView[] views = grid.getChildren();
				for (final FlipImageView child : views) {
					if (!child.isFlipped()) {
						handler.postDelayed(new Runnable() {
	
							@Override
							public void run() {
								child.flip();
							}
						}, 1400);
					}
				}
			}
			
			// Clicks are ignored for 700 ms, letting the flip finish before the next card is
			// taken.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isClicking = false;
				}
			}, 700);
			
			// Only a fourth click with no match reaches here, since a match returns above. Energy
			// is charged at once, and the week is counted 2100 ms later, after the mismatched
			// cards turn back.
			if (numberClicked == 4) {
				int energy = user.getEnergy();
				
				energy -= energyDecreaseValue;
				
				user.setEnergy(energy);

				user.update();

				energyProgress.changeProgressTo(user.getEnergyPercentage());
				
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Week week = user.getLastSeason().getCurrentWeekObject();
						week.setRelationshipCount(week.getRelationshipCount() + 1);
						week.update();
						finish();
					}
				}, 2100);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// hasShuffled limits shuffling to the first focus, so regaining focus later does not
		// reshuffle.
		if (hasFocus && !hasShuffled) {
			hasShuffled = true;
			grid.shuffle(this);
		}
	}
	
	@Override
	public void onShuffleEnded() {
		// Clicks are unlocked only when the shuffle reports that it has ended; onShuffleStart
		// locks them.
		isClicking = false;
	}

	@Override
	public void onShuffleStart() {
		isClicking = true;
	}
}
