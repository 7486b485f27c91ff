/*
 * Persists Team objects in the SQLite TEAM table and reads them back. Each row carries two
 * required links, LEAGUE_ID and LEAGUE_TABLE_ID, beside eight nullable columns. bindValues and the
 * two readEntity methods share the column order set by the Properties ordinals, and
 * updateKeyAfterInsert copies the row id SQLite assigns back into the object. _queryLeague_Teams
 * and _queryLeagueTable_Teams each return the teams whose link column equals a given value. Each
 * builds its query once, and every later call on any thread reuses it.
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
 * DAO for table "TEAM".
*/
public class TeamDao extends AbstractDao<Team, Long> {

    /**
     * Must match the literal "TEAM" used in createTable and dropTable.
     */
    public static final String TABLENAME = "TEAM";

    /**
     * Properties of entity Team.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 9 without gaps, and each must equal the column's position in
         * createTable, the bind index minus one and the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Difficulty = new Property(1, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * MAP_LOCATION and LOCATION are separate TEXT columns; nothing here links their values.
         */
        public final static Property MapLocation = new Property(3, String.class, "mapLocation", false, "MAP_LOCATION");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property SecondColor = new Property(6, String.class, "secondColor", false, "SECOND_COLOR");
        public final static Property Stripe = new Property(7, String.class, "stripe", false, "STRIPE");
        /**
         * LeagueID and LeagueTableID use primitive long, so these fields can never be null; their
         * columns are NOT NULL.
         */
        public final static Property LeagueID = new Property(8, long.class, "leagueID", false, "LEAGUE_ID");
        public final static Property LeagueTableID = new Property(9, long.class, "leagueTableID", false, "LEAGUE_TABLE_ID");
    }

    /**
     * Null when the one-argument constructor is used, and attachEntity then passes null to each
     * team.
     */
    private DaoSession daoSession;

    /**
     * Each relationship has its own cached query, built lazily by its own method under the DAO's
     * lock.
     */
    private Query<Team> league_TeamsQuery;
    /**
     * Filters on LEAGUE_TABLE_ID and is independent of league_TeamsQuery; building one does not
     * build the other.
     */
    private Query<Team> leagueTable_TeamsQuery;

    public TeamDao(DaoConfig config) {
        super(config);
    }
    
    public TeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so calling again on an existing database does nothing
        // instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY becomes SQLite's rowid and is assigned on insert when left
        // unbound; only the two link columns reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DIFFICULTY\" INTEGER," + // 1: difficulty
                "\"NAME\" TEXT," + // 2: name
                "\"MAP_LOCATION\" TEXT," + // 3: mapLocation
                "\"LOCATION\" TEXT," + // 4: location
                "\"COLOR\" TEXT," + // 5: color
                "\"SECOND_COLOR\" TEXT," + // 6: secondColor
                "\"STRIPE\" TEXT," + // 7: stripe
                "\"LEAGUE_ID\" INTEGER NOT NULL," + // 8: leagueID
                "\"LEAGUE_TABLE_ID\" INTEGER NOT NULL );"); // 9: leagueTableID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Team entity) {
        // The statement is reused, so clearing first stops slots skipped for null fields from
        // keeping another team's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is column 0; bind index is always the ordinal plus one.
            stmt.bindLong(1, id);
        }

        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            // The Integer difficulty is widened to long and stored in an INTEGER column.
            stmt.bindLong(2, difficulty);
        }

        String name = entity.getName();
        if (name != null) {
            // String columns 2 to 7 are bound one by one with bindString; a null string leaves its
            // slot NULL after clearBindings.
            stmt.bindString(3, name);
        }

        String mapLocation = entity.getMapLocation();
        if (mapLocation != null) {
            stmt.bindString(4, mapLocation);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }

        String color = entity.getColor();
        if (color != null) {
            // COLOR, SECOND_COLOR and STRIPE each take a separate slot; a null in one does not
            // affect the others.
            stmt.bindString(6, color);
        }

        String secondColor = entity.getSecondColor();
        if (secondColor != null) {
            stmt.bindString(7, secondColor);
        }

        String stripe = entity.getStripe();
        if (stripe != null) {
            stmt.bindString(8, stripe);
        }
        // Both link values are bound unconditionally because they are primitives and their columns
        // are NOT NULL.
        stmt.bindLong(9, entity.getLeagueID());
        // Slot 10 is the last one, matching ordinal 9, LEAGUE_TABLE_ID.
        stmt.bindLong(10, entity.getLeagueTableID());
    }

    @Override
    protected void attachEntity(Team entity) {
        super.attachEntity(entity);
        // The team receives this DAO's session only after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this team's slice of the cursor, returning null
        // for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Team readEntity(Cursor cursor, int offset) {
        // The eight nullable columns map NULL to a null field; the two link columns are read with
        // getLong and no null check, relying on NOT NULL.
        Team entity = new Team( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // difficulty
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mapLocation
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // location
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // secondColor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stripe
            cursor.getLong(offset + 8), // leagueID
            cursor.getLong(offset + 9) // leagueTableID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        // Fills an existing team in place, in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDifficulty(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMapLocation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSecondColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStripe(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Like the constructor path, these two are read without a null check.
        entity.setLeagueID(cursor.getLong(offset + 8));
        entity.setLeagueTableID(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Team entity, long rowId) {
        // Writes the row id SQLite assigned into the team so later updates and deletes target the
        // right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Team entity) {
        // Returns null for a null team and for a team never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refresh teams in place through the second readEntity.
        return true;
    }
    
    /** Internal query to resolve the "teams" to-many relationship of League. */
    public List<Team> _queryLeague_Teams(long leagueID) {
        // The lock makes only one thread build league_TeamsQuery; the query runs after the lock is
        // released.
        synchronized (this) {
            if (league_TeamsQuery == null) {
                QueryBuilder<Team> queryBuilder = queryBuilder();
                // The condition LEAGUE_ID = ? is fixed here without a value, and each call sets
                // that value as parameter 0.
                queryBuilder.where(Properties.LeagueID.eq(null));
                league_TeamsQuery = queryBuilder.build();
            }
        }
        // A per-thread instance, so parameter 0 set below is not shared with a concurrent caller.
        Query<Team> query = league_TeamsQuery.forCurrentThread();
        query.setParameter(0, leagueID);
        // Example: leagueID 3 returns every team with LEAGUE_ID = 3, or an empty list when none
        // match.
        return query.list();
    }

    /** Internal query to resolve the "teams" to-many relationship of LeagueTable. */
    public List<Team> _queryLeagueTable_Teams(long leagueTableID) {
        // Same lazy, locked build as above, but stored in leagueTable_TeamsQuery.
        synchronized (this) {
            if (leagueTable_TeamsQuery == null) {
                QueryBuilder<Team> queryBuilder = queryBuilder();
                // Filters on LEAGUE_TABLE_ID, the value each call supplies as parameter 0.
                queryBuilder.where(Properties.LeagueTableID.eq(null));
                leagueTable_TeamsQuery = queryBuilder.build();
            }
        }
        // Per-thread instance, so parameter 0 set next stays local to this call's thread.
        Query<Team> query = leagueTable_TeamsQuery.forCurrentThread();
        query.setParameter(0, leagueTableID);
        // Returns every team whose LEAGUE_TABLE_ID equals leagueTableID, or an empty list.
        return query.list();
    }

}
