/*
 * onCreate sets up the upper bar and the back button, then walks the current user's leagues once.
 * Each league adds up to three rows, each labelled with the season number and league name, and the
 * rows are shown in a plain list. With no wins the list holds a single placeholder row.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLeague;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The trophies the user has won, one row each, taken from the win flags of every league the
 * user played: the premiership, the MVP and the goal-kicking award. Opened from the awards list.
 */
public class TrophyRoomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trophy_room);
		getWindow().setBackgroundDrawable(null);

		ViewUtils.setupUpperBar(this, "Trophy Room");
		ViewUtils.setupHomeButton(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		User user = ((ZappaApplication) getApplication()).getCurrentUser();

		List<String> trophies = new ArrayList<String>();
		for (UserLeague userLeague : user.getUserLeagues()) {
			String prefix = "Season " + userLeague.getSeason().getSeasonNumber() + ": "
					+ userLeague.getLeague1().getName();
			// Boolean.TRUE.equals treats a null flag as not won without unboxing it. For example,
			// a league with getIsWinLeague true and getWinMVP null gives one "Premiers" row.
			if (Boolean.TRUE.equals(userLeague.getIsWinLeague())) {
				trophies.add(prefix + " Premiers");
			}
			if (Boolean.TRUE.equals(userLeague.getWinMVP())) {
				trophies.add(prefix + " MVP");
			}
			if (Boolean.TRUE.equals(userLeague.getWinGoalKick())) {
				trophies.add(prefix + " Goal Kicking");
			}
		}
		// The placeholder is added only after the loop, so it never appears next to a real trophy.
		if (trophies.isEmpty()) {
			trophies.add("No trophies won yet");
		}

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trophies));
	}
}
