/*
 * Stores Player rows in the PLAYER table through greenDAO's AbstractDao hooks, and lists the
 * players of one team through a cached query. There are nine columns: the statistics are nullable
 * INTEGER, while name, avatar path and rating are nullable TEXT, and TEAM_ID is NOT NULL.
 * bindValues uses parameter index ordinal + 1, and the readers use cursor column offset + ordinal,
 * so Properties, createTable and both directions must keep one order.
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
 * DAO for table "PLAYER".
*/
public class PlayerDao extends AbstractDao<Player, Long> {

    public static final String TABLENAME = "PLAYER";

    /**
     * Properties of entity Player.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Assist = new Property(1, Integer.class, "assist", false, "ASSIST");
        public final static Property MvpVote = new Property(2, Integer.class, "mvpVote", false, "MVP_VOTE");
        public final static Property NumberOfGames = new Property(3, Integer.class, "numberOfGames", false, "NUMBER_OF_GAMES");
        public final static Property Score = new Property(4, Integer.class, "score", false, "SCORE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property AvatarPath = new Property(6, String.class, "avatarPath", false, "AVATAR_PATH");
        /**
         * Rating is a String stored in a TEXT column, so queries compare it as text; for example,
         * "10" sorts before "9".
         */
        public final static Property Rating = new Property(7, String.class, "rating", false, "RATING");
        /**
         * Primitive long, so TEAM_ID is NOT NULL and is always bound and read with no null check.
         */
        public final static Property TeamID = new Property(8, long.class, "teamID", false, "TEAM_ID");
    }

    /**
     * Created on the first call to _queryTeam_Players, under this DAO's lock, and reused for every
     * later team id.
     */
    private Query<Player> team_PlayersQuery;

    public PlayerDao(DaoConfig config) {
        super(config);
    }
    
    public PlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The comment on each column gives its ordinal. For example, TEAM_ID is ordinal 8: it is
        // read at offset + 8 and bound at index 9.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ASSIST\" INTEGER," + // 1: assist
                "\"MVP_VOTE\" INTEGER," + // 2: mvpVote
                "\"NUMBER_OF_GAMES\" INTEGER," + // 3: numberOfGames
                "\"SCORE\" INTEGER," + // 4: score
                "\"NAME\" TEXT," + // 5: name
                "\"AVATAR_PATH\" TEXT," + // 6: avatarPath
                "\"RATING\" TEXT," + // 7: rating
                "\"TEAM_ID\" INTEGER NOT NULL );"); // 8: teamID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Player entity) {
        // Resets every parameter to NULL first, so a null statistic or string skipped below is
        // stored as NULL instead of keeping the previous Player's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key NULL, so SQLite picks a new rowid, which
            // updateKeyAfterInsert writes back into the entity.
            stmt.bindLong(1, id);
        }

        Integer assist = entity.getAssist();
        if (assist != null) {
            stmt.bindLong(2, assist);
        }

        Integer mvpVote = entity.getMvpVote();
        if (mvpVote != null) {
            stmt.bindLong(3, mvpVote);
        }

        Integer numberOfGames = entity.getNumberOfGames();
        if (numberOfGames != null) {
            stmt.bindLong(4, numberOfGames);
        }

        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(5, score);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(7, avatarPath);
        }

        String rating = entity.getRating();
        if (rating != null) {
            stmt.bindString(8, rating);
        }
        // Bound unconditionally from the primitive getter, so the NOT NULL TEAM_ID column always
        // receives a value.
        stmt.bindLong(9, entity.getTeamID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Player readEntity(Cursor cursor, int offset) {
        // offset lets the same reader take Player columns from a wider row. Arguments are passed
        // positionally, so they must match the order of the Player constructor's parameters.
        Player entity = new Player( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // assist
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // mvpVote
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // numberOfGames
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rating
            cursor.getLong(offset + 8) // teamID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Player entity, int offset) {
        // Overwrites all nine fields of an existing Player, setting fields to null where their
        // columns are NULL, so an object that is already held is refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssist(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMvpVote(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNumberOfGames(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRating(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTeamID(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Player entity, long rowId) {
        // Copies the rowid SQLite reported for the insert into the entity, so it can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Player entity) {
        // Returns null both for a null entity and for a Player that has not been inserted yet.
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
    
    /** Internal query to resolve the "players" to-many relationship of Team. */
    public List<Player> _queryTeam_Players(long teamID) {
        // Only the one-time creation of the shared query is locked; running it happens outside the
        // lock.
        synchronized (this) {
            if (team_PlayersQuery == null) {
                QueryBuilder<Player> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder; the team id passed to this
                // method fills it below.
                queryBuilder.where(Properties.TeamID.eq(null));
                team_PlayersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a query owned by the calling thread, so setting its
        // parameter does not race with other threads.
        Query<Player> query = team_PlayersQuery.forCurrentThread();
        // For example, teamID 5 sets parameter 0 to 5, and list() returns every Player whose
        // TEAM_ID is 5. No order is declared because no orderAsc is set.
        query.setParameter(0, teamID);
        return query.list();
    }

}
