/*
 * Holds one LEAGUE_TABLE row together with the teams that belong to it. LeagueTableDao fills the
 * fields and attaches a DaoSession, and getTeams uses that session's TeamDao to load the teams on
 * the first call, then keeps returning the cached list.
 */
package com.greendao.dbmodel;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "LEAGUE_TABLE": one group of a league (the World Cup's tables).
 */
public class LeagueTable {

    private Long id;
    private String tableName;
    private long leagueID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null means not loaded yet; once set, this class never reloads it, so Team rows changed later
     * are not reflected here.
     */
    private List<Team> teams;

    public LeagueTable() {
    }

    public LeagueTable(Long id, String tableName, long leagueID) {
        this.id = id;
        this.tableName = tableName;
        this.leagueID = leagueID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getLeagueID() {
        return leagueID;
    }

    public void setLeagueID(long leagueID) {
        this.leagueID = leagueID;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Team> getTeams() {
        if (teams == null) {
            // A LeagueTable made with new and never loaded or inserted through the DAO has no
            // session, so the call throws.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamDao targetDao = daoSession.getTeamDao();
            // The query runs outside the lock; the check below means that if two threads race, the
            // first list stored is kept and both callers return it.
            List<Team> teamsNew = targetDao._queryLeagueTable_Teams(id);
            synchronized (this) {
                if(teams == null) {
                    teams = teamsNew;
                }
            }
        }
        return teams;
    }

}
