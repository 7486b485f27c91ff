/*
 * Shows the professional league's team names from a CSV, adding the user's current team at the end
 * when the CSV lacks it, and then moves the user to the chosen team. A tap on the list stores the
 * name in selectedTeam, and the continue button reads it. If the chosen name equals the current
 * team, the user stays; otherwise a news line is built from a random "Traded" CSV row and the user
 * is traded to the matching professional league team. The news screen then opens and this screen
 * closes.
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

import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ProfessionalLeagueActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<String> items;
	private ArrayAdapter<String> adapter;
	/**
	 * Null until the first list tap; continue will not proceed while it is null.
	 */
	private String selectedTeam;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_league);
		
		ZappaApplication application = (ZappaApplication)getApplication();
		user = application.getCurrentUser();
		
		// Read once at creation and kept final so the anonymous click listener can compare against
		// it.
		final String currentTeamName = user.getTeam().getName();
		
		LabelView continueBtn = (LabelView)findViewById(R.id.btn_continue);
		continueBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedTeam == null) {
					Toast.makeText(ProfessionalLeagueActivity.this, "Please select a team", Toast.LENGTH_LONG).show();
				} else {
					String news = "";
					Toast.makeText(ProfessionalLeagueActivity.this, selectedTeam + " selected", Toast.LENGTH_LONG).show();
					
					// Picking the team already held counts as staying, though getTraded is still
					// called with that same name.
					if (selectedTeam.equals(currentTeamName)) {
						news = user.getFirstName() + " decides to stay with the team. Well done for his loyalty";
						user.getTraded(ProfessionalLeagueActivity.this, currentTeamName);
					} else {
						try {
							ArrayList<String[]> infoLines = CSVFile.readAll(ProfessionalLeagueActivity.this, "infolines.csv");
							ArrayList<String> tradedNews = new ArrayList<String>();
							for (int i=0; i<infoLines.size(); i++) {
								String[] line = infoLines.get(i);
								// Column 0 holds the row type and column 8 the news template,
								// which may contain {User} and {Team} placeholders.
								if (line[0].equals("Traded")) {
									tradedNews.add(line[8]);
								}
							}
							
							Random random = new Random();
							
							// nextInt(n) returns 0 to n-1, so three traded rows give index 0, 1 or
							// 2.
							int randomIndex = random.nextInt(tradedNews.size());
							
							news = tradedNews.get(randomIndex);
							news = news.replace("{User}", user.getFirstName());
							news = news.replace("{Team}", selectedTeam);
							
							Season lastSeason = user.getLastSeason();
							
							League aflLeague = null;
							Team aflTeam = null;
							
							// The first league in the last season flagged as professional is used;
							// the break keeps that first match.
							for (League league : lastSeason.getLeagues()) {
								if (league.isProfessionalLeague()) {
									aflLeague = league;
									break;
								}
							}
							
							// There is no break here, so if a name repeats, the last matching team
							// wins.
							for (Team team : aflLeague.getTeams()) {
								if (team.getName().equals(selectedTeam)) {
									aflTeam = team;
								}
							}
							
							user.getTraded(ProfessionalLeagueActivity.this, aflTeam.getName());
							Achievement.addAchievementToUser(19);
							
						} catch (IOException e) {
							// If a CSV read fails, no trade happens and news stays empty, but the
							// news screen below still opens.
							e.printStackTrace();
						}
					}
					
					Intent intent = new Intent(ProfessionalLeagueActivity.this, StarWebNewsActivity.class);
					intent.putExtra("EXTRA_NEWS_CONTENT", news);
					startActivity(intent);
					
					// Closing here means going back from the news screen does not return to this
					// picker.
					finish();
				}
			}
		});
		
		try {
			ArrayList<String[]> professionLeagueTeamCsv = CSVFile.readAll(this, "professional_league.csv");
			items = new ArrayList<String>();
			
			boolean alreadyHasCurrentTeam = false;
			
			for (int i=0; i<professionLeagueTeamCsv.size(); i++) {
				String teamName = professionLeagueTeamCsv.get(i)[0];
				if (currentTeamName != null && currentTeamName.equals(teamName)) {
					alreadyHasCurrentTeam = true;
				}
				items.add(teamName);
			}
			
			// Appended last, so the current team can always be picked even when the league CSV
			// lacks it.
			if (!alreadyHasCurrentTeam) {
				items.add(currentTeamName);
			}
			
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
			listView = (ListView)findViewById(R.id.list_view);
			listView.setAdapter(adapter);
	        listView.setSelector(R.drawable.list_selector);
	        listView.setOnItemClickListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// implements interface
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ArrayAdapter's item id equals the row position, so id indexes items directly.
		selectedTeam = items.get((int)id);
	}
}
