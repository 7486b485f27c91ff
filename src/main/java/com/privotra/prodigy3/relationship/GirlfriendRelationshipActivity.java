/*
 * Runs the girlfriend screen, where the user spends bux and energy on dates that raise the
 * relationship bar, and can propose, divorce or end the relationship. Each date button gets its
 * name and price from an entry of girlfriend.plist. Paid dates are counted on the current Week and
 * stopped once the weekly limit is reached. Propose, divorce and end each set girlfriendAction
 * before opening YesNoActivity. onActivityResult then applies that action, shows the outcome in
 * InfoActivity and resets the action to NoAction.
 */
package com.privotra.prodigy3.relationship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.greendao.dbmodel.WeekDao;
import com.privotra.prodigy3.InfoActivity;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.YesNoActivity;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.CusImageButton;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class GirlfriendRelationshipActivity extends Activity {

	/**
	 * Paid dates are refused once the week's count reaches this value, so at most three succeed in
	 * one week.
	 */
	private static final int MAX_RELATIONSHIP_WEEK = 3;
	public enum GirlfriendAction { MarriageAction, DivorceAction, EndRelationshipAction, NoAction };
	
	private User user;
	private Week currentWeek;
	private ProgressView energyProgress;
	private ProgressView relationshipProgress;
	private LabelView buxLbl;
	private ArrayList<Map<String, String>> selections;
	/**
	 * Holds the action whose confirmation dialog is open. It is read in onActivityResult and saved
	 * in onSaveInstanceState.
	 */
	private GirlfriendAction girlfriendAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girlfriend_relationship);
		getWindow().setBackgroundDrawable(null);

		user = ((ZappaApplication)getApplication()).getCurrentUser();
		// A recreated screen keeps the action its confirmation dialog was opened for.
		if (savedInstanceState != null)
			girlfriendAction = (GirlfriendAction) savedInstanceState.getSerializable("girlfriendAction");

		// The relationship count kept on this Week is what the weekly limit is checked against.
		currentWeek = user.getLastSeason().getCurrentWeekObject();
		
		// Setup top bar
		ViewUtils.setupUpperBar(this, user.getFullName());

		// Setup home button
		ViewUtils.setupHomeButton(this);

		// Energy progress bar
		energyProgress = (ProgressView) findViewById(R.id.energy_progress);
		energyProgress.textCloseToImage(1);
		energyProgress.setProgress(user.getEnergyPercentage());

		// Relationship progress bar
		relationshipProgress = (ProgressView) findViewById(R.id.girlfriend_progress);
		relationshipProgress.textCloseToImage(1);
		relationshipProgress.setProgress(user.getGirlfriendRelationship());

		// Prodigy account
		buxLbl = (LabelView) findViewById(R.id.bux);
		buxLbl.textCloseToImage(1);
		buxLbl.setText("" + user.getProdigyAccount());
		
		// End relationship
		LabelView endRelationshipBtn = (LabelView) findViewById(R.id.btn_end_relationship);
		endRelationshipBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				divorceWife();
			}
		});

		// Load girlfriend selections
		selections = PlistUtils.loadArrayOfMap("girlfriend.plist");

		// Setup the buttons (btn_buy_flowers -> btn_propose)
		int resIds[] = { R.id.btn_buy_flowers, 
				R.id.btn_take_to_movies, R.id.btn_take_to_dinner,
				R.id.btn_go_away_for_weekend, R.id.btn_buy_jewellery,
				R.id.btn_propose };

		// The six buttons take the first six plist entries in order, and only the last one,
		// propose, is set up as a proposal; a plist with fewer entries makes get throw.
		for (int i = 0; i < resIds.length; i++)
		{
			if (i == resIds.length - 1)
				setupButton(resIds[i], selections.get(i), true);
			else
				setupButton(resIds[i], selections.get(i), false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("girlfriendAction", girlfriendAction);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// Select girlfriend / wife to display
		if (user.getPartnerIsWife())
			relationshipProgress.setText("Wife");
		else
			relationshipProgress.setText("Girlfriend");
		
		Handler handler = new Handler();
		
		// Let things get stable
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Energy progress
				energyProgress.setImageSize((energyProgress.getWidth() / 3), -1);

				// Prodigy account
				buxLbl.setImageSize((buxLbl.getWidth() / 3), -1);
			}
		}, 100);
	}

	/**
	 * The entry's "value" is the price. It is charged in both bux and energy and added to the
	 * relationship score, and parseInt throws if it is not an integer.
	 */
	private void setupButton(int resId, Map<String, String> selection, final boolean isPropose)
	{
		String description = selection.get("name");
		final int price = Integer.parseInt(selection.get("value"));

		// Views
		RelativeLayout buttonLayout = (RelativeLayout) findViewById(resId);
		TextView descriptionTv = (TextView) buttonLayout.findViewById(R.id.description);
		TextView priceTv = (TextView) buttonLayout.findViewById(R.id.price);
		CusImageButton buttonLayer = (CusImageButton) buttonLayout.findViewById(R.id.buton_layer);
		
		// Make round corner
		ViewUtils.makeRoundCorner(this, buttonLayout, getResources().getColor(R.color.light_gray));
		ViewUtils.makeRoundCorner(this, buttonLayer, 0);

		descriptionTv.setText(description);
		priceTv.setText(price + "");
		
		// Disable propose if the user already got a wife
		if (isPropose && user.getPartnerIsWife())
			buttonLayer.setEnabled(false);
		else
			buttonLayer.setEnabled(true);

		final Activity activity = this;

		// Add event click
		buttonLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPropose)
					marryTheGirl();
				else {
					// A week that has never been counted has a null count, which is treated as
					// zero.
					if (currentWeek.getRelationshipCount() == null)
						currentWeek.setRelationshipCount(0);
					
					// The checks run in order (weekly limit, then bux, then energy), and only the
					// first that fails gives feedback; with price 20, bux 15 and energy 5 only the
					// bux label warns.
					if (currentWeek.getRelationshipCount() >= MAX_RELATIONSHIP_WEEK) {
						SoundUtils.playErrorSound(activity);
						// Show error message
						AlertView alertView = new AlertView(activity);
						alertView.setText(getResources().getString(R.string.girlfriend_relationship_max));
						alertView.show(activity);
					} else if (user.getProdigyAccount() < price) {
						SoundUtils.playErrorSound(activity);
						buxLbl.runWarningAnimation();
					} else if (user.getEnergy() < price) {
						SoundUtils.playErrorSound(activity);
						energyProgress.runWarningAnimation();
					} else {
						SoundUtils.playSuccessSound(activity);
						// Deduct bux and energy
						user.setProdigyAccount(user.getProdigyAccount() - price);
						user.setEnergy(user.getEnergy() - price);
						
						// Increase relationship
						user.setGirlfriendRelationship(ModelUtils.boundValue((user.getGirlfriendRelationship() + price),0,100));
						
						// Update UI
						buxLbl.setText(user.getProdigyAccount() + "");
						energyProgress.changeProgressTo(user.getEnergyPercentage());
						relationshipProgress.changeProgressTo(user.getGirlfriendRelationship());
						
						// Update week relationship count
						currentWeek.setRelationshipCount(currentWeek.getRelationshipCount() + 1);
						DaoSession daoSession = UtilSQLHelper.getDaoSession();
						WeekDao weekDao = daoSession.getWeekDao();
						weekDao.update(currentWeek);
						
						// Save user
						user.saveUser();
					}
				}
			}
		});
	}

	/**
	 * Ask the user to confirm the proposal
	 */
	private void marryTheGirl()
	{
		// Set before launching so that onActivityResult knows the dialog was a proposal.
		girlfriendAction = GirlfriendAction.MarriageAction;
		Intent intent = new Intent(this, YesNoActivity.class);
		intent.putExtra("EXTRA_LEFT_ALIGN", false);
		intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.ask_propose_girlfriend));
		startActivityForResult(intent, 100);
	}
	
	/**
	 * The same button divorces a wife or ends a girlfriend relationship, chosen by partnerIsWife;
	 * the text and the action are set to match.
	 */
	private void divorceWife()
	{
		Intent intent = new Intent(this, YesNoActivity.class);
		intent.putExtra("EXTRA_LEFT_ALIGN", false);
		
		if (user.getPartnerIsWife())
		{
			girlfriendAction = GirlfriendAction.DivorceAction;
			intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.ask_divorce_wife));
		}
		else
		{
			girlfriendAction = GirlfriendAction.EndRelationshipAction;
			intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.ask_end_relationship));
		}
		
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED counts as a yes. The InfoActivity started below
		// also uses request code 100, so its return arrives here too.
		if (requestCode == 100 && resultCode != RESULT_CANCELED) 
		{
			Intent intent = new Intent(this, InfoActivity.class);
			intent.putExtra("EXTRA_LEFT_ALIGN", false);
			switch (girlfriendAction) 
			{
			case MarriageAction:
				// Refusal odds fall as the relationship grows. With relationship 70 the refuse
				// probability is 30, so the random values 0 to 29 (30 of 100) refuse and the rest
				// accept; at 100 the proposal never fails.
				int refuseProbability = 100 - user.getGirlfriendRelationship();
				int refuseRandom = new Random().nextInt(100); // [0,100)
				if (refuseRandom < refuseProbability)
					intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.propose_girlfriend_refuse));
				else
				{
					user.setPartnerIsWife(true);
					user.saveUser();
					intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.propose_girlfriend_accept));
				}
				break;
			case NoAction:
				// Reached when the InfoActivity returns, because the action was reset after the
				// dialog was handled, so nothing is applied twice.
				return;
			case DivorceAction:
				user.setPartnerIsWife(false);
				// Integer division rounds down, for example 101 bux become 50.
				user.setProdigyAccount(user.getProdigyAccount() / 2); // Lose half of the money
				user.setGirlfriendRelationship(0);
				user.saveUser();
				intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.divorce_wife));
				break;
			case EndRelationshipAction:
				user.setPartnerIsWife(false);
				user.setGirlfriendRelationship(0);
				user.saveUser();
				intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.end_girlfriend));
			default:
				break;
			}
			// The bux, the bar and the propose button show what the action changed.
			buxLbl.setText(user.getProdigyAccount() + "");
			relationshipProgress.changeProgressTo(user.getGirlfriendRelationship());
			// Mirrors setupButton: proposing is enabled only while the partner is not a wife.
			findViewById(R.id.btn_propose).findViewById(R.id.buton_layer).setEnabled(!user.getPartnerIsWife());
			startActivityForResult(intent, 100);
			// Reset after the dialog is handled so the InfoActivity's return on the same request
			// code falls into NoAction.
			girlfriendAction = GirlfriendAction.NoAction;
		}
	}
}
