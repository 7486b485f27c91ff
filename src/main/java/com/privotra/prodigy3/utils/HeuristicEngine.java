package com.privotra.prodigy3.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmethods.TeamStatistics;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.LeagueDao;
import com.greendao.dbmodel.LeagueTable;
import com.greendao.dbmodel.LeagueTableDao;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.MatchDao;
import com.greendao.dbmodel.Player;
import com.greendao.dbmodel.PlayerDao;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.SeasonDao;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.TeamDao;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.greendao.dbmodel.UserLeague;
import com.greendao.dbmodel.UserLeagueDao;
import com.greendao.dbmodel.Week;
import com.greendao.dbmodel.WeekDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HeuristicEngine {

    //MARK:- Constants
    public static final int MINUTES_IN_A_QUARTER = 20;
    public static final float SECONDS_PER_MINUTES = 1.0f / 2.0f;


    public static enum PlayMode {
        NORMAL,
        ATTACK,
        DEFENSE
    }
    public static enum EnergyMode {
        REST,
        NORMAL,
        FAST
    }
    public static enum SubstituteMode {
        ON_GAME,
        SUBSTITUTE,
        STAY_HOME
    }
    /**
     * The trailing numbers equal each constant's ordinal. New ids appended at the end keep
     * existing ordinals unchanged.
     */
    public static enum AchievementId {
        kAcIdMake1GoalAssist,                              //* 0 Make 1 Goal Assist
        kAcIdBuyAnEnergyDrink,                             //* 1 Buy an Energy Drink
        kAcIdWinMoneyPlayingBlackJack,                     //* 2 Win Money Playing Black Jack
        kAcIdWinMoneyPlayingSlots,                         //* 3 Win Money Playing Slots
        kAcIdWinMoneyPlayingRouletteWheel,                 //* 4 Win Money Playing the Roulette Wheel
        kAcIdWinABetAtTheRaces,                            //* 5 Win a Bet at the Races
        kAcIdScore1Goal,                                   //* 6 Score 1 Goal
        kAcIdPass5In1Match,                                //* 7 Pass 5/5 In 1 Match
        kAcIdMake3GoalAssist1Match,                        //* 8 Make 3 Goal Assist 1 Match
        kAcIdEarn1ProdigyAward,                            //* 9 Earn 1 Prodigy Award
        kAcIdBuyAPairOfBoots,                              //* 10 Buy A Pair Of Boots
        kAcIdSign1SponsorshipContract,                     //* 11 Sign 1 Sponsorship Contract
        kAcIdHireAnAgent,                                  //* 12 Hire An Agent
        kAcIdHireATrainer,                                 //* 13 Hire a Trainer
        kAcIdGetDrafted,                                   //* 14 Get Drafted
        kAcIdScore3Goals,                                  //* 15 Score 3 Goals
        kAcIdPass10In1Match,                               //* 16 Pass 10/10 in 1 Match
        kAcIdMake5GoalAssist1Match,                        //* 17 Make 5 Goal Assists In 1 Match
        kAcIdGetSuccessfullyTraded,                        //* 18 Get Successfully Traded To Another Club
        kAcIdEarn5ProdigyAwards,                           //* 19 Earn 5 Prodigy Awards
        kAcIdWinAnAFLGame,                                 //* 20 Win An AFL Game
        kAcIdWInAStateOfOriginGame,                        //* 21 Win A State of Origin Game
        kAcIdWinAMatchBy5Goals,                            //* 22 Win A Match By 5 Goals
        kAcIdScore20GoalsInASeason,                        //* 23 Score 20 Goals In A Season
        kAcIdScoreAGoalRepresentingYourState,              //* 24 Score A Goal Representing Your State
        kAcIdPlay50AFLGames,                               //* 25 Play 50 AFL Games
        kAcIdScore5Goals,                                  //* 26 Score 5 Goals
        kAcIdPurchaseARacehorse,                           //* 27 Purchase A Racehorse
        kAcIdWinAWorldCupMatch,                            //* 28 Win A World Cup Match
        kAcIdWinTheGoalkickingAwards,                      //* 29 Win The Goalkicking Awards
        kAcIdWinTheirTeamsMVP,                             //* 30 Win Their Team's M.V.P
        kAcIdWinTheCompetitionMVP,                         //* 31 Win The Competition M.V.P
        kAcIdEarn10ProdigyAwards,                          //* 32 Earn 10 Prodigy Awards
        kAcIdWinAMatchBy10Goals,                           //* 33 Win A Match By 10 Goals
        kAcIdScore50GoalsInASeason,                        //* 34 Score 50 Goals In A Season
        kAcIdMaxSkillPace,                                 //* 35 Max Skill - Pace
        kAcIdMaxSkillVision,                               //* 36 Max Skill - Vision
        kAcIdMaxSkillPower,                                //* 37 Max Skill - Power
        kAcIdMaxSkillSkill,                                //* 38 Max Skill - Skill
        kAcIdMaxSkillFitness,                              //* 39 Max Skill - Fitness
        kAcIdGetAGirlFriend,                               //* 40 Get A Girl Friend
        kAcIdPlay100AFLGames,                              //* 41 Play 100 AFL Games
        kAcIdSign10SponsorshipContracts,                   //* 42 Sign 10 Sponsorship Contracts
        kAcIdWinARaceWithYourOwnHorse,                     //* 43 Win A Race With Your Own Horse
        kAcIdTheAFLGrandFinal,                             //* 44 The AFL Grand Final
        kAcIdEarn50ProdigyAwards,                          //* 45 Earn 50 Prodigy Awards
        kAcIdPurchaseAllLuxuryItems,                       //* 46 Purchase All Luxury Items
        kAcIdPurchaseAllProperties,                        //* 47 Purchase All Properties
        kAcIdPurchaseAllVehicles,                          //* 48 Purchase All Vehicles
        kAcIdMaxRelationshipCoach,                         //* 49 Max Relationship - Coach
        kAcIdMaxRelationshipTeam,                          //* 50 Max Relationship - Team
        kAcIdMaxRelationshipFans,                          //* 51 Max Relationship - Fans
        kAcIdMaxRelationshipGirlfriend,                    //* 52 Max Relationship - Girlfriend
        kAcIdMaxRelationshipSponsors,                      //* 53 Max Relationship - Sponsors
        kAcIdMaxLifestyleRating,                           //* 54 Max Lifestyle Rating
        kAcIdPlayFor10Seasons,                             //* 55 Play For 10 Seasons
        kAcIdPlay150AFLGames,                              //* 56 Play 150 AFL Games
        kAcIdWinAStateOfOriginTitle,                       //* 57 Win A State of Origin Title
        kAcIdWinTheWorldCupTitle,                          //* 58 Win The World Cup Title
        kAcIdMaxHappiness,                                 //* 59 Max Happiness
        kAcIdScoreALastMinuteWinner,                       //* 60 Score A Last Minute Winner
        kAcIdHave10000CoinsInBankAccount,                  //* 61 Have 10,000 Coins In Bank Account
        kAcIdPlay200AFLGames,                              //* 62 Play 200 AFL Games
    }



    //MARK:- Member Variables

    private static HeuristicEngine instance   = null;
    /**
     * Stays null until initDaoSession or generateSeasonData runs. The result and player methods
     * read it.
     */
    private DaoSession daoSession = null;

    //MARK:- Member Functions

    public void initDaoSession(){

        this.daoSession = UtilSQLHelper.getDaoSession();
    }

    /**
     * Lazily created single instance, guarded by the class lock.
     */
    public static synchronized HeuristicEngine getInstance() {

        if(instance == null) {

            instance = new HeuristicEngine();
        }

        return instance;
    }

    public void generateSeasonData(User user, Map<League,List<Team>> allLeagueTeams, League professionalLeague, Team userTeam, int numberOfSkippedWeeks){

        this.daoSession = UtilSQLHelper.getDaoSession();

        //Create Daos
        final SeasonDao seasonDao           = daoSession.getSeasonDao();
        final WeekDao weekDao               = daoSession.getWeekDao();
        final LeagueDao leagueDao           = daoSession.getLeagueDao();
        final TeamDao teamDao               = daoSession.getTeamDao();
        final UserLeagueDao userLeagueDao   = daoSession.getUserLeagueDao();
        final UserDao userDao               = daoSession.getUserDao();
        final PlayerDao playerDao           = daoSession.getPlayerDao();

        final SQLiteDatabase db             = daoSession.getDatabase();

        // All writes below are one transaction. If anything throws, it is only logged,
        // setTransactionSuccessful is skipped and every database write is rolled back. In-memory
        // changes to season, user and userTeam stay as they were at the point of failure.
        db.beginTransaction();

        final Season season = user.getLastSeason();

        try
        {
            //1. Reset the season and save the user's league and team
            season.setCurrentWeek(1);
            seasonDao.insertOrReplace(season);

            leagueDao.insertOrReplace(professionalLeague);
            userTeam.setLeagueID(professionalLeague.getId());
            teamDao.insertOrReplace(userTeam);

            //Create Weeks
            for(int j=1; j<=League.SEASON_WEEK_COUNT; j++)
            {
                // Weeks 1 to 38 are created. League schedules below index into this list.
                final Week week = ModelCreation.newWeek();
                week.setWeekNumber(j);
                week.setSeasonID(season.getId());
                weekDao.insert(week);
            }
            season.resetWeeks();

            // Names are drawn without replacement, three per team. The pool is refilled only once
            // it is empty, so a name repeats only after all names are used. An empty pool source
            // makes nextInt(0) throw and rolls back the transaction.
            List<String> playerNames = new ArrayList<String>();

            for(final League league : allLeagueTeams.keySet())
            {
                //Insert league
                leagueDao.insertOrReplace(league);

                for(final Team team : allLeagueTeams.get(league)) {

                    team.setLeagueID(league.getId());
                    teamDao.insertOrReplace(team);

                    final int NumberOfPlayers = 3;

                    for (int i = 0; i < NumberOfPlayers; i++){

                            final Player player = ModelCreation.newPlayer();

                            //Refill the name pool when it runs out
                            if (playerNames.size() == 0)
                                playerNames = new ArrayList<String>(PlistUtils.getPlayerNames());

                            final int randomIndex = new Random().nextInt(playerNames.size());
                            final String name = playerNames.get(randomIndex);

                            player.setName(name);

                            playerNames.remove(randomIndex);

                            //Save player
                            player.setTeamID(team.getId());
                            playerDao.insertOrReplace(player);
                    }
                }

                //Create League Data
                generateLeagueData(season, league, allLeagueTeams.get(league));

                // Saved again because generateLeagueData set the league's season id.
                leagueDao.insertOrReplace(league);
            }

            //Add User to his team
            user.setTeam(userTeam);

            //Link the user to the season's leagues
            final UserLeague dsUserLeague = ModelCreation.newUserLeague(user, League.findLeagueByID(userTeam.getLeagueID()), null, user.getLastSeason());
            userLeagueDao.insert(dsUserLeague);

            Log.d("Orin", "season number: "+dsUserLeague.getSeason().getSeasonNumber());

            final League stateOfOriginLeague = season.findLeagueByName("State Of Origin");
            final League worldCupLeague = season.findLeagueByName("World Cup");

            if (stateOfOriginLeague != null)
            {
                final UserLeague dsUserStateLeague = ModelCreation.newUserLeague(user,stateOfOriginLeague, null, user.getLastSeason());
                userLeagueDao.insert(dsUserStateLeague);

                Log.d("Orin", "season number: "+dsUserStateLeague.getSeason().getSeasonNumber());
            }

            if (worldCupLeague != null)
            {
                final UserLeague dsUserWorldCupLeague = ModelCreation.newUserLeague(user, worldCupLeague, null, user.getLastSeason());
                userLeagueDao.insert(dsUserWorldCupLeague);
            }
            user.resetUserLeagues();

            //Finally advance N weeks, with the user's team difficulty set to 0 meanwhile
            final int difficulty = userTeam.getDifficulty();
            // The user team plays the skipped weeks at difficulty 0. In matchResultForTeams a 0
            // gives strength 0.5 at home, and a term of -0.5 when it is the away side. If an
            // exception occurs before the restore below, the in-memory team keeps 0.
            userTeam.setDifficulty(0);

            // The week counter was set to 1 above, so after skipped week j it becomes j + 2. For
            // example, skipping 3 weeks plays weeks 1 to 3 and leaves currentWeek at 4. The first
            // skipped week starts from the season's stored match order; later weeks start from 0.
            for(int j=0; j<numberOfSkippedWeeks; j++) {

                // Every match whose matchNumber lies between the current order and the week's
                // highest matchNumber is generated, one order value per pass. Draws are allowed
                // here.
                final Week week = season.getWeeks().get(season.getCurrentWeek()-1);

                int maximumNumberOfMatches = 0;

                //Get the maximum number of matches in this week
                for(final Match match : week.getMatches()) {
                    if(maximumNumberOfMatches < match.getMatchNumber()) {
                        maximumNumberOfMatches = match.getMatchNumber();
                    }
                }

                //Repeat until reach maximum match
                while (season.getCurrentMatchOrder() <= maximumNumberOfMatches)
                {
                    //Generate the results
                    generateResultsForCurrentWeek(season, true);

                    season.setCurrentMatchOrder(season.getCurrentMatchOrder()+1);
                }


                //advance to next week
                season.setCurrentWeek(j + 2);
                season.setCurrentMatchOrder(0);

            }

            userTeam.setDifficulty(difficulty);

            //Save to current season
            seasonDao.insertOrReplace(season);

            //Save team with its restored difficulty
            teamDao.insertOrReplace(userTeam);

            //Save user
            userDao.insertOrReplace(user);

            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {
            Log.e("Orin", "exception: ", e);
        }
        finally {
            db.endTransaction();
        }
    }

    //Set the league's season and generate its matches
    private void generateLeagueData(final Season season, final League league, final List<Team> teams)
    {
        //Set league season profile
        league.setSeasonID(season.getId());

        //Create matches
        generateLeagueMatches(season, league, teams);
    }

    private void generateLeagueMatches(final Season season, final League league, final List<Team> teams)
    {
        final MatchDao matchDao = daoSession.getMatchDao();
        final LeagueTableDao leagueTableDao = daoSession.getLeagueTableDao();
        final TeamDao teamDao = daoSession.getTeamDao();

        if (league.isProfessionalLeague())
        {
            final int numberOfMatchWeeks1 = League.FIRST_LEG_WEEK_COUNT;
            // Round 1 fills weeks 1 to 17 and round 2 (6 weeks) fills weeks 18 to 23. This is a
            // fresh rotation over the same, already shuffled team list.
            final int numberOfMatchWeeks2 = League.LEAGUE_WEEK_COUNT - numberOfMatchWeeks1;

            //Round 1
            final List<List<Match>> matches1 = weekMatchesForTeams(season, league, teams, numberOfMatchWeeks1);

            for (int i=0; i<numberOfMatchWeeks1; i++)
            {
                final Week week = season.getWeeks().get(i);
                final List<Match> weeklyMatches = matches1.get(i);

                for(final Match match : weeklyMatches)
                {
                    match.setWeekID(week.getId());
                    matchDao.insertOrReplace(match);
                }
            }

            //Round 2
            final List<List<Match>> matches2 = weekMatchesForTeams(season, league, teams, numberOfMatchWeeks2);

            for (int i=0; i<numberOfMatchWeeks2; i++)
            {
                final Week week = season.getWeeks().get(i+ numberOfMatchWeeks1);
                final List<Match> weeklyMatches = matches2.get(i);

                for(final Match match : weeklyMatches)
                {
                    match.setWeekID(week.getId());
                    matchDao.insertOrReplace(match);
                }
            }
        }
        else if (league.isStateOfOrigin())
        {
            //State of Origin: 7 match weeks, one every third week
            final int numberOfFinals = 7;

            final List<List<Match>> allWeeks = weekMatchesForTeams(season, league, teams, numberOfFinals);

            for (int i=0; i<numberOfFinals; i++)
            {
                //week index starts at 0, the first State of Origin week number is 2
                final int weekNumberIndex = 2 + i * 3 - 1;
                // State of Origin rounds land on every third week starting at week 2. For example,
                // i = 0 gives index 1 (week 2) and i = 6 gives index 19 (week 20).
                final Week week = season.getWeeks().get(weekNumberIndex);

                final List<Match> allMatchesForFinals = allWeeks.get(i);

                for(final Match match : allMatchesForFinals)
                {
                    // Every State of Origin match gets matchNumber 1, so it is played when the
                    // week's match order reaches 1.
                    match.setMatchNumber(1);

                    match.setWeekID(week.getId());
                    matchDao.insertOrReplace(match);
                }
            }
        }
        else if (league.isWorldCup())
        {
            //World Cup
            final List<Team> remainingTeams = new ArrayList<Team>(teams);

            final List<Team> allTeamsDifficulty3 = filterTeamsWithDifficulty(remainingTeams, 3);
            final List<Team> allTeamsDifficulty2 = filterTeamsWithDifficulty(remainingTeams, 2);
            final List<Team> allTeamsDifficulty1 = filterTeamsWithDifficulty(remainingTeams, 1);

            // Each difficulty band must hold at least 4 teams, and League.LEAGUE_TABLE_NAMES may
            // have at most 4 names. Otherwise get(i) throws.
            final List<Team> top4Teams = getRandomElementsFromList(allTeamsDifficulty3, 4);
            final List<Team> middle4Teams = getRandomElementsFromList(allTeamsDifficulty2, 4);
            final List<Team> bottom4Teams = getRandomElementsFromList(allTeamsDifficulty1, 4);

            remainingTeams.removeAll(top4Teams);
            remainingTeams.removeAll(middle4Teams);
            remainingTeams.removeAll(bottom4Teams);

            final List<String> tableNames = new ArrayList<String>(League.LEAGUE_TABLE_NAMES);

            for (int i=0; i<tableNames.size(); i++)
            {
                final List<Team> teamsForTable = new ArrayList<Team>();

                teamsForTable.add(top4Teams.get(i));
                teamsForTable.add(middle4Teams.get(i));
                teamsForTable.add(bottom4Teams.get(i));

                final LeagueTable leagueTable = new LeagueTable();
                leagueTable.setTableName(tableNames.get(i));
                leagueTable.setLeagueID(league.getId());
                // The table's id is read after this insert to tag its teams and matches.
                leagueTableDao.insertOrReplace(leagueTable);

                //Generate remaining teams for league
                final int leagueTeamSize = 6;
                // Each table gets one team from each band plus 3 random leftovers, giving 6 teams.
                // The leftover pool must still hold 3 teams per table, or nextInt(0) throws.
                final int teamSize = leagueTeamSize - 3;

                for (int j=0; j<teamSize; j++)
                {
                    final int randomIndex = new Random().nextInt(remainingTeams.size());
                    final Team team = remainingTeams.get(randomIndex);

                    teamsForTable.add(team);

                    remainingTeams.remove(randomIndex);
                }

                //Add table to teams
                for(final Team team : teamsForTable)
                {
                    team.setLeagueTableID(leagueTable.getId());
                    // update rather than insert, because these teams were already inserted in
                    // generateSeasonData before this league's data was generated.
                    teamDao.update(team);
                }

                final List<List<Match>> allMatches = weekMatchesForTeams(season, league, teamsForTable, teamsForTable.size()-1);

                for (int j=0; j<allMatches.size(); j++)
                {
                    // 6 teams give 5 match weeks, placed in weeks 30 to 34 for every table.
                    final int weekNumber = 30 + j;
                    final Week week = season.getWeeks().get(weekNumber-1);

                    final List<Match> matches = allMatches.get(j);

                    for(final Match match : matches)
                    {
                        match.setWeekID(week.getId());
                        match.setLeagueID(league.getId());
                        match.setLeagueTableID(leagueTable.getId());

                        matchDao.insertOrReplace(match);
                    }
                }
            }
        }
        else
        {
            weekMatchesForTeams(season, league, teams, League.LEAGUE_WEEK_COUNT);
        }
    }

    public String roundTitleForMatch(final Match item, final TeamStatistics stats, final boolean isMatchResults)
    {
        String roundTitle;
        final League league = League.findLeagueByID(item.getLeagueID());

        final String leagueName = league.getName();

        if (item.getIsFinal())
        {
            //Get finals title
            final String roundName[] = new String[]{"Finals Week 1", "Semi Finals", "Preliminary Finals", "Grand Final"};
            final String stateRoundName[] = new String[]{"Semi Finals", "Final"};
            final String worldCupRoundName[] = new String[]{"Quarter Finals", "Semi Finals", "Final"};

            // knockOutRound indexes these arrays directly: 0..3 for regular leagues, 0..1 for
            // State of Origin and 0..2 for the World Cup. A larger value throws.
            if (league.isStateOfOrigin())
                roundTitle = leagueName + " - " + stateRoundName[item.getKnockOutRound()];
            else if (league.isWorldCup())
                roundTitle = leagueName + " - " + worldCupRoundName[item.getKnockOutRound()];
            else
                roundTitle =  leagueName + " - " + roundName[item.getKnockOutRound()];
        }
        else {

            // A finished match shows the number of matches already counted; an upcoming one shows
            // the next round.
            if (isMatchResults)
                roundTitle = leagueName + " - Round: " + stats.numberOfMatches;
            else
                roundTitle = leagueName + " - Round: " + (stats.numberOfMatches +1);
        }

        return roundTitle;
    }

    //MARK:- ladder function
    public Map<String, TeamStatistics> teamDictForLeague(final League league, final Week week, final Season season)
    {
        //Get the league ladder and the matches of the week
        final List<TeamStatistics> ladder = league.getLadderForLeague();
        final List<Match> allMatches = week.getMatches();

        // Returns null when the week has no matches, so callers must check for null.
        Map<String, TeamStatistics> dict = new HashMap<String, TeamStatistics>();

        final boolean isWorldCup = league.isWorldCup();

        //Rank the teams
        if (allMatches.size() == 0)
        {
            //No matches on this week
            dict = null;
        }
        else
        {
            final Match firstMatch = allMatches.get(0);
            final boolean isFinal = firstMatch.getIsFinal();

            if (isWorldCup)
            {
                // World Cup positions restart at 1 in each table. Entries are keyed by team name,
                // so a repeated name keeps the last one seen.
                final List<List<TeamStatistics>> tables = league.getLadderForWorldCupLeague();

                for(final List<TeamStatistics> table : tables)
                {
                    for(int i=0; i<table.size(); i++)
                    {
                        final TeamStatistics ladderInfo = table.get(i);
                        ladderInfo.position = i +1;

                        dict.put(ladderInfo.name, ladderInfo);
                    }
                }
            }
            else
            {
                for(int i=0; i<ladder.size(); i++)
                {
                    final TeamStatistics ladderInfo = ladder.get(i);
                    ladderInfo.position = i +1;

                    dict.put(ladderInfo.name, ladderInfo);
                }
            }

            // The first match alone decides whether the whole week is a final week. All positions
            // are then 0.
            if (isFinal && (isWorldCup || firstMatch.getKnockOutRound() > 0))
            {
                for (final TeamStatistics ladderInfo : dict.values())
                {
                    //Clear position for finals
                    ladderInfo.position = 0;

                }
            }

        }

        return dict;
    }

    //MARK:- function
    public MatchResult matchResultForTeams(final float homeDifficulty,  final float awayDifficulty)
    {
        //Home team gets half a difficulty level as bonus
        final float homeStrength = (float)(homeDifficulty + 0.5);

        //Chance of a home win in percent
        final float chance = homeStrength / (homeStrength + (float)(awayDifficulty - 0.5)) * 100.0f;
        final int rand = new Random().nextInt(100);

        final int homeMax = 120;
        final int homeMin = 60;

        final boolean isHomeVictory = rand < chance;
        // A draw needs rand in [chance, chance + 2], which is at most 3 of the 100 values.
        // Everything above that is an away win.
        final boolean isDraw = rand >= chance && rand <= 2 + chance; //so the range is super thin


        final Random r = new Random();
        // LargerScore is in 61..120 and SmallerScore in 60..LargerScore-1, so outside the draw
        // branch the two scores never tie. nextInt always gets a bound of at least 1.
        final int LargerScore = r.nextInt(homeMax-homeMin)+ homeMin+1;
        final int  SmallerScore = r.nextInt(LargerScore-homeMin) + homeMin;

        MatchResult result = null;

        if (isHomeVictory)
        {
            final int finalHomeScore = Math.max(LargerScore, SmallerScore);
            final int finalAwayScore = Math.min(LargerScore, SmallerScore);

            result = new MatchResult(finalHomeScore, finalAwayScore);

        }
        else if (isDraw)
        {
            // Drawn scores are in 60..119.
            final int draw = r.nextInt(homeMax-homeMin)+ homeMin;
            result = new MatchResult(draw, draw);

        }
        else
        {
            final int finalHome = Math.min(LargerScore, SmallerScore);
            final int finalAway = Math.max(LargerScore, SmallerScore);
            result = new MatchResult(finalHome, finalAway);
        }

        return result;
    }

    /**
     * Only matches whose matchNumber equals the season's current match order are generated. This
     * uses daoSession, so initDaoSession or generateSeasonData must have run first.
     */
    public void generateResultsForCurrentWeek(final Season season, final boolean canDraw)
    {
        final MatchDao matchDao = daoSession.getMatchDao();

        final Week currentWeek = season.getCurrentWeekObject();
        final List<Match> allMatches = currentWeek.getMatches();

        final int currentMatchOrder = season.getCurrentMatchOrder();

        for(final Match match : allMatches)
        {
            //If match is same as current order
            if (match.getMatchNumber() == currentMatchOrder)
            {
                // Generated scores are at least 60, so two scores of 0 are taken to mean the
                // match has not been played yet. Existing results are never regenerated.
                final boolean doesResultExists = match.getHomeScore() != 0 || match.getAwayScore() != 0;

                if (!doesResultExists)
                {
                    //Generate results for the match
                    final int homeDifficulty = match.getHomeTeam().getDifficulty();
                    final int awayDifficulty = match.getAwayTeam().getDifficulty();

                    final MatchResult result = matchResultForTeams(homeDifficulty, awayDifficulty);

                    // A draw from matchResultForTeams has equal scores, so adding 2 puts the home
                    // side ahead.
                    if (!canDraw && result.isDraw())
                    {
                        //No draws allowed: give the home team the win
                        result.homeScore += 2;
                    }

                    match.setHomeScore(result.homeScore);
                    match.setAwayScore(result.awayScore);

                    //Save match results
                    matchDao.insertOrReplace(match);

                    //Change the score for each player
                    final boolean homeWasVictorious = result.isHomeWin();
                    generatePlayerResultsForTeam(match.getHomeTeam(), match.getHomeScore(), homeWasVictorious);
                    // The away side always gets the opposite flag, so exactly one team is treated
                    // as the winner, even on a draw.
                    generatePlayerResultsForTeam(match.getAwayTeam(), match.getAwayScore(), !homeWasVictorious);

                }
            }
        }
    }

    public void generatePlayerResultsForTeam(final Team team, final int teamScore, final boolean wasVictorious)
    {
        final PlayerDao playerDao = daoSession.getPlayerDao();

        final Random rand = new Random();

        for(final Player player : team.getPlayers())
        {
            // A winner's player gets 0 to 2 MVP votes and a loser's 0 to 1. Goals (0 to 3) and
            // assists (0 to 2) do not depend on the result.
            final int maximumImpact = rand.nextInt(3);
            final int minimumImpact = rand.nextInt(2);

            final int playerImpact = wasVictorious ? maximumImpact : minimumImpact;

            final int goals = rand.nextInt(4);
            final int assists = rand.nextInt(3);

            final int updatedScore = player.getScore() + goals;

            player.setScore(updatedScore);
            player.setAssist(player.getAssist() + assists);
            player.setMvpVote(player.getMvpVote() + playerImpact);


            //Rating between 1 and 10, higher for players with MVP votes
            final int ratings = Math.max(Math.min(playerImpact > 0 ? playerImpact * 2 + 5 : rand.nextInt(4) + 3, 10), 1);

            // The rating is 7 or 9 when the player got MVP votes and 3 to 6 otherwise. Ratings
            // accumulate as a dash-separated history, one entry per game.
            player.setRating(player.getRating() + "-" + ratings);


            player.setNumberOfGames(player.getNumberOfGames() + 1);


            //Save player
            playerDao.insertOrReplace(player);

        }
    }

    //MARK:- World Cup Private Functions
    //Get all teams with difficulty
    private List<Team> filterTeamsWithDifficulty(final List<Team> teams, final int difficulty)
    {
        final List<Team> filteredTeams = new ArrayList<Team>();

        for(final Team team : teams)
        {
            if (team.getDifficulty() == difficulty)
            {
                filteredTeams.add(team);
            }
        }

        return filteredTeams;
    }

    //Randomly select a number of elements
    private List<Team> getRandomElementsFromList(final List list, final int number)
    {
        final List randomElements = new ArrayList();
        final List shuffledList = new ArrayList(list);

        // A copy is shuffled, so the caller's list keeps its order. Asking for more elements than
        // the list holds throws.
        Collections.shuffle(shuffledList);

        for(int i=0; i< number; i++)
        {
            randomElements.add(shuffledList.get(i));
        }

        return randomElements;
    }

    /*
     * Creates and saves the round-robin matches for the given teams.
     * leagueTeams  The team list; it is shuffled and gets a bye team if its size is odd.
     * maximumWeeks The number of weeks.
     * Returns the list of matches for each week.
     */
    private List<List<Match>> weekMatchesForTeams(final Season season, final League league, final List<Team> leagueTeams, final int maximumWeeks)
    {
        // Every match is saved here with the week of its period. Callers that re-home matches call
        // insertOrReplace again to overwrite weekID.
        final MatchDao matchDao = daoSession.getMatchDao();

        final List<Team> originalTeams = new ArrayList<Team>(leagueTeams);

        //Get number of teams
        int numberOfTeams = leagueTeams.size();
        final boolean isEven = (numberOfTeams % 2 == 0);

        //About scheduling:
        // Each round, the first team stays fixed whereas the
        // others rotate.

        //Add Bye team as needed. If we already have even number of teams, we don't need bye team.
        Collections.shuffle(leagueTeams);

        // The caller's list is shuffled in place and keeps the appended bye team. A second call on
        // the same list, as the professional league makes, therefore sees an even count.
        // originalTeams was copied before the shuffle, so its indexes follow the caller's original
        // order.
        if (!isEven)
        {
            final Team byeTeam = new Team();

            leagueTeams.add(byeTeam);

            numberOfTeams++;
        }


        // With an odd count, one extra period is generated. For example, 5 teams and 5 requested
        // weeks give 6 slots and 6 week lists. Callers that loop only to maximumWeeks ignore the
        // last list, but its matches are already saved.
        final int periods = isEven ? maximumWeeks : 1 + maximumWeeks;

        //1. Loop through the number of weeks for each team
        final List<List<Match>> allWeekMatches = new ArrayList<List<Match>>();


        final List<Week> allWeeks = season.getWeeks();

        for(int k=0; k< periods; k++)
        {
            // Week k of the season is used, so periods must not exceed the 38 weeks created in
            // generateSeasonData. Callers may move the matches to other weeks afterwards.
            final Week week = allWeeks.get(k);

            //Move the last team to position 1, shifting the others back
            final Team temp = leagueTeams.get(numberOfTeams - 1);

            // Index 0 stays fixed and the last team moves to index 1, shifting the rest back. This
            // happens before pairing, so even week 0 is rotated. For example, [A,B,C,D] becomes
            // [A,D,B,C], which pairs A–C and D–B (slot i against slot n-1-i).
            for(int i=numberOfTeams-1; i>= 2; i--)
            {
                leagueTeams.set(i, leagueTeams.get(i-1));
            }

            leagueTeams.set(1, temp);

            //Create matches
            final List<Match> weeklyMatches = new ArrayList<Match>();

            for(int i=0; i<numberOfTeams/2; i++)
            {
                // A pair yields a match only when both sides pass Team.isValidTeam. With an odd
                // team count, this check is what decides whether a pairing with the added bye team
                // is stored.
                if (Team.isValidTeam(leagueTeams.get(i)) && Team.isValidTeam(leagueTeams.get(numberOfTeams - i - 1)))
                {
                    final Match match = ModelCreation.newMatch();

                    //Home and away are decided by the distance of the teams in the original list,
                    //reversed once the week index reaches the number of teams
                    final int firstIndex = originalTeams.indexOf(leagueTeams.get(i));
                    final int secondIndex = originalTeams.indexOf(leagueTeams.get(numberOfTeams - i - 1));
                    // Home side rule: when the two teams' original indexes are an even distance
                    // apart, the higher index hosts; otherwise the lower index hosts. With
                    // original order [A,B,C,D], A(0)–C(2) is hosted by C and A(0)–B(1) by A. From
                    // week index numberOfTeams onward the choice is reversed.
                    final boolean isEvenDistance = (Math.abs(firstIndex - secondIndex) % 2 == 0);
                    final boolean higherIndexHosts = k >= numberOfTeams ? !isEvenDistance : isEvenDistance;

                    final Team lowerIndexTeam = originalTeams.get(Math.min(firstIndex, secondIndex));
                    final Team higherIndexTeam = originalTeams.get(Math.max(firstIndex, secondIndex));


                    final Team home = higherIndexHosts ? higherIndexTeam : lowerIndexTeam;
                    final Team away = higherIndexHosts ? lowerIndexTeam : higherIndexTeam;

                    match.setHomeTeam(home);
                    match.setAwayTeam(away);
                    match.setLeagueID(league.getId());
                    match.setWeekID(week.getId());

                    weeklyMatches.add(match);

                    //Save match to database
                    matchDao.insertOrReplace(match);
                }
            }

            allWeekMatches.add(weeklyMatches);
        }

        return allWeekMatches;
    }

    //MARK:- function for user
    public int energyRecoveryForNumberOfDays(final int numberOfDays)
    {
        // Each day is worth 7. For example, 3 days give 21 before the 0 and 40 bounds are applied.
        final int balanceValue = ModelUtils.boundValue(numberOfDays * 7, 0, 40);
        return balanceValue;
    }

    public List<Integer> eventTimeInMatches()
    {
        // Gives 8 to 12 events. Each list holds that many ascending minutes below
        // MINUTES_IN_A_QUARTER. Arrays.asList lists are fixed-size.
        final int numOfEvents = new Random().nextInt(5) + 8;

        List<Integer> times = null;

        switch (numOfEvents) {
            case 8:
                times = Arrays.asList(2, 5, 7, 10, 12, 14, 17, 19);
                break;
            case 9:
                times = Arrays.asList(2, 4, 6, 9, 10, 12, 14, 17, 19);
                break;
            case 10:
                times = Arrays.asList(2, 4, 6, 8, 10, 12, 14, 16, 18, 19);
                break;
            case 11:
                times = Arrays.asList(1, 3, 5, 6, 8, 10, 12, 14, 16, 18, 19);
                break;
            case 12:
                times = Arrays.asList(1, 3, 5, 6, 8, 10, 11, 12, 14, 16, 18, 19);
                break;
            default:
                times = Arrays.asList(2, 4, 6, 8, 10, 12, 14, 16, 18, 19);
                break;
        }

        return times;
    }

    public float probabilityForTeam(final Team team, final Team oppositionTeam, final boolean isHome)
    {
        //Get difficulty for user and game
        final float baseUserDifficulty = team.getDifficulty();
        final float baseGameDifficulty = oppositionTeam.getDifficulty();

        float userDifficulty = 0;
        float gameDifficulty = 0;


        //Home team is given a small bonus
        if (isHome)
        {
            userDifficulty = (float)(baseUserDifficulty + 0.5);
            gameDifficulty = (float)(baseGameDifficulty - 0.5);
        }
        else
        {
            userDifficulty = (float)(baseUserDifficulty - 0.5);
            gameDifficulty = (float)(baseGameDifficulty + 0.5);
        }

        //The difference is clamped to [-0.5, 0.5]
        final float newUserDiff = Math.max(Math.min(gameDifficulty - userDifficulty, 0.5f), -0.5f);

        final float newUserDifficulty = userDifficulty + newUserDiff;
        // The difference is clamped, so the result stays near one half. For example, user 2 at
        // home vs 3 gives 2.5 / 5 = 0.5, and user 3 away vs 1 gives 2.5 / (2.5 + 2.0) ≈ 0.56.
        final float probability = (userDifficulty / (userDifficulty + newUserDifficulty));

        return probability;
    }

    public float energyNeededForMatch(final int energyLevel, final int teamDiff, final int gameDiff)
    {
        final int matchDifference = teamDiff - gameDiff;

        //Energy factor by the difficulty difference between the teams (-2 to 2)
        final float[] matchDifficulty = new float[]{ 1.6f, 1.3f, 1.0f, 0.6f, 0.3f };
        // matchDifference must be in -2..2 and energyLevel in 0..2, or the lookup throws. For
        // example, team 3 vs game 1 at level 2 gives 0.3 × 2.5 = 0.75.
        final float matchConstant = matchDifficulty[matchDifference + 2];

        final float[] energyLevelArray = new float[]{ 0.5f, 1.0f, 2.5f };
        final float    energyConsumption = energyLevelArray[energyLevel];

        final float energyNeeded = 1.0f * matchConstant * energyConsumption;

        return energyNeeded;
    }

    public double difficultyDifferenceForUserTeam(final float userTeamDifficulty, final float gameDifficulty, final boolean isHome)
    {
        //Decide what type of match it should be based on team difficulty

        float userStrength = 0;
        float gameStrength = 0;

        if (isHome)
        {
            userStrength = (float)(userTeamDifficulty + 0.5);
            gameStrength = (float)(gameDifficulty - 0.5);
        }
        else
        {
            userStrength = (float)(userTeamDifficulty - 0.5);
            gameStrength = (float)(gameDifficulty + 0.5);
        }

        // Equals game - user - 1 at home and game - user + 1 away before clamping. For example,
        // user 2 vs game 4 at home gives 1, clamped to 0.5, and equal difficulties at home give
        // -1, clamped to -0.5.
        final double difference = gameStrength - userStrength;

        //The difference is clamped to [-0.5, 0.5]
        final double newUserDifficulty = Math.max(Math.min(difference, 0.5), -0.5);

        return newUserDifficulty;
    }

    public int getNumberOfChances(final EnergyMode energyLevel, final User user, final double gameDifficulty)
    {
        final int relationship = user.getTeamRelationship();

        // Tiers step by 20 points of team relationship, and FAST gives 2 more chances than NORMAL,
        // which gives 2 more than REST. The cast truncates toward zero: relationship 70, NORMAL,
        // difficulty 0.5 gives 9.75, so 9. Below 20, difficulty is ignored.
        if (relationship >= 80) {
            switch (energyLevel)
            {
                case REST:
                    return (int)(10 - gameDifficulty / 2);
                case NORMAL:
                    return (int)(12 - gameDifficulty / 2);
                case FAST:
                    return (int)(14 - gameDifficulty / 2);
                default:
                    break;
            }
        } else if (relationship >= 60) {

            switch (energyLevel)
            {
                case REST:
                    return (int)(8 - gameDifficulty / 2);
                case NORMAL:
                    return (int)(10 - gameDifficulty / 2);
                case FAST:
                    return (int)(12 - gameDifficulty / 2);
                default:
                    break;
            }

        } else if (relationship >= 40) {

            switch (energyLevel)
            {
                case REST:
                    return (int)(6 - gameDifficulty / 2);
                case NORMAL:
                    return (int)(8 - gameDifficulty / 2);
                case FAST:
                    return (int)(10 - gameDifficulty / 2);
                default:
                    break;
            }

        } else if (relationship >= 20) {

            switch (energyLevel)
            {
                case REST:
                    return (int)(4 - gameDifficulty / 2);
                case NORMAL:
                    return (int)(6 - gameDifficulty / 2);
                case FAST:
                    return (int)(8 - gameDifficulty / 2);
                default:
                    break;
            }

        } else {

            switch (energyLevel)
            {
                case REST:
                    return 3;
                case NORMAL:
                    return 4;
                case FAST:
                    return 5;
                default:
                    break;
            }
        }

        // Reached only for an EnergyMode value that no case handles.
        throw new RuntimeException("Something wrong! Probably a new Energy Mode was added???");
    }

    public int prodigyByRating(final double userRating)
    {
        final double max = userRating > 30.0 ? 30.0 : userRating;
        // 1.4f is slightly below 1.4 once widened to double, so a rating of 10 yields 13 and the
        // cap of 30 yields 41.
        final int prodigyByRating = (int)(1.4f * max);

        return prodigyByRating;
    }

    public int salaryByRating(final double userRating, final int userSeason)
    {
        double rating = userRating > 30.0 ? 30.0f : userRating;

        //Salary by rating; from the second season on the rating is not capped
        final int firstSeasonSalary = (int)(5000.0 * rating);
        // Only the first-season salary uses the capped rating. For example, rating 10 pays 50000
        // in season 1 and 95000 from season 2 on.
        final int laterSeasonSalary = (int)(45000.0 + 5000.0 * userRating);

        final int salary = userSeason >= 2 ? laterSeasonSalary : firstSeasonSalary;

        return salary;
    }

    public int goalBonusByRating(final double userRating)
    {
        // Ratings are capped at 30 and the bonus is at least 1. For example, rating 10 gives 3.
        double rating = userRating > 30.0f ? 30.0f : userRating;

        //Goal bonus by rating:
        final int goalBonus = (int)(Math.max(0.3 * rating, 1.0));

        return goalBonus;
    }

    public int assistBonusByRating(final double userRating)
    {
        double rating = userRating > 30.0f ? 30.0f : userRating;

        //Assist bonus by rating:
        final double assistBonus = 0.2 * rating;
        // Ratings below 3 pay nothing. For example, rating 10 gives 2 and the cap of 30 gives 6.
        final int coinAmount = rating < 3 ? 0 : (int)(assistBonus);

        return coinAmount;
    }

    //The boss may or may not choose to substitute
    public SubstituteMode isSubstituteBoss(final User user)
    {
        // A relationship of 35 or less keeps the user home, and 36 to 50 means a substitution.
        final int relation = user.getBossRelationship();

        SubstituteMode decision = SubstituteMode.ON_GAME;

        if (relation <= 35)
        {
            decision = SubstituteMode.STAY_HOME;
        }
        else if (relation <= 50)
        {
            decision = SubstituteMode.SUBSTITUTE;
        }

        return decision;
    }

    //if the user has low energy, the coach may substitute or stay home
    public SubstituteMode isSubstituteEnergy(final User user)
    {
        // Energy of 25 or less keeps the user home, and 26 to 50 means a substitution.
        final int energy = user.getEnergy() ;

        SubstituteMode decision = SubstituteMode.ON_GAME;

        if (energy <= 25)
        {
            //Very low energy, stay home
            decision = SubstituteMode.STAY_HOME;
        }
        else if (energy <= 50)
        {
            //if energy is at most 50, substitute
            decision = SubstituteMode.SUBSTITUTE;
        }

        return decision;
    }

    //The stricter of the two decisions wins
    public SubstituteMode combineSubstitute(final SubstituteMode boss,  final SubstituteMode energy)
    {
        // STAY_HOME outranks SUBSTITUTE, which outranks ON_GAME.
        SubstituteMode result = SubstituteMode.ON_GAME;

        if (boss == SubstituteMode.STAY_HOME || energy == SubstituteMode.STAY_HOME)
        {
            result = SubstituteMode.STAY_HOME;
        }
        else if (boss == SubstituteMode.SUBSTITUTE || energy == SubstituteMode.SUBSTITUTE)
        {
            result =  SubstituteMode.SUBSTITUTE;
        }

        return result;
    }

    /**
     * An injury forces STAY_HOME regardless of relationship or energy.
     */
    public SubstituteMode getSubstituteMode(final User user)
    {
        //Get boss relationship
        final SubstituteMode bossDecision = isSubstituteBoss(user);

        //Get user energy
        final SubstituteMode energyDecision = isSubstituteEnergy(user);

        //Combine both decisions
        SubstituteMode decision = combineSubstitute(bossDecision,  energyDecision);

        //Injured users stay home
        if (user.getInjuredWeek() > 0)
        {
            decision = SubstituteMode.STAY_HOME;
        }

        return decision;
    }

    /**
     * Get the probability for each playing mode,
     * in the order: attack, normal, defence, sub.
     */
    public int[] probabilityOnPlayMode(final PlayMode playMode)
    {
        int attack = 0;
        int defence = 0;
        int normal = 0;
        int sub = 2;

        switch (playMode)
        {
            case NORMAL:
                attack = 32;
                defence = 32;
                normal = 33;
                sub = 2;
                break;
            case ATTACK:
                attack = 70;
                defence = 14;
                normal = 14;
                sub = 2;
                break;
            case DEFENSE:
                attack = 19;
                defence = 60;
                normal = 19;
                sub = 2;
                break;
        }

        // The sub share is 2 in every mode.
        return new int[] {attack, normal, defence, sub};
    }
}
