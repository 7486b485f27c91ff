/*
 * Maps Achievement objects to rows of the ACHIEVEMENT table through greenDAO's AbstractDao, which
 * calls these hooks whenever it writes, reads or keys an entity. bindValues fills an insert or
 * update statement in column order. The two readEntity methods turn a cursor row into a new or
 * existing object, and updateKeyAfterInsert copies SQLite's new row id back into the entity. The
 * cached user query lists the achievements whose USER_ID equals one user id.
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
 * DAO for table "ACHIEVEMENT".
*/
public class AchievementDao extends AbstractDao<Achievement, Long> {

    public static final String TABLENAME = "ACHIEVEMENT";

    /**
     * Properties of entity Achievement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position: the cursor index after offset, and
         * one less than the bind index, so Id is read at offset+0 and bound at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AchievementId = new Property(1, String.class, "achievementId", false, "ACHIEVEMENT_ID");
        public final static Property UserID = new Property(2, long.class, "userID", false, "USER_ID");
    }

    /**
     * Built once, on the first call of _queryUser_Achievements, and reused for every later call.
     */
    private Query<Achievement> user_AchievementsQuery;

    public AchievementDao(DaoConfig config) {
        super(config);
    }
    
    public AchievementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call finds the table already there and does nothing
        // instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIEVEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACHIEVEMENT_ID\" TEXT," + // 1: achievementId
                "\"USER_ID\" INTEGER NOT NULL );"); // 2: userID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIEVEMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Achievement entity) {
        // The statement is reused across entities, so clearing it first leaves each field skipped
        // below as NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound, so SQLite picks the next row id for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String achievementId = entity.getAchievementId();
        if (achievementId != null) {
            stmt.bindString(2, achievementId);
        }
        stmt.bindLong(3, entity.getUserID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Achievement readEntity(Cursor cursor, int offset) {
        Achievement entity = new Achievement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // achievementId
            cursor.getLong(offset + 2) // userID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Achievement entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAchievementId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserID(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Achievement entity, long rowId) {
        // Stores the assigned row id in the entity, so an Achievement inserted with a null id
        // reports, for example, 12 from getId() afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Achievement entity) {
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
    
    /** Internal query to resolve the "achievements" to-many relationship of User. */
    public List<Achievement> _queryUser_Achievements(long userID) {
        synchronized (this) {
            if (user_AchievementsQuery == null) {
                QueryBuilder<Achievement> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets the real user id on it.
                queryBuilder.where(Properties.UserID.eq(null));
                user_AchievementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so concurrent callers don't overwrite
        // each other's parameter; userID 5 lists rows with USER_ID 5, or an empty list if there
        // are none.
        Query<Achievement> query = user_AchievementsQuery.forCurrentThread();
        query.setParameter(0, userID);
        return query.list();
    }

}
