/*
 * Maps Boot objects to rows of the BOOT table for greenDAO's AbstractDao. bindValues writes each
 * field to its column position, readEntity builds a new object or refills an existing one from a
 * cursor row, and updateKeyAfterInsert stores SQLite's new row id in the entity. Every column
 * except the key may be NULL, and a NULL column comes back as a Java null, not zero. This DAO
 * defines no relation query, so Boot rows are only reached through the generic AbstractDao load,
 * insert, update and delete calls.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BOOT".
*/
public class BootDao extends AbstractDao<Boot, Long> {

    public static final String TABLENAME = "BOOT";

    /**
     * Properties of entity Boot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the CREATE TABLE column order, the cursor offsets in readEntity
         * and the bind indexes minus one, so a new column has to take the next ordinal in all four
         * places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdditionalPower = new Property(1, Integer.class, "additionalPower", false, "ADDITIONAL_POWER");
        public final static Property AdditionalSkill = new Property(2, Integer.class, "additionalSkill", false, "ADDITIONAL_SKILL");
        public final static Property AdditionalSpeed = new Property(3, Integer.class, "additionalSpeed", false, "ADDITIONAL_SPEED");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Matches = new Property(5, Integer.class, "matches", false, "MATCHES");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
    }

    public BootDao(DaoConfig config) {
        super(config);
    }
    
    public BootDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "BOOT" (...),
        // which a second call can run without error.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDITIONAL_POWER\" INTEGER," + // 1: additionalPower
                "\"ADDITIONAL_SKILL\" INTEGER," + // 2: additionalSkill
                "\"ADDITIONAL_SPEED\" INTEGER," + // 3: additionalSpeed
                "\"IMAGE\" TEXT," + // 4: image
                "\"MATCHES\" INTEGER," + // 5: matches
                "\"NAME\" TEXT );"); // 6: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Boot entity) {
        // Clearing is needed because the statement is reused: a null Integer or String skipped
        // below must reach the row as NULL, not as the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unsaved Boot has a null id, leaving parameter 1 unbound so SQLite assigns a row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer additionalPower = entity.getAdditionalPower();
        if (additionalPower != null) {
            // The Integer is widened to long for bindLong; readEntity reads it back with getInt,
            // so values round-trip as long as they were ints to begin with.
            stmt.bindLong(2, additionalPower);
        }

        Integer additionalSkill = entity.getAdditionalSkill();
        if (additionalSkill != null) {
            stmt.bindLong(3, additionalSkill);
        }

        Integer additionalSpeed = entity.getAdditionalSpeed();
        if (additionalSpeed != null) {
            stmt.bindLong(4, additionalSpeed);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }

        Integer matches = entity.getMatches();
        if (matches != null) {
            stmt.bindLong(6, matches);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Boot readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first because getInt and getString cannot
        // signal NULL as a Java null; a row with MATCHES NULL gives getMatches() null.
        Boot entity = new Boot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // additionalPower
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // additionalSkill
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // additionalSpeed
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // matches
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Boot entity, int offset) {
        // Refills an existing object in place, overwriting all seven fields, nulls included, so
        // nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdditionalPower(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdditionalSkill(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAdditionalSpeed(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMatches(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Boot entity, long rowId) {
        // Copies SQLite's row id into the entity, so a Boot inserted with a null id carries, for
        // example, id 3 from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Boot entity) {
        // Returns null both for a null entity and for an entity not yet inserted, since its id is
        // still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing BOOT rows through this DAO.
        return true;
    }
    
}
