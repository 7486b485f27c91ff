/*
 * Maps UserLifeStyleItem objects to the USER_LIFE_STYLE_ITEM table, where each row links a user id
 * to a life-style item id under a Long "_id" key. createTable, Properties, bindValues and both
 * readEntity methods share one column order (id, user, item), bound at positions 1 to 3 and read
 * at offset+0 to offset+2. Both link columns are NOT NULL and always bound; only the id may be
 * left unbound for SQLite to assign.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_LIFE_STYLE_ITEM".
*/
public class UserLifeStyleItemDao extends AbstractDao<UserLifeStyleItem, Long> {

    public static final String TABLENAME = "USER_LIFE_STYLE_ITEM";

    /**
     * Properties of entity UserLifeStyleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long types make both link columns NOT NULL, so a row can never hold only one
         * side of the link.
         */
        public final static Property UserID = new Property(1, long.class, "userID", false, "USER_ID");
        public final static Property LifeStyleItemID = new Property(2, long.class, "lifeStyleItemID", false, "LIFE_STYLE_ITEM_ID");
    }

    /**
     * Handed to each loaded entity by attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    public UserLifeStyleItemDao(DaoConfig config) {
        super(config);
    }
    
    public UserLifeStyleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds "IF NOT EXISTS ", so creating the table again does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LIFE_STYLE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL," + // 1: userID
                "\"LIFE_STYLE_ITEM_ID\" INTEGER NOT NULL );"); // 2: lifeStyleItemID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LIFE_STYLE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserLifeStyleItem entity) {
        // Clearing stops an id bound for a previous entity from carrying over when this entity's
        // id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both ids are primitives, so they are bound on every call; 0 is stored as 0.
        stmt.bindLong(2, entity.getUserID());
        stmt.bindLong(3, entity.getLifeStyleItemID());
    }

    @Override
    protected void attachEntity(UserLifeStyleItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserLifeStyleItem readEntity(Cursor cursor, int offset) {
        // Only the id is null-checked; the two link columns are read directly because they are NOT
        // NULL.
        UserLifeStyleItem entity = new UserLifeStyleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userID
            cursor.getLong(offset + 2) // lifeStyleItemID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserLifeStyleItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.getLong(offset + 1));
        entity.setLifeStyleItemID(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserLifeStyleItem entity, long rowId) {
        // Stores SQLite's new rowid in the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserLifeStyleItem entity) {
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
