/*
 * Holds season rules for a user, read from the last season. They cover end of season, the rating
 * each season demands before representative league play, and the league of the next match. They
 * also map stripe names to shirt codes, set ball drop speed by league level or cone count, and
 * total net worth.
 */
package com.privotra.prodigy3.utils;

import android.util.Log;

import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLifeStyleItem;
import com.greendao.dbmodel.Week;

import java.util.List;
import java.util.Random;

public class SeasonLogic {
    public static boolean isEndOfSeason(User user) {
        Season lastSeason = user.getLastSeason();
        // Only the last season is checked. Once its current week reaches League.SEASON_WEEK_COUNT,
        // the season counts as over.
        return lastSeason.getCurrentWeek() >= League.SEASON_WEEK_COUNT;
    }

    public static double prodigyRating(int season) {
        double minimumRating = 5;
        // Thresholds per season: 3 needs 8, 4 needs 7.5, 5 needs 7 and 6 needs 6. Any other
        // season, including 7 and later, falls back to 5.
        if (season == 3){
            minimumRating = 8;
        }else if (season == 4){
            minimumRating = 7.5;
        }else if (season == 5){
            minimumRating = 7;
        }else if (season == 6){
            minimumRating = 6;
        }
        return minimumRating;
    }

    /**
     * Requires season 3 or later and a rating strictly above the current season's threshold.
     */
    public static boolean canJoinRepresentativeLeague(User user) {
        boolean result = false;
        Season season = user.getLastSeason();
        // In season 4 the threshold is 7.5, so a rating of 7.5 fails and 7.6 passes.
        if (season.getSeasonNumber() >= 3 && user.getCurrentRating() > prodigyRating(season.getSeasonNumber())) {
            result = true;
        }
        return result;
    }

    public static League nextMatchLeague(User user) {
        Season season = user.getLastSeason();
        Week week = season.getCurrentWeekObject();
        if (week != null) {
            // The first match in the current round that belongs to a representative league decides
            // the result; otherwise the user's own team league is used. Without a current week the
            // result is null.
            List<Match> matches = week.allMatches(season.getCurrentMatchOrder());
            for (Match match : matches) {
                League league = League.findLeagueByID(match.getLeagueID());
                if (league.isRepresentativeLeague()) {
                    return league;
                }
            }
            return League.findLeagueByID(user.getTeam().getLeagueID());
        }
        return null;
    }

    public static int shirtTypeForStripe(String stripe) {
        // Matching ignores case, so "Vertical" gives 1. Any other text logs an error and returns
        // -1.
        String lowercase = stripe.toLowerCase();
        if (lowercase.equals("solid")) {
            return 0;
        } else if (lowercase.equals("vertical")) {
            return 1;
        } else if (lowercase.equals("horizontal")) {
            return 2;
        }
        Log.e("Dev", "wrong stripe type");
        return -1;
    }

    public static float ballDropSpeed(League league) {
        int level = league.getLeagueLevel();
        float dropSpeed = 5;
        switch (level) {
            case 3:
                // nextInt(4) adds 0 to 3. So level 3 drops at 32 to 35, levels 2 and 1 at 24 to
                // 27, level 0 at 16 to 19, and any other level at 5.
                dropSpeed = 32 + new Random().nextInt(4);
                break;
            case 2:
                dropSpeed = 24 + new Random().nextInt(4);
                break;
            case 1:
                dropSpeed = 24 + new Random().nextInt(4);
                break;
            case 0:
                dropSpeed = 16 + new Random().nextInt(4);
                break;
            default:
                dropSpeed = 5;
                break;
        }
        return dropSpeed;
    }

    public static int netWorthForUser(User user) {
        int netWorth = user.getProdigyAccount();
        for (UserLifeStyleItem owned : UserLifeStyleItem.allLifeStyleItems(user)) {
            // Each owned item adds its price's intValue() to the account balance.
            netWorth += owned.getLifeStyleItem().getPrice().intValue();
        }
        return netWorth;
    }

    public static float ballDropSpeedForTraining(int numberCone) {
        // Integer division drops the half before widening, so 5 cones give 10 + 2 = 12.
        return 10 + numberCone/2;
    }

}
