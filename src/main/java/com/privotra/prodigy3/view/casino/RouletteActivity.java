/*
 * Runs a red-or-black roulette bet on the current user's balance. A colour button checks the bet
 * against the balance, remembers the colour and starts the cocos2d-x game activity on its roulette
 * scene. On return, the spun result is read from shared preferences. A match with the chosen
 * colour adds the bet and a miss takes it away, after which the user is saved. The bet is chosen
 * from the same pull-down list used by the other casino screens and is read back from the bet
 * label's text.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

public class RouletteActivity extends Activity implements AdapterView.OnItemClickListener {
    private LabelView backButton;
    private LabelView playButton;
    private LabelView betAmountButton;
    private LabelView betAmountLabel;
    private LabelView buxLabel;
    private ListView betAmountLv;

    private ArrayList<Integer> betAmountList;
    private ArrayAdapter<Integer> betAmountAdapter;

    /**
     * Colour chosen for the current spin: 1 for red, 0 for black. It is set before the engine
     * starts and compared with the engine's result.
     */
    private int selectedColor;
    private int currentBetAmount;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);

        getWindow().setBackgroundDrawable(null);

        user = ((ZappaApplication) getApplication()).getCurrentUser();

        ViewUtils.setupUpperBar(this, "Roulette");

        ViewUtils.setupHomeButton(this);

        // Red and black buttons share one handler, differing only in the colour code passed.
        LabelView redBtn = (LabelView) findViewById(R.id.btn_red);
        redBtn.becomeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonPressed(1);
            }
        });

        LabelView blackBtn = (LabelView) findViewById(R.id.btn_black);
        blackBtn.becomeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonPressed(0);
            }
        });

        buxLabel = (LabelView) findViewById(R.id.bux);

        setupBetAmountSelection();

        betAmountButton = (LabelView) findViewById(R.id.bet);
        betAmountLabel = (LabelView) findViewById(R.id.bet_amount);
        // The label starts at the smallest bet, and both playButtonPressed and playResult parse
        // its text.
        betAmountLabel.setText(betAmountList.get(0).toString());

        betAmountButton.becomeButton(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Opens the bet list by giving it a third of the display height; a height above 0
                // is what onBackPressed treats as open.
                betAmountLv.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() / 3;
                betAmountLv.requestLayout();
            }
        });

        resetButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 matches the launch in startGameEngine; any return with that code
        // settles the bet, whatever resultCode holds.
        if (requestCode == 1000) {
            // The result is read from shared preferences instead of the returned Intent; a missing
            // key reads as 0.
            int rouletteResult = getSharedPreferences("GAME_ENGINE_PREFERENCES", Context.MODE_MULTI_PROCESS).getInt("GAME_ENGINE_ROULLETE_RESULT", 0);
            playResult(rouletteResult);
        }
    }

    private void playResult(int result) {
        // The bet is parsed from the label again at settlement time.
        final int betAmount = Integer.parseInt(betAmountLabel.getText());
        if (result == selectedColor) {
            Achievement.addAchievementToUser(5);
            user.setProdigyAccount(user.getProdigyAccount() + betAmount);
        } else {
            user.setProdigyAccount(user.getProdigyAccount() - betAmount);
        }
        FlurryAgent.logEvent(CasinoActivity.CASINO_LOG, new HashMap<String, String>() {{put(CasinoActivity.CASINO_BET_KEY, "" + betAmount);}});
        user.saveUser();
        resetButtons();
    }

    private void startGameEngine() {
        Intent intent = new Intent(RouletteActivity.this, AppActivity.class);
        // The scene to open is passed as the enum's ordinal, so the engine reads it as an int.
        intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.Roullete.ordinal());
        startActivityForResult(intent, 1000);
    }

    private void playButtonPressed(int color) {
        int betAmount = Integer.parseInt(betAmountLabel.getText());
        // A bet above the balance only animates the balance label, and no spin starts.
        if (user.getProdigyAccount() < betAmount) {
            ViewUtils.showErrorAnimationInView(this, buxLabel, true);
        } else {
            selectedColor = color;
            startGameEngine();
        }
    }

    private void resetButtons() {
        // Only refreshes the balance text; this screen disables no buttons while spinning.
        buxLabel.setText("" + user.getProdigyAccount());
    }

    private void setupBetAmountSelection() {
        betAmountLv = (ListView) findViewById(R.id.lv_bet_amount);

        betAmountList = new ArrayList<Integer>();
        for (int i = CasinoActivity.MINIMUM_BET; i <= CasinoActivity.MAXIMUM_BET; i++)
            betAmountList.add(i);

        betAmountAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, betAmountList);
        betAmountLv.setAdapter(betAmountAdapter);
        betAmountLv.setOnItemClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back first closes an open bet list and otherwise leaves the screen.
        if (betAmountLv.getLayoutParams().height > 0) {
            betAmountLv.getLayoutParams().height = 0;
            betAmountLv.requestLayout();
        } else
            super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentBetAmount = betAmountList.get(position);
        betAmountLabel.setText(Integer.toString(currentBetAmount));
        betAmountLv.getLayoutParams().height = 0;
        betAmountLv.requestLayout();
    }
}
