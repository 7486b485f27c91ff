/*
 * Holds one USER_SEASONS row linking a possibly unsaved user to a season by id, and loads the
 * Season itself lazily through the attached DaoSession. getSeason caches the loaded Season with
 * the key it came from and reloads only when seasonID has changed; setSeason updates the object,
 * the id and that key together. deleteUserSeasons removes the season through Season.deleteSeason
 * before deleting the link row.
 */
package com.greendao.dbmodel;

import com.privotra.prodigy3.utils.UtilSQLHelper;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "USER_SEASONS": links a user to each of their seasons.
 */
public class UserSeasons {

    private Long id;
    /**
     * Nullable: ModelCreation.newUser reaches getLastSeason before the user is inserted, so the
     * first link can be written while the user has no id yet.
     */
    private Long userID;
    private long seasonID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Season season;
    /**
     * Records which seasonID the cached season was loaded for; null means nothing has been loaded
     * yet.
     */
    private Long season__resolvedKey;

    public UserSeasons() {
    }

    public UserSeasons(Long id, Long userID, long seasonID) {
        this.id = id;
        this.userID = userID;
        this.seasonID = seasonID;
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

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public long getSeasonID() {
        return seasonID;
    }

    public void setSeasonID(long seasonID) {
        this.seasonID = seasonID;
    }

    /** To-one relationship, resolved on first access. */
    public Season getSeason() {
        long __key = this.seasonID;
        // Reloads only when nothing is cached or seasonID has changed; for example, after
        // setSeasonID(5) on an entity cached for season 3, the next call loads season 5.
        if (season__resolvedKey == null || !season__resolvedKey.equals(__key)) {
            // The session is needed to reach SeasonDao; an entity created with new and never
            // attached has none.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SeasonDao targetDao = daoSession.getSeasonDao();
            // load can return null when no season has this id; that null is cached under the key,
            // so later calls return null without querying again.
            Season seasonNew = targetDao.load(__key);
            // The object and its key are assigned together under the lock.
            synchronized (this) {
                season = seasonNew;
                season__resolvedKey = __key;
            }
        }
        return season;
    }

    public void setSeason(Season season) {
        // Null is refused because seasonID is a primitive tied to a NOT NULL column.
        if (season == null) {
            throw new DaoException("To-one property 'seasonID' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.season = season;
            // getId() returns a Long that is unboxed here, so a season with no id throws
            // NullPointerException.
            seasonID = season.getId();
            season__resolvedKey = seasonID;
        }
    }

    public void setUser(User user) {
        // A null user clears userID, and so does a user whose id is still null.
        userID = user == null ? null : user.getId();
    }

    /**
     * Deletes the season with its weeks and leagues, then this link.
     */
    public static void deleteUserSeasons(UserSeasons userSeasons) {
        // getSeason needs an attached session, so a detached link throws DaoException here before
        // anything is deleted.
        Season.deleteSeason(userSeasons.getSeason());
        UtilSQLHelper.getDaoSession().getUserSeasonsDao().delete(userSeasons);
    }

}
