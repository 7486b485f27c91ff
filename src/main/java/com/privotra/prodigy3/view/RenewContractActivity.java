/*
 * Shows the user's current wage, goal bonus and assist bonus beside the values derived from the
 * current rating. The sign button opens NegotiateSkillSelectActivity for a result. When that
 * returns result code 1, the chosen skill is improved, the wage and both bonuses are set from the
 * rating, the user is saved and the screen closes. Any other result leaves the user untouched and
 * the screen open.
 */
package com.privotra.prodigy3.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.NegotiateSkillSelectActivity;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

/**
 * Offers the contract the current rating earns (User.canRenewContract compares the wage with
 * it). Signing opens NegotiateSkillSelectActivity; once a skill is chosen, that skill is improved
 * and the new wage and bonuses are saved.
 */
public class RenewContractActivity extends Activity {

	/**
	 * Ties the skill selection's reply to this screen in onActivityResult.
	 */
	private static final int REQUEST_NEGOTIATE_SKILL = 200;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renew_contract);

		// The application's current user; every change below is made on this object and then
		// saved.
		user = ((ZappaApplication) getApplication()).getCurrentUser();

		// Used for display only; nothing is saved until a skill is chosen.
		int newSalary = User.prodigyByCurrentRating(user.getCurrentRating().intValue());
		((TextView) findViewById(R.id.wage)).setText("Wage: " + user.getSalary() + " -> " + newSalary);
		((TextView) findViewById(R.id.goal_bonus)).setText("Goal Bonus: " + user.getScoreBonus() + " -> " + user.goalBonusByCurrentRating());
		((TextView) findViewById(R.id.assist_bonus)).setText("Assist Bonus: " + user.getAssistBonus() + " -> " + user.assistBonusByCurrentRating());

		LabelView signBtn = (LabelView) findViewById(R.id.btn_continue);
		signBtn.becomeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RenewContractActivity.this, NegotiateSkillSelectActivity.class);
				startActivityForResult(intent, REQUEST_NEGOTIATE_SKILL);
			}
		});

		ViewUtils.setupHomeButton(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NegotiateSkillSelectActivity returns 1 with the chosen index into Skill.SKILL_NAMES;
		// backing out of it leaves the contract as it was.
		if (requestCode == REQUEST_NEGOTIATE_SKILL && resultCode == 1) {
			// A missing extra reads as 0, which picks the first entry of Skill.SKILL_NAMES.
			String skillName = Skill.SKILL_NAMES[data.getIntExtra(NegotiateSkillSelectActivity.EXTRA_SKILL_ID, 0)];
			user.getSkill(skillName).improveSkill();

			// The same derivation ModelCreation.newUser uses for the first contract.
			user.setSalary(User.prodigyByCurrentRating(user.getCurrentRating().intValue()));
			user.setScoreBonus(user.goalBonusByCurrentRating());
			user.setAssistBonus(user.assistBonusByCurrentRating());
			// Persists the improved skill together with the new wage and bonuses in one save.
			user.saveUser();

			Toast.makeText(this, "Contract renewed. " + skillName + " improved", Toast.LENGTH_LONG).show();
			// Closes the screen only after a successful renewal.
			finish();
		}
	}
}
