/*
 * Maps Week to the WEEK SQLite table for greenDAO's AbstractDao. The Properties ordinals 0 to 9
 * share one order with the columns in createTable, the bind positions in bindValues (shifted by
 * one) and the cursor offsets in readEntity, so a column change must touch all of them together.
 * Flags are stored as INTEGER 1 or 0, null wrapper fields become SQL NULL, and only SEASON_ID is
 * NOT NULL. attachEntity hands the session to each entity it attaches, which enables Week's active
 * operations and match lookup. _querySeason_Weeks builds one parameterized query on first use and
 * reuses it to list a season's weeks.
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
 * DAO for table "WEEK".
*/
public class WeekDao extends AbstractDao<Week, Long> {

    public static final String TABLENAME = "WEEK";

    /**
     * Properties of entity Week.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary key flag and column name; only Id
         * is the primary key, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AgentHasChecked = new Property(1, Boolean.class, "agentHasChecked", false, "AGENT_HAS_CHECKED");
        public final static Property EventHasChecked = new Property(2, Boolean.class, "eventHasChecked", false, "EVENT_HAS_CHECKED");
        public final static Property GirlfriendHasChecked = new Property(3, Boolean.class, "girlfriendHasChecked", false, "GIRLFRIEND_HAS_CHECKED");
        public final static Property SponsorHasChecked = new Property(4, Boolean.class, "sponsorHasChecked", false, "SPONSOR_HAS_CHECKED");
        public final static Property TrainerHasChecked = new Property(5, Boolean.class, "trainerHasChecked", false, "TRAINER_HAS_CHECKED");
        public final static Property RelationshipCount = new Property(6, Integer.class, "relationshipCount", false, "RELATIONSHIP_COUNT");
        public final static Property TrainingCount = new Property(7, Integer.class, "trainingCount", false, "TRAINING_COUNT");
        public final static Property WeekNumber = new Property(8, Integer.class, "weekNumber", false, "WEEK_NUMBER");
        /**
         * long.class rather than Long.class matches the NOT NULL column and the primitive field in
         * Week.
         */
        public final static Property SeasonID = new Property(9, long.class, "seasonID", false, "SEASON_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null and entities
     * stay detached.
     */
    private DaoSession daoSession;

    /**
     * Built once on first call of _querySeason_Weeks and shared by all threads afterwards.
     */
    private Query<Week> season_WeeksQuery;

    public WeekDao(DaoConfig config) {
        super(config);
    }
    
    public WeekDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "WEEK" (...), which
        // leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEEK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AGENT_HAS_CHECKED\" INTEGER," + // 1: agentHasChecked
                "\"EVENT_HAS_CHECKED\" INTEGER," + // 2: eventHasChecked
                "\"GIRLFRIEND_HAS_CHECKED\" INTEGER," + // 3: girlfriendHasChecked
                "\"SPONSOR_HAS_CHECKED\" INTEGER," + // 4: sponsorHasChecked
                "\"TRAINER_HAS_CHECKED\" INTEGER," + // 5: trainerHasChecked
                "\"RELATIONSHIP_COUNT\" INTEGER," + // 6: relationshipCount
                "\"TRAINING_COUNT\" INTEGER," + // 7: trainingCount
                "\"WEEK_NUMBER\" INTEGER," + // 8: weekNumber
                "\"SEASON_ID\" INTEGER NOT NULL );"); // 9: seasonID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "WEEK", which fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEEK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Week entity) {
        // The statement is reused between entities; clearing first means each null field skipped
        // below binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so property ordinal n binds at position n + 1.
            stmt.bindLong(1, id);
        }
 
        Boolean agentHasChecked = entity.getAgentHasChecked();
        if (agentHasChecked != null) {
            // true binds 1 and false binds 0; readEntity reads any nonzero value back as true.
            stmt.bindLong(2, agentHasChecked ? 1L: 0L);
        }
 
        Boolean eventHasChecked = entity.getEventHasChecked();
        if (eventHasChecked != null) {
            stmt.bindLong(3, eventHasChecked ? 1L: 0L);
        }
 
        Boolean girlfriendHasChecked = entity.getGirlfriendHasChecked();
        if (girlfriendHasChecked != null) {
            stmt.bindLong(4, girlfriendHasChecked ? 1L: 0L);
        }
 
        Boolean sponsorHasChecked = entity.getSponsorHasChecked();
        if (sponsorHasChecked != null) {
            stmt.bindLong(5, sponsorHasChecked ? 1L: 0L);
        }
 
        Boolean trainerHasChecked = entity.getTrainerHasChecked();
        if (trainerHasChecked != null) {
            stmt.bindLong(6, trainerHasChecked ? 1L: 0L);
        }
 
        Integer relationshipCount = entity.getRelationshipCount();
        if (relationshipCount != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(7, relationshipCount);
        }
 
        Integer trainingCount = entity.getTrainingCount();
        if (trainingCount != null) {
            stmt.bindLong(8, trainingCount);
        }
 
        Integer weekNumber = entity.getWeekNumber();
        if (weekNumber != null) {
            stmt.bindLong(9, weekNumber);
        }
        // Bound without a null check because seasonID is a primitive and the column is NOT NULL.
        stmt.bindLong(10, entity.getSeasonID());
    }

    @Override
    protected void attachEntity(Week entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity receives the session used for its relations and
        // active operations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where the WEEK columns begin; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Week readEntity(Cursor cursor, int offset) {
        // Each flag reads null for SQL NULL, otherwise true for any nonzero value, so a stored 2
        // also reads as true.
        Week entity = new Week( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // agentHasChecked
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // eventHasChecked
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // girlfriendHasChecked
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sponsorHasChecked
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // trainerHasChecked
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // relationshipCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // trainingCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // weekNumber
            cursor.getLong(offset + 9) // seasonID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Week entity, int offset) {
        // Overwrites every field of an existing instance, including its id, from the same column
        // layout as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAgentHasChecked(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setEventHasChecked(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setGirlfriendHasChecked(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSponsorHasChecked(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setTrainerHasChecked(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setRelationshipCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTrainingCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWeekNumber(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSeasonID(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Week entity, long rowId) {
        // Because _id aliases the rowid, the rowId from the insert is the new primary key, and the
        // entity keeps it from now on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Week entity) {
        // A null entity gives a null key rather than an exception.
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
    
    /** Internal query to resolve the "weeks" to-many relationship of Season. */
    public List<Week> _querySeason_Weeks(long seasonID) {
        // The lock makes sure only one thread builds and stores the shared query.
        synchronized (this) {
            if (season_WeeksQuery == null) {
                QueryBuilder<Week> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter fills in the season id on each
                // call.
                queryBuilder.where(Properties.SeasonID.eq(null));
                season_WeeksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // cannot disturb a query running on another thread.
        Query<Week> query = season_WeeksQuery.forCurrentThread();
        query.setParameter(0, seasonID);
        // Lists every week with this season id; a season with no weeks gives an empty list.
        return query.list();
    }

}
