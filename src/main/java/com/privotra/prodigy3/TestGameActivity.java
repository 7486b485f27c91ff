/*
 * Lists every GameEngineEnum value in declaration order. A tap uses the row position as the enum
 * index, fills AppActivity's extras with fixed test values (red team, blue opponent, white ball,
 * black skin, level 1, speeds of 1.2, power 20), and launches the scene. EXTRA_IS_ARCADE is true
 * only for the Arcade scene. The horse field is always attached, whichever scene is picked.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.greendao.dbmethods.HorseItem;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.view.casino.HorseRacingActivity;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

/**
 * Testing mode only: lists every engine scene and opens the tapped one with the arcade settings
 * the menu uses.
 */
public class TestGameActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_game);

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<GameEngineEnum>(this, android.R.layout.simple_list_item_1, GameEngineEnum.values()));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position equals the enum index because the adapter was built from the same values()
		// array.
		GameEngineEnum scene = GameEngineEnum.values()[position];

		Intent intent = new Intent(this, AppActivity.class);
		intent.putExtra(AppActivity.EXTRA_TEAM_SHIRT, 0);
		intent.putExtra(AppActivity.EXTRA_OPPONENT_SHIRT, 0);
		// The scene is sent as its ordinal, so AppActivity has to read it back by its position in
		// the enum.
		intent.putExtra(AppActivity.EXTRA_GAME_SCENE, scene.ordinal());

		String teamColors = ModelUtils.getRGBStringFromColor(Color.RED);
		String oppColors = ModelUtils.getRGBStringFromColor(Color.BLUE);
		String ballColorStr = ModelUtils.getRGBStringFromColor(Color.WHITE);
		String skinColorStr = ModelUtils.getRGBStringFromColor(Color.BLACK);

		// Same colour strings as the menu's arcade: main colour twice, then ball or skin colour.
		String teamColorString = teamColors + AppActivity.SEPARATOR_ITEMS + teamColors + AppActivity.SEPARATOR_ITEMS + ballColorStr;
		String oppColorString = oppColors + AppActivity.SEPARATOR_ITEMS + oppColors + AppActivity.SEPARATOR_ITEMS + skinColorStr;

		intent.putExtra(AppActivity.EXTRA_GAME_LEVEL, 1);
		intent.putExtra(AppActivity.EXTRA_TEAM_COLORS, teamColorString);
		intent.putExtra(AppActivity.EXTRA_OPPONENT_COLOR, oppColorString);
		// One speed value per entry, joined by ";".
		intent.putExtra(AppActivity.EXTRA_TEAM_SPEED, "1.2;1.2;1.2");
		intent.putExtra(AppActivity.EXTRA_USER_POWER, 20);
		intent.putExtra(AppActivity.EXTRA_BALL_DROP_SPEED, 10.0f);
		intent.putExtra(AppActivity.EXTRA_IS_ARCADE, scene == GameEngineEnum.Arcade);

		// HorseRacing's field, as HorseRacingActivity sends it: six horses of stars 1 to 5 and 5,
		// the first one the player's.
		HorseItem[] horses = new HorseItem[6];
		for (int i = 0; i < horses.length; i++) {
			horses[i] = new HorseItem(i + 1, "Horse " + (i + 1), Math.min(i + 1, 5));
		}
		// The 0 passed to horseInfo is the index of the player's horse in the array.
		intent.putExtra(AppActivity.EXTRA_HORSE_INFO, HorseRacingActivity.horseInfo(horses, 0));

		// The result is not read: the scene only needs to be tried.
		startActivityForResult(intent, 1000);
	}
}
