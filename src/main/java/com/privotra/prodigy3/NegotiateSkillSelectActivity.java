/*
 * Offers three randomly chosen skills, each shown with the current user's percentage in it, and
 * returns the tapped one to the caller. A tap plays a success sound, sets result code 1 with the
 * skill's index in Skill.SKILL_NAMES under EXTRA_SKILL_ID, and finishes the screen.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.ArrayUtils;
import com.privotra.prodigy3.utils.ResourceUtils;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

public class NegotiateSkillSelectActivity extends Activity {

	private static final int NUM_SKILLS_TO_CHOOSE = 3;

	private User user;

	public static final String EXTRA_SKILL_ID = "EXTRA_SKILL_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotiate_skill_select);

		user = ((ZappaApplication)getApplicationContext()).getCurrentUser();

		// Shuffling a list of indices yields three different skills. SKILL_NAMES needs at least
		// three entries, or the loop below reads past the end of the array.
		Integer indices[] = new Integer[Skill.SKILL_NAMES.length];
		for (int i = 0; i < indices.length; ++i)
			indices[i] = i;

		ArrayUtils.shuffle(indices);

		LabelView title = (LabelView)findViewById(R.id.title);
		title.setText("Select a skill");

		// The first three shuffled entries of SKILL_NAMES are offered. skillId is the index into
		// that array.
		for (int i = 0; i < NUM_SKILLS_TO_CHOOSE; ++i) {
			final int skillId = indices[i];
			final String skillName = Skill.SKILL_NAMES[skillId];

			// Rows are found by name, so the layout must define row_1 to row_3 for the three
			// choices.
			int resId = ResourceUtils.getResourceId(this, "id", String.format("row_%d", i + 1));

			setupProgressRow(resId, skillName, user.getSkillPercentage(skillName), R.drawable.plus, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtils.playSuccessSound(NegotiateSkillSelectActivity.this);
					selectSkill(skillId);
				}
			});
		}
	}

	/**
	 * The caller receives the SKILL_NAMES index, not the name, under result code 1.
	 */
	private void selectSkill(int skillId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SKILL_ID, skillId);
		setResult(1, intent);
		finish();
	}

	/**
	 * Sets one row's label, progress value and button image, and connects the button to the given
	 * listener.
	 */
	private ProgressView setupProgressRow(int itemId, String title, int progress, int buttonImgResId, View.OnClickListener listener) {
		View v = findViewById(itemId);
		ProgressView progressView = (ProgressView)v.findViewById(R.id.progress_view);
		progressView.setText(title);
		progressView.setProgress(progress);

		LabelView button = (LabelView)v.findViewById(R.id.btn_view);
		button.setImage(buttonImgResId);
		button.becomeButton(false, true, listener);

		return progressView;
	}
}
