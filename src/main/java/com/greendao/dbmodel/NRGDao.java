/*
 * Stores NRG objects in the NRG table through greenDAO's AbstractDao hooks, and lists the NRG rows
 * of one user through a cached query. The ten columns have a fixed order: the Property ordinals,
 * the createTable column list, the bind indices (ordinal + 1) and the cursor offsets must all
 * agree. Only USER_ID is NOT NULL. Every other field may be null and round-trips as NULL.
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
 * DAO for table "NRG".
*/
public class NRGDao extends AbstractDao<NRG, Long> {

    public static final String TABLENAME = "NRG";

    /**
     * Properties of entity NRG.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property ImagePath = new Property(2, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Energy = new Property(4, Integer.class, "energy", false, "ENERGY");
        /**
         * The column name given here is the one createTable declares and the one QueryBuilder uses
         * in conditions on NrgType, so the two strings must stay identical for such queries to
         * work.
         */
        public final static Property NrgType = new Property(5, Integer.class, "nrgType", false, "NGR_TYPE");
        public final static Property Price = new Property(6, Double.class, "price", false, "PRICE");
        public final static Property Relationships = new Property(7, Integer.class, "relationships", false, "RELATIONSHIPS");
        public final static Property Skills = new Property(8, Integer.class, "skills", false, "SKILLS");
        /**
         * Primitive long, so USER_ID is NOT NULL, bound on every write and read with no null
         * check.
         */
        public final static Property UserID = new Property(9, long.class, "userID", false, "USER_ID");
    }

    /**
     * Built on the first call to _queryUser_Nrgs, under this DAO's lock, and reused afterwards for
     * every user id.
     */
    private Query<NRG> user_NrgsQuery;

    public NRGDao(DaoConfig config) {
        super(config);
    }
    
    public NRGDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the Java field types: String becomes TEXT, Integer becomes INTEGER
        // and Double becomes REAL. Only the primitive userID gets NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NRG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"IMAGE_PATH\" TEXT," + // 2: imagePath
                "\"NAME\" TEXT," + // 3: name
                "\"ENERGY\" INTEGER," + // 4: energy
                "\"NGR_TYPE\" INTEGER," + // 5: nrgType
                "\"PRICE\" REAL," + // 6: price
                "\"RELATIONSHIPS\" INTEGER," + // 7: relationships
                "\"SKILLS\" INTEGER," + // 8: skills
                "\"USER_ID\" INTEGER NOT NULL );"); // 9: userID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NRG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NRG entity) {
        // Resets every parameter to NULL first, so a field skipped below because it is null does
        // not carry over a value from the previous NRG bound to this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key parameter NULL, so SQLite assigns a fresh rowid, which
            // updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, id);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(3, imagePath);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer energy = entity.getEnergy();
        if (energy != null) {
            stmt.bindLong(5, energy);
        }

        Integer nrgType = entity.getNrgType();
        if (nrgType != null) {
            stmt.bindLong(6, nrgType);
        }

        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(7, price);
        }

        Integer relationships = entity.getRelationships();
        if (relationships != null) {
            stmt.bindLong(8, relationships);
        }

        Integer skills = entity.getSkills();
        if (skills != null) {
            stmt.bindLong(9, skills);
        }
        // Bound unconditionally; the primitive getter cannot yield null, which satisfies the NOT
        // NULL column.
        stmt.bindLong(10, entity.getUserID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NRG readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally in column order, so they must line up with the
        // parameter order of the NRG constructor.
        NRG entity = new NRG( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imagePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // energy
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // nrgType
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // price
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // relationships
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // skills
            cursor.getLong(offset + 9) // userID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NRG entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImagePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnergy(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNrgType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setRelationships(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSkills(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Read with no isNull check, because the schema forbids NULL in USER_ID.
        entity.setUserID(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NRG entity, long rowId) {
        // Stores the rowid SQLite reported for the insert as the entity's id, so the object can
        // afterwards be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NRG entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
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
    
    /** Internal query to resolve the "nrgs" to-many relationship of User. */
    public List<NRG> _queryUser_Nrgs(long userID) {
        synchronized (this) {
            if (user_NrgsQuery == null) {
                QueryBuilder<NRG> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; each call fills it with its
                // own user id below.
                queryBuilder.where(Properties.UserID.eq(null));
                user_NrgsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy of the shared query, so the
        // setParameter call below stays local to this thread.
        Query<NRG> query = user_NrgsQuery.forCurrentThread();
        // For example, userID 3 sets parameter 0 to 3, so list() returns every NRG whose USER_ID
        // is 3, or an empty list if there is none.
        query.setParameter(0, userID);
        return query.list();
    }

}
