/*
 * Maps rows of the USER_SEASONS table, each pairing a user id with a season id, to and from
 * UserSeasons entities for the greenDAO base class. createTable and dropTable manage the table.
 * bindValues writes an entity into statement parameters 1 to 3 in column order, and both
 * readEntity methods read cursor columns offset+0 to offset+2 in the same order. The session given
 * to the two-argument constructor is attached to every loaded entity. The id is the key, and after
 * an insert the new row id is written back into the entity.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_SEASONS".
*/
public class UserSeasonsDao extends AbstractDao<UserSeasons, Long> {

    public static final String TABLENAME = "USER_SEASONS";

    /**
     * Properties of entity UserSeasons.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 must match the column order used in createTable, bindValues and
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserID = new Property(1, Long.class, "userID", false, "USER_ID");
        /**
         * This is a primitive long because SEASON_ID is NOT NULL and is always bound, unlike the
         * two nullable Long columns above.
         */
        public final static Property SeasonID = new Property(2, long.class, "seasonID", false, "SEASON_ID");
    }

    /**
     * This stays null when the one-argument constructor is used, and attachEntity then hands
     * entities a null session.
     */
    private DaoSession daoSession;

    public UserSeasonsDao(DaoConfig config) {
        super(config);
    }
    
    public UserSeasonsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SEASONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userID
                "\"SEASON_ID\" INTEGER NOT NULL );"); // 2: seasonID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SEASONS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSeasons entity) {
        // The statement is reused, so bindings are cleared first; a null id or userID that is left
        // unbound is then written as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the next row id to the INTEGER PRIMARY
            // KEY column.
            stmt.bindLong(1, id);
        }

        Long userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(2, userID);
        }
        stmt.bindLong(3, entity.getSeasonID());
    }

    @Override
    protected void attachEntity(UserSeasons entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the entity's first column in the cursor, so a joined query can place these
        // columns after others.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSeasons readEntity(Cursor cursor, int offset) {
        UserSeasons entity = new UserSeasons( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userID
            cursor.getLong(offset + 2) // seasonID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSeasons entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSeasonID(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserSeasons entity, long rowId) {
        // For example, an insert that returns row id 7 sets the entity's id to 7 and returns 7 as
        // its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserSeasons entity) {
        // A null entity yields a null key instead of throwing.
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
    
}
