/*
 * Shows one of six list screens, picked by the EXTRA_TYPE extra: this week's matches or results,
 * the user's statistics, the team fixture, the MVP or goal-kicking leaders, the league ladder with
 * its finals, and achievements. onCreate loads the current user once and hands off to one setup
 * method. That method fills an item list, binds an adapter to the single ListView and rewires the
 * bottom button. In result mode the week's results are generated inside one database transaction,
 * and pressing Home advances the season's match order or week before showing an info screen. The
 * ladder screen refills its two lists in place, so the adapters built once stay bound while a
 * league picker switches between leagues.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.dbmethods.MatchFixture;
import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmethods.PlayerStatistics;
import com.greendao.dbmethods.TeamStatistics;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.SeasonDao;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.greendao.dbmodel.Week;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ShirtColorView;
import com.privotra.prodigy3.view.segmentedcontrol.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All screens share one layout, one ListView and the same title and play-button views; the setup
 * method chosen in onCreate decides what each of them shows.
 */
public class MatchListActivity extends Activity {

    /**
     * Boolean extra read only in match-list mode: true (also the default when absent) shows
     * generated results, false shows the coming fixtures with a play button.
     */
    public static final String EXTRA_MODE = "EXTRA_MODE";
    /**
     * Chooses which TYPE_ screen to build; when absent the activity falls back to TYPE_MATCH_LIST.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Key of a parcelable MatchResult for the user's finished match; when it is absent,
     * matchResult is null and no opponent player results are generated.
     */
    public static final String MATCH_RESULT_PARAMETER = "Match Result Parameter";

    /**
     * Screen codes compared in onCreate; TYPE_MVP and TYPE_GOAL_KICKING go through the same setup
     * and differ only in which statistic they rank and show.
     */
    public static final int TYPE_MATCH_LIST = 0;

    public static final int TYPE_STATS = 1;
    public static final int TYPE_FIXTURE = 2;
    public static final int TYPE_MVP = 3;
    public static final int TYPE_GOAL_KICKING = 4;
    public static final int TYPE_LADDER = 5;
    public static final int TYPE_ACHIEVEMENT = 6;

    /**
     * Taken from the application in onCreate; every setup method and several adapters read it, so
     * it must be set before any of them runs.
     */
    private User user;

    /**
     * Also read by MatchAdapter each time a row is drawn, to choose between the score and a plain
     * "V".
     */
    private boolean isResultList;

    /**
     * Null unless the launching intent carried a MatchResult under MATCH_RESULT_PARAMETER.
     */
    private MatchResult matchResult;

    /**
     * Stays fixed after onCreate; the MVP code reads it again to choose between votes and goals.
     */
    private int type;

    private ListView listView;

    private LabelView leagueTitleView;
    private LabelView playBtn;
    private LabelView homeBtn;

    /**
     * Shared by two screens: the stats table rows and the match rows. Each setup assigns a fresh
     * list before building the adapter that wraps it.
     */
    private ArrayList<String[]> stringArrItems;

    // league ladder
    private List<TeamStatistics> leagueLadderItems;
    /**
     * Each entry is either a one-string round heading or a five-string match row (week, home,
     * "v.s", away, result); FinalLadderAdapter picks the row shape from the array length.
     */
    private ArrayList<String[]> finalLadderItems;
    /**
     * Both ladder adapters are created once and hold the list objects they were given, so
     * updateLadderList refills those lists instead of replacing them.
     */
    private FinalLadderAdapter finalLadderAdapter;
    private LeagueLadderAdapter leagueLadderAdapter;

    /**
     * League whose ladder and finals are currently loaded; updateLadderList does nothing when
     * asked for this same name again.
     */
    private String selectedLeagueName;
    /**
     * Stays null unless updateDataAfterMatch rolls the season into a new week and generateFinals
     * returns winners; that choice decides which info screen follows.
     */
    private List<Team> finalWinners;

    private List<MatchFixture> fixtureItems;

    // Achievement
    private ArrayList<AchievementItem> achievementItems;
    private AchievementAdapter achievementAdapter;

    // mvp goal kicking
    private ArrayList<MvpGoalKickingItem> mvpGoalKickingItems;

    /**
     * Index into the full top-player list of the first entry that belongs to a user, so it can
     * point past the ten rows shown.
     */
    private int userIndex;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_match_list);
        // Removes the window's own background drawable, so nothing is painted beneath the layout.
        getWindow().setBackgroundDrawable(null);

        user = ((ZappaApplication) getApplication()).getCurrentUser();
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MATCH_LIST);

        leagueTitleView = (LabelView) findViewById(R.id.league_title);
        listView = (ListView) findViewById(R.id.lv_matches);

        playBtn = (LabelView) findViewById(R.id.btn_play);
        // The home button comes from ViewUtils rather than findViewById; the result list later
        // widens it and gives it the end-of-match handler.
        homeBtn = ViewUtils.setupHomeButton(this);

        Bundle bundle = getIntent().getExtras();
        // Returns null when the key is absent, which is the normal case for every screen other
        // than a result list opened after a played match.
        matchResult = bundle.getParcelable(MATCH_RESULT_PARAMETER);

        String headerUserTxt = user.getFullName();
        ViewUtils.setupUpperBar(this, headerUserTxt);

        // A type outside the listed codes builds nothing, leaving an empty list under the upper
        // bar.
        if (type == TYPE_MATCH_LIST) {
            setupPreMatchViews();
        } else if (type == TYPE_STATS) {
            setupStats();
        } else if (type == TYPE_FIXTURE) {
            setupFixture();
        } else if (type == TYPE_MVP || type == TYPE_GOAL_KICKING) {
            setupMvpOrGoalKicking();
        } else if (type == TYPE_LADDER) {
            setupLadder();
        } else if (type == TYPE_ACHIEVEMENT) {
            setupAchievement();
        }
    }

    /**
     * Runs when Home is tapped on the result list. It moves the season forward by one match order
     * or, after the week's last match, by one week. It saves the season and user, then opens
     * InfoActivity with a relationship message or a trophy announcement and closes this screen.
     */
    private void updateDataAfterMatch() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        SeasonDao seasonDao = daoSession.getSeasonDao();
        UserDao userDao = daoSession.getUserDao();

        Season season = user.getLastSeason();
        Week week = season.getCurrentWeekObject();

        // Update week
        int lastMatchOrder = 0;
        for (Match match : week.getMatches()) {
            if (lastMatchOrder < match.getMatchNumber()) {
                lastMatchOrder = match.getMatchNumber();
            }
        }

        if (season.getCurrentMatchOrder() < lastMatchOrder) {
            season.setCurrentMatchOrder(season.getCurrentMatchOrder() + 1);
        } else {
            // Injuries only count down when a whole week ends, not after each match order.
            user.decreaseInjury();

            season.setCurrentWeek(season.getCurrentWeek() + 1);
            season.setCurrentMatchOrder(0);
            // The season is saved with the new week before generateFinals runs, and saved again
            // below with whatever generateFinals changed.
            seasonDao.insertOrReplace(season);
            League league = user.getTeam().getLeague();
            Team team = user.getTeam();

            finalWinners = season.generateFinals(league, team, user);
        }

        seasonDao.insertOrReplace(season);
        userDao.insertOrReplace(user);

        // Without finals winners the user's relationship state is updated and saved; a messageID
        // of -1 means there is no message, so only the finish below happens.
        if (finalWinners == null) {
            int messageID = user.updateGirlfriendRelationshipAfterMatch();
            userDao.insertOrReplace(user);
            if (messageID != -1) {
                String message = getResources().getString(messageID);

                Intent intent = new Intent(this, InfoActivity.class);
                intent.putExtra("EXTRA_CONTENT", message);
                intent.putExtra("EXTRA_LEFT_ALIGN", true);
                startActivity(intent);
            }

            // Finishing right after startActivity leaves InfoActivity on top, with this list
            // removed from the back stack.
            MatchListActivity.this.finish();
        } else {
            League league = user.getTeam().getLeague();

            // checkTrophy turns the finals winners into the text that InfoActivity shows.
            String announcementString = user.checkTrophy(finalWinners, league, this);
            Intent intent = new Intent(MatchListActivity.this, InfoActivity.class);
            intent.putExtra("EXTRA_CONTENT", announcementString);
            intent.putExtra("EXTRA_LEFT_ALIGN", true);
            startActivity(intent);

            MatchListActivity.this.finish();
        }

    }

    /**
     * Builds the match-list screen in one of two modes. Result mode keeps only a full-width Home
     * button that closes out the match. Pre-match mode keeps Play, which opens the user's match
     * or, when there is none, reopens this screen as a result list.
     */
    private void setupPreMatchViews() {
        // Defaults to true, so an intent without EXTRA_MODE opens the result list.
        isResultList = getIntent().getBooleanExtra(EXTRA_MODE, true);

        findViewById(R.id.bottom_bar_2).setVisibility(View.GONE);

        // match data prepare
        final List<Match> weekMatches = loadPreMatchData();
        if (isResultList) {
            LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
            bottomBar.removeView(playBtn);

            // With the play button removed, a weight of 1 lets Home fill the bottom bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeBtn.getLayoutParams();
            layoutParams.weight = 1;

            homeBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDataAfterMatch();
                }
            });
        } else {
            playBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean decisionMade = false;
                    Match userMatch = null;

                    // When several matches involve the user's team, the last one in the list wins.
                    for (Match match : weekMatches) {
                        if (match.getHomeTeam().equals(user.getTeam()) || match.getAwayTeam().equals(user.getTeam())) {
                            decisionMade = true;
                            userMatch = match;
                        }
                    }

                    // a representative league match overrides the user's team match
                    for (Match match : weekMatches) {
                        if (League.findLeagueByID(match.getLeagueID()).isRepresentativeLeague()) {
                            decisionMade = SeasonLogic.canJoinRepresentativeLeague(user);
                            userMatch = match;
                        }
                    }

                    if (decisionMade && userMatch != null) {
                        Intent intent = new Intent(MatchListActivity.this, PreMatchActivity.class);
                        intent.putExtra("EXTRA_MATCH_ID", userMatch.getId());
                        // The current title text is passed on as the round title for the pre-match
                        // screen.
                        intent.putExtra(PreMatchActivity.ROUND_TITLE, leagueTitleView.getText());
                        startActivity(intent);
                        MatchListActivity.this.finish();
                    } else {
                        // The relaunch carries only EXTRA_MODE=true, so it opens as the default
                        // match-list type with no MatchResult, and results are generated without
                        // opponent player results.
                        Intent intent = new Intent(MatchListActivity.this, MatchListActivity.class);
                        intent.putExtra(EXTRA_MODE, true);
                        startActivity(intent);
                        MatchListActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Builds the ladder screen for the user's league. A segmented control switches the list
     * between the league ladder and the finals adapter, and tapping the title opens a picker that
     * loads another league of the current season into the same two lists.
     */
    private void setupLadder() {
        League firstLeague = user.getTeam().getLeague();
        // Sets the title and gives the play button a no-op handler, which the block at the end of
        // this method replaces with one that closes the screen.
        commonStatsAndFixture(firstLeague.getName());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leagueTitleView.getLayoutParams();
        // Half the weight keeps the rounded title narrower, leaving room beside it in its row.
        layoutParams.weight = 0.5f;
        ViewUtils.makeRoundCorner(this, leagueTitleView, Color.WHITE);
        leagueTitleView.setTextColor(Color.BLACK);

        //button to switch between Ladders and Finals
        SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_ladder_types);

        // Must come before the adapters are created, because each ArrayAdapter holds the list
        // object it is given and both lists are first created here.
        updateLadderList(firstLeague.getName());

        finalLadderAdapter = new FinalLadderAdapter();
        leagueLadderAdapter = new LeagueLadderAdapter();
        listView.setAdapter(leagueLadderAdapter);

        // Simulates a tap on the first segment so the ladder view starts with that segment
        // selected.
        segmentedGroup.getChildAt(0).performClick();

        final View pickerLayout = findViewById(R.id.picker_view);
        // The league picker takes a third of the display height, for example 640 pixels on a
        // 1920-pixel-tall screen.
        pickerLayout.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() / 3;

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerLayout.setVisibility(View.GONE);
            }
        });

        ListView pickerLv = (ListView) findViewById(R.id.picker_list_view);

        final ArrayList<String> leagueNames = new ArrayList<>();
        Season season = user.getLastSeason();
        for (League league : season.getLeagues()) {
            leagueNames.add(league.getName());
        }

        // Each picker row is a bare TextView with the league name; recycled rows are reused as
        // they are.
        ArrayAdapter<String> pickerAdapter = new ArrayAdapter<String>(MatchListActivity.this, android.R.layout.simple_list_item_1, leagueNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v;
                if (convertView == null) {
                    v = new TextView(getContext());
                } else {
                    v = (TextView) convertView;
                }

                v.setText(getItem(position));
                return v;
            }
        };
        pickerLv.setAdapter(pickerAdapter);

        pickerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ArrayAdapter reports each item's position as its id, so l indexes leagueNames
                // directly.
                updateLadderList(leagueNames.get((int) l));

                // The title shows selectedLeagueName, which updateLadderList has just set, and
                // both adapters are told their lists changed in place.
                leagueTitleView.setText(selectedLeagueName);
                finalLadderAdapter.notifyDataSetChanged();
                leagueLadderAdapter.notifyDataSetChanged();
            }
        });

        leagueTitleView.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerLayout.setVisibility(View.VISIBLE);
            }
        });

        playBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchListActivity.this.finish();
            }
        });
    }

    /**
     * Fills leagueLadderItems and finalLadderItems for one league. Both lists are cleared and
     * refilled in place rather than replaced, so the adapters that wrap them stay valid. A call
     * with the name already loaded returns at once.
     */
    private void updateLadderList(String leagueName) {
        if (selectedLeagueName == null || !selectedLeagueName.equals(leagueName)) {
            selectedLeagueName = leagueName;

            try {
                int seasonNumber = user.getLastSeason().getSeasonNumber();
                League league = League.findLeagueByName(leagueName, seasonNumber);

                // World Cup ladders come as several tables and get their own layout; every other
                // league is one ladder.
                if (!leagueName.equals("World Cup")) {
                    List<TeamStatistics> tempLadder = league.getLadderForLeague();
                    // After the first call the list object is kept and only its contents are
                    // swapped.
                    if (leagueLadderItems != null) {
                        leagueLadderItems.clear();
                        leagueLadderItems.addAll(tempLadder);
                    } else {
                        leagueLadderItems = tempLadder;
                    }

                    // A TeamStatistics built from null stands for the column-heading row at index
                    // 0.
                    TeamStatistics firstItem = new TeamStatistics(null);
                    firstItem.displayColor = getResources().getColor(R.color.gray_top);
                    leagueLadderItems.add(0, firstItem);

                    // Rows start at 1 because of the heading row, so a team's index equals its
                    // ladder position; rows 1 to 4 are sky blue and the user's team is green,
                    // which takes priority.
                    for (int i = 1; i < leagueLadderItems.size(); i++) {
                        TeamStatistics teamInfo = leagueLadderItems.get(i);

                        if (teamInfo.name.equals(user.getTeam().getName())) {
                            teamInfo.displayColor = Color.GREEN;
                        } else if (i <= 4) {
                            teamInfo.displayColor = getResources().getColor(R.color.blue_sky);
                        }

                        // In State Of Origin the ladder names states, so the row matching the
                        // user's state is marked green as well.
                        if (leagueName.equals("State Of Origin") && teamInfo.name.equals(user.getState())) {
                            teamInfo.displayColor = Color.GREEN;
                        }

                        teamInfo.position = i;
                    }
                } else {
                    // Each inner list is one World Cup table. It gets a name row taken from
                    // LEAGUE_TABLE_NAMES at the same index, then a heading row, then its teams.
                    List<List<TeamStatistics>> tempTableLadder = league.getLadderForWorldCupLeague();
                    List<TeamStatistics> tempLadder = new ArrayList<>();

                    for (int i = 0; i < tempTableLadder.size(); i++) {
                        List<TeamStatistics> teamList = tempTableLadder.get(i);

                        TeamStatistics tableNameInfo = new TeamStatistics(null);
                        tableNameInfo.displayColor = getResources().getColor(R.color.gray_top);
                        tableNameInfo.header = League.LEAGUE_TABLE_NAMES.get(i);

                        TeamStatistics firstItem = new TeamStatistics(null);
                        firstItem.displayColor = getResources().getColor(R.color.gray_top);

                        tempLadder.add(tableNameInfo);
                        tempLadder.add(firstItem);

                        // Within a table the first two teams are sky blue unless one is the user's
                        // country, which is green; positions restart at 1 for each table.
                        for (int j = 0; j < teamList.size(); j++) {
                            TeamStatistics teamInfo = teamList.get(j);

                            if (teamInfo.name.equals(user.getCountry())) {
                                teamInfo.displayColor = Color.GREEN;
                            } else if (j < 2) {
                                teamInfo.displayColor = getResources().getColor(R.color.blue_sky);
                            }

                            teamInfo.position = j + 1;
                            tempLadder.add(teamInfo);
                        }
                    }

                    if (leagueLadderItems != null) {
                        leagueLadderItems.clear();
                        leagueLadderItems.addAll(tempLadder);
                    } else {
                        leagueLadderItems = tempLadder;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Heading names indexed by knockout round: four rounds for ordinary leagues, two for
            // State Of Origin, three for the World Cup.
            String[] roundNames = new String[]{
                    "Finals Week 1",
                    "Semi Finals",
                    "Preliminary Finals",
                    "Grand Final"
            };

            String[] stateRoundNames = new String[]{
                    "Semi Finals",
                    "Final"
            };

            String[] worldCupRoundNames = new String[]{
                    "Quarter Finals",
                    "Semi Finals", "Final"
            };

            // Keeps only this league's finals by removing the others from the returned list.
            List<Match> finalMatches = user.getLastSeason().finalMatches();
            // The index moves on only when a match is kept, because a removal shifts the next
            // match into the current slot.
            for (int i = 0; i < finalMatches.size(); ) {
                Match match = finalMatches.get(i);
                League league = League.findLeagueByID(match.getLeagueID());
                if (!league.getName().equals(leagueName)) {
                    finalMatches.remove(i);
                } else {
                    i++;
                }
            }

            // Reused across calls so FinalLadderAdapter keeps the same list object.
            if (finalLadderItems == null) {
                finalLadderItems = new ArrayList<>();
            } else {
                finalLadderItems.clear();
            }

            // A heading is added each time a match's knockout round exceeds the last one seen. The
            // counter steps by one, so rounds must arrive in order with no gaps: rounds 0, 0, 1, 2
            // give headings for names 0, 1 and 2.
            int lastRoundNumber = -1;
            for (Match match : finalMatches) {
                if (match.getKnockOutRound() > lastRoundNumber) {
                    lastRoundNumber += 1;
                    if (!League.REPRESENTATIVE_LEAGUE_NAMES.contains(leagueName)) {
                        finalLadderItems.add(new String[]{roundNames[lastRoundNumber]});
                    } else if (leagueName.equals("State Of Origin")) {
                        finalLadderItems.add(new String[]{stateRoundNames[lastRoundNumber]});
                    } else if (leagueName.equals("World Cup")) {
                        finalLadderItems.add(new String[]{worldCupRoundNames[lastRoundNumber]});
                    }
                }

                Week week = Week.findWeekByID(match.getWeekID());
                Team homeTeam = Team.findTeamByID(match.getHomeTeamID());
                Team awayTeam = Team.findTeamByID(match.getAwayTeamID());

                // The result cell is filled only when either side has scored.
                String result = "";
                if (match.getHomeScore() > 0 || match.getAwayScore() > 0) {
                    result = match.getHomeScore() + "-" + match.getAwayScore();
                }

                // The five strings fill, in order, the five children of the item_match row that
                // FinalLadderAdapter lays out.
                finalLadderItems.add(new String[]{"" + week.getWeekNumber(), homeTeam.getName(), "v.s", awayTeam.getName(), result});
            }
        }
    }

    /**
     * Builds an eleven-row table: a heading row, then one row per statistic with season, career
     * and representative columns.
     */
    private void setupStats() {
        commonStatsAndFixture("Stats");

        stringArrItems = new ArrayList<>();

        stringArrItems.add(new String[]{"Stats", "Season", "Career", "Rep"});
        stringArrItems.add(new String[]{"Games", "0", "0", "0"});
        stringArrItems.add(new String[]{"Goals", "0", "0", "0"});
        stringArrItems.add(new String[]{"5 Goals", "0", "0", "0"});
        stringArrItems.add(new String[]{"Furthest Goal", "0", "0", "0"});
        stringArrItems.add(new String[]{"Furthest Assist", "0", "0", "0"});
        stringArrItems.add(new String[]{"Avg Pos", "0", "0", "0"});
        stringArrItems.add(new String[]{"Assists", "0", "0", "0"});
        stringArrItems.add(new String[]{"Prodigy Awards", "0", "0", "0"});
        stringArrItems.add(new String[]{"Avg Rat", "0", "0", "0"});
        stringArrItems.add(new String[]{"Form", "0", "0", "0"});

        List<String> seasonStats = user.statisticsForCurrentSeason().statsString();
        List<String> careerStats = user.statisticsForLeagueCareer(true).statsString();
        List<String> repStats = user.statisticsForLeagueCareer(false).statsString();
        // Row i takes entry i of each stats list, so entry 0 goes unused and each list needs at
        // least eleven entries in this same row order.
        for (int i = 1; i < stringArrItems.size(); i++) {
            stringArrItems.get(i)[1] = seasonStats.get(i);
            stringArrItems.get(i)[2] = careerStats.get(i);
            stringArrItems.get(i)[3] = repStats.get(i);
        }

        statsAdapter = new StatsAdapter();
        listView.setAdapter(statsAdapter);
    }

    /**
     * Builds the fixture list for the user's team in the current season; the play button simply
     * closes the screen.
     */
    private void setupFixture() {
        commonStatsAndFixture("Fixture");
        fixtureItems = new ArrayList<>();

        // Replaces the empty list made just above; the adapter wraps this returned list.
        fixtureItems = user.getTeam().currentFixture(user.getLastSeason(), user.getTeam());
        // A blank MatchFixture at index 0 fills the first row before the real fixtures.
        fixtureItems.add(0, new MatchFixture());
        fixtureAdapter = new FixtureAdapter();
        listView.setAdapter(fixtureAdapter);

        playBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchListActivity.this.finish();
            }
        });
    }

    /**
     * Builds the achievement list from the CSV rows, ticking those the user has earned, and turns
     * the play button into a link to the trophy room.
     */
    private void setupAchievement() {
        achievementItems = new ArrayList<>();

        ArrayList<String[]> achievements = Achievement.getAchievementCsvItems(this);
        for (String[] achievementAttrs : achievements) {
            try {
                // Rows whose first column is not a number throw here and become section headers,
                // never ticked.
                int achievementId = Integer.parseInt(achievementAttrs[0]);
                achievementItems.add(new AchievementItem(achievementAttrs[1], achievementAttrs[2], Achievement.hasAchievement(user.getId(), achievementId)));
            } catch (NumberFormatException e) {
                AchievementItem headerItem = new AchievementItem(achievementAttrs[1], achievementAttrs[2], false);
                headerItem.isHeader = true;
                achievementItems.add(headerItem);
            }
        }

        achievementAdapter = new AchievementAdapter();
        listView.setAdapter(achievementAdapter);

        int achievementDoneCount = (int) Achievement.findAchievementsByUserId(user.getId()).count();
        findViewById(R.id.bottom_bar_2).setVisibility(View.GONE);
        // The total counts every CSV row, header rows included; for example, 3 earned out of 40
        // rows shows "Awards (3 / 40)".
        leagueTitleView.setText("Awards" + " (" + achievementDoneCount + " / " + achievements.size() + ")");
        playBtn.setText("Trophy Room");
        playBtn.setImage(R.drawable.arrow_r);

        playBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchListActivity.this, TrophyRoomActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared start for several screens: hides the second bottom bar, sets the title and makes Play
     * a button whose handler does nothing until a caller replaces it.
     */
    private void commonStatsAndFixture(String title) {
        findViewById(R.id.bottom_bar_2).setVisibility(View.GONE);
        leagueTitleView.setText(title);

        playBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * One achievement row: description, reward text, whether the user has earned it, and whether
     * the row is a section header.
     */
    class AchievementItem {
        String description;
        String award;
        boolean done;
        boolean isHeader;

        public AchievementItem(String description, String award, boolean done) {
            this.description = description;
            this.award = award;
            this.done = done;
        }
    }

    /**
     * Draws achievement rows; an earned item hides its reward label and shows the tick in the same
     * spot.
     */
    class AchievementAdapter extends ArrayAdapter<AchievementItem> {

        public AchievementAdapter() {
            super(MatchListActivity.this, R.layout.item_achievement, achievementItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout v;
            // A fresh row is a RelativeLayout with item_achievement inflated inside it; recycled
            // rows are cast back to that type.
            if (convertView == null) {
                v = new RelativeLayout(getContext());

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_achievement, v, true);
            } else {
                v = (RelativeLayout) convertView;
            }

            final AchievementItem item = getItem(position);

            TextView description = (TextView) v.findViewById(R.id.description);
            LabelView award = (LabelView) v.findViewById(R.id.award);
            ImageView tick = (ImageView) v.findViewById(R.id.tick);

            description.setText(item.description);
            award.setText(item.award);
            award.setBackgroundResource(R.color.gray_bottom);
            tick.setBackgroundResource(R.color.gray_bottom);

            // Only real achievements get the currency icon beside the reward text; headers show
            // plain text.
            if (!item.isHeader) {
                award.setImage(R.drawable.bux);
                award.textCloseToImage(1);
            }

            if (item.done) {
                award.setVisibility(View.INVISIBLE);
                tick.setVisibility(View.VISIBLE);
            } else {
                award.setVisibility(View.VISIBLE);
                tick.setVisibility(View.INVISIBLE);
            }

            return v;
        }
    }

    /**
     * Draws the finals list, which mixes round headings and match rows; the array length of each
     * item decides which view is built.
     */
    class FinalLadderAdapter extends ArrayAdapter<String[]> {

        public FinalLadderAdapter() {
            super(MatchListActivity.this, R.layout.item_match, finalLadderItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            LinearLayout linearLayout;

            final String[] item = getItem(position);
            if (item.length > 1) {
                // The adapter reports a single view type, so a recycled view may have the other
                // shape; it is reused only when its class matches.
                if (convertView != null && convertView instanceof LinearLayout) {
                    linearLayout = (LinearLayout) convertView;

                    v = convertView;
                } else {
                    linearLayout = new LinearLayout(getContext());
                    v = linearLayout;

                    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    vi.inflate(R.layout.item_match, linearLayout, true);
                }

                // The inflated item_match row sits as the first child inside the wrapper
                // LinearLayout.
                LinearLayout subView = (LinearLayout) linearLayout.getChildAt(0);

                TextView score = (TextView) subView.getChildAt(2);

                // Narrows the score column (child 2) and widens the away-team column (child 4)
                // relative to the match list's defaults.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) score.getLayoutParams();
                layoutParams.weight = 0.1f;

                layoutParams = (LinearLayout.LayoutParams) subView.getChildAt(4).getLayoutParams();
                layoutParams.weight = 0.2f;

                score.setTypeface(Typeface.create((String) null, Typeface.BOLD));

                // Even columns get a light gray background and odd ones white, for example week,
                // "v.s" and result on gray.
                for (int i = 0; i < item.length; i++) {
                    TextView textView = (TextView) subView.getChildAt(i);
                    textView.setText(item[i]);

                    if (i % 2 == 0) {
                        textView.setBackgroundResource(R.color.light_gray);
                    } else {
                        textView.setBackgroundColor(Color.WHITE);
                    }
                }
            } else {
                if (convertView != null && convertView instanceof TextView) {
                    final TextView textView = (TextView) convertView;
                    v = textView;
                } else {
                    TextView textView = new TextView(getContext());
                    textView.setBackgroundResource(R.color.list_selector);
                    // The dimension is already in pixels, so the size is set in pixel units rather
                    // than scaled sp.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.top_bar_txt_size));
                    v = textView;
                }

                ((TextView) v).setText(item[0]);
            }

            return v;
        }
    }

    /**
     * Draws ladder rows; heading rows and team rows differ only in the texts and colour held by
     * their TeamStatistics.
     */
    class LeagueLadderAdapter extends ArrayAdapter<TeamStatistics> {

        public LeagueLadderAdapter() {
            super(MatchListActivity.this, R.layout.item_ladder, leagueLadderItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            if (convertView == null) {
                v = new LinearLayout(getContext());

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_ladder, v, true);
            } else {
                v = (LinearLayout) convertView;
            }

            final TeamStatistics item = getItem(position);

            String[] texts = item.getLadderTexts();

            LinearLayout subView = (LinearLayout) v.getChildAt(0);
            for (int i = 0; i < texts.length; i++) {
                TextView textView = (TextView) subView.getChildAt(i);

                textView.setText(texts[i]);
            }

            // displayColor was set in updateLadderList: gray headings, sky blue top places, green
            // for the user.
            v.setBackgroundColor(item.displayColor);

            return v;
        }
    }

    /**
     * Draws fixture rows, colouring each by the user's outcome once a score exists.
     */
    class FixtureAdapter extends ArrayAdapter<MatchFixture> {

        public FixtureAdapter() {
            super(MatchListActivity.this, R.layout.item_fixture, fixtureItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            if (convertView == null) {
                v = new LinearLayout(getContext());

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_fixture, v, true);
            } else {
                v = (LinearLayout) convertView;
            }

            final MatchFixture item = getItem(position);

            String[] texts = item.getFixtureTexts();

            LinearLayout subView = (LinearLayout) v.getChildAt(0);
            TextView competitionTv = (TextView) v.findViewById(R.id.competition);
            TextView resultTv = (TextView) v.findViewById(R.id.result);

            for (int i = 0; i < texts.length; i++) {
                TextView txtView = (TextView) subView.getChildAt(i);
                txtView.setText(texts[i]);
            }

            // With no score yet the row is light gray and the competition and result cells white.
            if (item.scoreResult == null || item.scoreResult.isEmpty()) {
                v.setBackgroundColor(Color.LTGRAY);
                competitionTv.setBackgroundColor(Color.WHITE);
                resultTv.setBackgroundColor(Color.WHITE);
            } else {
                // A draw is checked before a win, so a draw is yellow whatever isTeamWin holds;
                // losses are red. Clearing the cell backgrounds lets the row colour show through
                // them.
                if (item.isTeamDraw) {
                    v.setBackgroundColor(Color.YELLOW);
                    competitionTv.setBackground(null);
                    resultTv.setBackground(null);
                } else if (item.isTeamWin) {
                    v.setBackgroundColor(Color.GREEN);
                    competitionTv.setBackground(null);
                    resultTv.setBackground(null);
                } else {
                    v.setBackgroundColor(Color.RED);
                    competitionTv.setBackground(null);
                    resultTv.setBackground(null);
                }
            }

            return v;
        }
    }

    /**
     * Draws the stats table; each string fills the cell at the same index of the item_stats row.
     */
    class StatsAdapter extends ArrayAdapter<String[]> {

        public StatsAdapter() {
            super(MatchListActivity.this, R.layout.item_stats, stringArrItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            if (convertView == null) {
                v = new LinearLayout(getContext());

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_stats, v, true);
            } else {
                v = (LinearLayout) convertView;
            }

            final String[] item = getItem(position);

            LinearLayout subView = (LinearLayout) v.getChildAt(0);
            for (int i = 0; i < item.length; i++) {
                TextView textView = (TextView) subView.getChildAt(i);
                textView.setText(item[i]);
            }

            return v;
        }
    }

    /**
     * Kept in fields only so the adapters are referenced after setup; each is created by its own
     * setup method.
     */
    private StatsAdapter statsAdapter;
    private FixtureAdapter fixtureAdapter;
    private MatchAdapter matchAdapter;

    private MvpGoalKickingAdapter mvpGoalKickingAdapter;

    /**
     * One MVP or goal-kicking row. The first row built holds the column headings, and later rows
     * carry shirt colours, plus an avatar path for the user.
     */
    class MvpGoalKickingItem {

        String pos;
        String playerName;
        String club;
        String score;

        // avatar data in case user is in top of MVP and Goal Kicking
        String avatarPath;

        String mainColor;
        String secondColor;
        Team.ShirtStripe shirtStripe;

        public MvpGoalKickingItem(String pos, String playerName, String club, String score) {
            this.pos = pos;
            this.playerName = playerName;
            this.club = club;
            this.score = score;
        }

        /**
         * Colour names are stored as given and converted to colours only when the row is drawn.
         */
        public void setupShirt(String mainColor, String secondColor, Team.ShirtStripe shirtStripe) {
            this.mainColor = mainColor;
            this.secondColor = secondColor;
            this.shirtStripe = shirtStripe;
        }
    }

    /**
     * Shows the league's top ten players by votes or goals under a heading row, then fills the
     * player bar with the user's own rank and score.
     */
    private void setupMvpOrGoalKicking() {
        mvpGoalKickingItems = new ArrayList<>();

        final int TOP_COUNT = 10;

        List<PlayerStatistics> topPlayers = null;
        if (type == TYPE_MVP) {
            leagueTitleView.setText("MVP");

            topPlayers = League.findLeagueByID(user.getTeam().getLeagueID()).topMVPPlayers(user);

            mvpGoalKickingItems.add(new MvpGoalKickingItem("Pos", "Players", "Club", "Votes"));
        } else if (type == TYPE_GOAL_KICKING) {
            leagueTitleView.setText("Goal Kicking");

            topPlayers = League.findLeagueByID(user.getTeam().getLeagueID()).topGoalPlayers(user);

            mvpGoalKickingItems.add(new MvpGoalKickingItem("Pos", "Players", "Club", "Goals"));
        }

        // Reads exactly ten entries, so the league's top list must hold at least ten players.
        for (int i = 0; i < TOP_COUNT; i++) {
            PlayerStatistics playerStatistics = topPlayers.get(i);

            Team playerTeam = playerStatistics.team;
            int score = 0;
            if (type == TYPE_MVP) {
                score = playerStatistics.mvps;
            } else if (type == TYPE_GOAL_KICKING) {
                score = playerStatistics.goals;
            }

            MvpGoalKickingItem sampleItem = new MvpGoalKickingItem("" + (i + 1), playerStatistics.name, playerStatistics.teamName, "" + score);
            sampleItem.avatarPath = playerStatistics.avatarPath;

            sampleItem.setupShirt(playerTeam.getColor(), playerTeam.getSecondColor(), playerTeam.getShirtStripe());
            mvpGoalKickingItems.add(sampleItem);
        }

        // Find the row that belongs to the user
        for (int i = 0; i < topPlayers.size(); i++) {
            User playerUser = topPlayers.get(i).user;

            if (playerUser != null) {
                userIndex = i;
                break;
            }
        }

        Log.d("Devlin", "user index: " + userIndex);

        mvpGoalKickingAdapter = new MvpGoalKickingAdapter();
        listView.setAdapter(mvpGoalKickingAdapter);

        // The player bar shows the entry at userIndex, which can lie below the ten rows in the
        // list.
        setupPlayerInfoViews(topPlayers.get(userIndex));

        playBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fills the player bar under the list: rank, avatar, name and score for the current user.
     */
    private void setupPlayerInfoViews(PlayerStatistics userStatistics) {
        TextView number = (TextView) findViewById(R.id.number);
        ImageView avatar = (ImageView) findViewById(R.id.avatar);
        TextView name = (TextView) findViewById(R.id.name);
        TextView score = (TextView) findViewById(R.id.score);

        // Rank is one-based; for example, userIndex 14 shows 15.
        number.setText("" + (userIndex + 1));

        Log.d("Devlin", "user avatar: " + user.getAvatar());

        // The user's avatar is a file path, so it is wrapped with Uri.fromFile; with no path the
        // default avatar drawable is shown.
        if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
            avatar.setImageURI(Uri.fromFile(new File(user.getAvatar())));
        } else {
            avatar.setImageResource(R.drawable.avatar);
        }

        name.setText(user.getFullName());

        if (type == TYPE_MVP) {
            score.setText("" + userStatistics.mvps);
        } else if (type == TYPE_GOAL_KICKING) {
            score.setText("" + userStatistics.goals);
        }
    }

    /**
     * Draws leader rows, swapping the shirt swatch for the user's avatar on the row whose player
     * name matches the user's full name.
     */
    class MvpGoalKickingAdapter extends ArrayAdapter<MvpGoalKickingItem> {

        public MvpGoalKickingAdapter() {
            super(MatchListActivity.this, R.layout.item_mvp_goal_kicking, mvpGoalKickingItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            if (convertView == null) {
                v = new LinearLayout(getContext());

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_mvp_goal_kicking, v, true);
            } else {
                v = (LinearLayout) convertView;
            }

            MvpGoalKickingItem item = getItem(position);

            ShirtColorView shirtColorView = (ShirtColorView) v.findViewById(R.id.color);
            ImageView avatarView = (ImageView) v.findViewById(R.id.avatar);
            TextView pos = (TextView) v.findViewById(R.id.pos);
            TextView player = (TextView) v.findViewById(R.id.player);
            TextView club = (TextView) v.findViewById(R.id.club);
            TextView score = (TextView) v.findViewById(R.id.score);

            Log.d("Devlin", "item: " + item.playerName + " " + item.mainColor);

            // The user's row is found by comparing full names, not by any id.
            if (user.getFullName().equals(item.playerName)) {
                shirtColorView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);

                if (item.avatarPath != null) {
                    // Here the stored avatar path is read with Uri.parse, unlike the player bar,
                    // which builds its Uri from a file.
                    Uri avatarURI = Uri.parse(item.avatarPath);
                    avatarView.setImageURI(avatarURI);
                } else {
                    avatarView.setImageResource(R.drawable.avatar);
                    Log.d("Devlin", "user avatar path: " + user.getAvatar());
                }
            } else {
                // Rows without a main colour, such as the heading row, keep the swatch's space but
                // hide it.
                if (item.mainColor != null) {
                    shirtColorView.setVisibility(View.VISIBLE);
                    shirtColorView.setMainColor(ModelUtils.getColorFromColorName(item.mainColor));
                    shirtColorView.setSecondColor(ModelUtils.getColorFromColorName(item.secondColor));
                    shirtColorView.setHorizontal(item.shirtStripe);
                } else {
                    shirtColorView.setVisibility(View.INVISIBLE);
                }

                avatarView.setVisibility(View.GONE);
            }

            pos.setText(item.pos);
            player.setText(item.playerName);
            club.setText(item.club);
            score.setText(item.score);

            return v;
        }
    }

    /**
     * Builds the match rows for the current week of the league the user plays next, and returns
     * the matches behind them. In result mode it first generates the week's results, and the
     * opponent's player results when a MatchResult is present, inside one database transaction.
     */
    private List<Match> loadPreMatchData() {
        stringArrItems = new ArrayList<>();
        HeuristicEngine he = HeuristicEngine.getInstance();

        Season season = user.getLastSeason();
        League league = SeasonLogic.nextMatchLeague(user);

        if (isResultList) {
            Log.d("Devlin", "start generating result");

            DaoSession daoSession = UtilSQLHelper.getDaoSession();
            SQLiteDatabase db = daoSession.getDatabase();
            // Result generation runs in one transaction; any exception is logged and
            // endTransaction then rolls back every write, since the transaction was never marked
            // successful.
            db.beginTransaction();
            try {
                HeuristicEngine.getInstance().initDaoSession();

                // State Of Origin and World Cup weeks pass false to the result generator; every
                // other league passes true.
                if (league.isStateOfOrigin() || league.isWorldCup()) {
                    HeuristicEngine.getInstance().generateResultsForCurrentWeek(season, false);
                } else {
                    HeuristicEngine.getInstance().generateResultsForCurrentWeek(season, true);
                }

                if (matchResult != null) {
                    Match match = Match.findByID(matchResult.matchID);

                    // The opponent is whichever side is not the user's team; for example, with the
                    // user at home the opponent is away, scoring awayScore and winning when the
                    // home side did not.
                    boolean isOpponentHome = !match.getHomeTeam().equals(user.getTeam());

                    Team opponentTeam = isOpponentHome ? match.getHomeTeam() : match.getAwayTeam();
                    int opponentScore = isOpponentHome ? matchResult.homeScore : matchResult.awayScore;
                    boolean isOpponentWin = isOpponentHome ? matchResult.isHomeWin() : !matchResult.isHomeWin();
                    HeuristicEngine.getInstance().generatePlayerResultsForTeam(opponentTeam, opponentScore, isOpponentWin);
                }

                Log.d("Devlin", "finish generating result");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("Devlin", "exception: ", e);
            } finally {
                db.endTransaction();
            }
        }

        Week week = season.getCurrentWeekObject();
        Map<String, TeamStatistics> teamInfos = HeuristicEngine.getInstance().teamDictForLeague(league, week, season);
        List<Match> weekMatches = week.allMatches(season.getCurrentMatchOrder(), league);

        // no matches in the current week: fall back to the previous week
        if (weekMatches.size() == 0) {
            season.setCurrentWeek(season.getCurrentWeek() - 1);
            week = season.getCurrentWeekObject();
            teamInfos = HeuristicEngine.getInstance().teamDictForLeague(league, week, season);
            weekMatches = week.allMatches(season.getCurrentMatchOrder(), league);
        }

        // Assumes the week, or the week before it, has at least one match.
        Match firstMatch = weekMatches.get(0);
        // The title uses the first team statistics the map's values yield, together with the first
        // match.
        TeamStatistics teamInfo = new ArrayList<>(teamInfos.values()).get(0);

        leagueTitleView.setText(he.roundTitleForMatch(firstMatch, teamInfo, isResultList));

        for (Match match : weekMatches) {
            TeamStatistics homeTeamInfo = teamInfos.get(match.getHomeTeam().getName());
            TeamStatistics awayTeamInfo = teamInfos.get(match.getAwayTeam().getName());

            if (homeTeamInfo == null || awayTeamInfo == null) {
                Log.e("Devlin", "Team cannot be null in a match");
            }

            // Rows have five cells: home rank, home name, score or " - ", away name, away rank.
            if (isResultList) {
                stringArrItems.add(new String[]{rankNumberAtString(homeTeamInfo.position), homeTeamInfo.name,
                        match.getHomeScore() + " - " + match.getAwayScore(), awayTeamInfo.name, rankNumberAtString(awayTeamInfo.position)});
            } else {
                stringArrItems.add(new String[]{rankNumberAtString(homeTeamInfo.position), homeTeamInfo.name,
                        " - ", awayTeamInfo.name, rankNumberAtString(awayTeamInfo.position)});
            }
        }

        matchAdapter = new MatchAdapter();
        listView.setAdapter(matchAdapter);

        return weekMatches;
    }

    /**
     * Draws match rows in the five cells of item_match; in pre-match mode the middle cell reads
     * "V" instead of a score.
     */
    class MatchAdapter extends ArrayAdapter<String[]> {

        public MatchAdapter() {
            super(MatchListActivity.this, R.layout.item_match, stringArrItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            if (convertView == null) {
                v = new LinearLayout(getContext());

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_match, v, true);
            } else {
                v = (LinearLayout) convertView;
            }

            final String[] item = getItem(position);

            TextView rank1 = (TextView) v.findViewById(R.id.rank1);
            TextView team1 = (TextView) v.findViewById(R.id.team1);
            TextView score = (TextView) v.findViewById(R.id.score);
            TextView team2 = (TextView) v.findViewById(R.id.team2);
            TextView rank2 = (TextView) v.findViewById(R.id.rank2);
            TextView[] textViews = new TextView[]{rank1, team1, score, team2, rank2};

            // Writes "V" into the stored array itself, so the row's original middle text is
            // replaced for good in pre-match mode.
            item[2] = isResultList ? item[2] : "V";

            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setText(item[i]);
            }

            return v;
        }
    }

    /**
     * Uses the View-argument form Android expects for click handlers named in layouts; setting the
     * adapter only when it differs avoids resetting the list when the active segment is tapped
     * again.
     */
    public void toLeague(View v) {
        if (listView.getAdapter() != leagueLadderAdapter) {
            listView.setAdapter(leagueLadderAdapter);
        }
    }

    public void toFinals(View v) {
        if (listView.getAdapter() != finalLadderAdapter) {
            listView.setAdapter(finalLadderAdapter);
        }
    }

    /**
     * Rank with an ordinal suffix taken from the last digit. For example, 1 gives "1st", 22 gives
     * "22nd", 23 gives "23rd" and 7 gives "7th"; 11 to 13 take "th". 0 gives an empty string,
     * which covers header rows.
     */
    private String rankNumberAtString(int rank) {
        String string = "";

        String strNum = "" + rank;
        // The last digit comes from the decimal text, for example 23 gives "23" and digit 3.
        int lastDigit = Integer.parseInt(strNum.charAt(strNum.length() - 1) + "");
        // Ranks whose tens digit is 1 take "th" before the last-digit cases, for example 112 gives
        // 112 % 100 = 12, then 12 / 10 = 1.
        if (rank % 100 / 10 == 1) {
            string = "" + rank + "th";
        } else if (lastDigit == 1) {
            string = "" + rank + "st";
        } else if (lastDigit == 2) {
            string = "" + rank + "nd";
        } else if (lastDigit == 3) {
            string = "" + rank + "rd";
        } else {
            string = "" + ((rank == 0) ? "" : rank + "th");
        }

        return string;
    }

    /**
     * Back first closes the league picker when it is showing, and leaves the screen only when the
     * picker is already hidden.
     */
    @Override
    public void onBackPressed() {
        View pickerLayout = findViewById(R.id.picker_view);
        if (pickerLayout.getVisibility() != View.GONE) {
            pickerLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
