/*
 * Exercises MatchListActivity's views of a season: stats, fixture, the MVP and goal-kicking top
 * lists, the ladder with its league picker and finals tab, and the awards list leading to the
 * trophy room. Weeks move on the way the hub's Play Match does when the user does not play. The
 * results screen opens in results mode, and its home button finishes it and moves the season on.
 * That sometimes starts an info screen whose content is an announcement. One test makes the user's
 * AL team far stronger than the rest and plays weeks until its premiership is announced. It then
 * checks that the win is stored and listed in the trophy room.
 */
package com.privotra.prodigy3;

import static com.privotra.prodigy3.MatchWeekTest.follow;
import static com.privotra.prodigy3.MatchWeekTest.press;
import static com.privotra.prodigy3.MatchWeekTest.rows;
import static com.privotra.prodigy3.MatchWeekTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.greendao.dbmethods.TeamStatistics;
import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLeague;
import com.privotra.prodigy3.utils.DataManager;
import com.privotra.prodigy3.utils.HeuristicEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeagueViewsTest {

    /** As MainActivity.toLeagueActivity opens a league view. */
    static MatchListActivity openView(int type) {
        // EXTRA_TYPE chooses which view the list screen builds.
        Intent intent = new Intent(Careers.app(), MatchListActivity.class).putExtra("EXTRA_TYPE", type);
        return Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
    }

    /**
     * A week the user does not play, as the hub's Play Match leads to it: the week's results,
     * then home moves the season on. Returns the announcement shown, if any.
     */
    static String playWeekWithoutTheUser() {
        // EXTRA_MODE true opens the current week's results instead of a league view.
        Intent results = new Intent(Careers.app(), MatchListActivity.class).putExtra("EXTRA_MODE", true);
        MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class, results).setup().get();
        press(list, R.id.btn_home);
        assertTrue(list.isFinishing());
        // An announcement comes as the started info screen's EXTRA_CONTENT; null means the week
        // ended with nothing started.
        Intent info = shadowOf(list).getNextStartedActivity();
        return info == null ? null : info.getStringExtra("EXTRA_CONTENT");
    }

    static ListView list(MatchListActivity view) {
        return (ListView) view.findViewById(R.id.lv_matches);
    }

    @Test
    public void leagueViewsShowTheSeasonSoFar() {
        User user = Careers.newCareer("Sam", "Victoria");
        Careers.buildFirstSeason(user);
        // Two weeks are played, so the fixture has results and every ladder row has two games.
        playWeekWithoutTheUser();
        playWeekWithoutTheUser();
        String team = user.getTeam().getName();

        MatchListActivity stats = openView(MatchListActivity.TYPE_STATS);
        List<String> statRows = rows(list(stats));
        // The header row is counted, so 11 rows are the header plus ten entries.
        assertEquals(11, statRows.size());
        assertEquals("[Stats, Season, Career, Rep]", statRows.get(0));
        assertTrue(statRows.get(1), statRows.get(1).startsWith("[Games, "));

        MatchListActivity fixture = openView(MatchListActivity.TYPE_FIXTURE);
        List<String> fixtureRows = rows(list(fixture));
        assertEquals("[Week, Competition, Opponent, Result, S]", fixtureRows.get(0));
        // The two weeks played show a result, the weeks to come none.
        assertTrue(fixtureRows.get(1), fixtureRows.get(1).matches("\\[1, .*, \\d+-\\d+, .*\\]"));
        assertTrue(fixtureRows.get(3), fixtureRows.get(3).matches("\\[3, .*, , .*\\]"));

        for (int type : new int[]{MatchListActivity.TYPE_MVP, MatchListActivity.TYPE_GOAL_KICKING}) {
            MatchListActivity top = openView(type);
            List<String> topRows = rows(list(top));
            assertEquals(11, topRows.size());
            assertEquals(type == MatchListActivity.TYPE_MVP ? "[Pos, Players, Club, Votes]" : "[Pos, Players, Club, Goals]", topRows.get(0));
            assertTrue(topRows.get(1), topRows.get(1).startsWith("[1, "));
            // Each top list also shows the user's full name in its name field.
            assertEquals(user.getFullName(), text(top, R.id.name));
        }

        MatchListActivity ladder = openView(MatchListActivity.TYPE_LADDER);
        League league = user.getTeam().getLeague();
        assertEquals(league.getName(), text(ladder, R.id.league_title));
        ListView ladderList = list(ladder);
        // The adapter holds one header row plus one row per team, so items from position 1 are
        // TeamStatistics.
        assertEquals(league.getTeams().size() + 1, ladderList.getAdapter().getCount());
        for (int i = 1; i < ladderList.getAdapter().getCount(); i++) {
            TeamStatistics row = (TeamStatistics) ladderList.getAdapter().getItem(i);
            assertEquals(row.name, 2, row.game);
            // A row is green exactly when it is the user's team; every other team must have
            // another color.
            assertEquals(row.name, team.equals(row.name), row.displayColor == Color.GREEN);
        }
        // The title picks another league's ladder.
        press(ladder, R.id.league_title);
        ListView picker = (ListView) ladder.findViewById(R.id.picker_list_view);
        assertEquals(View.VISIBLE, ladder.findViewById(R.id.picker_view).getVisibility());
        // Picker rows render as "[AL]", so indexOf gives the position of the AL row to click.
        int al = rows(picker).indexOf("[AL]");
        // performItemClick gets the row view built for that position, and the position is also
        // passed as the item id.
        picker.performItemClick(picker.getAdapter().getView(al, null, picker), al, al);
        assertEquals("AL", text(ladder, R.id.league_title));
        assertEquals(user.getLastSeason().findLeagueByName("AL").getTeams().size() + 1, ladderList.getAdapter().getCount());
        // No finals before week 24.
        ((ViewGroup) ladder.findViewById(R.id.segment_ladder_types)).getChildAt(1).performClick();
        assertEquals(0, ladderList.getAdapter().getCount());

        MatchListActivity awards = openView(MatchListActivity.TYPE_ACHIEVEMENT);
        // The title reads won over total, and a fresh career has won none.
        assertTrue(text(awards, R.id.league_title), text(awards, R.id.league_title).matches("Awards \\(0 / \\d+\\)"));
        assertTrue(list(awards).getAdapter().getCount() > 1);
        press(awards, R.id.btn_play);
        TrophyRoomActivity trophies = follow(awards, TrophyRoomActivity.class);
        assertEquals("[[No trophies won yet]]", rows((ListView) trophies.findViewById(R.id.list_view)).toString());
    }

    @Test
    public void aShutoutShowsItsScoreInTheFixture() {
        User user = MatchWeekTest.career();
        // Takes the week-1 match with the user's team on either side; if several matched, the last
        // one found would be kept.
        Match first = null;
        for (Match match : user.getLastSeason().getWeeks().get(0).getMatches()) {
            if (match.getHomeTeamID().equals(user.getTeam().getId()) || match.getAwayTeamID().equals(user.getTeam().getId())) {
                first = match;
            }
        }
        // The match ends 30 to 0, so the fixture must show the zero side as "30-0" rather than as
        // an empty result.
        MatchWeekTest.afterMatch(first, 30, 0);

        List<String> fixtureRows = rows(list(openView(MatchListActivity.TYPE_FIXTURE)));
        assertTrue(fixtureRows.get(1), fixtureRows.get(1).matches("\\[1, .*, 30-0, .*\\]"));
    }

    /** A career whose team plays in the AL, as it does from its third season on. */
    static User alCareer() {
        User user = Careers.newCareer("Sam", "Victoria");
        // Builds the season on the AL league with its first team as the user's team, instead of
        // the young-league choice that buildFirstSeason makes.
        LinkedHashMap<League, List<Team>> leagueTeams = DataManager.getTeamListBySeasonLeagues(Careers.app(), user);
        for (League league : leagueTeams.keySet()) {
            if (league.getName().equals("AL")) {
                List<Team> teams = leagueTeams.get(league);
                HeuristicEngine.getInstance().generateSeasonData(user, leagueTeams, league, teams.get(0), 0);
            }
        }
        return user;
    }

    @Test
    public void aPremiershipIsAnnouncedAndKeptInTheTrophyRoom() {
        User user = alCareer();
        // The user's team far outplays the rest of the league.
        Team team = user.getTeam();
        for (Team other : team.getLeague().getTeams()) {
            // Difficulty 1000 for the user's team and -100 for every other team makes results
            // one-sided; update saves each change.
            other.setDifficulty(other.equals(team) ? 1000 : -100);
            other.update();
        }

        String announcement = null;
        // Weeks with no announcement return null, which keeps the loop going; the week bound fails
        // the test if no AL premiership ever comes.
        for (int week = 1; announcement == null || !announcement.contains("wins AL"); week++) {
            assertTrue("the AL finals end by week 28", week < 40);
            announcement = playWeekWithoutTheUser();
        }
        // The announced winner must be the user's team, not just any AL team.
        assertTrue(announcement, announcement.contains(team.getName() + " wins AL"));

        MatchListActivity ladder = openView(MatchListActivity.TYPE_LADDER);
        ((ViewGroup) ladder.findViewById(R.id.segment_ladder_types)).getChildAt(1).performClick();
        String finals = rows(list(ladder)).toString();
        // The finals tab now lists its rounds from Finals Week 1 through to the Grand Final.
        assertTrue(finals, finals.contains("[Finals Week 1]") && finals.contains("[Grand Final]"));

        // The trophy is in the database, not only in memory.
        UserLeague userLeague = user.getUserLeague(team.getLeague());
        // refresh overwrites the fields with the stored row before getIsWinLeague is read.
        userLeague.refresh();
        assertTrue(userLeague.getIsWinLeague());

        MatchListActivity awards = openView(MatchListActivity.TYPE_ACHIEVEMENT);
        press(awards, R.id.btn_play);
        TrophyRoomActivity trophies = follow(awards, TrophyRoomActivity.class);
        String room = rows((ListView) trophies.findViewById(R.id.list_view)).toString();
        assertTrue(room, room.contains("[Season 1: AL Premiers]"));
    }
}
