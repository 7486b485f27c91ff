/*
 * Maps LeagueTable objects to rows of the LEAGUE_TABLE table for greenDAO's AbstractDao and lists
 * the tables of one league. bindValues and readEntity move fields between the entity and a
 * statement or cursor in column order, and updateKeyAfterInsert stores the new row id.
 * attachEntity gives every attached LeagueTable this DAO's DaoSession, which its getTeams needs to
 * reach TeamDao. The league query is built once and then copied per thread with the league id as
 * its parameter.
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
 * DAO for table "LEAGUE_TABLE".
*/
public class LeagueTableDao extends AbstractDao<LeagueTable, Long> {

    public static final String TABLENAME = "LEAGUE_TABLE";

    /**
     * Properties of entity LeagueTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TableName = new Property(1, String.class, "tableName", false, "TABLE_NAME");
        /**
         * LeagueID, ordinal 2, is read at offset+2 and bound at index 3.
         */
        public final static Property LeagueID = new Property(2, long.class, "leagueID", false, "LEAGUE_ID");
    }

    /**
     * Set only by the two-argument constructor; it stays null with the one-argument one, so
     * attached LeagueTables would then have no session.
     */
    private DaoSession daoSession;

    private Query<LeagueTable> league_LeagueTablesQuery;

    public LeagueTableDao(DaoConfig config) {
        super(config);
    }
    
    public LeagueTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LEAGUE_ID is NOT NULL, tying every row to a league id; TABLE_NAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAGUE_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TABLE_NAME\" TEXT," + // 1: tableName
                "\"LEAGUE_ID\" INTEGER NOT NULL );"); // 2: leagueID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAGUE_TABLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeagueTable entity) {
        // Clearing keeps a previous row's values out of parameters skipped below for null fields.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound so SQLite picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(2, tableName);
        }
        // leagueID is a primitive long and is always bound.
        stmt.bindLong(3, entity.getLeagueID());
    }

    @Override
    protected void attachEntity(LeagueTable entity) {
        // Handing over the session is what lets getTeams on this LeagueTable query TeamDao;
        // without it getTeams throws DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeagueTable readEntity(Cursor cursor, int offset) {
        // tableName is checked with isNull to keep NULL as null; leagueID is read directly because
        // its column is NOT NULL.
        LeagueTable entity = new LeagueTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tableName
            cursor.getLong(offset + 2) // leagueID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeagueTable entity, int offset) {
        // Overwrites all three fields of an existing LeagueTable; its cached teams list is not
        // reset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTableName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLeagueID(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeagueTable entity, long rowId) {
        // Writes the new row id into the entity, so getId() matches the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeagueTable entity) {
        // Returns null for a null entity and for one never inserted.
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
    
    /** Internal query to resolve the "leagueTables" to-many relationship of League. */
    public List<LeagueTable> _queryLeague_LeagueTables(long leagueID) {
        synchronized (this) {
            // Built only on the first call and inside the lock, so concurrent first calls share
            // one query.
            if (league_LeagueTablesQuery == null) {
                QueryBuilder<LeagueTable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LeagueID.eq(null));
                league_LeagueTablesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy; leagueID 9 lists every table with LEAGUE_ID 9, or an
        // empty list.
        Query<LeagueTable> query = league_LeagueTablesQuery.forCurrentThread();
        query.setParameter(0, leagueID);
        return query.list();
    }

}
