/*
 * Walks the player through a numbered series of instruction steps held in instructionTag, with
 * text loaded from a plist chosen by the IS_TUTORIAL extra. Each done press moves the tag forward.
 * Steps 0 and 1 only redraw the screen. Steps 2 to 6 launch the game engine activity with a preset
 * scene under request code 1000, so the next step is redrawn on return. Step 7 finishes, or opens
 * team selection when this is not the tutorial. The skip button appears only once a previous visit
 * has stored the skip flag in preferences, or while testing.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

public class InstructionActivity extends Activity {

    /**
     * Intent extra key: true loads tutorial.plist, while false or absent loads instruction.plist.
     */
    public static final String IS_TUTORIAL = "IS_TUTORIAL";
    /**
     * Preferences key in "PRODIGY_PREFERENCES"; onResume shows the skip button only when this is
     * already true.
     */
    public static final String PROFILE_CAN_SKIP_INSTRUCTION = "PROFILE_CAN_SKIP_INSTRUCTION";

    private ImageView mainImageView;
    private ImageView contentImageView;
    private TextView contentTextView;
    /**
     * Current step, from 0 to 7; doneButtonPressed moves it forward and reloadView picks the
     * layout from it.
     */
    private int instructionTag;
    /**
     * Holds the text for step N under the key "instruction N"; a missing key is shown as the text
     * "null" because reloadView concatenates it with "".
     */
    private Map<String, Object> infoDict;
    private Button skipButton;
    private boolean isTutorial;
    private Class nextActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        getWindow().setBackgroundDrawable(null);

        skipButton = (Button) findViewById(R.id.btn_skip);
        contentImageView = (ImageView) findViewById(R.id.content_image);
        mainImageView = (ImageView) findViewById(R.id.main_image);
        contentTextView = (TextView) findViewById(R.id.content);

        // Defaults to false when the extra is absent, so instruction.plist is used.
        isTutorial = getIntent().getBooleanExtra(IS_TUTORIAL, false);
        instructionTag = 0;
        if (isTutorial)
            infoDict = PlistUtils.loadMapFromPlist(this, "tutorial.plist");
        else
            infoDict = PlistUtils.loadMapFromPlist(this, "instruction.plist");

        // resize main image view.
        int scrW = getWindowManager().getDefaultDisplay().getWidth();
        int scrH = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) mainImageView.getLayoutParams();
        logoLp.width = (int) (scrW / 2.5);
        logoLp.height = (int) (scrH / 4.5);
        logoLp.topMargin *= 2;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a game engine step, so the screen always
        // matches instructionTag.
        reloadView();

        // The flag is read before it is written, so the first visit sees false and hides the
        // button, and every later visit shows it.
        SharedPreferences preference = getSharedPreferences("PRODIGY_PREFERENCES", Context.MODE_PRIVATE);
        boolean isAbleToSkip = preference.getBoolean(PROFILE_CAN_SKIP_INSTRUCTION, false);
        SharedPreferences.Editor editor = preference.edit();

        if (ZappaApplication.isTesting()) isAbleToSkip = true;

        if (isAbleToSkip) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }

        // next time we can skip.
        editor.putBoolean(PROFILE_CAN_SKIP_INSTRUCTION, true);
        editor.commit();
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE; null entries in the varargs are
     * skipped.
     */
    private void setViews(boolean isHidden, View... views) {
        for (View view : views) {
            if (view != null) {
                if (isHidden) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void reloadView() {
        // For example, tag 3 gives the key "instruction 3".
        String instructionKey = "instruction " + instructionTag;
        String instructionText = "" + infoDict.get(instructionKey);
        // Step 0 shows only text with the main image; step 1 shows the fixed content image and
        // clears the text; every later step hides the content image and sets the main image.
        if (instructionTag == 0) {
            setViews(true, contentImageView);
            setViews(false, mainImageView);
            contentTextView.setText(instructionText);
        } else if (instructionTag == 1) {
            setViews(false, contentImageView);
            contentImageView.setImageResource(R.drawable.image_instruction_11);
            contentTextView.setText("");
        } else {
            setViews(true, contentImageView);
            // Tags 2, 3 and 4 index this array at tag - 2 (tag 3 gives image_instruction_3); tags
            // 5 to 7 show the star image.
            int[] imageInstructionIDs = new int[]{R.drawable.image_instruction_2, R.drawable.image_instruction_3, R.drawable.image_instruction_4};
            if (instructionTag >= 2 && instructionTag <= 4)
                mainImageView.setImageResource(imageInstructionIDs[instructionTag - 2]);
            else
                mainImageView.setImageResource(R.drawable.star);
            contentTextView.setText(instructionText);
        }
    }

    public void doneButtonPressed(View v) {
        Log.d("InstructionActivity", "done button pressed: " + instructionTag);
        // The tag is raised before each engine launch, so when the engine returns, reloadView
        // shows the step that follows. For example, at tag 2 the tag becomes 3 and power training
        // with kick type 1, level 1 starts; on return, step 3's text and image appear. Tags above
        // 7 do nothing.
        switch (instructionTag) {
            case 0:
            case 1:
                instructionTag++;
                reloadView();
                break;
            case 2:
                instructionTag++;
                showPowerTraining(1, 1);
                break;
            case 3:
                instructionTag++;
                showPowerTraining(3, 2);
                break;
            case 4:
                instructionTag++;
                showSnapKick();
                break;
            case 5:
                instructionTag++;
                showTackle();
                break;
            case 6:
                instructionTag++;
                showDefensiveSpoil();
                break;
            case 7: {
                // last step: leave the instructions.
                if (isTutorial) {
                    finish();
                } else {
                    // go to state and team selection.
                    Intent intent = new Intent(this, StateAndTeamSelectActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * 1000 is the request code used by every engine launch in this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            reloadView();
        }
    }

    /**
     * Builds the shared engine intent: each team colour string is the shirt RGB twice, then the
     * shorts RGB, joined by SEPARATOR_ITEMS. Home is red, red, white and away is blue, blue,
     * black. Callers add the scene and, where needed, the kick type.
     */
    private Intent setupGameEngine(int level) {
        Intent intent = new Intent(InstructionActivity.this, AppActivity.class);
        intent.putExtra("EXTRA_TEAM_SHIRT", 0);
        intent.putExtra("EXTRA_OPPONENT_SHIRT", 0);

        String homeRGB = ModelUtils.getRGBStringFromColor(Color.RED);
        String awayRGB = ModelUtils.getRGBStringFromColor(Color.BLUE);
        String homeShortRGB = ModelUtils.getRGBStringFromColor(Color.WHITE);
        String awayShortRGB = ModelUtils.getRGBStringFromColor(Color.BLACK);

        String homeFinalRGB = homeRGB + AppActivity.SEPARATOR_ITEMS + homeRGB + AppActivity.SEPARATOR_ITEMS + homeShortRGB;
        String awayFinalRGB = awayRGB + AppActivity.SEPARATOR_ITEMS + awayRGB + AppActivity.SEPARATOR_ITEMS + awayShortRGB;

        intent.putExtra("EXTRA_GAME_LEVEL", level);
        intent.putExtra("EXTRA_TEAM_COLORS", homeFinalRGB);
        intent.putExtra("EXTRA_OPPONENT_COLOR", awayFinalRGB);
        intent.putExtra("EXTRA_TEAM_SPEED", "1.2;1.2;1.2");
        intent.putExtra("EXTRA_USER_POWER", 20);
        intent.putExtra("EXTRA_BALL_DROP_SPEED", 10f);

        return intent;
    }

    /**
     * Step 2 calls this with kick type 1 at level 1, and step 3 with kick type 3 at level 2.
     */
    private void showPowerTraining(int kickType, int level) {
        Intent intent = setupGameEngine(level);
        intent.putExtra("EXTRA_KICK_TYPE", kickType);
        intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.FreeKickGoal.ordinal());

        startActivityForResult(intent, 1000);
    }

    // C. SNAP KICK
    private void showSnapKick() {
        Intent intent = setupGameEngine(1);
        intent.putExtra("EXTRA_KICK_TYPE", 2); // snap
        intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.FreeKickSnap.ordinal());

        startActivityForResult(intent, 1000);
    }

    private void showTackle() {
        // E. TACKLE
        Intent intent = setupGameEngine(1);
        // No kick type extra is set for this scene or for the defensive spoil.
        intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.Tackle.ordinal());

        startActivityForResult(intent, 1000);
    }

    // F. DEFENSIVE SPOIL
    private void showDefensiveSpoil() {
        Intent intent = setupGameEngine(1);
        intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.DefensiveSpoil.ordinal());
        startActivityForResult(intent, 1000);
    }

    public void skipButtonPressed(View v) {
        // jump to the last instruction; the next done press leaves this screen.
        instructionTag = 7;
        // With tag 7, the star image and the text under "instruction 7" are shown.
        reloadView();
    }
}
