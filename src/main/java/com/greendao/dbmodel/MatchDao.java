/*
 * Stores Match rows in the MATCH table through greenDAO's AbstractDao, and links each attached
 * Match to the DaoSession so the entity can resolve related objects itself. Thirteen columns map
 * in a fixed order: bindValues binds parameter n + 1 for the Property with ordinal n, and the
 * readers take cursor column offset + n. The scores, knockout fields, final flag, match id and
 * both team ids are nullable. The league, league-table and week ids are NOT NULL and always
 * written. Two cached queries return the matches of one week or of one league.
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
 * DAO for table "MATCH".
*/
public class MatchDao extends AbstractDao<Match, Long> {

    public static final String TABLENAME = "MATCH";

    /**
     * Properties of entity Match.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AwayScore = new Property(1, Integer.class, "awayScore", false, "AWAY_SCORE");
        public final static Property HomeScore = new Property(2, Integer.class, "homeScore", false, "HOME_SCORE");
        public final static Property KnockOutOrder = new Property(3, Integer.class, "knockOutOrder", false, "KNOCK_OUT_ORDER");
        public final static Property KnockOutRound = new Property(4, Integer.class, "knockOutRound", false, "KNOCK_OUT_ROUND");
        public final static Property MatchNumber = new Property(5, Integer.class, "matchNumber", false, "MATCH_NUMBER");
        public final static Property IsFinal = new Property(6, Boolean.class, "isFinal", false, "IS_FINAL");
        public final static Property MatchId = new Property(7, String.class, "matchId", false, "MATCH_ID");
        /**
         * The home and away team ids are boxed Long and may be null, so a Match row can exist with
         * no team ids set. The three primitive long ids below are always present.
         */
        public final static Property HomeTeamID = new Property(8, Long.class, "homeTeamID", false, "HOME_TEAM_ID");
        public final static Property AwayTeamID = new Property(9, Long.class, "awayTeamID", false, "AWAY_TEAM_ID");
        public final static Property LeagueID = new Property(10, long.class, "leagueID", false, "LEAGUE_ID");
        public final static Property LeagueTableID = new Property(11, long.class, "leagueTableID", false, "LEAGUE_TABLE_ID");
        public final static Property WeekID = new Property(12, long.class, "weekID", false, "WEEK_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to every Match.
     */
    private DaoSession daoSession;

    /**
     * One query per relationship, each built on first use under this DAO's lock and then shared.
     * Each is reused for every later call, with only its parameter changing.
     */
    private Query<Match> week_MatchesQuery;
    private Query<Match> league_MatchesQuery;

    public MatchDao(DaoConfig config) {
        super(config);
    }
    
    public MatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals and the reader offsets. For
        // example, WEEK_ID is the thirteenth column: it is read at offset + 12 and bound at index
        // 13.
        db.execSQL("CREATE TABLE " + constraint + "\"MATCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AWAY_SCORE\" INTEGER," + // 1: awayScore
                "\"HOME_SCORE\" INTEGER," + // 2: homeScore
                "\"KNOCK_OUT_ORDER\" INTEGER," + // 3: knockOutOrder
                "\"KNOCK_OUT_ROUND\" INTEGER," + // 4: knockOutRound
                "\"MATCH_NUMBER\" INTEGER," + // 5: matchNumber
                "\"IS_FINAL\" INTEGER," + // 6: isFinal
                "\"MATCH_ID\" TEXT," + // 7: matchId
                "\"HOME_TEAM_ID\" INTEGER," + // 8: homeTeamID
                "\"AWAY_TEAM_ID\" INTEGER," + // 9: awayTeamID
                "\"LEAGUE_ID\" INTEGER NOT NULL," + // 10: leagueID
                "\"LEAGUE_TABLE_ID\" INTEGER NOT NULL," + // 11: leagueTableID
                "\"WEEK_ID\" INTEGER NOT NULL );"); // 12: weekID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Match entity) {
        // Clears all thirteen parameters to NULL, so nullable fields skipped below are stored as
        // NULL instead of keeping values from a previously bound Match.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer awayScore = entity.getAwayScore();
        if (awayScore != null) {
            stmt.bindLong(2, awayScore);
        }

        Integer homeScore = entity.getHomeScore();
        if (homeScore != null) {
            stmt.bindLong(3, homeScore);
        }

        Integer knockOutOrder = entity.getKnockOutOrder();
        if (knockOutOrder != null) {
            stmt.bindLong(4, knockOutOrder);
        }

        Integer knockOutRound = entity.getKnockOutRound();
        if (knockOutRound != null) {
            stmt.bindLong(5, knockOutRound);
        }

        Integer matchNumber = entity.getMatchNumber();
        if (matchNumber != null) {
            stmt.bindLong(6, matchNumber);
        }

        Boolean isFinal = entity.getIsFinal();
        if (isFinal != null) {
            // The flag is stored as 1 or 0; a null isFinal leaves the column NULL.
            stmt.bindLong(7, isFinal ? 1L: 0L);
        }

        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(8, matchId);
        }

        Long homeTeamID = entity.getHomeTeamID();
        if (homeTeamID != null) {
            stmt.bindLong(9, homeTeamID);
        }

        Long awayTeamID = entity.getAwayTeamID();
        if (awayTeamID != null) {
            stmt.bindLong(10, awayTeamID);
        }
        // The last three ids come from primitive getters and are bound unconditionally, so these
        // NOT NULL columns are never written as NULL.
        stmt.bindLong(11, entity.getLeagueID());
        stmt.bindLong(12, entity.getLeagueTableID());
        stmt.bindLong(13, entity.getWeekID());
    }

    /**
     * AbstractDao calls this when it attaches a Match it has loaded or inserted. The super call
     * runs first; then the entity receives the session so it can load its related objects on
     * demand.
     */
    @Override
    protected void attachEntity(Match entity) {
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
    public Match readEntity(Cursor cursor, int offset) {
        Match entity = new Match( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // awayScore
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // homeScore
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // knockOutOrder
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // knockOutRound
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // matchNumber
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isFinal
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // matchId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // homeTeamID
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // awayTeamID
            cursor.getLong(offset + 10), // leagueID
            cursor.getLong(offset + 11), // leagueTableID
            cursor.getLong(offset + 12) // weekID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Match entity, int offset) {
        // Overwrites all thirteen fields of an existing Match in column order, so an instance that
        // is already held can be refreshed from a cursor row in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAwayScore(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHomeScore(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setKnockOutOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setKnockOutRound(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMatchNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsFinal(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMatchId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHomeTeamID(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setAwayTeamID(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLeagueID(cursor.getLong(offset + 10));
        entity.setLeagueTableID(cursor.getLong(offset + 11));
        entity.setWeekID(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Match entity, long rowId) {
        // Copies the rowid SQLite reported for the insert into the entity's id, so the object can
        // afterwards be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Match entity) {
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
    
    /** Internal query to resolve the "matches" to-many relationship of Week. */
    public List<Match> _queryWeek_Matches(long weekID) {
        // Only the lazy creation is locked. Once built, the shared query is never replaced, and
        // later calls skip straight past the check.
        synchronized (this) {
            if (week_MatchesQuery == null) {
                QueryBuilder<Match> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder; the week id passed to this
                // method fills it below.
                queryBuilder.where(Properties.WeekID.eq(null));
                week_MatchesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by the calling thread, so setting parameter 0
        // here cannot change the value another thread is using.
        Query<Match> query = week_MatchesQuery.forCurrentThread();
        // For example, weekID 7 sets parameter 0 to 7, and list() returns every Match whose
        // WEEK_ID is 7. No orderAsc is set, so the query declares no order.
        query.setParameter(0, weekID);
        return query.list();
    }

    /** Internal query to resolve the "matches" to-many relationship of League. */
    public List<Match> _queryLeague_Matches(long leagueID) {
        synchronized (this) {
            if (league_MatchesQuery == null) {
                QueryBuilder<Match> queryBuilder = queryBuilder();
                // Built the same way as the week query but cached in its own field, so the two
                // relationships never share a placeholder or a query instance.
                queryBuilder.where(Properties.LeagueID.eq(null));
                league_MatchesQuery = queryBuilder.build();
            }
        }
        Query<Match> query = league_MatchesQuery.forCurrentThread();
        query.setParameter(0, leagueID);
        return query.list();
    }

}
