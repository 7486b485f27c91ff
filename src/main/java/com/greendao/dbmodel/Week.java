/*
 * Holds one row of the WEEK table as a greenDAO entity: five nullable check flags, two counts, a
 * week number and a required season id. When the DAO attaches it, __setDaoSession supplies the
 * session that getMatches uses and the WeekDao that delete, update and refresh use. Each of those
 * four methods throws DaoException while the week is detached. The allMatches and findWeekByID
 * helpers instead fetch a session from UtilSQLHelper.getDaoSession() on every call. deleteWeek
 * passes each of the week's matches to Match.deleteMatch and then deletes the week row.
 */
package com.greendao.dbmodel;

import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Entity mapped to table "WEEK".
 */
public class Week {

    /**
     * Stays null until the row is inserted, when WeekDao.updateKeyAfterInsert copies the SQLite
     * row id into it.
     */
    private Long id;
    /**
     * The Boolean flags here may be null; WeekDao stores null as SQL NULL, true as 1 and false as
     * 0.
     */
    private Boolean agentHasChecked;
    private Boolean eventHasChecked;
    private Boolean girlfriendHasChecked;
    private Boolean sponsorHasChecked;
    private Boolean trainerHasChecked;
    private Integer relationshipCount;
    private Integer trainingCount;
    private Integer weekNumber;
    /**
     * A primitive because the SEASON_ID column is NOT NULL; a week built with the no-argument
     * constructor holds 0 until it is set.
     */
    private long seasonID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WeekDao myDao;

    /**
     * Cache for getMatches; null means not loaded yet or cleared by resetMatches.
     */
    private List<Match> matches;

    public Week() {
    }

    public Week(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order 0 to 9 that WeekDao.readEntity passes them in.
     */
    public Week(Long id, Boolean agentHasChecked, Boolean eventHasChecked, Boolean girlfriendHasChecked, Boolean sponsorHasChecked, Boolean trainerHasChecked, Integer relationshipCount, Integer trainingCount, Integer weekNumber, long seasonID) {
        this.id = id;
        this.agentHasChecked = agentHasChecked;
        this.eventHasChecked = eventHasChecked;
        this.girlfriendHasChecked = girlfriendHasChecked;
        this.sponsorHasChecked = sponsorHasChecked;
        this.trainerHasChecked = trainerHasChecked;
        this.relationshipCount = relationshipCount;
        this.trainingCount = trainingCount;
        this.weekNumber = weekNumber;
        this.seasonID = seasonID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both the session and the DAO, so the active
        // operations below throw again.
        myDao = daoSession != null ? daoSession.getWeekDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAgentHasChecked() {
        return agentHasChecked;
    }

    public void setAgentHasChecked(Boolean agentHasChecked) {
        this.agentHasChecked = agentHasChecked;
    }

    public Boolean getEventHasChecked() {
        return eventHasChecked;
    }

    public void setEventHasChecked(Boolean eventHasChecked) {
        this.eventHasChecked = eventHasChecked;
    }

    public Boolean getGirlfriendHasChecked() {
        return girlfriendHasChecked;
    }

    public void setGirlfriendHasChecked(Boolean girlfriendHasChecked) {
        this.girlfriendHasChecked = girlfriendHasChecked;
    }

    public Boolean getSponsorHasChecked() {
        return sponsorHasChecked;
    }

    public void setSponsorHasChecked(Boolean sponsorHasChecked) {
        this.sponsorHasChecked = sponsorHasChecked;
    }

    public Boolean getTrainerHasChecked() {
        return trainerHasChecked;
    }

    public void setTrainerHasChecked(Boolean trainerHasChecked) {
        this.trainerHasChecked = trainerHasChecked;
    }

    public Integer getRelationshipCount() {
        return relationshipCount;
    }

    public void setRelationshipCount(Integer relationshipCount) {
        this.relationshipCount = relationshipCount;
    }

    public Integer getTrainingCount() {
        return trainingCount;
    }

    public void setTrainingCount(Integer trainingCount) {
        this.trainingCount = trainingCount;
    }

    public Integer getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(Integer weekNumber) {
        this.weekNumber = weekNumber;
    }

    public long getSeasonID() {
        return seasonID;
    }

    public void setSeasonID(long seasonID) {
        this.seasonID = seasonID;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Match> getMatches() {
        // The query runs outside the lock, so two threads may both query on first access; the lock
        // only decides which list is kept.
        if (matches == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchDao targetDao = daoSession.getMatchDao();
            // Loads the matches whose week key equals this week's id through MatchDao's cached
            // relation query.
            List<Match> matchesNew = targetDao._queryWeek_Matches(id);
            synchronized (this) {
                // Re-checked under the lock so a list stored by a concurrent caller is not
                // replaced.
                if(matches == null) {
                    matches = matchesNew;
                }
            }
        }
        return matches;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatches() {
        // Synchronized on the same monitor as the assignment in getMatches, so a reset cannot
        // interleave with it.
        matches = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until the DAO attaches this week, or after __setDaoSession(null).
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

    public List<Match> allMatches(int matchNumber)
    {
        // The global session is used rather than the daoSession field, so this works on a detached
        // week; results are always queried fresh, not cached in matches.
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        QueryBuilder<Match> queryBuilder = matchDao.queryBuilder();
        // Both conditions must hold: matches of this week with the given match number.
        List<Match> weekMatches = queryBuilder.where(MatchDao.Properties.WeekID.eq(this.getId()),
                MatchDao.Properties.MatchNumber.eq(matchNumber)).list();
        return weekMatches;
    }

    public static Week findWeekByID(long weekID)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        WeekDao weekDao = daoSession.getWeekDao();
        QueryBuilder<Week> queryBuilder = weekDao.queryBuilder();
        // Returns the first match for the key, or null when no week has this id.
        List<Week> weeks = queryBuilder.where(WeekDao.Properties.Id.eq(weekID))
                .limit(1)
                .list();
        if (weeks.size() > 0)
            return weeks.get(0);
        else
            return null;
    }

    public List<Match> allMatches(League league)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        QueryBuilder<Match> queryBuilder = matchDao.queryBuilder();
        // league must not be null, since its id is read here.
        List<Match> weekMatches = queryBuilder.where(MatchDao.Properties.WeekID.eq(this.getId()),
                MatchDao.Properties.LeagueID.eq(league.getId())).list();
        return weekMatches;
    }

    public List<Match> allMatches(int matchNumber, League league)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        MatchDao matchDao = daoSession.getMatchDao();
        QueryBuilder<Match> queryBuilder = matchDao.queryBuilder();
        List<Match> weekMatches = queryBuilder.where(MatchDao.Properties.WeekID.eq(this.getId()),
                MatchDao.Properties.MatchNumber.eq(matchNumber),
                MatchDao.Properties.LeagueID.eq(league.getId())).list();
        return weekMatches;
    }

    public static void deleteWeek(Week week)
    {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        WeekDao weekDao = daoSession.getWeekDao();
        // getMatches throws DaoException on a detached week and may return a list cached before
        // later changes; call resetMatches first for a fresh load.
        List<Match> weekMatches = week.getMatches();
        for(Match match: weekMatches)
        {
            // Every match of the week is processed before the week row itself is deleted.
            Match.deleteMatch(match);
        }
        // Deleted through the global session's DAO, not this week's myDao.
        weekDao.delete(week);
    }

    @Override
    public boolean equals(Object o){
        // Weeks are equal when their ids are equal. A null argument gives false, and an unsaved
        // week equals only itself.
        if(!(o instanceof Week))
            return false;
        else
            return o == this || getId() != null && getId().equals(((Week) o).getId());
    }

}
