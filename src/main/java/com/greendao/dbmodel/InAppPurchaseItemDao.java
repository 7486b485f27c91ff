/*
 * Maps InAppPurchaseItem objects to rows of the IN_APP_PURCHASE_ITEM table for greenDAO's
 * AbstractDao. bindValues writes the four fields to their column positions, the readEntity methods
 * read them back from a cursor row at a given offset, and updateKeyAfterInsert writes SQLite's new
 * row id into the entity. All non-key columns are TEXT and nullable, and each null field is stored
 * and read back as NULL.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "IN_APP_PURCHASE_ITEM".
*/
public class InAppPurchaseItemDao extends AbstractDao<InAppPurchaseItem, Long> {

    public static final String TABLENAME = "IN_APP_PURCHASE_ITEM";

    /**
     * Properties of entity InAppPurchaseItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the column position: Price, ordinal 3, is read at offset+3 and bound at
         * index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Price = new Property(3, String.class, "price", false, "PRICE");
    }

    public InAppPurchaseItemDao(DaoConfig config) {
        super(config);
    }
    
    public InAppPurchaseItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three data columns are nullable TEXT, so an item may be stored with any of them
        // missing.
        db.execSQL("CREATE TABLE " + constraint + "\"IN_APP_PURCHASE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IDENTIFIER\" TEXT," + // 2: identifier
                "\"PRICE\" TEXT );"); // 3: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IN_APP_PURCHASE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InAppPurchaseItem entity) {
        // The statement is reused for every item, so clearing it keeps a previous item's name,
        // identifier or price out of fields that are null here.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }

        // The price is kept as the string given; no number parsing happens here.
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(4, price);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InAppPurchaseItem readEntity(Cursor cursor, int offset) {
        // isNull is checked for every column so NULL text comes back as null, not as a string.
        InAppPurchaseItem entity = new InAppPurchaseItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identifier
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InAppPurchaseItem entity, int offset) {
        // Refills an existing item in place from the row, overwriting all four fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InAppPurchaseItem entity, long rowId) {
        // Stores the new row id, so an item inserted with a null id has, for example, id 4
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InAppPurchaseItem entity) {
        // Returns null for a null item and for one that was never inserted.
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
