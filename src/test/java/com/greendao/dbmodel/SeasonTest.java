/*
 * Builds a first season for a Victoria career and checks its shape: 38 weeks, the chosen league
 * and the AL league present, the user's team in the chosen league, and one user league for it. The
 * second test simulates the current week. It then checks that the chosen league's ladder gives
 * every team exactly one game, that points add up to four per match, and that rows are ordered by
 * points, highest first.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.TeamStatistics;
import com.privotra.prodigy3.utils.HeuristicEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeasonTest {

    @Test
    public void aSeasonGetsWeeksLeaguesAndTheUsersTeam() {
        User user = Careers.newCareer("Sam", "Victoria");
        League chosen = Careers.buildFirstSeason(user);

        Season season = user.getLastSeason();
        assertEquals(38, season.getWeeks().size());
        League league = season.findLeagueByName(chosen.getName());
        assertNotNull(league);
        assertNotNull(season.findLeagueByName("AL"));
        assertEquals(user.getTeam().getLeagueID(), (long) league.getId());
        assertEquals("Victoria", user.getTeam().getLocation());
        // Every team plays once in week 1, so the league's match count is half its team count by
        // integer division, for example 10 teams give 5 matches.
        assertEquals(league.getTeams().size() / 2, season.getWeeks().get(0).allMatches(league).size());
        assertTrue(user.getUserLeague(league) != null);
        assertEquals(1, user.findUserLeaguesWithLeagueName(league.getName()).size());
    }

    @Test
    public void aSimulatedWeekGivesEveryTeamOneGameOnTheLadder() {
        User user = Careers.newCareer("Sam", "Victoria");
        League chosen = Careers.buildFirstSeason(user);
        Season season = user.getLastSeason();
        League league = season.findLeagueByName(chosen.getName());

        HeuristicEngine.getInstance().initDaoSession();
        HeuristicEngine.getInstance().generateResultsForCurrentWeek(season, true);

        List<TeamStatistics> ladder = league.getLadderForLeague();
        assertEquals(league.getTeams().size(), ladder.size());
        int points = 0;
        for (TeamStatistics row : ladder) {
            assertEquals(row.name, 1, row.game);
            points += row.points;
        }
        // The check expects 4 points handed out per match across n/2 matches; with 10 teams that
        // is 4 * 10 / 2 = 20.
        assertEquals(4 * ladder.size() / 2, points);
        // No row may have more points than the row above it, so ties are allowed but the order
        // never rises.
        for (int i = 1; i < ladder.size(); i++) {
            assertFalse(ladder.get(i).points > ladder.get(i - 1).points);
        }
    }
}
