/*
 * Robolectric test that opens SkillTrainingActivity from the Pace row of the main skill page and
 * plays level 1. It answers the game scene with its "Lost 1 stars" button, then checks the stored
 * stars, the Pace percentage, energy and the week's training count. The week starts at two
 * sessions, so this session is the third, after which the week allows no more.
 */
package com.privotra.prodigy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.greendao.dbmodel.User;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.utils.AgentTrainerLogic;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillTrainingActivityTest {

    @Test
    public void aLevelPlayedInItsSceneRaisesTheSkillForEnergyThreeTimesAWeek() {
        User user = Hub.career();
        Week week = user.getLastSeason().getCurrentWeekObject();
        // Two sessions already done makes this session the week's third.
        week.setTrainingCount(2);
        week.update();
        int energy = user.getEnergy();
        // The cost is read before the session, so the energy drop can be compared exactly.
        int energyNeeded = AgentTrainerLogic.energyNeededForTraining(user);
        int pace = user.getSkillPercentage("Pace");

        SkillTrainingActivity training = Robolectric.buildActivity(SkillTrainingActivity.class,
                Hub.tapRow(MainActivity.INDEX_SKILL, R.id.pace)).setup().get();
        ViewGroup firstRow = (ViewGroup) training.findViewById(R.id.row_1);
        // The first child of row 1 is the level-1 button.
        firstRow.getChildAt(0).performClick();
        Intent scene = Hub.answer(training, AppActivity.class, a -> Hub.pressButton(a.getWindow().getDecorView(), "Lost 1 stars"));
        // The scene intent carries the game scene as the PaceTraining ordinal and the level as 1.
        assertEquals(GameEngineEnum.PaceTraining.ordinal(), scene.getIntExtra("EXTRA_GAME_SCENE", -1));
        assertEquals(1, scene.getIntExtra("EXTRA_GAME_LEVEL", -1));

        user.refresh();
        // Losing one star stores 2 stars for level 1.
        assertEquals(2, (int) user.getSkill("Pace").getLevel(1).getStar());
        assertTrue(user.getSkillPercentage("Pace") > pace);
        assertEquals(energy - energyNeeded, (int) user.getEnergy());
        week.refresh();
        assertEquals(3, (int) week.getTrainingCount());

        // The week's third session was the last: level 2 is open but does not start.
        firstRow.getChildAt(1).performClick();
        // No scene is started for level 2.
        assertNull(shadowOf(training).getNextStartedActivityForResult());
    }
}
