/*
 * Maps League objects to rows of the LEAGUE table for greenDAO's AbstractDao and lists the leagues
 * that belong to one season. Fields move between entity and statement or cursor in column order
 * through bindValues and readEntity, and updateKeyAfterInsert stores the new row id. Each League
 * the base class attaches is handed this DAO's DaoSession through attachEntity. The season query
 * is built once under the DAO's lock and then used as a per-thread copy with the season id set as
 * its parameter.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LEAGUE".
*/
public class LeagueDao extends AbstractDao<League, Long> {

    public static final String TABLENAME = "LEAGUE";

    /**
     * Properties of entity League.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SeasonID = new Property(2, long.class, "seasonID", false, "SEASON_ID");
        /**
         * UserLeagueID is a boxed Long, unlike the primitive SeasonID, so it may be NULL and is
         * null-checked when bound and read.
         */
        public final static Property UserLeagueID = new Property(3, Long.class, "userLeagueID", false, "USER_LEAGUE_ID");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    private Query<League> season_LeaguesQuery;

    public LeagueDao(DaoConfig config) {
        super(config);
    }
    
    public LeagueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SEASON_ID is NOT NULL, so every league has a season id; USER_LEAGUE_ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAGUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SEASON_ID\" INTEGER NOT NULL," + // 2: seasonID
                "\"USER_LEAGUE_ID\" INTEGER );"); // 3: userLeagueID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAGUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, League entity) {
        // Clearing keeps values from a previous league out of parameters left unbound for null
        // fields.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound so SQLite assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // seasonID is a primitive long and is always bound, matching the NOT NULL column.
        stmt.bindLong(3, entity.getSeasonID());

        Long userLeagueID = entity.getUserLeagueID();
        if (userLeagueID != null) {
            stmt.bindLong(4, userLeagueID);
        }
    }

    @Override
    protected void attachEntity(League entity) {
        // The base class attaches the entity first, and then the League gets the session stored in
        // daoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public League readEntity(Cursor cursor, int offset) {
        // userLeagueID is checked with isNull so a NULL column becomes a null Long; seasonID is
        // read directly because it can't be NULL.
        League entity = new League( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // seasonID
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // userLeagueID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, League entity, int offset) {
        // Refills an existing League in place, with all four fields overwritten from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeasonID(cursor.getLong(offset + 2));
        entity.setUserLeagueID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(League entity, long rowId) {
        // Writes the assigned row id into the entity, so getId() matches the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(League entity) {
        // A null league or one with no id yet gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "leagues" to-many relationship of Season. */
    public List<League> _querySeason_Leagues(long seasonID) {
        // The lock ensures the query is built only once even if several threads make the first
        // call together.
        synchronized (this) {
            if (season_LeaguesQuery == null) {
                QueryBuilder<League> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SeasonID.eq(null));
                season_LeaguesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy; seasonID 2 lists every league with SEASON_ID 2, or an
        // empty list.
        Query<League> query = season_LeaguesQuery.forCurrentThread();
        query.setParameter(0, seasonID);
        return query.list();
    }

}
