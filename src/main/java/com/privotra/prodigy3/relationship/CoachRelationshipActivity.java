/*
 * Shows the current user's coach relationship and energy as progress bars and offers a play
 * button. Pressing it either refuses, when the current week already holds 3 or more relationship
 * increases, or starts SkillTrainingActivity in a mode flagged true with a random skill type under
 * request code 100. When that activity returns data, onActivityResult reads the star count. Two or
 * more stars raise the coach relationship by 10, save the user and move the bar, and energy is
 * refreshed in either case.
 */
package com.privotra.prodigy3.relationship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.SkillTrainingActivity;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

import java.util.Random;

public class CoachRelationshipActivity extends Activity {
    private ProgressView coachProgress;
    private ProgressView energyProgress;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_relationship);
        getWindow().setBackgroundDrawable(null);
        ViewUtils.setupUpperBar(this);
        ViewUtils.setupHomeButton(this);
        // getCurrentUser must not return null here: the user is dereferenced right away and again
        // in the click handler and the result callback.
        user = ((ZappaApplication) getApplication()).getCurrentUser();

        coachProgress = (ProgressView) findViewById(R.id.coach_progress);
        energyProgress = (ProgressView) findViewById(R.id.energy_progress);
        coachProgress.setProgress(user.getBossRelationship());
        energyProgress.setProgress(user.getEnergyPercentage());

        LabelView contentLbl = (LabelView) findViewById(R.id.content);
        // The label's existing layout params are changed in place; this runs in onCreate, before
        // the first layout pass, so the new top margin applies without a requestLayout call.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLbl.getTextView().getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.info_top_margin);
        LabelView playBtn = (LabelView) findViewById(R.id.btn_play);
        playBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Week weekObj=user.getLastSeason().getCurrentWeekObject();
                // A week with no stored count is treated as 0, as on the girlfriend screen.
                if (weekObj.getRelationshipCount() == null)
                    weekObj.setRelationshipCount(0);

                // The weekly limit is 3: at a count of 3 or more only the alert and the error
                // animation run, and no training starts.
                if(weekObj.getRelationshipCount()>=3)
                {
                    AlertView alertView = new AlertView(CoachRelationshipActivity.this);
                    alertView.setText("Only 3 relationship may increase per week");
                    alertView.show(CoachRelationshipActivity.this);

                    ViewUtils.showErrorAnimationInView(CoachRelationshipActivity.this, CoachRelationshipActivity.this.coachProgress, true);
                }
                else{
                    // nextInt(5) yields a skill type from 0 to 4.
                    int skill_type = new Random().nextInt(5);
                    Intent intent = new Intent(CoachRelationshipActivity.this, SkillTrainingActivity.class);
                    intent.putExtra("EXTRA_SKILL_TYPE", skill_type);
                    intent.putExtra("EXTRA_MODE", true);
                    startActivityForResult(intent, 100);
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return with data is handled; request code 100 matches
        // the one used when starting training.
        if (requestCode == 100 && data != null) {
            // A missing star extra counts as 0. Two or more stars raise coach progress by 10; zero
            // or one star leaves it as it was.
            int finishedStars = data.getIntExtra("EXTRA_FINISH_STAR", 0);
            int increased = 0;
            if (finishedStars > 1) {
                increased = 10;
            }
            if (increased > 0) {
                user.improveRelationship(User.RELATIONSHIP_BOSS, increased);
                user.saveUser();
                coachProgress.changeProgressBy(increased);
            }
            // Energy is reread on every handled result, whether or not the relationship rose.
            energyProgress.setProgress(user.getEnergyPercentage());
        }
    }
}
