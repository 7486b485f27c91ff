/*
 * Builds game data from CSV assets: stadium map rows, league-to-team maps and draft-team lookups.
 * It also forwards text lookups to PlistUtils. The league methods choose which category files to
 * read: by season number, the young league alone, or all four. All of them funnel into
 * getTeamListBySeasonLeagues, which creates League and Team models through ModelCreation. Asset
 * files that cannot be opened are skipped without error, so a result may be empty or partial.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;
import android.util.Log;

import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataManager {

    public static final String THE_G_STADIUM_NAME = "The G";
    public static final String THE_G_STADIUM_IMAGE = "victoria2.png";

    public static final String INAPP_PURCHASE = "PRODIGY_IN_APP";
    public static final String WEATHER_PURCHASED = "WEATHER_PURCHASED";
    public static final String STADIUM_PURCHASED = "STADIUM_PURCHASED";

    /**
     * Column positions in each league CSV row; every row must have at least seven fields.
     */
    private enum LeagueColumns {
        TeamName(0),
        State(1),
        LeagueName(2),
        Difficulty(3),
        Color(4),
        SecondColor(5),
        Stripe(6);

        private int numVal;

        LeagueColumns(int numVal) {
            this.numVal = numVal;
        }

        public int value() {
            return this.numVal;
        }
    }
    
    private static final String YOUNG_LEAGUE = "young_league";
    private static final String PROFESSIONAL_LEAGUE = "professional_league";
    private static final String STATE_ORIGIN_LEAGUE = "state_origin_league";
    private static final String WORLD_CUP_LEAGUE = "world_cup";
    
    /**
     * Turns the last column of each maps.csv row into an image name: spaces and hyphens become
     * underscores and .png is dropped, so "Victoria Park-2.png" becomes "Victoria_Park_2". The
     * rows are changed in place and wrapped with Arrays.asList. A file that cannot be opened gives
     * an empty list.
     */
    public static List<List<String>> getMapData(Context context) {
        List<List<String>> arrayList = new ArrayList<List<String>>();
        try {
            CSVFile csvFile = new CSVFile(context, "maps.csv");
            List<String[]> list = csvFile.readAll();
            for (String[] array: list) {
                int lastIdx = array.length - 1;
                String stadiumImageName =
                    array[lastIdx]
                        .replace(" ", "_")
                        .replace("-", "_")
                        .replace(".png", "");
                array[lastIdx] = stadiumImageName;
                Log.d("HUNG", "Stadium Image Name: " + stadiumImageName);
                arrayList.add(Arrays.asList(array));
            }
        } catch (IOException e) {}
        return arrayList;
    }

    /**
     * Young and professional leagues are always included. From season 2 on, even seasons add the
     * state origin league and multiples of 3 add the world cup. Season 6 gets all four, season 4
     * adds only state origin, season 3 adds only the world cup, and season 1 adds neither.
     */
    public static LinkedHashMap<League, List<Team>> getTeamListBySeasonLeagues(Context context, User user) {

        List<String> additionalCategories = new LinkedList<String>(Arrays.asList(
            YOUNG_LEAGUE,
            PROFESSIONAL_LEAGUE)
        );
        Season currentSeason = user.getLastSeason();
        if (currentSeason.getSeasonNumber() >= 2) {
            if (currentSeason.getSeasonNumber() % 2 == 0) {
                additionalCategories.add(STATE_ORIGIN_LEAGUE);
            }
            if (currentSeason.getSeasonNumber() % 3 == 0) {
                additionalCategories.add(WORLD_CUP_LEAGUE);
            }
        }
        return getTeamListBySeasonLeagues(context, additionalCategories.toArray(new String[additionalCategories.size()]));
    }
    
    /**
     * Reads only the young league file.
     */
    public static LinkedHashMap<League, List<Team>> getTeamListForYoungLeagues(Context context, User user) {

        List<String> additionalCategories = new LinkedList<String>(Arrays.asList(
            YOUNG_LEAGUE)
        );
        return getTeamListBySeasonLeagues(context, additionalCategories.toArray(new String[additionalCategories.size()]));
    }

    /**
     * Reads all four category files, whatever the season.
     */
    public static LinkedHashMap<League, List<Team>> getTeamListForAllLeagues(Context context) {
        return getTeamListBySeasonLeagues(
            context,
            new String[]{
                YOUNG_LEAGUE,
                PROFESSIONAL_LEAGUE,
                STATE_ORIGIN_LEAGUE,
                WORLD_CUP_LEAGUE
            }
        );
    }

	/**
	 * Reads <category>.csv for each chosen category in order. Leagues are keyed by name, so rows
	 * naming the same league, in one file or in several, share one League instance and append to
	 * one team list. The LinkedHashMap keeps leagues in the order they were first seen.
	 */
	public static LinkedHashMap<League, List<Team>> getTeamListBySeasonLeagues(Context context, String[] chosen_leagues) {
        LinkedHashMap<League, List<Team>> leagueTeamMap = new LinkedHashMap<League, List<Team>>();
        getMapData(context);
        Map<String, League> leagueMap = new HashMap<String, League>();
        for (String leagueCategory: chosen_leagues) {
            try {
                // If this file cannot be opened, the catch below skips the category and the
                // remaining categories still load.
                CSVFile csvFile = new CSVFile(context, leagueCategory + ".csv");
                List<String[]> rawTeamData = csvFile.readAll();
                for (String[] data: rawTeamData) {
                    String name = data[LeagueColumns.TeamName.value()];
                    String location = data[LeagueColumns.State.value()];
                    // A non-numeric difficulty throws NumberFormatException, which the IOException
                    // handler does not catch.
                    int difficulty = Integer.parseInt(data[LeagueColumns.Difficulty.value()]);
                    String color1 = data[LeagueColumns.Color.value()];
                    String color2 = data[LeagueColumns.SecondColor.value()];
                    String stripe = data[LeagueColumns.Stripe.value()];
                    String leagueName = data[LeagueColumns.LeagueName.value()];
                    League newLeague;
                    if (!leagueMap.containsKey(leagueName)) {
                        newLeague = ModelCreation.newLeague(leagueName);
                        newLeague.setName(leagueName);
                        leagueMap.put(leagueName, newLeague);
                    }
                    else {
                        newLeague = leagueMap.get(leagueName);
                    }
                    Team team = ModelCreation.newTeam(name, location, location, difficulty, color1, color2, stripe);
                    
                    List<Team> listTeams;
                    if (!leagueTeamMap.containsKey(newLeague)) {
                        listTeams = new LinkedList<Team>();
                        leagueTeamMap.put(newLeague, listTeams);
                    }
                    else {
                        listTeams = leagueTeamMap.get(newLeague);
                    }
                    listTeams.add(team);
                }
            } catch (IOException e) {}
        }

        return leagueTeamMap;
	}
    


    /**
     * Returns column 0 of the first row whose column 2 equals draftTeamName. When the asset cannot
     * be opened, the result is the empty string.
     */
    public static String aflTeamNameFromDraftTeam(Context context, String draftTeamName) {
        String aflTeamName = "";
        try {
            CSVFile csvFile = new CSVFile(context, "draft_chances.csv");
            List<String[]> list = csvFile.readAll();
            for (String[] array: list) {
                if (array[2].equals(draftTeamName)) {
                    return array[0];
                }
            }
            // No matching draft team: fall back to the last row
            aflTeamName = list.get(list.size() - 1)[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
		return aflTeamName;
	}
    
    /**
     * These text lookups pass straight through to PlistUtils without change.
     */
    public static Map<String, Object> getEnergyTexts(Context context) {
        return PlistUtils.getEnergyTexts(context);
    }

    public static Map<String, Object> getPlayModeTexts(Context context) {
        return PlistUtils.getPlayModeTexts(context);
    }
    
    public static Map<String, Object> getEventTexts(Context context) {
        return PlistUtils.getEventTexts(context);
    }

    public static Map<String, String[][]> getTeamEventDictionary(Context context) {
        return PlistUtils.getTeamEventDictionary(context);
    }


    public static Map<String, Object> getAssistTexts(Context context) {
        return PlistUtils.getAssistTexts(context);
    }


}
