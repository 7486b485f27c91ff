/*
 * Robolectric tests that start AppActivity with a scene and its inputs in the Intent, read every
 * text on the screen shown for it, press one labelled button through Hub.pressButton, and check
 * the outcome. The outcome is checked in two places: the values committed to the
 * GAME_ENGINE_PREFERENCES file, read through results(), and how the activity finished (isFinishing
 * and the result code).
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.greendao.dbmodel.Skill;
import com.privotra.prodigy3.Hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * content view is laid out before a test reads or presses anything.
     */
    private static AppActivity start(Intent intent) {
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /**
     * The scene is sent as its enum ordinal, so every reader of the extra must index the same
     * GameEngineEnum order.
     */
    private static Intent scene(GameEngineEnum scene) {
        return new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("EXTRA_GAME_SCENE", scene.ordinal());
    }

    /**
     * Each call reopens the file the activity writes, so asserts see what it committed before
     * finishing; a missing key yields the -1 or empty default passed to the getter.
     */
    private static SharedPreferences results() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GAME_ENGINE_PREFERENCES", Context.MODE_MULTI_PROCESS);
    }

    /** Every text shown, buttons included. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Button and EditText extend TextView, so button labels and the ball-x field's text are
        // collected here, and such views are never searched further.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }


    private static View screen(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void matchSceneShowsItsInputsAndHandsBackTheChosenStatus() {
        AppActivity activity = start(scene(GameEngineEnum.FreeKickAssist)
                .putExtra("EXTRA_GAME_LEVEL", 2)
                .putExtra("EXTRA_TEAM_SPEED", "0.95;0.95;0.95")
                .putExtra("EXTRA_TEAM_COLORS", "0,0,255;255,0,0;255,255,255")
                .putExtra("EXTRA_USER_POWER", 22)
                .putExtra("EXTRA_WEATHER", 1));

        List<String> shown = texts(screen(activity));
        assertTrue(shown.contains("Scene: FreeKickAssist"));
        assertTrue(shown.contains("getLevel: 2"));
        assertTrue(shown.contains("getTeamSpeed: 0.95;0.95;0.95"));
        assertTrue(shown.contains("getTeammateColors: 0,0,255;255,0,0;255,255,255"));
        // The int extra 22 is expected as 22.0, so the value reaching the screen for getUserPower
        // is a floating-point number.
        assertTrue(shown.contains("getUserPower: 22.0"));
        assertTrue(shown.contains("getWeather: 1"));

        Hub.pressButton(screen(activity), "kStateAssist");

        assertEquals(AppActivity.GameEndStatus.kStateAssist.ordinal(), results().getInt("GAME_ENGINE_RESULT_STATUS", -1));
        // Pressing a status first passes the ball-x field's starting 400 to calculateBallFly, and
        // 40 is what ends up stored for that input.
        assertEquals(40f, results().getFloat("GAME_ENGINE_BALL_FLY", -1), 0.001f);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void trainingSceneHandsBackTheStarsLost() {
        // The Skill carries only its name, so gameSceneForSkill must pick the scene from it; the
        // check below expects Vision to give VisionTraining.
        AppActivity activity = start(scene(AppActivity.gameSceneForSkill(skillNamed("Vision")))
                .putExtra("EXTRA_GAME_LEVEL", 3));
        assertTrue(texts(screen(activity)).contains("Scene: VisionTraining"));

        Hub.pressButton(screen(activity), "Lost 1 stars");

        // The stored status is the plain count from the pressed button, 1, not a GameEndStatus
        // ordinal.
        assertEquals(1, results().getInt("GAME_ENGINE_RESULT_STATUS", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void horseRaceHandsBackEveryHorseInAFinishingOrder() {
        String[] names = {"Ace", "Bolt", "Comet", "Dash", "Echo", "Flash"};
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // Each horse is its name, 3, a flag that is 1 only for Ace, and a colour, joined by
            // SEPARATOR_HORSE_ITEM; horses are joined by SEPARATOR_ITEMS with none after the last.
            info.append(names[i] + AppActivity.SEPARATOR_HORSE_ITEM + 3 + AppActivity.SEPARATOR_HORSE_ITEM
                    + (i == 0 ? 1 : 0) + AppActivity.SEPARATOR_HORSE_ITEM + "192,3,3");
            if (i < names.length - 1) {
                info.append(AppActivity.SEPARATOR_ITEMS);
            }
        }
        AppActivity activity = start(scene(GameEngineEnum.HorseRacing).putExtra("EXTRA_HORSE_INFO", info.toString()));
        assertTrue(texts(screen(activity)).contains("Scene: HorseRacing"));

        Hub.pressButton(screen(activity), "Race");

        // Parsed as HorseRacingActivity and MyStableActivity parse it.
        List<String> order = new ArrayList<String>();
        for (String horse : results().getString("GAME_ENGINE_HORSE_RESULT", "").split(AppActivity.SEPARATOR_ITEMS)) {
            order.add(horse.split(AppActivity.SEPARATOR_HORSE_ITEM)[0]);
        }
        // The finishing order is random, so positions are not checked; six entries holding all six
        // distinct names show each horse comes back exactly once.
        assertEquals(6, order.size());
        assertTrue(order.containsAll(Arrays.asList(names)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quittingLeavesNoResult() {
        // Stale values are seeded first, so their absence afterwards proves Back removes old
        // results rather than merely writing none.
        results().edit().putInt("GAME_ENGINE_ROULLETE_RESULT", 1).putInt("GAME_ENGINE_RESULT_STATUS", 2).commit();

        AppActivity activity = start(scene(GameEngineEnum.Roullete));
        assertTrue(texts(screen(activity)).containsAll(Arrays.asList("Red", "Black", "Back")));
        Hub.pressButton(screen(activity), "Back");

        assertFalse(results().contains("GAME_ENGINE_ROULLETE_RESULT"));
        assertFalse(results().contains("GAME_ENGINE_RESULT_STATUS"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static Skill skillNamed(String name) {
        Skill skill = new Skill();
        skill.setName(name);
        return skill;
    }
}
