/*
 * Builds and animates a 45-row draft list for the current user. A background task collects
 * first-listed young players from the last season and removes duplicate names. It sorts them by
 * rating, trims the pool and inserts the user at a slot set by their own young-league rating. It
 * then reads team rows from a CSV and gives each pick a team by a weighted random draw. A second
 * task reveals the rows one at a time and then enables the button. Pressing the button hands the
 * user's drafted team row to user.goIntoDraft and opens a news screen two seconds later.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmethods.PlayerStatistics;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Player;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLeague;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.EventInfo;
import com.privotra.prodigy3.utils.EventInfoManager;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DraftedActivity extends Activity {

	/**
	 * Milliseconds between two row reveals until the user's own pick has been shown.
	 */
	public final static int DELAY = 1000;
	
	/**
	 * Row count of the list; the pool is trimmed below this and then the user is added, so at most
	 * NUM_ITEMS players are drafted.
	 */
	public static final int NUM_ITEMS = 45;
	private List<DraftItem> draftItems;
	private DraftAdapter draftAdapter;
	/**
	 * Number of rows revealed so far; the adapter blanks every row at or past it. The reveal
	 * task's background thread increases it and the UI thread reads it.
	 */
	private int displayedItemCount;
	private ListView listView;
	/**
	 * Built by loadItems and started from the setup task's onPostExecute; an AsyncTask may be
	 * executed only once.
	 */
	private AsyncTask<Void, Void, Void> pickingTask;
	private boolean setupStarted;
	private User user;

	/**
	 * CSV rows; columns used are 0 team name, 1 league, 2 reserve team, 3 pick percentage.
	 */
	private List<String[]> teamArray;
	/**
	 * Shuffled copy of teamArray, rotated front to back, that seeds each round of team draws in
	 * pickPlayers.
	 */
	private List<String[]> initialPick;

	/**
	 * Zero-based position of the user in the sorted pool, which is also the pick row the user
	 * lands on.
	 */
	private int userIndex;
	/**
	 * Team drawn for row userIndex; draftButtonPressed uses it to find the user's CSV row.
	 */
	private String userTeamName;
	
	private LabelView nextButton;
	
	private TextView statusTv;

	private List<PlayerStatistics> players;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_drafted);
		getWindow().setBackgroundDrawable(null);

		user = ((ZappaApplication) getApplication()).getCurrentUser();

		ViewUtils.setupUpperBar(this, user.getFullName());

		statusTv = (TextView) findViewById(R.id.upper_bar_2);
		listView = (ListView) findViewById(R.id.lv_players);
		nextButton = (LabelView) findViewById(R.id.btn_next);
		
		statusTv.setText(getResources().getString(R.string.draftview_title));

		// Rows start with only their pick number so the list shows NUM_ITEMS empty rows before the
		// draft data exists.
		draftItems = new ArrayList<DraftItem>();
		for (int i = 0; i < NUM_ITEMS; i++)
			draftItems.add(new DraftItem(i + 1));

		draftAdapter = new DraftAdapter();
		listView.setAdapter(draftAdapter);

		nextButton.becomeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draftButtonPressed();
			}
		});
		
		// Stays disabled until the reveal task's onPostExecute enables it.
		nextButton.setEnabledButton(false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs the setup on the first resume only. A later resume finds the reveal still going on.
		if (!setupStarted) {
			setupStarted = true;
			 (new AsyncTask<Void,Void,Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Order matters: pickPlayers needs the pool and userIndex from setupPlayerList
					// and the team rows from loadDraft. loadItems only builds the reveal task. All
					// of this runs off the UI thread.
					setupPlayerList();
					loadDraft();
					pickPlayers();					
					loadItems();
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					statusTv.setTextColor(Color.BLUE);
					statusTv.setText("AL - Start picking players");
					// Runs on the UI thread, after every row has been filled, so the reveal never
					// shows half-built data.
					pickingTask.execute();
				}
			 }).execute();
		}
		
	}

	private void draftButtonPressed() {
		nextButton.setEnabledButton(false);
		SoundUtils.playAchievementSound(this);
		
		String userLeague = "";
		String reserveTeam = "";
		
		// Scans every row, so the last row with the user's team name wins; with no match, league
		// and reserve team stay empty strings.
		for (String[] team : teamArray) {
			String teamName = team[0];
			if (userTeamName.equals(teamName)) {
				userLeague = team[1];
				reserveTeam = team[2];
			}
		}
		
		user.goIntoDraft(this, userLeague, reserveTeam);
		
		String eventName;
		// Pick position chooses the news tone: rows 0 to 9 good, 10 to 24 medium, 25 on bad; for
		// example userIndex 12 gives the medium event.
		if (userIndex < 10) {
			eventName = getResources().getString(R.string.draftview_good);
		} else if (userIndex < 25) {
			eventName = getResources().getString(R.string.draftview_medium);
		} else {
			eventName = getResources().getString(R.string.draftview_bad);
		}
		
		final EventInfo eventInfo = EventInfoManager.getEventInfo(this, eventName);
		eventInfo.text = eventInfo.text.replace("{User}", user.getFirstName());
		eventInfo.text = eventInfo.text.replace("{Team}", reserveTeam);

		// Adds achievement 15 to the user.
		Achievement.addAchievementToUser(15);
		
		final Activity activity = this;
		Handler handler = new Handler();
		// Waits two seconds before opening the news screen with the filled event text and
		// finishing this screen.
		handler.postDelayed(new Runnable() {
	        public void run() {
	            Intent intent = new Intent(activity, StarWebNewsActivity.class);
	            intent.putExtra("EXTRA_NEWS_CONTENT", eventInfo.text);
	    		startActivity(intent);
	            finish();
	       }
		}, 2000);
}
	
	/**
	 * One list row: texts holds pick number, team name and player name in that order; selected
	 * marks the row being revealed.
	 */
	class DraftItem {
		private String[] texts;
		boolean selected;

		public void setTexts(String[] texts) {
			this.texts = texts;
		}

		DraftItem(int index) {
			this.texts = new String[] { index + "", "", "" };
		}

		DraftItem(int index, String state, String playerName) {
			this.texts = new String[] { index + "", state, playerName };
		}

		DraftItem(String[] new_texts) {
			this.texts = new_texts;
		}

		public String getTextAtIndex(int i) {
			return texts[i];
		}

		@Override
		public String toString() {
			return texts[0] + " - " + texts[1] + " - " + texts[2];
		}
	}

	/**
	 * Backed directly by draftItems, so setTexts and selected changes show after
	 * notifyDataSetChanged.
	 */
	class DraftAdapter extends ArrayAdapter<DraftItem> {
		public DraftAdapter() {
			super(DraftedActivity.this, R.layout.item_drafted, draftItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				// The inflated item is wrapped in a new LinearLayout. Its child 0 is therefore the
				// row layout, whose children are the three text cells.
				v = new LinearLayout(getContext());
				LayoutInflater vi;
				vi = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(R.layout.item_drafted, (LinearLayout) v, true);
			} else {
				v = convertView;
			}

			DraftItem item = getItem(position);

			LinearLayout subview = (LinearLayout) ((LinearLayout) v)
					.getChildAt(0);

			for (int i = 0; i < subview.getChildCount(); i++) {
				TextView textView = (TextView) subview.getChildAt(i);

				// Unrevealed rows show no text even though pickPlayers has already filled them.
				if (position >= displayedItemCount)
					textView.setText("");
				else
					textView.setText(item.getTextAtIndex(i));
			}

			// The current row gets a gray background with plain cells; other rows get a gray pick
			// cell and rounded team and player cells.
			if (item.selected) {
				v.setBackgroundResource(R.color.light_gray);
				for (int i = 0; i < subview.getChildCount(); i++)
					subview.getChildAt(i).setBackground(null);
			} else {
				v.setBackground(null);

				subview.getChildAt(0)
						.setBackgroundResource(R.color.gray_bottom);

				ViewUtils.makeRoundCorner(getContext(), subview.getChildAt(1),
						(getResources().getColor(R.color.gray_bottom)));
				 
				TextView tv = (TextView) subview.getChildAt(2);
				// Once revealed, the row whose player name equals the user's full name is painted
				// blue with white text.
				if(position < (displayedItemCount) && item.getTextAtIndex(2).equals(user.getFullName())) {
					ViewUtils.makeRoundCorner(getContext(), tv, (Color.BLUE));
					tv.setTextColor(Color.WHITE);
				}else {
					ViewUtils.makeRoundCorner(getContext(), tv, (getResources().getColor(R.color.gray_top)));
					tv.setTextColor(Color.BLACK);
				}

				
				
			}

			return v;
		}
	}

	/**
	 * Builds the sorted player pool and sets userIndex; it runs on the background thread before
	 * pickPlayers.
	 */
	private void setupPlayerList() {
    	// 1. Get all ready young players. Save their name and rating
    	players = new ArrayList<PlayerStatistics>();
    	Season lastSeason = user.getLastSeason();

    	for(League league: lastSeason.getLeagues()) {
    		if(league.isYoungLeague()) {
    			for(Team team: league.getTeams()) {
    				// Only the first player of each young-league team enters the pool.
    				Player youngPlayer = team.getPlayers().get(0);
    				PlayerStatistics youngPlayerStatistics = youngPlayer.getStatistics();
    				players.add(youngPlayerStatistics);
    			}
    		}
    	}

    	// remove duplicates
    	Set<String> set = new HashSet<String>();
    	List<PlayerStatistics> finalplayers = new ArrayList<PlayerStatistics>();
    	for(PlayerStatistics playerStatistics: players) {
    		if(!set.contains(playerStatistics.name)) {
    			set.add(playerStatistics.name);
    			finalplayers.add(playerStatistics);
    		}
    	}
    	players = finalplayers;

    	// 2. Sort players by rating
    	Collections.sort(players, PlayerStatistics.ratingComparator);

    	// 3. if list of young players is too big, cut
    	while(players.size() >= NUM_ITEMS) {
    		Random r = new Random();
    		int index = r.nextInt(players.size());
    		players.remove(index);
    	}

    	// 4. get user compare stats
    	PlayerStatistics userStats = null;
    	// With several young leagues, the last one in the user's list supplies the stats.
    	for(UserLeague userLeague: user.getUserLeagues()) {
    		if(userLeague.getLeague1() != null) {
    			if(userLeague.getLeague1().isYoungLeague())
    				userStats = userLeague.playerStatistics();
    		}
    	}

    	// 5. Add the user into the pool of young players, placed by their performance as young player
    	int userIndex = 0;
    	// With no young-league stats, a blank stats entry with the user's name goes to index 0.
    	if(userStats == null) {
    		userStats = new PlayerStatistics();
    		userStats.name = user.getFullName();
    		players.add(userIndex, userStats);
    	}else {
    		// The rating picks the slot. 9 or more gives 0, 8 or more gives 1 to 9. Otherwise, for
    		// integer part r from 1 up, 44 minus (0 to 4 plus (r-1)*5); below 1 gives 44. For
    		// example rating 7.3 gives r 7 and index 10 to 14, and rating 1.5 gives 40 to 44.
    		if(userStats.rating >= 9)
    			userIndex = 0;
    		else if (userStats.rating >= 8) {

    			Random r = new Random();
    			userIndex = r.nextInt(9) + 1;
    		}else {
    			int ratingInt = (int) userStats.rating;
    			if(ratingInt >= 1) {
    				Random r = new Random();
    				userIndex = (NUM_ITEMS - 1 - (r.nextInt(5) + (ratingInt - 1) * 5));
    			}else {
    				userIndex = (NUM_ITEMS - 1);
    			}
    			
    		}
    		
    		// A pool smaller than the computed slot puts the user last.
    		userIndex = Math.min(userIndex, players.size());
    		players.add(userIndex, userStats);
    	}

    	// The local userIndex shadows the field until it is copied here.
    	this.userIndex = userIndex;

	}
	

	private void loadDraft() {
		try {
			// An exception is only printed; teamArray and initialPick are set only on success.
			teamArray = CSVFile.readAll(this, "draft_chances.csv");
			// A copy, so rotating it does not reorder teamArray, which the weighted draw walks in
			// file order.
			initialPick = new ArrayList<String[]>(teamArray);
			Collections.shuffle(initialPick);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Fills each row with its pick number, the picking team and the pool player at that index.
	 * Every team may pick at most 10 times. A rejected draw leaves pickingTeam null, which ends
	 * the inner loop, and the next row of the shuffled initialPick restarts it and goes to its back,
	 * so the rows never run out. That seed row is replaced by the weighted draw before it is used.
	 */
	private void pickPlayers() {
		
		//i is current pick
		Map<String, Integer> teamChoice = new HashMap<String, Integer>();
		// Each team name gets a quota of 10 picks; rows sharing a name share one quota.
		for(String[] team: teamArray)
		{
			String teamName = team[0];
			teamChoice.put(teamName, 10);
		}
		
		// i moves only when a pick is accepted, so the loop runs until every pool player has a
		// team.
		for(int i = 0; i < players.size();) {
			String[] pickingTeam = null; 
			if(initialPick.size() > 0) {
				pickingTeam = initialPick.get(0);
				initialPick.add(initialPick.remove(0));
			}
		
			while(pickingTeam != null) {
				// Draws 1 to 100 and walks the cumulative percentages. For example, with 30, 50
				// and 20, a draw of 65 passes 30 and stops at 80, giving the second team. If the
				// percentages sum below the draw, the seed row from initialPick stays as the pick.
				int randomNumber = (new Random()).nextInt(100) + 1;
				//use this random number to get the picking team
				int sum = 0;
				for(String[] team: teamArray)
				{
					int percentage = Integer.parseInt(team[3]);
					sum += percentage;
					if(sum >= randomNumber) {
						pickingTeam = team;
						break;
					}
				}
				
				String pickingTeamName = pickingTeam[0];
				int currentTeamChoice = teamChoice.get(pickingTeamName);
				
				// A team with no picks left clears pickingTeam, which ends this inner loop; the
				// outer loop then seeds a new draw.
				if(currentTeamChoice <= 0) {
					//try again
					pickingTeam = null;
				}else {
					//set number
					if(pickingTeamName != null)
						teamChoice.put(pickingTeamName, currentTeamChoice - 1);
				}
				
				if(pickingTeam != null) {
					if(i == userIndex)
						userTeamName = pickingTeam[0];					
					// Row i gets pool player i, so the pool order is the pick order.
					draftItems.get(i).setTexts(new String[] {(i+1) + "",pickingTeam[0],players.get(i).name});
					i++;		
				}
				
				if(i >= players.size()) break;
			}
		}
	}

	/**
	 * Only creates the reveal task; onResume's setup task starts it.
	 */
	private void loadItems() {
		pickingTask = new AsyncTask<Void, Void, Void>() {
			private int itemHeight;
			private int middlePosition;
			private int delay;

			@Override
			protected void onPreExecute() {
				// One row's scroll step: row height plus divider.
				itemHeight = getResources().getDimensionPixelSize(
						R.dimen.shop_item_height)
						+ listView.getDividerHeight();
				// onPreExecute runs on the UI thread, so the list has its height. For example,
				// 1000 px over 100 px rows gives 10 visible rows and middlePosition 6.
				int visibleItemCount = (listView.getHeight() / itemHeight);
				middlePosition = (visibleItemCount / 2) + 1;
				delay = DELAY;
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Each pass waits, highlights the next row, unhighlights the previous one and
				// counts it as revealed.
				while (displayedItemCount < NUM_ITEMS) {
					try {
						Thread.sleep(delay);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					draftItems.get(displayedItemCount).selected = true;
					// After the user's row is revealed the delay drops to 0, so the remaining rows
					// appear at once.
					if(displayedItemCount == userIndex) {
						delay = 0;
					}
					if (displayedItemCount > 0)
						draftItems.get(displayedItemCount - 1).selected = false;
					displayedItemCount++;
					publishProgress();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				draftAdapter.notifyDataSetChanged();

				// With delay 0 it scrolls by the whole list height to reach the end; otherwise it
				// scrolls one row per reveal once past middlePosition, keeping the new row near
				// the middle.
				if(delay == 0)
				{
					//we are fast forwarding past the user pick
					//scroll to the end of the list
					listView.smoothScrollBy((NUM_ITEMS) * itemHeight, 400);
				}else if (displayedItemCount - 1 >= middlePosition)
					 listView.smoothScrollBy(itemHeight, 400);
				listView.invalidate();
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs after the last row is revealed, so the user can go on only after the full
				// draft is shown.
				nextButton.setEnabledButton(true);
			}
		};

	}

}
