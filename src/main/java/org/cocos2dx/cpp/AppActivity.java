/*
 * Passes one engine scene's inputs and results between the app and the engine. onCreate copies the
 * launch Intent's extras into static fields before the engine starts, and the engine reads them
 * through the static getters. The engine then ends the scene through a static finish method, which
 * commits its result to shared preferences and finishes the activity on the UI thread. Because the
 * statics are shared, they always describe the latest instance, so only one scene can be served at
 * a time.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.greendao.dbmodel.Skill;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Random;

/**
 * Hosts one game engine scene. The scene and its inputs come in the launching Intent's EXTRA_*
 * extras and are kept in statics, which the engine reads through DataWrapperJava. The scene's
 * outcome goes back in the GAME_ENGINE_PREFERENCES shared preferences, which every caller reads
 * in onActivityResult; the result Intent carries nothing.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * With SEPARATOR_COLOR and SEPARATOR_HORSE_ITEM, these are the delimiters of the packed string
     * extras and results the engine splits.
     */
    public static final String SEPARATOR_ITEMS = ";";
    public static final String SEPARATOR_COLOR = ",";
    /** Joins the fields of one horse; horse names must not contain it. */
    public static final String SEPARATOR_HORSE_ITEM = "#";

    public static final String EXTRA_GAME_SCENE = "EXTRA_GAME_SCENE";
    public static final String EXTRA_GAME_LEVEL = "EXTRA_GAME_LEVEL";
    public static final String EXTRA_WEATHER = "EXTRA_WEATHER";
    public static final String EXTRA_IS_ARCADE = "EXTRA_IS_ARCADE";
    public static final String EXTRA_BALL_DROP_SPEED = "EXTRA_BALL_DROP_SPEED";
    public static final String EXTRA_USER_POWER = "EXTRA_USER_POWER";
    public static final String EXTRA_TEAM_SHIRT = "EXTRA_TEAM_SHIRT";
    public static final String EXTRA_OPPONENT_SHIRT = "EXTRA_OPPONENT_SHIRT";
    public static final String EXTRA_TEAM_SPEED = "EXTRA_TEAM_SPEED";
    public static final String EXTRA_TEAM_COLORS = "EXTRA_TEAM_COLORS";
    public static final String EXTRA_OPPONENT_COLOR = "EXTRA_OPPONENT_COLOR";
    public static final String EXTRA_KICK_TYPE = "EXTRA_KICK_TYPE";
    public static final String EXTRA_HORSE_INFO = "EXTRA_HORSE_INFO";

    /**
     * The result keys below live in this preferences file, not in the result Intent.
     */
    public static final String PREFERENCES = "GAME_ENGINE_PREFERENCES";
    public static final String RESULT_STATUS = "GAME_ENGINE_RESULT_STATUS";
    public static final String BALL_FLY = "GAME_ENGINE_BALL_FLY";
    public static final String HORSE_RESULT = "GAME_ENGINE_HORSE_RESULT";
    public static final String ROULETTE_RESULT = "GAME_ENGINE_ROULLETE_RESULT";

    /** The native level tables are not in the tree; match scenes draw from two levels, as the instruction scenes use. */
    private static final int MATCH_SCENE_LEVELS = 2;
    /** calculateBallFly gets the ball's x in engine points; this many points make one metre. */
    private static final float POINTS_PER_METRE = 10f;

    /**
     * The end states the engine reports to finishGameSceneWithStatus, by ordinal. Callers read
     * them back with values()[status], so this order is the engine's numbering.
     */
    public enum GameEndStatus {
        kStateGoal,
        kStateAssist,
        kStateBehind,
        kStateBehindPass,
        kStatePass,
        kStateDefend,
        kStateLost,
        kStateFailDefend,
        kStateOppositionGoal,
        kStateOppositionBehind,
        kStateDefendSuccessfully,
        kStateTackle,
        kStateFighting,
        kStateCatchingBall,
        kStateNotFighting
    }

    public enum GameEngineShotStyle {
        kStateGoal,
        kStateAssist,
        kStateSnap
    }

    /**
     * The latest instance. preferences() and finishScene go through it, so neither works before
     * the first onCreate.
     */
    private static AppActivity activity;

    /**
     * The static inputs below keep their values after the scene ends, until the next onCreate
     * overwrites them.
     */
    private static int gameScene;
    private static int level;
    private static int weather;
    private static boolean isArcade;
    private static boolean isTutorial;
    private static float ballDropSpeed;
    private static int userPower;
    private static int teammateShirt;
    private static int opponentShirt;
    private static String teamSpeed;
    private static String teammateColors;
    private static String opponentColors;
    private static int chosenKickType;
    private static String horses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine reads its inputs while super.onCreate starts the scene, so they are set first.
        activity = this;
        Intent intent = getIntent();
        gameScene = intent.getIntExtra(EXTRA_GAME_SCENE, 0);
        // Defaults to level 1 when the launch gives none.
        level = intent.getIntExtra(EXTRA_GAME_LEVEL, 1);
        weather = intent.getIntExtra(EXTRA_WEATHER, 0);
        isArcade = intent.getBooleanExtra(EXTRA_IS_ARCADE, false);
        // No extra says so: the instruction screen's scenes are the tutorial.
        ComponentName caller = getCallingActivity();
        // getCallingActivity is null when the scene was not started for a result, which counts as
        // not a tutorial.
        isTutorial = caller != null && caller.getClassName().equals("com.privotra.prodigy3.InstructionActivity");
        // Training, horse and roulette launches send none of the match settings; these defaults
        // are the ones the arcade and instruction launches send.
        ballDropSpeed = intent.getFloatExtra(EXTRA_BALL_DROP_SPEED, 10f);
        userPower = intent.getIntExtra(EXTRA_USER_POWER, 20);
        teammateShirt = intent.getIntExtra(EXTRA_TEAM_SHIRT, 0);
        opponentShirt = intent.getIntExtra(EXTRA_OPPONENT_SHIRT, 0);
        teamSpeed = intent.getStringExtra(EXTRA_TEAM_SPEED);
        teammateColors = intent.getStringExtra(EXTRA_TEAM_COLORS);
        opponentColors = intent.getStringExtra(EXTRA_OPPONENT_COLOR);
        chosenKickType = intent.getIntExtra(EXTRA_KICK_TYPE, 0);
        horses = intent.getStringExtra(EXTRA_HORSE_INFO);

        // No caller clears the results, so a scene that is quit must not leave an earlier one.
        preferences().edit().remove(RESULT_STATUS).remove(BALL_FLY).remove(HORSE_RESULT)
                .remove(ROULETTE_RESULT).commit();

        // Called last: the statics and the cleared preferences must be ready when the engine
        // starts.
        super.onCreate(savedInstanceState);
    }

    private static SharedPreferences preferences() {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /** The engine calls in on its own thread, so the activity is finished on the UI thread. */
    private static void finishScene(final int resultCode) {
        // Captured now so the activity that reported the result is finished, even if activity
        // points elsewhere by the time the runnable runs.
        final AppActivity current = activity;
        current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                current.setResult(resultCode);
                current.finish();
            }
        });
    }

    public static GameEngineEnum gameSceneForSkill(Skill skill) {
        // The skill's name with "Training" appended must match a constant name exactly, case
        // included; otherwise valueOf throws IllegalArgumentException.
        return GameEngineEnum.valueOf(skill.getName() + "Training");
    }

    /** A random level from 1 for a match scene. */
    public static int randomSceneLevelForGameEnum(GameEngineEnum gameEngineEnum) {
        // nextInt(2) gives 0 or 1, so the level is 1 or 2.
        return 1 + new Random().nextInt(MATCH_SCENE_LEVELS);
    }

    /** The user quit the scene: nothing is written. */
    public static void back() {
        // onCreate already cleared the result keys, so a quit leaves callers with no status to
        // read.
        finishScene(Activity.RESULT_CANCELED);
    }

    public static void dismissPresentView() {
        // Ends with RESULT_OK without writing any result key.
        finishScene(Activity.RESULT_OK);
    }

    /** There is no loading view in front of the scene. */
    public static void hideLoadingScene() {
    }

    public static int getGameScene() {
        return gameScene;
    }

    public static int getLevel() {
        return level;
    }

    public static void levelUp() {
        // Only changes what getLevel returns for the rest of this scene; the caller is not told of
        // the new level.
        level++;
    }

    public static int getWeather() {
        return weather;
    }

    public static boolean getIsArcade() {
        return isArcade;
    }

    public static boolean getIsTutorial() {
        return isTutorial;
    }

    public static float getBallDropSpeed() {
        return ballDropSpeed;
    }

    public static float getUserPower() {
        // The stored int is widened to float for the engine.
        return userPower;
    }

    public static int getTeammateShirt() {
        return teammateShirt;
    }

    public static int getOpponentShirt() {
        return opponentShirt;
    }

    public static String getTeamSpeed() {
        return teamSpeed;
    }

    public static String getTeammateColors() {
        return teammateColors;
    }

    public static String getOpponentColors() {
        return opponentColors;
    }

    public static int getChosenKickType() {
        return chosenKickType;
    }

    public static String getHorses() {
        return horses;
    }

    /** Keeps how far the kicked ball flew, in metres, for the status that follows. */
    public static void calculateBallFly(float newX) {
        // Worked case: newX -250 gives 25.0 metres; the absolute value makes the direction
        // irrelevant.
        preferences().edit().putFloat(BALL_FLY, Math.abs(newX) / POINTS_PER_METRE).commit();
    }

    public static void finishGameSceneWithStatus(int status) {
        // The status is committed before finishing, so the caller's onActivityResult can already
        // read it. The caller reads it back as GameEndStatus.values()[status].
        preferences().edit().putInt(RESULT_STATUS, status).commit();
        finishScene(Activity.RESULT_OK);
    }

    /** result holds the horses in finishing order, joined by SEPARATOR_ITEMS. */
    public static void finishRaceHorses(String result) {
        // Same order as the status: written, then finished.
        preferences().edit().putString(HORSE_RESULT, result).commit();
        finishScene(Activity.RESULT_OK);
    }

    /** 1 for red, 0 for black. */
    public static void playResult(int result) {
        // Written under ROULETTE_RESULT before finishing, for the caller to read in
        // onActivityResult.
        preferences().edit().putInt(ROULETTE_RESULT, result).commit();
        finishScene(Activity.RESULT_OK);
    }
}
