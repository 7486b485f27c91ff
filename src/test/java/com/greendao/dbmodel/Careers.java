/*
 * Repeats the steps the screens take, so the model and UI tests can share them. app() gives the
 * Robolectric application as the game's application class. newCareer inserts a user, initializes
 * it and makes it the app's current user; this must come first, because the other helpers read
 * that user and the app's current user. buildFirstSeason then picks a young league with a team in
 * the user's state and has the engine generate the season around that team.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.ModelCreation;
import com.privotra.prodigy3.utils.DataManager;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ZappaApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** The steps the screens take, shared by the tests. */
public final class Careers {

    public static ZappaApplication app() {
        return (ZappaApplication) RuntimeEnvironment.getApplication();
    }

    /** As RegisterProfileActivity.continueButtonPressed does. */
    public static User newCareer(String firstName, String state) {
        User user = ModelCreation.newUser(firstName, "Walker", 7, "Australia", state);
        UtilSQLHelper.getDaoSession().getUserDao().insert(user);
        user.initialize();
        app().setUser(user);
        return user;
    }

    /** Season 1 for the first young-league team of the user's state. */
    public static League buildFirstSeason(User user) {
        LinkedHashMap<League, List<Team>> leagueTeams = DataManager.getTeamListBySeasonLeagues(app(), user);
        League chosenLeague = null;
        Team chosenTeam = null;
        // Leagues are walked in map order. The first young league holding a team whose location
        // equals the user's state wins; once a team is chosen, continue skips every later league
        // and break ends the inner scan.
        for (League league : leagueTeams.keySet()) {
            if (!league.isYoungLeague() || chosenTeam != null) continue;
            for (Team team : leagueTeams.get(league)) {
                if (team.getLocation().equals(user.getState())) {
                    chosenLeague = league;
                    chosenTeam = team;
                    break;
                }
            }
        }
        // Fails with the state in the message when no young league has a team there, so the engine
        // is never handed a null team or league.
        assertNotNull("a young-league team in " + user.getState(), chosenTeam);
        HeuristicEngine.getInstance().generateSeasonData(user, leagueTeams, chosenLeague, chosenTeam, 0);
        return chosenLeague;
    }

    private Careers() {
    }
}
