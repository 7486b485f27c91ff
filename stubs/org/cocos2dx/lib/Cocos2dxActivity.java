/*
 * Stand-in for the cocos2d-x engine host (org.cocos2dx.lib.Cocos2dxActivity) and its native
 * scenes, which are not rebuilt. Instead of a scene it shows a plain screen built in code: the
 * scene, the inputs it read, and buttons that end the scene with an outcome or quit it. Like the
 * native code it reaches Java only through DataWrapperJava's static methods, called by name.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppActivity.GameEndStatus;
import org.cocos2dx.cpp.GameEngineEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike cocos2d-x's activity, there are no onResume or onPause overrides, so no GL view or native
 * engine is paused or resumed.
 */
public class Cocos2dxActivity extends Activity {

    /** The getters a scene reads its inputs with. */
    private static final String[] INPUTS = {"getLevel", "getIsArcade", "getIsTutorial", "getWeather",
            "getBallDropSpeed", "getUserPower", "getTeamSpeed", "getTeammateShirt", "getTeammateColors",
            "getOpponentShirt", "getOpponentColors", "getChosenKickType", "getHorses"};

    private LinearLayout layout;
    private EditText ballX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cocos2d-x's activity loads the native library and shows a GL surface view here; this one
        // loads no native code and fills a scrolling column of plain views.
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

        addText("Game engine stand-in: no scene is played here.");
        GameEngineEnum scene = GameEngineEnum.values()[(Integer) bridge("getGameScene")];
        addText("Scene: " + scene);
        for (String input : INPUTS) {
            addText(input + ": " + bridge(input));
        }

        switch (scene) {
            case FreeKickGoal:
            case FreeKickAssist:
            case FreeKickSnap:
            case LooseballGoal:
            case LooseBallAssist:
            case LooseballSnap:
                addBallX();
                addStatuses(GameEndStatus.kStateGoal, GameEndStatus.kStateAssist, GameEndStatus.kStateBehind,
                        GameEndStatus.kStateBehindPass, GameEndStatus.kStatePass, GameEndStatus.kStateLost);
                break;
            case FreeKickNoGoal:
            case LooseballNoGoal:
                addBallX();
                addStatuses(GameEndStatus.kStatePass, GameEndStatus.kStateLost);
                break;
            case DefensiveSpoil:
                addStatuses(GameEndStatus.kStateDefend, GameEndStatus.kStateFailDefend,
                        GameEndStatus.kStateDefendSuccessfully, GameEndStatus.kStateOppositionGoal,
                        GameEndStatus.kStateOppositionBehind);
                break;
            case Tackle:
                addStatuses(GameEndStatus.kStateTackle, GameEndStatus.kStateDefend, GameEndStatus.kStateFailDefend);
                break;
            case Fight:
                addStatuses(GameEndStatus.kStateFighting, GameEndStatus.kStateCatchingBall,
                        GameEndStatus.kStateNotFighting);
                break;
            case HorseRacing:
                addButton("Race", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishRace();
                    }
                });
                break;
            case PaceTraining:
            case MarkForwardTraining:
            case PowerTraining:
            case SkillTraining:
            case VisionTraining:
            case FitnessTraining:
                // A training scene's status is the number of stars lost.
                for (int starsLost = 0; starsLost <= 3; starsLost++) {
                    addCall("Lost " + starsLost + " stars", "finishGameSceneWithStatus", starsLost);
                }
                break;
            case Roullete:
                addCall("Red", "playResult", 1);
                addCall("Black", "playResult", 0);
                break;
            default:
                break;
        }

        addButton("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bridge("back");
            }
        });
    }

    @Override
    public void onBackPressed() {
        bridge("back");
    }

    private void addBallX() {
        addText("Ball x:");
        ballX = new EditText(this);
        ballX.setText("400");
        layout.addView(ballX);
    }

    private void addStatuses(GameEndStatus... statuses) {
        for (final GameEndStatus status : statuses) {
            addButton(status.name(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ballX != null) {
                        bridge("calculateBallFly", Float.parseFloat(ballX.getText().toString()));
                    }
                    bridge("finishGameSceneWithStatus", status.ordinal());
                }
            });
        }
    }

    /** The horses finish in a random order; only their names are sent back. */
    private void finishRace() {
        List<String> names = new ArrayList<String>();
        for (String horse : ((String) bridge("getHorses")).split(AppActivity.SEPARATOR_ITEMS)) {
            names.add(horse.split(AppActivity.SEPARATOR_HORSE_ITEM)[0]);
        }
        Collections.shuffle(names);
        bridge("finishRaceHorses", TextUtils.join(AppActivity.SEPARATOR_ITEMS, names));
    }

    private void addText(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        layout.addView(textView);
    }

    private void addCall(String label, final String method, final int argument) {
        addButton(label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bridge(method, argument);
            }
        });
    }

    private void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Calls a static method of DataWrapperJava by name, as the native code does over JNI. It sits
     * in the default package, so reflection is the only way in. Arguments are an int, a float or
     * a String.
     */
    private static Object bridge(String name, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i] instanceof Integer ? int.class
                        : args[i] instanceof Float ? float.class : args[i].getClass();
            }
            Method method = Class.forName("DataWrapperJava").getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            throw new RuntimeException("DataWrapperJava." + name, e);
        }
    }
}
