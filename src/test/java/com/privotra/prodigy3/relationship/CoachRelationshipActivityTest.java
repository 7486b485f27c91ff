/*
 * Robolectric test that opens CoachRelationshipActivity from the coach row of the relationship
 * page. It plays through SkillTrainingActivity in coach mode and the game scene, then checks the
 * coach relationship, the week's counters and the energy bar. The Hub.answer calls nest: the
 * training screen the coach screen starts is handed to an action that plays level 1. That action
 * in turn answers the scene's start with a stars button.
 */
package com.privotra.prodigy3.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.Hub;
import com.privotra.prodigy3.MainActivity;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.SkillTrainingActivity;
import com.privotra.prodigy3.view.ProgressView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoachRelationshipActivityTest {

    @Test
    public void twoStarsInCoachTrainingRaiseTheCoachRelationship() {
        User user = Hub.career();
        Week week = user.getLastSeason().getCurrentWeekObject();

        CoachRelationshipActivity coach = Robolectric.buildActivity(CoachRelationshipActivity.class,
                Hub.tapRow(MainActivity.INDEX_RELATIONSHIP, R.id.coach)).setup().get();
        Hub.click(coach.findViewById(R.id.btn_play));
        Intent training = Hub.answer(coach, SkillTrainingActivity.class, t -> {
            ((ViewGroup) t.findViewById(R.id.row_1)).getChildAt(0).performClick();
            Hub.answer(t, AppActivity.class, a -> Hub.pressButton(a.getWindow().getDecorView(), "Lost 1 stars"));
            assertTrue("coach mode closes after one level", t.isFinishing());
        });
        // Coach mode is the EXTRA_MODE flag, set to true on the training intent.
        assertTrue(training.getBooleanExtra("EXTRA_MODE", false));

        user.refresh();
        // Losing one star in coach mode leaves the coach relationship at 60.
        assertEquals(60, (int) user.getBossRelationship());
        week.refresh();
        // A coach session counts as a relationship session, not a training session.
        assertEquals(1, (int) week.getRelationshipCount());
        assertEquals(0, (int) week.getTrainingCount());

        // A session of 0 stars raises nothing but still spends energy, which the bar shows.
        ProgressView energy = (ProgressView) coach.findViewById(R.id.energy_progress);
        int before = energy.getProgress();
        Hub.click(coach.findViewById(R.id.btn_play));
        Hub.answer(coach, SkillTrainingActivity.class, t -> {
            ((ViewGroup) t.findViewById(R.id.row_1)).getChildAt(0).performClick();
            Hub.answer(t, AppActivity.class, a -> Hub.pressButton(a.getWindow().getDecorView(), "Lost 3 stars"));
        });
        user.refresh();
        assertEquals(60, (int) user.getBossRelationship());
        // The coach screen's bar drops without the screen being reopened, and it matches the
        // user's energy percentage.
        assertTrue(energy.getProgress() < before);
        assertEquals(user.getEnergyPercentage(), energy.getProgress());
    }
}
