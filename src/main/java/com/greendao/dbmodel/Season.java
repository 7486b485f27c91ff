package com.greendao.dbmodel;

import android.util.Log;

import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Season row with its leagues and weeks. currentWeek is 1-based, so week n is getWeeks().get(n -
 * 1). Weeks 24–27 are the finals, 28 decides champions, 29–30 the state-of-origin final and 35–38
 * the world cup.
 */
public class Season {

    private Long id;

    private Integer currentMatchOrder; // for rest days

    private Integer currentWeek;

    private Integer seasonNumber;

    private List<League> leagues;

    private List<Week> weeks;

    public Season() {
    }

    public Season(Long id) {
        this.id = id;
    }

    public Season(Long id, Integer currentMatchOrder, Integer currentWeek, Integer seasonNumber) {
        this.id = id;
        this.currentMatchOrder = currentMatchOrder;
        this.currentWeek = currentWeek;
        this.seasonNumber = seasonNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCurrentMatchOrder() {
        return currentMatchOrder;
    }

    public void setCurrentMatchOrder(Integer currentMatchOrder) {
        this.currentMatchOrder = currentMatchOrder;
    }

    public Integer getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(Integer currentWeek) {
        this.currentWeek = currentWeek;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<League> getLeagues() {
        if (leagues == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeagueDao targetDao = daoSession.getLeagueDao();
            // The query runs outside the lock. Concurrent callers may each query, but only the
            // first list is stored, and every caller returns that stored list.
            List<League> leaguesNew = targetDao._querySeason_Leagues(id);
            synchronized (this) {
                if(leagues == null) {
                    leagues = leaguesNew;
                }
            }
        }
        return leagues;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeagues() {
        leagues = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Week> getWeeks() {
        if (weeks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WeekDao targetDao = daoSession.getWeekDao();
            List<Week> weeksNew = targetDao._querySeason_Weeks(id);
            synchronized (this) {
                if(weeks == null) {
                    weeks = weeksNew;
                }
            }
        }
        return weeks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWeeks() {
        weeks = null;
    }

    private transient DaoSession daoSession; private transient SeasonDao myDao;

    /**
     * A null session detaches the entity. The lazy getters, delete, update and refresh then throw
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSeasonDao() : null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public League findLeagueByName(final String name)
    {
        // Uses the shared session, so this works on a detached season; only getId() is needed.
        final DaoSession daoSession = UtilSQLHelper.getDaoSession();

        final LeagueDao leagueDao = daoSession.getLeagueDao();
        final QueryBuilder<League> queryBuilder = leagueDao.queryBuilder();

        // limit(1) keeps a single row if several leagues of this season share a name.
        queryBuilder.where(LeagueDao.Properties.SeasonID.eq(getId()), LeagueDao.Properties.Name.eq(name)).limit(1);

        League league = null;

        final List<League> leagues = queryBuilder.list();

        if (leagues.size() > 0)
        {
            league = queryBuilder.list().get(0);
        }
        else
        {
            // When nothing matches, this logs and returns null, so callers must check.
            Log.e("Khang", "No League Found: " + name);
        }

        return league;
    }

    public Week getCurrentWeekObject()
    {
        // Unboxing throws NullPointerException if currentWeek was never set.
        final int currentWeek = getCurrentWeek();
        List<Week> weeks = getWeeks();
        final Week week;

        // A week of 0 or past the last stored week gives null instead of throwing.
        if(currentWeek >= 1 && currentWeek <= weeks.size())
        {
            week = getWeeks().get(getCurrentWeek() - 1);
        }
        else
        {
            week = null;
        }

        return week;
    }

    /**
     * Requires a current week in range. Otherwise getCurrentWeekObject() returns null and the loop
     * throws.
     */
    public int numberOfRestDays()
    {
        final Week currentWeek = getCurrentWeekObject();

        int maxOrder = 0;

        for (Match match: currentWeek.getMatches())
        {
            if (maxOrder < match.getMatchNumber())
            {
                maxOrder = match.getMatchNumber();
            }
        }

        final int numberOfRestDays;

        // Rest days depend on the highest match number of the week. With matches 1 and 2,
        // currentMatchOrder 1 gives 3 and 2 gives 4; 3 + 4 equals the 7 of a week without matches.
        if (maxOrder == 0)
        {
            // no match this week
            numberOfRestDays = 7;
        }
        else if (currentMatchOrder < maxOrder)
        {
            numberOfRestDays = 3;
        }
        else
        {
            numberOfRestDays = 4;
        }

        return numberOfRestDays;
    }

    /**
     * Precondition: currentLeague has at least one match this week, and in knockout round 1 the
     * previous week exists, because index currentWeek - 2 is read.
     */
    public void checkTeamInFinals(final League currentLeague, final int seasonWeek, final Team currentTeam, final List<League> finalLeagues, final League stateLeague, final User user)
    {
        final DaoSession daoSession = UtilSQLHelper.getDaoSession();
        final SeasonDao seasonDao = daoSession.getSeasonDao();

        // add final to all leagues
        for (League tmpLeague: finalLeagues)
        {
            tmpLeague.addFinalToLeague(daoSession);
        }

        // check if the user's team takes part in this week's finals
        final Week currentWeekObject = getWeeks().get(getCurrentWeek() - 1);
        final List<Match> weekMatches = currentWeekObject.allMatches(currentLeague);
        // if match knockoutRound == 1, then check if the team has won last match to continue

        final Match match = weekMatches.get(0);
        boolean hasWon = false;

        // In knockout round 1, a team with no fixture in this week's list still counts as in if it
        // won last week's match.
        if (match.getKnockOutRound() == 1)
        {
            final Week lastWeek = getWeeks().get(getCurrentWeek() - 2);
            final List<Match> lastWeekMatches = lastWeek.getMatches();

            final List<Match> filteredMatches = Match.filterMatchOnTeam(lastWeekMatches, currentTeam);

            if (filteredMatches.size() > 0)
            {
                final Match lastMatch = filteredMatches.get(0);
                // The match found must have a winner. A null winner throws on equals.
                final Team winnerTeam = lastMatch.getWinner();

                hasWon = winnerTeam.equals(currentTeam);
            }
        }

        final List<Match> filteredMatches = Match.filterMatchOnTeam(weekMatches, currentTeam);

        if (filteredMatches.size() > 0 || hasWon)
        {
            // no need do generate any result for the current week
        }
        else
        {
            // has no match to participate in this week : generate random result for all matches this week
            HeuristicEngine.getInstance().generateResultsForCurrentWeek(this, false);
            final int currentWeek = getCurrentWeek();

            // Each simulated week advances currentWeek, ticks injuries down once and saves the
            // season. A failure midway leaves the weeks already simulated persisted.
            this.setCurrentWeek(currentWeek + 1);
            user.decreaseInjury();

            seasonDao.insertOrReplace(this);

            // Weeks left to simulate: 27 - weekNumber. Week 25 gives 2 more, so if weekNumber
            // equals the current week, the season leaves this loop at week 28.
            final int weekIncrement = 3 - (currentWeekObject.getWeekNumber() - 24);
            for (int i = 0; i < weekIncrement; i++)
            {
                // remaining weeks of the finals: add final to all leagues
                for (final League tmpLeague: finalLeagues)
                {
                    tmpLeague.addFinalToLeague(daoSession);
                }

                HeuristicEngine.getInstance().generateResultsForCurrentWeek(this, false);
                this.setCurrentWeek(getCurrentWeek() + 1);
                user.decreaseInjury();

                seasonDao.insertOrReplace(this);
            }

            // check for winner of each league and add it to the finals array
            finalWinners = new ArrayList<Team>();
            for (League tmpLeague: finalLeagues)
            {
                final Team winnerTeam = tmpLeague.leagueWinner();
                finalWinners.add(winnerTeam);
            }

            // The nested call re-reads currentWeek, which is now past 27. It therefore takes the
            // week-28 branch and rebuilds finalWinners instead of recursing back here.
            generateFinals(currentLeague, currentTeam, user); // generate next final
        }
    }

    private List<Team> finalWinners;

    /**
     * Drives the post-season by currentWeek. The checks below are separate ifs, so one call can
     * pass through several stages. With no state-of-origin and no world-cup league, week 28
     * records winners, jumps to 30 and then to 38. Week changes made here are not saved here, so
     * the caller must persist the season. Returns the latest winners list, or null if no winners
     * stage has run on this instance.
     */
    public List<Team> generateFinals(final League currentLeague, final Team currentTeam, final User user)
    {
        // obtain the state-of-origin, world cup and final leagues
        League stateLeague = null;
        League worldCupLeague = null;

        final List<League> finalLeagues = new ArrayList<League>();

        // Leagues that are neither state-of-origin nor world cup form the finals. If several
        // leagues are flagged state-of-origin, the last one is used.
        for (League league: getLeagues())
        {
            if (league.isStateOfOrigin())
            {
                stateLeague = league;
            }
            else if (league.isWorldCup())
            {
                worldCupLeague = league;
            }
            else
            {
                finalLeagues.add(league);
            }
        }

        if (getCurrentWeek() >= 24 && getCurrentWeek() <= 27)
        {
            // the finals: last 4 games
            checkTeamInFinals(currentLeague, getCurrentWeek(), currentTeam, finalLeagues, stateLeague, user);
        }
        else if (getCurrentWeek() == 28)
        {
            // end of the finals -> champions, with attached state leagues or not
            finalWinners = new ArrayList<Team>();
            for (League league: finalLeagues)
            {
                final Team winnerTeam = league.leagueWinner();
                finalWinners.add(winnerTeam);
            }

            if (stateLeague != null)
            {
                stateLeague.addFinalToStateLeague();
            }
        }

        // currentWeek is read again here. After checkTeamInFinals it may already have moved on,
        // and the stages below then act on the new week.
        if (stateLeague != null)
        {
            if (getCurrentWeek() == 29)
            {
                stateLeague.addFinalToStateLeague();
            }
            else if (getCurrentWeek() == 30)
            {
                finalWinners = new ArrayList<Team>();

                final Team winnerState = stateLeague.leagueWinner();
                finalWinners.add(winnerState);
            }
        }
        else // no state of origin league
        {
            if (getCurrentWeek() >= 28 && getCurrentWeek() < 30)
            {
                setCurrentWeek(30); // finish the season after the finals if there is no state of an origin league
            }
        }

        if (worldCupLeague != null)
        {
            if (getCurrentWeek() >= 35 && getCurrentWeek() <= 37)
            {
                // the 3 games of the world cup
                worldCupLeague.addFinalToWorldCup();
            }
            else if (getCurrentWeek() == 38)
            {
                finalWinners = new ArrayList<Team>();
                final Team winnerCountry = worldCupLeague.leagueWinner();
                finalWinners.add(winnerCountry);
            }
        }
        else // no world cup season
        {
            if (getCurrentWeek() >= 30 && getCurrentWeek() < 38)
            {
                setCurrentWeek(38); // finish the year
            }
        }

        // Each winners stage assigns a new list rather than clearing the old one, so a list
        // returned earlier is not changed later.
        return finalWinners;
    }

    /**
     * Collects final matches in week order, then match order within each week.
     */
    public List<Match> finalMatches()
    {
        final List<Week> allWeeks = getWeeks();

        final List<Match> finalMatches = new ArrayList<Match>();

        for (Week week: allWeeks)
        {
            for (Match match: week.getMatches())
            {
                if (match.getIsFinal())
                {
                    finalMatches.add(match);
                }
            }
        }

        return finalMatches;
    }

    public static Season findSeasonByID(final Long seasonID)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        SeasonDao seasonDao = daoSession.getSeasonDao();

        // get(0) throws IndexOutOfBoundsException when no season has this id. This method never
        // returns null.
        final Season season = seasonDao.queryBuilder().where(SeasonDao.Properties.Id.eq(seasonID)).limit(1).list().get(0);

        return season;
    }

    public static void deleteSeason(final Season season)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        SeasonDao seasonDao = daoSession.getSeasonDao();

        // The season must be attached for the lazy lists. Weeks and leagues are deleted before the
        // season row itself.
        final List<Week> seasonWeeks = season.getWeeks();
        final List<League> seasonLeagues = season.getLeagues();

        for (final Week week: seasonWeeks)
        {
            Week.deleteWeek(week);
        }

        for (final League league: seasonLeagues)
        {
            League.deleteLeague(league);
        }

        seasonDao.delete(season);
    }

    @Override
    public boolean equals(Object s) {
        if (!(s instanceof Season))
        {
            return false; // two objects have to belong to the same class
        }
        else
        {
            return s == this || getId() != null && getId().equals(((Season) s).getId());
        }
    }
}
