/*
 * Maps UserLeague objects to rows of the USER_LEAGUE table through greenDAO's AbstractDao, keyed
 * by a Long id in the "_id" column. The Properties ordinals, the column order in createTable, the
 * bind positions in bindValues and the cursor offsets in both readEntity methods must stay in
 * step: column i is bound at position i+1 and read at offset+i. Nullable wrapper fields are left
 * unbound when null, so the column stays NULL, while numRating and userID are always written.
 * Loaded entities receive the session through attachEntity, and _queryUser_UserLeagues caches one
 * parameterized query that lists a user's rows.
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
 * DAO for table "USER_LEAGUE".
*/
public class UserLeagueDao extends AbstractDao<UserLeague, Long> {

    /**
     * Table name; createTable and dropTable repeat it as a literal, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "USER_LEAGUE";

    /**
     * Properties of entity UserLeague.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used by readEntity, so reordering these entries
         * breaks reads. Only Id is the key, stored in SQLite's "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NumAssist = new Property(1, Integer.class, "numAssist", false, "NUM_ASSIST");
        public final static Property NumDefence = new Property(2, Integer.class, "numDefence", false, "NUM_DEFENCE");
        public final static Property NumFiveScores = new Property(3, Integer.class, "numFiveScores", false, "NUM_FIVE_SCORES");
        public final static Property NumMatches = new Property(4, Integer.class, "numMatches", false, "NUM_MATCHES");
        public final static Property NumMVP = new Property(5, Integer.class, "numMVP", false, "NUM_MVP");
        public final static Property NumPossession = new Property(6, Integer.class, "numPossession", false, "NUM_POSSESSION");
        public final static Property NumProdigyAwards = new Property(7, Integer.class, "numProdigyAwards", false, "NUM_PRODIGY_AWARDS");
        /**
         * numRating is the only text column and is declared NOT NULL, which is why bindValues
         * binds it with no null check.
         */
        public final static Property NumRating = new Property(8, String.class, "numRating", false, "NUM_RATING");
        public final static Property NumScores = new Property(9, Integer.class, "numScores", false, "NUM_SCORES");
        public final static Property NumFight = new Property(10, Integer.class, "numFight", false, "NUM_FIGHT");
        public final static Property FurthestAssist = new Property(11, Double.class, "furthestAssist", false, "FURTHEST_ASIST");
        public final static Property FurthestGoal = new Property(12, Double.class, "furthestGoal", false, "FURTHEST_GOAL");
        public final static Property IsWinLeague = new Property(13, Boolean.class, "isWinLeague", false, "IS_WIN_LEAGUE");
        public final static Property WinGoalKick = new Property(14, Boolean.class, "winGoalKick", false, "WIN_GOAL_KICK");
        public final static Property WinMVP = new Property(15, Boolean.class, "winMVP", false, "WIN_MVP");
        public final static Property League1ID = new Property(16, Long.class, "league1ID", false, "LEAGUE1_ID");
        public final static Property League2ID = new Property(17, Long.class, "league2ID", false, "LEAGUE2_ID");
        /**
         * Primitive long makes USER_ID NOT NULL, so every row names one user;
         * _queryUser_UserLeagues filters on this column.
         */
        public final static Property UserID = new Property(18, long.class, "userID", false, "USER_ID");
        public final static Property SeasonID = new Property(19, Long.class, "seasonID", false, "SEASON_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument form it stays null and
     * attachEntity hands null to every entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first call of _queryUser_UserLeagues and reused after that; creation is
     * guarded by synchronizing on this DAO.
     */
    private Query<UserLeague> user_UserLeaguesQuery;

    /**
     * Builds the DAO without a session, so daoSession stays null.
     */
    public UserLeagueDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao and also keeps a reference for attachEntity.
     */
    public UserLeagueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "USER_LEAGUE"
        // (...), so calling it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the positions that readEntity reads by offset; a new column has
        // to be appended at the end and matched in Properties, bindValues and both readEntity
        // methods.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LEAGUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUM_ASSIST\" INTEGER," + // 1: numAssist
                "\"NUM_DEFENCE\" INTEGER," + // 2: numDefence
                "\"NUM_FIVE_SCORES\" INTEGER," + // 3: numFiveScores
                "\"NUM_MATCHES\" INTEGER," + // 4: numMatches
                "\"NUM_MVP\" INTEGER," + // 5: numMVP
                "\"NUM_POSSESSION\" INTEGER," + // 6: numPossession
                "\"NUM_PRODIGY_AWARDS\" INTEGER," + // 7: numProdigyAwards
                "\"NUM_RATING\" TEXT NOT NULL," + // 8: numRating
                "\"NUM_SCORES\" INTEGER," + // 9: numScores
                "\"NUM_FIGHT\" INTEGER," + // 10: numFight
                "\"FURTHEST_ASIST\" REAL," + // 11: furthestAssist
                "\"FURTHEST_GOAL\" REAL," + // 12: furthestGoal
                "\"IS_WIN_LEAGUE\" INTEGER," + // 13: isWinLeague
                "\"WIN_GOAL_KICK\" INTEGER," + // 14: winGoalKick
                "\"WIN_MVP\" INTEGER," + // 15: winMVP
                "\"LEAGUE1_ID\" INTEGER," + // 16: league1ID
                "\"LEAGUE2_ID\" INTEGER," + // 17: league2ID
                "\"USER_ID\" INTEGER NOT NULL," + // 18: userID
                "\"SEASON_ID\" INTEGER );"); // 19: seasonID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LEAGUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserLeague entity) {
        // The statement is reused across entities and null fields are left unbound, so without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves position 1 unbound, so SQLite assigns a new rowid on insert;
        // updateKeyAfterInsert then copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer numAssist = entity.getNumAssist();
        if (numAssist != null) {
            stmt.bindLong(2, numAssist);
        }

        Integer numDefence = entity.getNumDefence();
        if (numDefence != null) {
            stmt.bindLong(3, numDefence);
        }

        Integer numFiveScores = entity.getNumFiveScores();
        if (numFiveScores != null) {
            stmt.bindLong(4, numFiveScores);
        }

        Integer numMatches = entity.getNumMatches();
        if (numMatches != null) {
            stmt.bindLong(5, numMatches);
        }

        Integer numMVP = entity.getNumMVP();
        if (numMVP != null) {
            stmt.bindLong(6, numMVP);
        }

        Integer numPossession = entity.getNumPossession();
        if (numPossession != null) {
            stmt.bindLong(7, numPossession);
        }

        Integer numProdigyAwards = entity.getNumProdigyAwards();
        if (numProdigyAwards != null) {
            stmt.bindLong(8, numProdigyAwards);
        }
        // Bound with no null check because the column is NOT NULL; Android's bindString rejects a
        // null value with IllegalArgumentException.
        stmt.bindString(9, entity.getNumRating());

        Integer numScores = entity.getNumScores();
        if (numScores != null) {
            stmt.bindLong(10, numScores);
        }

        Integer numFight = entity.getNumFight();
        if (numFight != null) {
            stmt.bindLong(11, numFight);
        }

        Double furthestAssist = entity.getFurthestAssist();
        if (furthestAssist != null) {
            stmt.bindDouble(12, furthestAssist);
        }

        Double furthestGoal = entity.getFurthestGoal();
        if (furthestGoal != null) {
            stmt.bindDouble(13, furthestGoal);
        }

        // Booleans go into INTEGER columns as 1 or 0; for example, true binds 1L, and readEntity
        // turns any non-zero value back into true.
        Boolean isWinLeague = entity.getIsWinLeague();
        if (isWinLeague != null) {
            stmt.bindLong(14, isWinLeague ? 1L: 0L);
        }

        Boolean winGoalKick = entity.getWinGoalKick();
        if (winGoalKick != null) {
            stmt.bindLong(15, winGoalKick ? 1L: 0L);
        }

        Boolean winMVP = entity.getWinMVP();
        if (winMVP != null) {
            stmt.bindLong(16, winMVP ? 1L: 0L);
        }

        Long league1ID = entity.getLeague1ID();
        if (league1ID != null) {
            stmt.bindLong(17, league1ID);
        }

        Long league2ID = entity.getLeague2ID();
        if (league2ID != null) {
            stmt.bindLong(18, league2ID);
        }
        // userID is a primitive, so it is always bound; a user id of 0 is stored as 0, not NULL.
        stmt.bindLong(19, entity.getUserID());

        Long seasonID = entity.getSeasonID();
        if (seasonID != null) {
            stmt.bindLong(20, seasonID);
        }
    }

    @Override
    protected void attachEntity(UserLeague entity) {
        // Runs the base attachment first, then gives the entity this DAO's session so it can
        // resolve its relations later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the cursor position of this entity's first column, so offset+0 is the id; a
        // NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserLeague readEntity(Cursor cursor, int offset) {
        // Builds a new entity with constructor arguments in column order. Each nullable column is
        // tested with isNull first because getInt and getLong return 0 for NULL, which could not
        // be told apart from a real zero.
        UserLeague entity = new UserLeague( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // numAssist
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // numDefence
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // numFiveScores
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // numMatches
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // numMVP
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // numPossession
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // numProdigyAwards
            cursor.getString(offset + 8), // numRating
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // numScores
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // numFight
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // furthestAssist
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // furthestGoal
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isWinLeague
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // winGoalKick
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // winMVP
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // league1ID
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // league2ID
            cursor.getLong(offset + 18), // userID
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // seasonID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserLeague entity, int offset) {
        // Refills an existing instance in place instead of allocating one, with the same offsets
        // and null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumAssist(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNumDefence(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNumFiveScores(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNumMatches(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNumMVP(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNumPossession(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setNumProdigyAwards(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Read with no isNull test because NUM_RATING is NOT NULL.
        entity.setNumRating(cursor.getString(offset + 8));
        entity.setNumScores(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setNumFight(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFurthestAssist(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setFurthestGoal(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        // Any non-zero stored value reads back as true and 0 as false; NULL stays null.
        entity.setIsWinLeague(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setWinGoalKick(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setWinMVP(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setLeague1ID(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLeague2ID(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        // Read directly into the primitive setter since USER_ID is NOT NULL.
        entity.setUserID(cursor.getLong(offset + 18));
        entity.setSeasonID(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserLeague entity, long rowId) {
        // Writes SQLite's new rowid into the entity so later updates and deletes reach the same
        // row; for example, rowId 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserLeague entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao issue UPDATE statements for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "userLeagues" to-many relationship of User. */
    public List<UserLeague> _queryUser_UserLeagues(long userID) {
        // Locking the DAO means only one thread builds and assigns the cached query.
        synchronized (this) {
            if (user_UserLeaguesQuery == null) {
                QueryBuilder<UserLeague> queryBuilder = queryBuilder();
                // eq(null) registers a placeholder parameter at index 0 whose value is filled in
                // on each call below.
                queryBuilder.where(Properties.UserID.eq(null));
                user_UserLeaguesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter here does not
        // disturb another thread using the same cached query.
        Query<UserLeague> query = user_UserLeaguesQuery.forCurrentThread();
        // Fills parameter 0 with the user id; for userID 7 the list holds every USER_LEAGUE row
        // whose USER_ID is 7.
        query.setParameter(0, userID);
        return query.list();
    }

}
