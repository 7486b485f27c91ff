/*
 * Confirmation screen built on InfoActivity, which supplies the buttons and content view. In plain
 * mode agree or decline finishes at once with RESULT_AGREE, returning user_id, or with
 * RESULT_DECLINE. In random relationship mode it shows an energy bar and a relationship bar and
 * takes the icon and label from the relationship type. A choice disables both buttons and animates
 * the bars, and a shared callback waits until neither bar is animating, then finishes after 500 ms
 * with the result that isAgree selects.
 */
package com.privotra.prodigy3;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privotra.prodigy3.view.ProgressView;

/**
 * Yes/No confirmation screen, built on InfoActivity to share its UI.
 */
public class YesNoActivity extends InfoActivity {

	/**
	 * Request code passed to finishActivity when this screen closes.
	 */
	public static final int REQUEST_CONFIRM = 100;
	
	public static final String INFO_DETAILS = "INFO_DETAILS";
	public static final String EXTRA_RANDOM_RELATIONSHIP_MODE = "EXTRA_RANDOM_RELATIONSHIP_MODE";
	public static final String EXTRA_RELATIONSHIP_TYPE = "EXTRA_RELATIONSHIP_TYPE";
	public static final String EXTRA_RELATIONSHIP_AMOUNT = "EXTRA_RELATIONSHIP_AMOUNT";
	public static final String EXTRA_RELATIONSHIP_INITIAL_AMOUNT = "EXTRA_RELATIONSHIP_INITIAL_AMOUNT";

	public static final String EXTRA_ENERGY_COST = "EXTRA_ENERGY_COST";
	public static final String EXTRA_ENERGY_INITIAL_AMOUNT = "EXTRA_ENERGY_INITIAL_AMOUNT";
	
	/**
	 * Codes read from EXTRA_RELATIONSHIP_TYPE to pick the icon and label; a value outside 0 to 4
	 * leaves both unset, and a missing extra defaults to the coach.
	 */
	public static final int RELATIONSHIP_COACH = 0;
	public static final int RELATIONSHIP_TEAM = 1;
	public static final int RELATIONSHIP_FANS = 2;
	public static final int RELATIONSHIP_GIRLFRIEND = 3;
	public static final int RELATIONSHIP_SPONSORS = 4;
	
	/**
	 * RESULT_DECLINE has the same value as Activity.RESULT_CANCELED.
	 */
	public static final int RESULT_AGREE = 1;
	public static final int RESULT_DECLINE = 0;

	private String[] infoDetails;
	private boolean inRandomRelationshipMode;
	private int relationshipType;
	private int relationshipAmount;
	private int initialAmount;
	private int energyCost;
	private int initialEnergy;
	/**
	 * Set by the button handler before any animation starts and read by the callback to pick the
	 * result.
	 */
	private boolean isAgree;
	
	private ProgressView energyProgress;
	private ProgressView relationshipProgress;
	
	private Long userId;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The intent must carry extras; getLong yields 0 when user_id is absent.
		userId = getIntent().getExtras().getLong("user_id");
		
		infoDetails = getIntent().getExtras().getStringArray(INFO_DETAILS);
		// Without this flag the screen runs in plain mode and the bars stay hidden.
		inRandomRelationshipMode = getIntent().getBooleanExtra(EXTRA_RANDOM_RELATIONSHIP_MODE, false);
		
		skipButton.setVisibility(View.GONE);
		declineButton.setVisibility(View.VISIBLE);
		
		if (inRandomRelationshipMode) {
			energyProgress = (ProgressView) findViewById(R.id.energy_progress);
			relationshipProgress = (ProgressView) findViewById(R.id.relationship_progress);
			
			LinearLayout progressBar = (LinearLayout) findViewById(R.id.progresses);
			progressBar.setVisibility(View.VISIBLE);
			
			// Moves the content below the now-visible bars; requestLayout makes the changed rule
			// take effect.
			RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
			contentLp.addRule(RelativeLayout.BELOW, R.id.progresses);
			contentView.requestLayout();
			contentView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			relationshipType = getIntent().getIntExtra(EXTRA_RELATIONSHIP_TYPE, 0);
			relationshipAmount = getIntent().getIntExtra(EXTRA_RELATIONSHIP_AMOUNT, 0);
			initialAmount = getIntent().getIntExtra(EXTRA_RELATIONSHIP_INITIAL_AMOUNT, 0);
			
			energyCost = getIntent().getIntExtra(EXTRA_ENERGY_COST, 0);
			initialEnergy = getIntent().getIntExtra(EXTRA_ENERGY_INITIAL_AMOUNT, 0);
		
			Resources res = getResources();
			if (relationshipType == RELATIONSHIP_COACH) {
				relationshipProgress.setImage(R.drawable.boss);
				relationshipProgress.setText(res.getString(R.string.coach_event));
			} else if (relationshipType == RELATIONSHIP_TEAM) {
				relationshipProgress.setImage(R.drawable.shirt_victoria);
				relationshipProgress.setText(res.getString(R.string.team_event));
			} else if (relationshipType == RELATIONSHIP_FANS) {
				relationshipProgress.setImage(R.drawable.victoria2);
				relationshipProgress.setText(res.getString(R.string.fans_event));
			} else if (relationshipType == RELATIONSHIP_GIRLFRIEND) {
				relationshipProgress.setImage(R.drawable.girlfriend);
				relationshipProgress.setText(res.getString(R.string.girlfriend_event));
			} else if (relationshipType == RELATIONSHIP_SPONSORS) {
				relationshipProgress.setImage(R.drawable.sponsors);
				relationshipProgress.setText(res.getString(R.string.sponsors_event));
			}
			
			// One callback serves both bars, and whichever finishes first returns early while the
			// other still runs, so the finish step waits for the later of the two.
			ProgressView.ProgressViewCallBack progressViewCallBack = new ProgressView.ProgressViewCallBack() {
				
				@Override
				public void onFinishAnimating(ProgressView progressView) {
					if (energyProgress.isAnimationRunning() || relationshipProgress.isAnimationRunning())
						return;
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (isAgree) {
								finishWithAgreeResult();
							}
							else {
								finishWithDeclineResult();
							}
						}
					}, 500);
				}
			};
			
			energyProgress.setProgressViewCallBack(progressViewCallBack);
			relationshipProgress.setProgressViewCallBack(progressViewCallBack);
			
			// The bars start at the values passed in; only the button handlers change them
			// afterwards.
			energyProgress.setProgress(initialEnergy);
			relationshipProgress.setProgress(initialAmount);
		}
	}

	private void finishWithAgreeResult() {
		Intent intent = new Intent();
		// Only the agree result returns the user id.
		intent.putExtra("user_id", userId);
		setResult(RESULT_AGREE, intent);
		// Finishes any activity this one started with REQUEST_CONFIRM, then closes this screen.
		finishActivity(REQUEST_CONFIRM);
        finish();
	}
	
	private void finishWithDeclineResult() {
		Intent intent = new Intent();
		setResult(RESULT_DECLINE, intent);
		finishActivity(REQUEST_CONFIRM);
		finish();
	}

	@Override
	public void agreeButtonPressed(View v) {
		if (inRandomRelationshipMode) {
			// Both kept disabled, past the button's own click delay, so a second tap cannot start
			// another change.
			agreeButton.forceDisabled();
			declineButton.forceDisabled();
			isAgree = true;
			
			Handler handler = new Handler();
			// After 100 ms energy drops by the cost and the relationship rises by the amount, so
			// energy 80 with cost 10 ends at 70.
			handler.postDelayed(new Runnable() {
				
				@Override public void run() {
					energyProgress.changeProgressBy(-energyCost);
					relationshipProgress.changeProgressBy(relationshipAmount);
				}
			}, 100);
		}
		else {
			finishWithAgreeResult();
		}
	}
	
	public void declineButtonPressed(View v) {
		if (inRandomRelationshipMode) {
			declineButton.forceDisabled();
			agreeButton.forceDisabled();
			isAgree = false;
			// A decline lowers the relationship by the same amount and leaves energy alone;
			// because the energy bar is idle, the callback still finishes once this animation
			// ends, so 50 with amount 10 ends at 40.
			relationshipProgress.changeProgressBy(-relationshipAmount);
		}
		else {
			finishWithDeclineResult();
		}
	}

}
