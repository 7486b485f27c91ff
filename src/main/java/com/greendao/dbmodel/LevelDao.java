/*
 * Maps Level objects to rows of the LEVEL table and back, through the hooks greenDAO's AbstractDao
 * calls during insert, update and load. bindValues writes an entity into a prepared statement by
 * 1-based parameter index. readKey and both readEntity overloads read a cursor row by 0-based
 * column offset. Both follow the column order declared in Properties and createTable, so all of
 * these must change together. The levels of one skill are fetched through a query that is built on
 * first use, cached, and ordered by difficulty.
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
 * DAO for table "LEVEL".
*/
public class LevelDao extends AbstractDao<Level, Long> {

    public static final String TABLENAME = "LEVEL";

    /**
     * Properties of entity Level.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: cursor offset + n in readEntity and
         * parameter n + 1 in bindValues. true marks the primary key, stored in SQLite's "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Difficulty = new Property(1, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property Star = new Property(2, Integer.class, "star", false, "STAR");
        /**
         * Typed as primitive long, so the column is NOT NULL, and its value is bound and read with
         * no null check.
         */
        public final static Property SkillID = new Property(3, long.class, "skillID", false, "SKILL_ID");
    }

    /**
     * Built on the first call to _querySkill_Levels and reused afterwards; its creation is guarded
     * by locking this DAO.
     */
    private Query<Level> skill_LevelsQuery;

    public LevelDao(DaoConfig config) {
        super(config);
    }
    
    public LevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LEVEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DIFFICULTY\" INTEGER," + // 1: difficulty
                "\"STAR\" INTEGER," + // 2: star
                "\"SKILL_ID\" INTEGER NOT NULL );"); // 3: skillID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEVEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Level entity) {
        // Clearing first resets every parameter to NULL. A null field skipped below is then
        // written as NULL instead of keeping a value left over from the previous entity bound to
        // this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, the key parameter stays NULL and SQLite's INTEGER PRIMARY KEY assigns a
        // new rowid, which updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(2, difficulty);
        }

        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(3, star);
        }
        stmt.bindLong(4, entity.getSkillID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Level readEntity(Cursor cursor, int offset) {
        // offset lets the same reader pick Level columns out of a wider row; with offset 0, column
        // 3 holds skillID.
        Level entity = new Level( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // difficulty
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // star
            cursor.getLong(offset + 3) // skillID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Level entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDifficulty(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStar(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSkillID(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Level entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Level entity) {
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
    
    /** Internal query to resolve the "levels" to-many relationship of Skill. */
    public List<Level> _querySkill_Levels(long skillID) {
        synchronized (this) {
            if (skill_LevelsQuery == null) {
                QueryBuilder<Level> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder as parameter 0; the real skill id is set on
                // each call below.
                queryBuilder.where(Properties.SkillID.eq(null));
                queryBuilder.orderAsc(Properties.Difficulty);
                skill_LevelsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the cached query, so setting the
        // parameter here does not disturb other threads using the shared instance.
        Query<Level> query = skill_LevelsQuery.forCurrentThread();
        query.setParameter(0, skillID);
        return query.list();
    }

}
