/*
 * Maps Horse objects to rows of the HORSE table for greenDAO's AbstractDao and answers the lookup
 * of all horses belonging to one user. bindValues and the two readEntity methods move fields
 * between an entity and a statement or cursor in the same column order, and updateKeyAfterInsert
 * stores the new row id. USER_ID is the one required column apart from the key, and the cached
 * user query filters on it, building its Query once and then giving each thread its own copy.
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
 * DAO for table "HORSE".
*/
public class HorseDao extends AbstractDao<Horse, Long> {

    public static final String TABLENAME = "HORSE";

    /**
     * Properties of entity Horse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor index after offset and one less than the bind index; UserID,
         * ordinal 6, is read at offset+6 and bound at 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Energy = new Property(1, Integer.class, "energy", false, "ENERGY");
        public final static Property LastWeekRunning = new Property(2, Integer.class, "lastWeekRunning", false, "LAST_WEEK_RUNNING");
        public final static Property Number = new Property(3, Integer.class, "number", false, "NUMBER");
        public final static Property Stars = new Property(4, String.class, "stars", false, "STARS");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property UserID = new Property(6, long.class, "userID", false, "USER_ID");
    }

    /**
     * Shared by all threads once built; it is only created inside the synchronized block of
     * _queryUser_Horses.
     */
    private Query<Horse> user_HorsesQuery;

    public HorseDao(DaoConfig config) {
        super(config);
    }
    
    public HorseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is NOT NULL, which ties every horse to a user id; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HORSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENERGY\" INTEGER," + // 1: energy
                "\"LAST_WEEK_RUNNING\" INTEGER," + // 2: lastWeekRunning
                "\"NUMBER\" INTEGER," + // 3: number
                "\"STARS\" TEXT," + // 4: stars
                "\"NAME\" TEXT," + // 5: name
                "\"USER_ID\" INTEGER NOT NULL );"); // 6: userID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HORSE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Horse entity) {
        // Without clearing, a reused statement would keep a previous horse's values in every
        // parameter skipped below for being null.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the key unbound when id is null makes SQLite choose the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer energy = entity.getEnergy();
        if (energy != null) {
            stmt.bindLong(2, energy);
        }

        Integer lastWeekRunning = entity.getLastWeekRunning();
        if (lastWeekRunning != null) {
            stmt.bindLong(3, lastWeekRunning);
        }

        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(4, number);
        }

        String stars = entity.getStars();
        if (stars != null) {
            stmt.bindString(5, stars);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        // userID is a primitive long and is always bound, matching the NOT NULL column.
        stmt.bindLong(7, entity.getUserID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Horse readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so they map to null; userID is read directly
        // because its column can't be NULL.
        Horse entity = new Horse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // energy
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lastWeekRunning
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stars
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getLong(offset + 6) // userID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Horse entity, int offset) {
        // Overwrites every field of an existing Horse from the row, including setting fields to
        // null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnergy(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLastWeekRunning(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStars(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserID(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Horse entity, long rowId) {
        // Writes the assigned row id back, so the inserted Horse's getId() now matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Horse entity) {
        // A null entity or an unsaved horse with a null id both give a null key.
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
    
    /** Internal query to resolve the "horses" to-many relationship of User. */
    public List<Horse> _queryUser_Horses(long userID) {
        // The lock makes sure two threads calling at the same time build the query only once.
        synchronized (this) {
            if (user_HorsesQuery == null) {
                QueryBuilder<Horse> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 in the WHERE clause; the actual user id is set on
                // each call.
                queryBuilder.where(Properties.UserID.eq(null));
                user_HorsesQuery = queryBuilder.build();
            }
        }
        // With userID 7 the per-thread copy lists every horse whose USER_ID is 7, or an empty
        // list.
        Query<Horse> query = user_HorsesQuery.forCurrentThread();
        query.setParameter(0, userID);
        return query.list();
    }

}
