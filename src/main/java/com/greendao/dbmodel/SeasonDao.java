/*
 * Maps Season objects to rows of the SQLite SEASON table and back, as a greenDAO AbstractDao keyed
 * by a Long id. createTable and dropTable manage the table. bindValues writes an object's four
 * fields into a reused insert or update statement, and the two readEntity methods rebuild fields
 * from a cursor row. All three depend on one column order, the ordinals in Properties: the bind
 * index is the ordinal plus one, and the cursor column is the offset plus the ordinal. After each
 * insert the base class calls updateKeyAfterInsert so the object learns the row id SQLite gave it.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEASON".
*/
public class SeasonDao extends AbstractDao<Season, Long> {

    /**
     * Repeats the table name that createTable and dropTable spell out literally, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "SEASON";

    /**
     * Properties of entity Season.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; each
         * ordinal must equal the column's position in createTable and in the bind and cursor
         * indexes below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CurrentMatchOrder = new Property(1, Integer.class, "currentMatchOrder", false, "CURRENT_MATCH_ORDER");
        public final static Property CurrentWeek = new Property(2, Integer.class, "currentWeek", false, "CURRENT_WEEK");
        public final static Property SeasonNumber = new Property(3, Integer.class, "seasonNumber", false, "SEASON_NUMBER");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * every object it attaches.
     */
    private DaoSession daoSession;

    public SeasonDao(DaoConfig config) {
        super(config);
    }
    
    public SeasonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "SEASON" (...),
        // which does nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no id
        // bound gets a new one; no column is NOT NULL, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEASON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CURRENT_MATCH_ORDER\" INTEGER," + // 1: currentMatchOrder
                "\"CURRENT_WEEK\" INTEGER," + // 2: currentWeek
                "\"SEASON_NUMBER\" INTEGER );"); // 3: seasonNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEASON\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Season entity) {
        // The statement is reused for many objects, so clearing first makes every slot skipped
        // below for a null field bind as NULL instead of keeping the previous object's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters count from 1, so index 1 is column 0 (_id); leaving it unbound
            // lets SQLite choose the row id.
            stmt.bindLong(1, id);
        }

        Integer currentMatchOrder = entity.getCurrentMatchOrder();
        if (currentMatchOrder != null) {
            // The Integer is widened to long for bindLong and stored in the INTEGER column.
            stmt.bindLong(2, currentMatchOrder);
        }

        Integer currentWeek = entity.getCurrentWeek();
        if (currentWeek != null) {
            stmt.bindLong(3, currentWeek);
        }

        Integer seasonNumber = entity.getSeasonNumber();
        if (seasonNumber != null) {
            stmt.bindLong(4, seasonNumber);
        }
    }

    @Override
    protected void attachEntity(Season entity) {
        // The base class registers the object first, and only then does the object receive this
        // DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this object's slice of the row; offset shifts every
        // index when those columns do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Season readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes a null field rather than whatever the numeric getter returns
        // for NULL.
        Season entity = new Season( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // currentMatchOrder
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // currentWeek
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // seasonNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Season entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentMatchOrder(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCurrentWeek(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSeasonNumber(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Season entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back makes a later update or delete of this
        // object hit the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Season entity) {
        // Returns null both for a null object and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an existing object in place through the
        // second readEntity.
        return true;
    }
    
}
