/*
 * Maps one team row to a Java object holding its look, its difficulty and its league links, and
 * adds static helpers that query matches and fixtures through the shared DAO session from
 * UtilSQLHelper. The League and Player relations load lazily through the DaoSession set by
 * __setDaoSession, and both cache their result. delete, update, refresh and the relation getters
 * throw DaoException until a session is attached. The season helpers build on matchesOfSeason:
 * nextMatch picks a match from it by week position, and nextOpponent and currentFixture take the
 * other side of each match.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.MatchFixture;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table TEAM.
 */
public class Team {

    private Long id;
    private Integer difficulty;
    private String name;
    private String mapLocation;
    private String location;
    private String color;
    private String secondColor;
    private String stripe;
    /**
     * Primitive foreign key into LEAGUE, so it can never be null; setLeague keeps it in step with
     * the cached league.
     */
    private long leagueID;
    private long leagueTableID;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient TeamDao myDao;

    private League league;
    /**
     * Holds the leagueID value that the cached league was loaded for, so getLeague can tell when
     * the key has changed since then.
     */
    private Long league__resolvedKey;

    /**
     * Stays null until the first getPlayers call, and again after resetPlayers.
     */
    private List<Player> players;

    // KEEP FIELDS - put your custom fields here
    public static final int EASY_DIFFICULTY = 1;
    /**
     * The difficulty constants are plain ints compared against the nullable Integer difficulty
     * field.
     */
    public static final int MEDIUM_DIFFICULTY = 2;
    public static final int HARD_DIFFICULTY = 3;
    // KEEP FIELDS END

    public Team() {
    }

    public Team(Long id) {
        this.id = id;
    }

    public Team(Long id, Integer difficulty, String name, String mapLocation, String location, String color, String secondColor, String stripe, long leagueID, long leagueTableID) {
        this.id = id;
        this.difficulty = difficulty;
        this.name = name;
        this.mapLocation = mapLocation;
        this.location = location;
        this.color = color;
        this.secondColor = secondColor;
        this.stripe = stripe;
        this.leagueID = leagueID;
        this.leagueTableID = leagueTableID;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao is cleared as well, so delete, update and refresh throw until
        // a session is set again.
        myDao = daoSession != null ? daoSession.getTeamDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(String mapLocation) {
        this.mapLocation = mapLocation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSecondColor() {
        return secondColor;
    }

    public void setSecondColor(String secondColor) {
        this.secondColor = secondColor;
    }

    public String getStripe() {
        return stripe;
    }

    public void setStripe(String stripe) {
        this.stripe = stripe;
    }

    public long getLeagueID() {
        return leagueID;
    }

    public void setLeagueID(long leagueID) {
        this.leagueID = leagueID;
    }

    public long getLeagueTableID() {
        return leagueTableID;
    }

    public void setLeagueTableID(long leagueTableID) {
        this.leagueTableID = leagueTableID;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public League getLeague() {
        // Compares the current key with the key the cache was loaded for; e.g. if leagueID changed
        // from 4 to 7 after a load, 4 != 7 and the league is loaded again.
        long __key = this.leagueID;
        if (league__resolvedKey == null || !league__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeagueDao targetDao = daoSession.getLeagueDao();
            // The load runs outside the lock, and only the assignment of both cache fields is
            // synchronized so they change together.
            League leagueNew = targetDao.load(__key);
            synchronized (this) {
                league = leagueNew;
            	league__resolvedKey = __key;
            }
        }
        return league;
    }

    public void setLeague(League league) {
        if (league == null) {
            throw new DaoException("To-one property 'leagueID' has not-null constraint; cannot set to-one to null");
        } 
        synchronized (this) {
            this.league = league;
            // Sets the foreign key and the resolved key to the new league's id, so the next
            // getLeague returns this object without a query.
            leagueID = league.getId();
            league__resolvedKey = leagueID;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Player> getPlayers() {
        if (players == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerDao targetDao = daoSession.getPlayerDao();
            // Queries players by this team's id; the returned list is cached and later inserts are
            // not seen until resetPlayers is called.
            List<Player> playersNew = targetDao._queryTeam_Players(id);
            synchronized (this) {
                // Checks again under the lock so a list stored by another thread in the meantime
                // is kept and the new one is dropped.
                if(players == null) {
                    players = playersNew;
                }
            }
        }
        return players;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPlayers() {
        players = null;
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

    // KEEP METHODS - put your custom methods here
    public String toString()
    {
        // Shows the team name, which may be null for a team built without one.
        return name;
    }

    public static Team findTeamByID(long teamID)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        TeamDao teamDao = daoSession.getTeamDao();


        // The id filter with limit 1 matches at most one row, and List.get(0) throws
        // IndexOutOfBoundsException when no team has this id.
        return teamDao.queryBuilder().where(TeamDao.Properties.Id.eq(teamID)).limit(1).list().get(0);
    }

    public static boolean isValidTeam(Team team)
    {
        // TODO make this better!
        return !team.getName().isEmpty();
    }

    /**
     * Returns the team's matches in the given season, home or away, sorted by week id ascending.
     */
    public static List<Match> matchesOfSeason(Season season, Team team)
    {

        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        QueryBuilder<Match> matchQueryBuilder = matchDao.queryBuilder();


        List<Long> weekIDs = new ArrayList<Long>();
        // Gathers the season's week ids so one IN condition can cover the whole season.
        for (Week week : season.getWeeks())
        {
            weekIDs.add(week.getId());
        }


        WhereCondition condition = matchQueryBuilder.or(
                MatchDao.Properties.AwayTeamID.eq(team.getId()),
                MatchDao.Properties.HomeTeamID.eq(team.getId()));

        // Two conditions passed to where are joined with AND, giving (home or away team) and week
        // in the season.
        List<Match> weekMatches = matchQueryBuilder.where(condition, MatchDao.Properties.WeekID.in(weekIDs)).orderAsc(MatchDao.Properties.WeekID).list();


        return weekMatches;
    }

    public static Match nextMatch(Season season, Team team)
    {

        List<Match> weekMatches = matchesOfSeason(season, team);


        Match m = null;

        // Treats the current week number as a 1-based position in the week-ordered list, so week 3
        // with five matches returns the third entry and a week past the end returns null.
        if (season.getCurrentWeek() <= weekMatches.size())
        {
            m = weekMatches.get(season.getCurrentWeek() - 1);
        }

        return m;
    }


    /**
     * Finds the first match of the current week and match order in the given league where either
     * side's name equals stateCountryName, or null if there is none.
     */
    public static Match nextRepresentativeMatch(Season season, League league, String stateCountryName)
    {
        Match m = null;

        Week week = season.getCurrentWeekObject();
        // With no current week there are no matches to scan.
        if (week == null) { return m;  }
        List<Match> matches = week.allMatches(season.getCurrentMatchOrder());

       for (Match match : matches)
       {
           // League ids are compared as long values.
           if (match.getLeagueID() == league.getId())
           {
               if (match.getHomeTeam().getName().equals(stateCountryName) || match.getAwayTeam().getName().equals(stateCountryName)) {
                   return match;
               }
           }
       }

        return m;
    }

    /**
     * Same scan as nextRepresentativeMatch, but returns the side facing the named team; the home
     * side is checked first.
     */
    public static Team nextRepresentativeOpponent(Season season, League league, String stateCountryName)
    {
        Week week = season.getCurrentWeekObject();
        if (week == null) { return null;  }
        List<Match> matches = week.allMatches(season.getCurrentMatchOrder());

        for (Match match : matches)
        {
            if (match.getLeagueID() == league.getId())
            {
                if (match.getHomeTeam().getName().equals(stateCountryName))
                {
                    return match.getAwayTeam();
                }
                else if (match.getAwayTeam().getName().equals(stateCountryName))
                {
                    return match.getHomeTeam();
                }

            }
        }

        return null;
    }

    public static Team nextOpponent(Season season, Team team)
    {
        Match m = nextMatch(season, team);

        Team opponent = null;
        if (m == null)
        {
            return null;
        }

        // Team.equals compares by id, so another loaded copy of the same team still counts as
        // home.
        if (m.getHomeTeam().equals(team))
        {
            opponent = m.getAwayTeam();
        }
        else
        {
            opponent = m.getHomeTeam();
        }

        return opponent;

    }

    /**
     * Reads only its arguments and not this instance, building one row per season match in week
     * order.
     */
    public List<MatchFixture> currentFixture(Season currentSeason, Team currentTeam)
    {

        List<Match> seasonmatches = Team.matchesOfSeason(currentSeason, currentTeam);
        List<MatchFixture> matchFixtures = new ArrayList<MatchFixture>();

        for (Match m : seasonmatches)
        {
            // Each match costs separate lookups for its week and league, on top of the team loads.
            Week matchWeek = Week.findWeekByID(m.getWeekID());
            League matchLeague = League.findLeagueByID(m.getLeagueID());
            Team homeTeam = m.getHomeTeam();
            Team awayTeam = m.getAwayTeam();

            Team opponent;
            if (homeTeam.equals(currentTeam))
            {
                opponent = awayTeam;
            }
            else
            {
                opponent = homeTeam;
            }

            int homeScore = m.getHomeScore();
            int awayScore = m.getAwayScore();

            MatchFixture fixture = new MatchFixture();
            fixture.weekNumber = matchWeek.getWeekNumber();
            fixture.leagueName = matchLeague.getName();
            fixture.opponentName = opponent.getName();

            // if either team has a score (meaning they played), lets show the result
            if (homeScore > 0 || awayScore > 0)
            {
                // E.g. home 2, away 1 gives "2-1", always written home score first whichever side
                // the current team is.
                fixture.scoreResult = homeScore + "-" + awayScore;
                fixture.homeScore = homeScore;
                fixture.awayScore = awayScore;

            }
            else
            {
                fixture.scoreResult = "";
            }


            boolean isHomeTeam = homeTeam.equals(currentTeam);

            fixture.homeOrAway = isHomeTeam ? "H" : "A";

            // The non-empty check stops an unplayed 0-0 from being flagged as a draw.
            if (homeScore == awayScore && !fixture.scoreResult.isEmpty())
            {
                fixture.isTeamDraw = true;
            }
            else
            {

                // A win is the higher score on the current team's side: 2-1 wins at home, 1-2 wins
                // away; a loss leaves isTeamWin untouched.
                if ((isHomeTeam && homeScore > awayScore) || (!isHomeTeam && homeScore < awayScore))
                {
                    fixture.isTeamWin = true;
                }

            }


            matchFixtures.add(fixture);

        }

        return matchFixtures;
    }

    /**
     * Lists the matches where this team is the home side when isHome is true, otherwise the ones
     * where it is the away side, in no set order.
     */
    public List<Match> getMatches(boolean isHome)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();

        if (isHome)
        {

            QueryBuilder<Match> query = matchDao.queryBuilder().where(MatchDao.Properties.HomeTeamID.eq(getId()));

            return query.list();
        }
        else
        {
            QueryBuilder<Match> query = matchDao.queryBuilder().where(MatchDao.Properties.AwayTeamID.eq(getId()));

            return query.list();
        }

    }

    public static void deleteTeam(Team team)
    {
        // delete the team and the player references to the team
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        TeamDao teamDao = daoSession.getTeamDao();

        // getPlayers needs the team attached to a session, otherwise it throws before anything is
        // deleted.
        List<Player> players = team.getPlayers();
        for (Player player : players)
        {
            // Players are removed through Player.deletePlayer first, then the team row.
            Player.deletePlayer(player);
        }

        teamDao.delete(team);
    }

    /**
     * The three values match the stripe strings "solid", "horizontal" and "vertical".
     */
    public static enum ShirtStripe { kShirtSolid, kShirtHorizontal,  kShirtVertical };

    public ShirtStripe getShirtStripe()
    {
        ShirtStripe s;


        // A missing stripe falls back to a solid shirt.
        if (this.getStripe() == null)
        {
            s = ShirtStripe.kShirtSolid;
        }
        else
        {

            // Matching ignores case, so "Vertical" maps to kShirtVertical; any other text falls
            // back to solid.
            String stripe = this.getStripe().toLowerCase();
            if (stripe.equals("solid"))
            {
                s = ShirtStripe.kShirtSolid;
            }
            else if (stripe.equals("horizontal"))
            {
                s = ShirtStripe.kShirtHorizontal;
            }
            else if (stripe.equals("vertical"))
            {
                s = ShirtStripe.kShirtVertical;
            }
            else
            {
                s = ShirtStripe.kShirtSolid;
            }


        }


        return s;
    }


    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object instanceof Team)
        {
            Team other  = (Team) object;
            // By id; an unsaved team equals only itself.
            sameSame = other == this || getId() != null && getId().equals(other.getId());
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Uses the same id that equals compares, so equal teams share a hash code; every unsaved
        // team hashes to 0.
        return getId() == null ? 0 : getId().hashCode();
    }


    // KEEP METHODS END

}
