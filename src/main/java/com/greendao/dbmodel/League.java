/*
 * Models one league row for greenDAO and works out its standings and knockout fixtures. Links to
 * UserLeague, LeagueTable, Match and Team load lazily through a DaoSession handed in by
 * __setDaoSession; the static finders and final builders get their own session from UtilSQLHelper.
 * The ladder methods turn a set of matches into one TeamStatistics per team, score each result and
 * sort the table. The addFinal methods read the season's previous week. They then either seed the
 * first finals from a ladder or pair winners and losers of last week's finals, inserting the new
 * matches into the current week.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmethods.PlayerComparator;
import com.greendao.dbmethods.PlayerStatistics;
import com.greendao.dbmethods.TeamStatistics;
import com.privotra.prodigy3.collectionutils.BeanComparator;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class League {

    public static final int WORLD_CUP_WEEK_COUNT = 30;
    
    public static final int STATE_FINAL_WEEK_COUNT = 28;
    
    public static final int FIRST_LEG_WEEK_COUNT = 17;
    
    public static final int LEAGUE_WEEK_COUNT = 23;
    public static final int SEASON_WEEK_COUNT = 38;
    
    public static final String STATE_OF_ORIGIN = "State Of Origin";
    public static final String WORLD_CUP = "World Cup";
    
    public static final List<String> LEAGUE_TABLE_NAMES = Arrays.asList("Group A", "Group B", "Group C", "Group D");
    /**
     * Unlike the Arrays.asList lists beside it, this is a resizable ArrayList copy; the fixed-size
     * ones throw UnsupportedOperationException on add or remove.
     */
    public static final List<String> REPRESENTATIVE_LEAGUE_NAMES = new ArrayList<String>(Arrays.asList(STATE_OF_ORIGIN, WORLD_CUP));
    public static final String[] ALL_LEAGUE_NAMES = new String[] {"VFL", "SANFL", "WAFL", "TSL", "NEAFL", "AL", "Victorian Under 18", STATE_OF_ORIGIN, WORLD_CUP};
    public static final String PROFESSIONAL_LEAGUE = "AL";
    /**
     * isYoungLeague checks this list, and because getLeagueLevel tests it first, these names get
     * level 0.
     */
    public static final List<String> YOUNG_LEAGUE_NAMES = Arrays.asList("VFL", "Victorian Under 18", "SANFL", "WAFL", "TSL", "NEAFL");

    /**
     * descending order: most points comes to first.
     */
    private Comparator<TeamStatistics> teamStatisticsComparator = new Comparator<TeamStatistics>() {
        @Override
        public int compare(TeamStatistics lhs, TeamStatistics rhs) {
        	// rhs is compared to lhs, so larger values sort earlier: a 12-point team goes ahead of
        	// an 8-point team.
        	int c = Integer.valueOf(rhs.points).compareTo(lhs.points);

            if (c == 0) {
                // A tie on points falls back to percent, then forScore, then againstScore, each
                // compared the same descending way, then the name.
                c = Integer.valueOf(rhs.percent).compareTo(lhs.percent);
            }
            if (c == 0) {
                c = Integer.valueOf(rhs.forScore).compareTo(lhs.forScore);
            }
            if (c == 0) {
                c = Integer.valueOf(rhs.againstScore).compareTo(lhs.againstScore);
            }
            if (c == 0) {
                // On a full tie the names sort in reverse lexical order, so "Zebras" comes before
                // "Apes"; a null name on rhs throws NullPointerException.
                c = rhs.name.compareTo(lhs.name);
            }
            return c;
        }
    };


    /**
     * Compares Match objects by their knockOutOrder property; the addFinal methods sort last
     * week's finals with it so that get(0), get(1) and so on pick finals by that order.
     */
    private Comparator<Match> matchKnockoutOrderComparator = new BeanComparator<Match>(new Match(), "knockOutOrder");

    private Long id;
    private String name;
    private long seasonID;
    private Long userLeagueID;

    /**
     * Transient and null until __setDaoSession runs; while null, every lazy getter and delete,
     * update and refresh throws DaoException.
     */
    private transient DaoSession daoSession;
    private transient LeagueDao myDao;

    private UserLeague userLeague;
    /**
     * Key the cached userLeague was loaded for; getUserLeague reloads whenever it differs from
     * userLeagueID.
     */
    private Long userLeague__resolvedKey;

    /**
     * Lazy caches, where null means not loaded yet; the reset methods set them back to null.
     */
    private List<LeagueTable> leagueTables;
    private List<Match> matches;
    private List<Team> teams;

    public League() {
    }

    public League(Long id) {
        this.id = id;
    }

    public League(Long id, String name, long seasonID, Long userLeagueID) {
        this.id = id;
        this.name = name;
        this.seasonID = seasonID;
        this.userLeagueID = userLeagueID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, which detaches the entity for delete, update and refresh.
        myDao = daoSession != null ? daoSession.getLeagueDao() : null;
    }
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSeasonID() {
        return seasonID;
    }

    public void setSeasonID(long seasonID) {
        this.seasonID = seasonID;
    }

    public Long getUserLeagueID() {
        return userLeagueID;
    }

    public void setUserLeagueID(Long userLeagueID) {
        this.userLeagueID = userLeagueID;
    }

    /** To-one relationship, resolved on first access. */
    public UserLeague getUserLeague() {
        Long __key = this.userLeagueID;
        // Reloads only when the key changed since the last load, so after setUserLeagueID(7) the
        // next call loads id 7. A null result for a non-null key is cached too, while a null key
        // reloads on each call.
        if (userLeague__resolvedKey == null || !userLeague__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserLeagueDao targetDao = daoSession.getUserLeagueDao();
            UserLeague userLeagueNew = targetDao.load(__key);
            // The load runs outside the lock, and the object and its key are assigned together
            // under it.
            synchronized (this) {
                userLeague = userLeagueNew;
            	userLeague__resolvedKey = __key;
            }
        }
        return userLeague;
    }

    public void setUserLeague(UserLeague userLeague) {
        synchronized (this) {
            this.userLeague = userLeague;
            // Keeps userLeagueID and the resolved key in step with the object passed, so
            // getUserLeague returns it without loading; passing null clears both.
            userLeagueID = userLeague == null ? null : userLeague.getId();
            userLeague__resolvedKey = userLeagueID;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LeagueTable> getLeagueTables() {
        if (leagueTables == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeagueTableDao targetDao = daoSession.getLeagueTableDao();
            // Queried outside the lock; if another thread filled the list in the meantime, that
            // list is kept and this result dropped, so callers share one list until reset.
            List<LeagueTable> leagueTablesNew = targetDao._queryLeague_LeagueTables(id);
            synchronized (this) {
                if(leagueTables == null) {
                    leagueTables = leagueTablesNew;
                }
            }
        }
        return leagueTables;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeagueTables() {
        leagueTables = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Match> getMatches() {
        if (matches == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchDao targetDao = daoSession.getMatchDao();
            // Same pattern as getLeagueTables; the list includes final matches, which
            // getLadderForMatches skips.
            List<Match> matchesNew = targetDao._queryLeague_Matches(id);
            synchronized (this) {
                if(matches == null) {
                    matches = matchesNew;
                }
            }
        }
        return matches;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatches() {
        matches = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Team> getTeams() {
        if (teams == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamDao targetDao = daoSession.getTeamDao();
            List<Team> teamsNew = targetDao._queryLeague_Teams(id);
            synchronized (this) {
                if(teams == null) {
                    teams = teamsNew;
                }
            }
        }
        return teams;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTeams() {
        teams = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }
    
    /** return league name. */
	@Override
	public String toString() {
		// Returns null when no name was set.
		return name;
	}
	
	/**
	 * find League by leagueID.
	 */
	public static League findLeagueByID(Long leagueID) {
	    
	    DaoSession daoSession = UtilSQLHelper.getDaoSession();
	    LeagueDao leagueDao = daoSession.getLeagueDao();
	    
	    // limit(1) then get(0): an id with no row makes get(0) throw IndexOutOfBoundsException
	    // rather than return null.
	    return leagueDao.queryBuilder().where(LeagueDao.Properties.Id.eq(leagueID)).limit(1).list().get(0);
	}
	
	/**
	 * find League by leagueName and season.
	 */
	public static League findLeagueByName(String leagueName, int seasonNumber) {
	    
	    DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LeagueDao leagueDao = daoSession.getLeagueDao();

        // The name alone can match leagues from several seasons, so every match is fetched; the
        // loop returns the first in query order whose season number matches, and null if none
        // does.
        List<League> leagues = leagueDao.queryBuilder().where(LeagueDao.Properties.Name.eq(leagueName)).list();
        
        for (League league : leagues) {
            // return the first league of the given season.
            Season season = Season.findSeasonByID(league.getSeasonID()); 
            
            if (season.getSeasonNumber().intValue() == seasonNumber) {
                return league;
            }
        }
        return null;
	}
	
	// use this method to update all stats for teams in a match.
    public void updateTeamStatistics(Match match, TeamStatistics homeStatistics, TeamStatistics awayStatistics) {
        int homeScore = match.getHomeScore();
        int awayScore = match.getAwayScore();

        // A score of 0 on either side counts as not played, so the match changes nothing, not even
        // the game count: a 0–56 result is ignored completely.
        if(homeScore == 0 || awayScore == 0) {
            return;
        }

        // For each counted match, game and numberOfMatches rise by one on both sides; each team's
        // forScore takes its own score and its againstScore the opponent's.
        homeStatistics.game++;
        awayStatistics.game++;
        homeStatistics.forScore += homeScore;
        homeStatistics.againstScore += awayScore;
        awayStatistics.forScore += awayScore;
        awayStatistics.againstScore += homeScore;
        
        boolean isHomeWin = false;
        boolean isDraw = false;
        
        // Exactly one outcome is picked: 80–72 is a home win, 72–72 a draw, 60–72 an away win.
        if (homeScore > awayScore) {
        	isHomeWin = true;
        }
        else if (homeScore == awayScore){
            isDraw = true;
        }
        
        if (isHomeWin) {
        	homeStatistics.win ++;
        	awayStatistics.lose ++;
    	}else if (isDraw) {
            homeStatistics.draw ++;
            awayStatistics.draw ++;
        }
    	else {
    		homeStatistics.lose ++;
    		awayStatistics.win ++; 
    	}
        
        // update points.
        homeStatistics.points += pointForResult(isHomeWin, isDraw);
        // !isHomeWin is also true for a draw, but pointForResult checks isDraw first, so a draw
        // gives each side 2 rather than 4 and 2.
        awayStatistics.points += pointForResult(!isHomeWin, isDraw);
        homeStatistics.numberOfMatches++;
        awayStatistics.numberOfMatches++;
    }
	
    private int pointForResult(boolean isWin, boolean isDraw) {
        // Win 4, draw 2, loss 0.
        return isDraw ? 2 : (isWin ? 4 : 0);
    }

    /**
     * calculate teamStatistics for all teams in teamList
     */
    public List<TeamStatistics> getLadderForTeams(List<Team> teams) {
        // put all match in a set, to avoid duplication.
        Set<Match> matchSet = new HashSet<Match>();

        for(Team team : teams) {
            // Both getMatches(true) and getMatches(false) lists are merged; the HashSet drops
            // duplicates as Match's equals and hashCode define them, so a match between two listed
            // teams counts once.
            matchSet.addAll(team.getMatches(true));
            matchSet.addAll(team.getMatches(false));
        }
        
    	// The ladder holds every team that appears in these matches, including opponents outside
    	// the given list.
    	return getLadderForMatches(new ArrayList<Match>(matchSet));
    }

    private List<TeamStatistics> getLadderForMatches(List<Match> matches) {
        // Keyed by team name, so two teams with the same name share one TeamStatistics.
        Map<String, TeamStatistics> teamsMap = new HashMap<String, TeamStatistics>();
                
        for(Match match : matches) {
            
            // Skipping finals keeps knockout results out of the ladder that the addFinal methods
            // seed from.
            if (match.getIsFinal()) { // exclude knock out final matches
                continue;
            }
            
            final Team homeTeam = match.getHomeTeam();
            final Team awayTeam = match.getAwayTeam();
            
            if (!teamsMap.containsKey(homeTeam.getName())) {
                teamsMap.put(homeTeam.getName(), new TeamStatistics(homeTeam));
            }
            if (!teamsMap.containsKey(awayTeam.getName())) {
                teamsMap.put(awayTeam.getName(), new TeamStatistics(awayTeam));
            }
            updateTeamStatistics(match, teamsMap.get(homeTeam.getName()), teamsMap.get(awayTeam.getName()));
        }
        for (TeamStatistics teamStatistics : teamsMap.values()) {
            // Percent is integer forScore*100/againstScore: 450 for and 360 against gives 125, and
            // 100 for and 300 against gives 33. With nothing conceded it is set to 0, which avoids
            // dividing by zero.
            if (teamStatistics.againstScore > 0) {
                teamStatistics.percent = (teamStatistics.forScore * 100 / teamStatistics.againstScore);
            }
            else {
                teamStatistics.percent = 0;
            }
        }
        List<TeamStatistics> allTeamStatistics = new ArrayList<TeamStatistics>(teamsMap.values());
        
        // Sorting comes after every percent is set, because the comparator uses percent as its
        // first tie-break.
        Collections.sort(allTeamStatistics, teamStatisticsComparator);
        return allTeamStatistics;	
    }
    
    
    
    /** return sorted teamStatistics list of ALL teams inside this league. */
    public List<TeamStatistics> getLadderForLeague() {
    	// Uses the cached match list, so matches inserted after the first load are left out until
    	// resetMatches is called.
    	List<Match> allMatches = this.getMatches();
    	return getLadderForMatches(allMatches);
    }
    
    
    
    /**
     * return a list of team stats for each table in the world cup, each list sorted in descending order in table.
     * null if this league is not the world cup.
     * 
     * implementation:
     * 1. get the ladder for the entire league, 
     * 2. for each individual table
     * 3. filter out the individual team in the ladder, and append to the list
     */
    public List<List<TeamStatistics>> getLadderForWorldCupLeague() {
        if (!this.isWorldCup()) {
            return null;
        }
        // A single league-wide ladder is split by table, so table figures come from all of the
        // league's non-final matches, not only games within the table.
        List<TeamStatistics> allTeamLadder = getLadderForLeague();
        
        List<List<TeamStatistics>> tableLadder = new ArrayList<List<TeamStatistics>>();
        
        // for each table, add team statistics
        for (LeagueTable leagueTable : this.getLeagueTables()) {
            List<TeamStatistics> tableTeams = new ArrayList<TeamStatistics>();
            tableLadder.add(tableTeams);
            
            // The ladder is the outer loop and the table's teams the inner one, so each sub-list
            // keeps ladder order; a table team with no counted match has no statistics and is left
            // out.
            for(TeamStatistics teamStatistics : allTeamLadder) {
                for (Team tableTeam: leagueTable.getTeams()) {
                    if (tableTeam.equals(teamStatistics.team)) {
                        tableTeams.add(teamStatistics);
                    }
                }
            }
        }
        return tableLadder;
    }
    
    
    /** leaderboard: sort all players in this league (and the user, if they play in it)
     * by goals or mvp. */
    public List<PlayerStatistics> topPlayers(boolean isMVP, boolean isGoal, User user) {
        // The player query uses a session from UtilSQLHelper, while getTeams uses this entity's
        // own session, which must be attached.
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        PlayerDao playerDao = daoSession.getPlayerDao();
        
        QueryBuilder<Player> queryBuilder = playerDao.queryBuilder();
        List<Long> teamIDs = new ArrayList<Long>();
        
        // Team ids are collected so that one IN query fetches the players of all the league's
        // teams.
        for (Team team : this.getTeams()) {
            teamIDs.add(team.getId());
        }
        List<Player> allPlayers = queryBuilder.where(PlayerDao.Properties.TeamID.in(teamIDs)).list();
        List<PlayerStatistics> allPlayerStatistics = new ArrayList<PlayerStatistics>();
        
        // user must be non-null; when getUserLeague(this) returns null, the user's own statistics
        // are left out.
        UserLeague userLeague = user.getUserLeague(this);
        
        if(userLeague != null) {
            PlayerStatistics userStatistics = userLeague.playerStatistics();
            allPlayerStatistics.add(userStatistics);
        }
        
        for (Player player : allPlayers) {
            allPlayerStatistics.add(player.getStatistics());
        }
        // Order comes from PlayerComparator for the goal and MVP flags; the user's entry is added
        // first but is placed by the sort like any other.
        Collections.sort(allPlayerStatistics, PlayerComparator.getPlayerComparator(isGoal, isMVP));
        return allPlayerStatistics;
    }
    
    public List<PlayerStatistics> topGoalPlayers(User user) {
        // The parameter order is (isMVP, isGoal), so false, true ranks by goals.
        return topPlayers(false, true, user);
    }
    
    /** return 0, 1, 2, 3 for young, professional, regional representative, World Cup leagues; 1 for any other league. */
    public int getLeagueLevel() {
        // Checks run in this order with exact names; a null name passes isYoungLeague and then
        // throws NullPointerException in isProfessionalLeague.
        if (isYoungLeague()) {
            return 0;
        }
        else if (isProfessionalLeague()) {
            return 1;
        }
        else if (isStateOfOrigin()) {
            return 2;
        }
        else if (isWorldCup()) {
            return 3;
        }
        else {
            return 1;
        }
    }
    
    /**
     * return the league winner of current league. null if no result or not decided yet.
     */
    public Team leagueWinner() {
        Team winner = null;
        
        Season currentSeason = Season.findSeasonByID(this.getSeasonID());
        int currentWeekNumber = currentSeason.getCurrentWeek();
        // The current week number is treated as 1-based: week n is at index n-1, so index n-2 is
        // the previous week. Current week 24 reads index 22, which is week 23; a current week of 1
        // gives index -1 and throws.
        Week lastWeek = currentSeason.getWeeks().get(currentWeekNumber - 2);
        List<Match> weekMatches = lastWeek.allMatches(this);
        
        // Only the first match is examined: if it is a final of any round, its winner is returned.
        if (weekMatches.size() > 0) {
            Match match = weekMatches.get(0);
            
            if (match.getIsFinal()) {
                winner = match.getWinner();
            }
        }
        
        return winner;
    }
    
    /**
     * Add the next final round to this league, based on last week's matches
     * or, if last week had no finals yet, on the league ladder.
     */
    public void addFinalToLeague(DaoSession daoSession) {
        // Inserts go through the session passed in, while getLadderForLeague and the lazy getters
        // use this entity's own session.
        MatchDao matchDao = daoSession.getMatchDao();
        
        Season currentSeason = Season.findSeasonByID(this.getSeasonID());
        int currentWeekNumber = currentSeason.getCurrentWeek(); 
        // Same 1-based indexing as leagueWinner. The previous week must hold at least one of this
        // league's matches, because get(0) below throws on an empty list.
        Week lastWeek = currentSeason.getWeeks().get(currentWeekNumber - 2); 
        
        List<Match> lastWeekMatches = lastWeek.allMatches(this);
        Match match = lastWeekMatches.get(0);

        // The round is read from the first match in allMatches order, before sorting.
        if (match.getIsFinal()) {
            Week currentWeek = currentSeason.getWeeks().get(currentWeekNumber - 1);

            // sort last week's final matches by knockout order
            List<Match> sortedLastWeekMatches = lastWeekMatches; 
            Collections.sort(sortedLastWeekMatches, matchKnockoutOrderComparator);
            
            // Positions 0 to 3 are last week's four finals by knockOutOrder: the loser at 0 meets
            // the winner at 1, and the loser at 3 meets the winner at 2.
            if (match.getKnockOutRound() == 0) {
                Match finished1 = sortedLastWeekMatches.get(0);
                Match finished2 = sortedLastWeekMatches.get(1);
                Match finished3 = sortedLastWeekMatches.get(2);
                Match finished4 = sortedLastWeekMatches.get(3);
                
                Match match1 = ModelCreation.newMatch();
                Match match2 = ModelCreation.newMatch();
    
                matchDao.insertOrReplace(match1);
                matchDao.insertOrReplace(match2);
                
                match1.setupMatch(finished1.getLoser(), finished2.getWinner(), this);
                match2.setupMatch(finished4.getLoser(), finished3.getWinner(), this);
                
                Match[] nextMatches = {match1, match2};
                for (int i = 0; i < nextMatches.length; i++) {
                    Match tempMatch = nextMatches[i];
                    tempMatch.setupFinal(true, 1, i);
                    tempMatch.setLeagueID(this.getId());
                    tempMatch.setWeekID(currentWeek.getId()); 
                    matchDao.insertOrReplace(tempMatch);
                }
            }
            // second round winners of the first final round against last week's winners
            else if (match.getKnockOutRound() == 1) {
                Match match1 = ModelCreation.newMatch();
                Match match2 = ModelCreation.newMatch();
                
                // Index n-3 is the week before last; its finals are sorted the same way, and the
                // winners at positions 0 and 3, whom the round-0 branch left unpaired, meet last
                // week's winners at positions 1 and 0.
                Week secondLastWeek = currentSeason.getWeeks().get(currentWeekNumber - 3);
                List<Match> secondLastWeekMatches = secondLastWeek.allMatches(this);
                List<Match> secondSortedLastWeekMatches = secondLastWeekMatches;
                Collections.sort(secondSortedLastWeekMatches, matchKnockoutOrderComparator);
                
                Match secondMatch1 = secondSortedLastWeekMatches.get(0);
                Match secondMatch2 = secondSortedLastWeekMatches.get(3);
                
                Match finished1 = sortedLastWeekMatches.get(0);
                Match finished2 = sortedLastWeekMatches.get(1);
                
                match1.setupMatch(secondMatch1.getWinner(), finished2.getWinner(), this);
                match2.setupMatch(secondMatch2.getWinner(), finished1.getWinner(), this);
                
                Match[] nextMatches = {match1, match2};
                for (int i = 0; i < nextMatches.length; i++) {
                    Match tempMatch = nextMatches[i];
                    tempMatch.setupFinal(true, 2, i);
                    tempMatch.setLeagueID(this.getId());
                    tempMatch.setWeekID(currentWeek.getId());
                    
                    matchDao.insertOrReplace(tempMatch);
                }
                
            }
            // grand final between the two winners of last week
            else if (match.getKnockOutRound() == 2) {
                // The two winners at positions 0 and 1 meet in one match; a round value other than
                // 0, 1 or 2 creates nothing.
                Match match1 = ModelCreation.newMatch();
                Match finished1 = sortedLastWeekMatches.get(0);
                Match finished2 = sortedLastWeekMatches.get(1);
                
                match1.setupMatch(finished1.getWinner(), finished2.getWinner(), this);
                match1.setWeekID(currentWeek.getId());
                match1.setupFinal(true, 3, 0);
                match1.setLeagueID(this.getId());
                
                matchDao.insertOrReplace(match1);
            }
        }
        // first final round, based on the ladder.
        else {
            // No final last week means seeding from the league ladder, which needs at least eight
            // teams or get(7) throws.
            Week currentWeek = currentSeason.getWeeks().get(currentWeekNumber - 1);
            Match match1 = ModelCreation.newMatch();
            Match match2 = ModelCreation.newMatch();
            Match match3 = ModelCreation.newMatch();
            Match match4 = ModelCreation.newMatch();
            
            List<TeamStatistics> ladders = this.getLadderForLeague();
            
            Match[] nextMatches = {match1, match2, match3, match4};
            
            // Array positions 0 to 3 pair ladder places 1v4, 5v8, 6v7 and 2v3, counting from one.
            match1.setupMatch(ladders.get(0).team, ladders.get(3).team, this);
            match2.setupMatch(ladders.get(4).team, ladders.get(7).team, this);
            match3.setupMatch(ladders.get(5).team, ladders.get(6).team, this);
            match4.setupMatch(ladders.get(1).team, ladders.get(2).team, this);
            
            for (int i = 0; i < nextMatches.length; i++) {
                Match tempMatch = nextMatches[i];
                tempMatch.setupFinal(true, 0, i);
                tempMatch.setLeagueID(this.getId());
                tempMatch.setWeekID(currentWeek.getId());
                
                matchDao.insertOrReplace(tempMatch);
            }
        }
    }
    
    /** add finals to world cup. based on ladder points. */
    public void addFinalToWorldCup() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        
        Season currentSeason = Season.findSeasonByID(this.getSeasonID());
        int currentWeekNumber = currentSeason.getCurrentWeek();
        Week lastWeek = currentSeason.getWeeks().get(currentWeekNumber - 2);        
        List<Match> lastWeekMatches = lastWeek.allMatches(this);
        List<Match> sortedLastWeekMatches = lastWeekMatches; 
        // The list is sorted before the final check, so the round below is read from the first
        // match after sorting.
        Collections.sort(sortedLastWeekMatches, matchKnockoutOrderComparator);
        
        if(lastWeekMatches.size() > 0 && lastWeekMatches.get(0).getIsFinal()) {
            Match match = lastWeekMatches.get(0);
            
            // Round-0 winners pair by sorted position, 0 with 1 and 2 with 3; any other round
            // value goes to the else branch and creates one final from positions 0 and 1.
            if (match.getKnockOutRound() == 0) {
                // create semi-final matches
                Week currentWeek = currentSeason.getCurrentWeekObject();
                
                Match finished1 = sortedLastWeekMatches.get(0);
                Match finished2 = sortedLastWeekMatches.get(1);
                Match finished3 = sortedLastWeekMatches.get(2);
                Match finished4 = sortedLastWeekMatches.get(3);
                
                Match match1 = ModelCreation.newMatch();
                Match match2 = ModelCreation.newMatch();
                
                match1.setupMatch(finished1.getWinner(), finished2.getWinner(), this);
                match2.setupMatch(finished3.getWinner(), finished4.getWinner(), this);
                
                Match[] nextMatches = {match1, match2};
                for (int i = 0; i < nextMatches.length; i++) {
                    Match tempMatch = nextMatches[i];
                    tempMatch.setupFinal(true, 1, i);
                    tempMatch.setWeekID(currentWeek.getId()); 
                    matchDao.insertOrReplace(tempMatch);
                }                
            }
            else {
                // create the final.
                Week currentWeek = currentSeason.getCurrentWeekObject();
                Match finished1 = sortedLastWeekMatches.get(0);
                Match finished2 = sortedLastWeekMatches.get(1);
                
                Match match1 = ModelCreation.newMatch();
                match1.setupMatch(finished1.getWinner(), finished2.getWinner(), this);
                match1.setupFinal(true, 2, 0);
                match1.setWeekID(currentWeek.getId());
                
                matchDao.insertOrReplace(match1);
            }
        }
        else {
            // No final last week means seeding from each table's own ladder, which needs at least
            // four tables with at least two ranked teams each.
            Week currentWeek = currentSeason.getCurrentWeekObject();
            Match match1 = ModelCreation.newMatch();
            Match match2 = ModelCreation.newMatch();
            Match match3 = ModelCreation.newMatch();
            Match match4 = ModelCreation.newMatch();
            
            Match[] nextMatches = {match1, match2, match3, match4};
            
            // get the first and second team of each table of the world cup.
            List<Team> top4Team = new ArrayList<Team>();
            List<Team> second4Team = new ArrayList<Team>();
            
            for (LeagueTable leagueTable : this.getLeagueTables())
            {
                // getLadderForTeams counts every match these teams played, including games against
                // teams from other tables, and such opponents can rank in this ladder.
                List<TeamStatistics> ladder = this.getLadderForTeams(leagueTable.getTeams());
                top4Team.add(ladder.get(0).team);
                second4Team.add(ladder.get(1).team);
            }
            
            // create 4 final matches based on points and percentage
            match1.setupMatch(top4Team.get(0), second4Team.get(1), this);
            match2.setupMatch(top4Team.get(1), second4Team.get(0), this);
            match3.setupMatch(top4Team.get(2), second4Team.get(3), this);
            match4.setupMatch(top4Team.get(3), second4Team.get(2), this);
            
            for (int i = 0; i < nextMatches.length; i++) {
                Match tmpMatch = nextMatches[i];
                tmpMatch.setupFinal(true, 0, i);
                tmpMatch.setWeekID(currentWeek.getId());
                matchDao.insertOrReplace(tmpMatch);
            }
        }
    }

    /** add next final to State of origin league. */
    public void addFinalToStateLeague() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        
        Season currentSeason = Season.findSeasonByID(this.getSeasonID());
        int currentWeekNumber = currentSeason.getCurrentWeek();
        Week lastWeek = currentSeason.getWeeks().get(currentWeekNumber - 2);        
        List<Match> lastWeekMatches = lastWeek.allMatches(this);
        
        // Any final last week leads straight to one final, whatever its round, pairing the winners
        // at sorted positions 0 and 1.
        if(lastWeekMatches.size() > 0 && lastWeekMatches.get(0).getIsFinal()) {
            // create the final.
            Week currentWeek = currentSeason.getCurrentWeekObject();
            List<Match> sortedLastWeekMatches = lastWeekMatches; 
            Collections.sort(sortedLastWeekMatches, matchKnockoutOrderComparator);

            Match finished1 = sortedLastWeekMatches.get(0);
            Match finished2 = sortedLastWeekMatches.get(1);
            
            Match match1 = ModelCreation.newMatch();
            match1.setupMatch(finished1.getWinner(), finished2.getWinner(), this);
            match1.setupFinal(true, 1, 0);
            match1.setWeekID(currentWeek.getId());
            
            matchDao.insertOrReplace(match1);
        }
        else {
            Week currentWeek = currentSeason.getCurrentWeekObject();
            Match match1 = ModelCreation.newMatch();
            Match match2 = ModelCreation.newMatch();
            
            // The ladder needs at least four teams; 1st meets 3rd and 2nd meets 4th.
            List<TeamStatistics> ladders = this.getLadderForLeague();
            
            Match[] nextMatches = {match1, match2};
            
            match1.setupMatch(ladders.get(0).team, ladders.get(2).team, this);
            match2.setupMatch(ladders.get(1).team, ladders.get(3).team, this);
            
            for (int i = 0; i < nextMatches.length; i++) {
                Match tempMatch = nextMatches[i];
                tempMatch.setupFinal(true, 0, i);
                tempMatch.setWeekID(currentWeek.getId());
                matchDao.insertOrReplace(tempMatch);
            }
        }
    }

	/** leaderboard: find best mvp in this league. if user exist return its user stats */
	public List<PlayerStatistics> topMVPPlayers(User user) {
		return topPlayers(true, false, user);
	}
	
    public boolean isRepresentativeLeague() {
        // Exact, case-sensitive match against STATE_OF_ORIGIN and WORLD_CUP; a null name gives
        // false here.
        boolean isRepresentative = REPRESENTATIVE_LEAGUE_NAMES.contains(this.getName());
        return isRepresentative;
    }

    public boolean isWorldCup() {
        // Calls equals on the name, so a league with no name throws NullPointerException.
        return this.getName().equals(WORLD_CUP);
    }

    public boolean isStateOfOrigin() {
        return this.getName().equals(STATE_OF_ORIGIN);
    }

    public boolean isProfessionalLeague() {
        return this.getName().equals(PROFESSIONAL_LEAGUE);
    }

    public boolean isYoungLeague() {
        return YOUNG_LEAGUE_NAMES.contains(this.getName());
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof League)) {
            return false;
        }
        else {
            // By id; an unsaved league equals only itself.
            return o == this || getId() != null && getId().equals(((League) o).getId());
        }
    }

    /**
     * delete the league and all data associated with this league
     */
    public static void deleteLeague(League league) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        LeagueDao leagueDao = daoSession.getLeagueDao();

        // league.getTeams() needs the league attached to a session, or DaoException is thrown
        // before anything is deleted; each team goes through Team.deleteTeam before the league row
        // itself.
        List<Team> leagueTeams = league.getTeams();

        for (Team team : leagueTeams) {
            Team.deleteTeam(team);
        }

        leagueDao.delete(league);
    }

}
