/*
 * Persists Skill objects in the SQLite SKILL table and reads them back, each row tied to a user
 * through the required USER_ID column. bindValues and the two readEntity methods share the column
 * order set by the Properties ordinals, and updateKeyAfterInsert writes the row id SQLite assigns
 * back into the object. _queryUser_Skills returns every skill whose USER_ID equals a given value.
 * It builds that query once and reuses it for every later call on any thread.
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
 * DAO for table "SKILL".
*/
public class SkillDao extends AbstractDao<Skill, Long> {

    /**
     * Must match the literal "SKILL" in createTable and dropTable.
     */
    public static final String TABLENAME = "SKILL";

    /**
     * Properties of entity Skill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastTrainingWeek = new Property(1, Integer.class, "lastTrainingWeek", false, "LAST_TRAINING_WEEK");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Typed long.class rather than Long, so the field can never be null, matching the NOT NULL
         * column.
         */
        public final static Property UserID = new Property(3, long.class, "userID", false, "USER_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity passes it on unchanged.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryUser_Skills under the DAO's lock and then kept for the
     * DAO's lifetime.
     */
    private Query<Skill> user_SkillsQuery;

    public SkillDao(DaoConfig config) {
        super(config);
    }
    
    public SkillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing SKILL table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is the only NOT NULL column, so an insert without it fails; bindValues avoids
        // this by always binding it.
        db.execSQL("CREATE TABLE " + constraint + "\"SKILL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LAST_TRAINING_WEEK\" INTEGER," + // 1: lastTrainingWeek
                "\"NAME\" TEXT," + // 2: name
                "\"USER_ID\" INTEGER NOT NULL );"); // 3: userID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKILL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Skill entity) {
        // Clearing first makes slots skipped for a null lastTrainingWeek or name bind as NULL
        // rather than a previous skill's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer lastTrainingWeek = entity.getLastTrainingWeek();
        if (lastTrainingWeek != null) {
            stmt.bindLong(2, lastTrainingWeek);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // Bound without a null check because getUserID yields a primitive and the column rejects
        // NULL.
        stmt.bindLong(4, entity.getUserID());
    }

    @Override
    protected void attachEntity(Skill entity) {
        super.attachEntity(entity);
        // Gives the object this DAO's session after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Skill readEntity(Cursor cursor, int offset) {
        // USER_ID is read with no null check, relying on the NOT NULL column; the other columns
        // map NULL to a null field.
        Skill entity = new Skill( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // lastTrainingWeek
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3) // userID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Skill entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastTrainingWeek(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Same column order as the constructor call above, applied to an existing object.
        entity.setUserID(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Skill entity, long rowId) {
        // Copies SQLite's new row id into the object so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Skill entity) {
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
    
    /** Internal query to resolve the "skills" to-many relationship of User. */
    public List<Skill> _queryUser_Skills(long userID) {
        // Locking on the DAO ensures only one thread builds and stores the shared query; without
        // it two threads could each build one.
        synchronized (this) {
            if (user_SkillsQuery == null) {
                QueryBuilder<Skill> queryBuilder = queryBuilder();
                // The condition USER_ID = ? is fixed here without a value, and each call supplies
                // that value as parameter 0.
                queryBuilder.where(Properties.UserID.eq(null));
                user_SkillsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 here cannot
        // disturb a call running on another thread.
        Query<Skill> query = user_SkillsQuery.forCurrentThread();
        query.setParameter(0, userID);
        // Example: userID 7 runs the query with USER_ID = 7 and returns every matching skill, or
        // an empty list when none match.
        return query.list();
    }

}
