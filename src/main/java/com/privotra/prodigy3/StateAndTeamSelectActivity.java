/*
 * onCreate loads the user and the league-to-team map for the season once, fills the state list,
 * and shows the teams of the user's stored state. Tapping a state calls loadTeams, which rebuilds
 * three parallel lists (row text, league, team) and clears the team choice. continueButtonPressed
 * reads the checked row's index into those lists, stores the chosen state, has HeuristicEngine
 * generate the season, and opens MainActivity. All three lists must be rebuilt together so that
 * one index picks the same team in each.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.DataManager;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts a career's first season: the player picks a state, then one of that state's young
 * league teams. The season is built the way User.goIntoDraft builds later ones, and the career
 * hub opens.
 */
public class StateAndTeamSelectActivity extends Activity {

	private User user;
	/**
	 * The LinkedHashMap keeps leagues in the order DataManager returns them, so team rows are
	 * listed league by league in that order.
	 */
	private LinkedHashMap<League, List<Team>> seasonLeagueTeams;

	private ArrayList<String> states;
	private ListView teamsLv;
	private ArrayList<String> teamNames;
	private ArrayAdapter<String> teamsAdapter;
	// Parallel to teamNames: the league and team of each row.
	private ArrayList<League> teamLeagues;
	private ArrayList<Team> teams;
	/**
	 * This is the state whose teams are currently listed; it is saved to the user only when
	 * Continue is pressed.
	 */
	private String selectedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_and_team_select);

		user = ((ZappaApplication) getApplication()).getCurrentUser();

		// The user's last season is the first one here; getLastSeason creates it when missing.
		seasonLeagueTeams = DataManager.getTeamListBySeasonLeagues(this, user);

		states = new ArrayList<String>(PlistUtils.loadStates());
		ListView statesLv = (ListView) findViewById(R.id.lv_states);
		statesLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, states));
		statesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadTeams(states.get(position));
			}
		});

		teamNames = new ArrayList<String>();
		teamLeagues = new ArrayList<League>();
		teams = new ArrayList<Team>();
		teamsLv = (ListView) findViewById(R.id.lv_teams);
		// The adapter wraps teamNames itself, so loadTeams edits that list in place and calls
		// notifyDataSetChanged instead of creating a new adapter.
		teamsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, teamNames);
		teamsLv.setAdapter(teamsAdapter);

		// The state chosen at registration is selected first.
		statesLv.setItemChecked(states.indexOf(user.getState()), true);
		statesLv.setSelection(states.indexOf(user.getState()));
		loadTeams(user.getState());

		LabelView continueBtn = (LabelView) findViewById(R.id.btn_continue);
		continueBtn.becomeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueButtonPressed();
			}
		});
	}

	/**
	 * Lists the young league teams located in the given state.
	 */
	private void loadTeams(String state) {
		selectedState = state;
		teamNames.clear();
		teamLeagues.clear();
		teams.clear();
		for (Map.Entry<League, List<Team>> entry : seasonLeagueTeams.entrySet()) {
			League league = entry.getKey();
			// Only young leagues are offered for a first season.
			if (!league.isYoungLeague()) {
				continue;
			}
			for (Team team : entry.getValue()) {
				// state.equals is called on the chosen state, so a team with a null location is
				// skipped instead of throwing.
				if (state.equals(team.getLocation())) {
					teamNames.add(team.getName() + " (" + league.getName() + ")");
					teamLeagues.add(league);
					teams.add(team);
				}
			}
		}
		// Choices are cleared so that a row checked before the list changed cannot point at a
		// different team.
		teamsLv.clearChoices();
		teamsAdapter.notifyDataSetChanged();
	}

	private void continueButtonPressed() {
		// This is INVALID_POSITION when no team row is checked, for example right after a state
		// tap has cleared the choices.
		int position = teamsLv.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			Toast.makeText(this, "Please select a team", Toast.LENGTH_LONG).show();
			return;
		}

		user.setState(selectedState);
		// populate the first Season with the chosen league and team
		HeuristicEngine.getInstance().generateSeasonData(user,
				seasonLeagueTeams, teamLeagues.get(position), teams.get(position), 0);
		// refresh reloads the user's fields from the database after the engine has written the new
		// season.
		user.refresh();

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes this screen, so Back from the hub does not return to team selection.
		finish();
	}
}
