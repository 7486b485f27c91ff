/*
 * Stores LifeStyleItem objects in the LIFE_STYLE_ITEM table through greenDAO's AbstractDao hooks.
 * Every column is nullable, so each field is bound only when set and is read back as null when the
 * cursor reports NULL. Booleans are stored as INTEGER 0 or 1. The parameter index in bindValues is
 * always the cursor offset plus one, and both follow the ordinals in Properties and the column
 * list in createTable. Apart from what AbstractDao holds, it keeps no cached queries or other
 * state.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LIFE_STYLE_ITEM".
*/
public class LifeStyleItemDao extends AbstractDao<LifeStyleItem, Long> {

    public static final String TABLENAME = "LIFE_STYLE_ITEM";

    /**
     * Properties of entity LifeStyleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Recovery = new Property(1, Integer.class, "recovery", false, "RECOVERY");
        public final static Property Price = new Property(2, Double.class, "price", false, "PRICE");
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * SQLite has no boolean type, so this Boolean is stored in an INTEGER column; bindValues
         * and readEntity convert it to and from 0/1.
         */
        public final static Property IsProperty = new Property(5, Boolean.class, "isProperty", false, "IS_PROPERTY");
        public final static Property IsVehicle = new Property(6, Boolean.class, "isVehicle", false, "IS_VEHICLE");
    }

    public LifeStyleItemDao(DaoConfig config) {
        super(config);
    }
    
    public LifeStyleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIFE_STYLE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RECOVERY\" INTEGER," + // 1: recovery
                "\"PRICE\" REAL," + // 2: price
                "\"IMAGE_PATH\" TEXT," + // 3: imagePath
                "\"NAME\" TEXT," + // 4: name
                "\"IS_PROPERTY\" INTEGER," + // 5: isProperty
                "\"IS_VEHICLE\" INTEGER );"); // 6: isVehicle
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIFE_STYLE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LifeStyleItem entity) {
        // Resets all seven parameters to NULL first, so any field skipped below because it is null
        // is stored as NULL rather than as a value left from the last entity bound to this
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer recovery = entity.getRecovery();
        if (recovery != null) {
            stmt.bindLong(2, recovery);
        }

        Double price = entity.getPrice();
        if (price != null) {
            // bindDouble keeps the fractional part for the REAL column; for example, a price of
            // 4.5 is stored as 4.5, not truncated.
            stmt.bindDouble(3, price);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Boolean isProperty = entity.getIsProperty();
        if (isProperty != null) {
            // true is written as 1 and false as 0. A null Boolean leaves the parameter NULL, so
            // all three states survive a round trip.
            stmt.bindLong(6, isProperty ? 1L: 0L);
        }

        Boolean isVehicle = entity.getIsVehicle();
        if (isVehicle != null) {
            stmt.bindLong(7, isVehicle ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LifeStyleItem readEntity(Cursor cursor, int offset) {
        LifeStyleItem entity = new LifeStyleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // recovery
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imagePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isProperty
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // isVehicle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LifeStyleItem entity, int offset) {
        // Overwrites every field of an existing instance, setting fields to null where their
        // columns are NULL. This lets an object that is already loaded be refreshed in place
        // instead of being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecovery(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsProperty(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsVehicle(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LifeStyleItem entity, long rowId) {
        // Copies the rowid SQLite reported for the insert into the entity, so later updates and
        // deletes can find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LifeStyleItem entity) {
        // Returns null both for a null entity and for one that has not been inserted yet, so the
        // result alone cannot tell those two cases apart.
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
