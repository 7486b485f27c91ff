/*
 * Holds a match score, its match ID and optional player statistics. generateRandomResultForMatch
 * asks HeuristicEngine for a score from the two teams' difficulties and fills in random player
 * figures. Only the two scores and matchID go into a parcel, as one long array, so playerResult is
 * null after unparceling.
 */
package com.greendao.dbmethods;

import android.os.Parcel;
import android.os.Parcelable;

import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Match;
import com.privotra.prodigy3.utils.HeuristicEngine;

import java.util.Random;

public class MatchResult implements Parcelable {

    public static final int PARCEL_HOME_SCORE = 0;
    public static final int PARCEL_AWAY_SCORE = 1;
    public static final int PARCEL_MATCH_ID = 2;

    public int homeScore;
    public int awayScore;

    public long matchID;

    /* Player result */
    public PlayerResult playerResult;

    public MatchResult(int homeScore, int awayScore) {
        this.homeScore = homeScore;
        this.awayScore = awayScore;
    }

    /**
     * A home win needs a strictly higher home score; an away win is neither a home win nor a draw.
     */
    public boolean isHomeWin() {
        return (this.homeScore > this.awayScore);
    }

    public boolean isDraw() {
        return (this.homeScore == this.awayScore);
    }

    /**
     * Example with possession 10: userGoals is 1 to 5, userAssist 2 to 4, userPass 4 and
     * unsuccessfulPass 2. userDefence is 10 minus goals, assists and passes, floored at 0, so 3
     * goals and 2 assists leave 1.
     */
    public static MatchResult generateRandomResultForMatch(Match match) {
        int homeDifficulty = match.getHomeTeam().getDifficulty();
        int awayDifficulty = match.getAwayTeam().getDifficulty();
        MatchResult randomResult = HeuristicEngine.getInstance().matchResultForTeams(homeDifficulty, awayDifficulty);
        randomResult.matchID = match.getId();

        Random randomizer = new Random();
        final int MinimumPossession = 6;

        PlayerResult playerResult = new PlayerResult();
        // nextInt(8) gives 0 to 7, so possession is 6 to 13. That keeps possession / 2 at 3 or
        // more, which means the nextInt bound below is never zero.
        playerResult.possession = randomizer.nextInt(8) + MinimumPossession;

        playerResult.userGoals = randomizer.nextInt(playerResult.possession / 2) + 1;
        playerResult.userAssist = (playerResult.possession / 5) + randomizer.nextInt(3);

        // Both furthest distances fall in 25 to 34.
        playerResult.furthestGoals = randomizer.nextInt(10) + 25;
        playerResult.furthestAssist = randomizer.nextInt(10) + 25;

        playerResult.userPass = (playerResult.possession / 4) + 2;
        playerResult.unsuccessfulPass = playerResult.userPass - 2;
        playerResult.unsuccessfulPass = Math.max(0, playerResult.unsuccessfulPass);

        playerResult.userDefence = playerResult.possession - playerResult.userGoals - playerResult.userAssist - playerResult.userPass;
        playerResult.userDefence = Math.max(0, playerResult.userDefence);

        playerResult.gameTime = 100;

        Long leagueID = match.getLeagueID();
        // The league is looked up by the match's league ID. The professional flag is the inverse
        // of isYoungLeague.
        League league = League.findLeagueByID(leagueID);
        playerResult.setIsProfessionalLeague(!league.isYoungLeague());

        randomResult.playerResult = playerResult;

        return randomResult;
    }

    public static final Creator<MatchResult> CREATOR = new Creator<MatchResult>() {

        @Override
        public MatchResult createFromParcel(Parcel source) {
            return (new MatchResult(source));
        }

        @Override
        public MatchResult[] newArray(int size) {
            return (new MatchResult[size]);
        }
    };

    public MatchResult(Parcel parcel) {
        // The read must match writeToParcel's three-element long array. The scores narrow back to
        // int with no loss, because they were written from ints.
        long results[] = new long[3];
        parcel.readLongArray(results);

        this.homeScore = (int) results[PARCEL_HOME_SCORE];
        this.awayScore = (int) results[PARCEL_AWAY_SCORE];

        this.matchID = results[PARCEL_MATCH_ID];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long results[] = new long[3];
        results[PARCEL_HOME_SCORE] = this.homeScore;
        results[PARCEL_AWAY_SCORE] = this.awayScore;

        results[PARCEL_MATCH_ID] = this.matchID;

        dest.writeLongArray(results);
    }
}
