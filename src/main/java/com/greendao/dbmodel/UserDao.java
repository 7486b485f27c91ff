/*
 * Maps User objects with 38 fields to the SQLite USER table and back. Dates are stored as
 * milliseconds, booleans as 1 or 0, the rating as a REAL, and everything else as INTEGER or TEXT.
 * bindValues converts each non-null field to a SQLite value at bind index ordinal plus one, the
 * two readEntity methods reverse the conversion from cursor column offset plus ordinal, and
 * updateKeyAfterInsert copies the new row id back into the object. Every column except _id accepts
 * NULL, so a null field is written as NULL and read back as null. Adding, removing or reordering a
 * field means changing Properties, createTable, bindValues and both readEntity methods together.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Must match the literal "USER" used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 37 without gaps; each equals the column's position in
         * createTable, the bind index minus one, and the cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java property names and the column names differ only in case and underscores, and
         * queries through QueryBuilder use the column name given last.
         */
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static Property JumperNumber = new Property(3, Integer.class, "jumperNumber", false, "JUMPER_NUMBER");
        public final static Property Country = new Property(4, String.class, "country", false, "COUNTRY");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        /**
         * A java.util.Date property kept in an INTEGER column; bindValues and readEntity convert
         * it to and from milliseconds.
         */
        public final static Property CreatedDate = new Property(7, java.util.Date.class, "createdDate", false, "CREATED_DATE");
        /**
         * The relationship and level properties are plain nullable Integers; nothing in this DAO
         * limits their range.
         */
        public final static Property BossRelationship = new Property(8, Integer.class, "bossRelationship", false, "BOSS_RELATIONSHIP");
        public final static Property FanRelationship = new Property(9, Integer.class, "fanRelationship", false, "FAN_RELATIONSHIP");
        public final static Property TeamRelationship = new Property(10, Integer.class, "teamRelationship", false, "TEAM_RELATIONSHIP");
        public final static Property SponsorRelationship = new Property(11, Integer.class, "sponsorRelationship", false, "SPONSOR_RELATIONSHIP");
        public final static Property SponsorLevel = new Property(12, Integer.class, "sponsorLevel", false, "SPONSOR_LEVEL");
        public final static Property GirlfriendRelationship = new Property(13, Integer.class, "girlfriendRelationship", false, "GIRLFRIEND_RELATIONSHIP");
        public final static Property GirlFriendAvatar = new Property(14, String.class, "girlFriendAvatar", false, "GIRL_FRIEND_AVATAR");
        /**
         * Boolean properties such as this one are held in INTEGER columns as 1 or 0, with NULL for
         * an unset value.
         */
        public final static Property GirlFriendWarning = new Property(15, Boolean.class, "girlFriendWarning", false, "GIRL_FRIEND_WARNING");
        public final static Property PartnerIsWife = new Property(16, Boolean.class, "partnerIsWife", false, "PARTNER_IS_WIFE");
        public final static Property WifeWarning = new Property(17, Boolean.class, "wifeWarning", false, "WIFE_WARNING");
        public final static Property AgentLevel = new Property(18, Integer.class, "agentLevel", false, "AGENT_LEVEL");
        public final static Property AgentMatches = new Property(19, Integer.class, "agentMatches", false, "AGENT_MATCHES");
        public final static Property AssistBonus = new Property(20, Integer.class, "assistBonus", false, "ASSIST_BONUS");
        /**
         * The only Double property, mapped to the REAL column CURRENT_RATING.
         */
        public final static Property CurrentRating = new Property(21, Double.class, "currentRating", false, "CURRENT_RATING");
        public final static Property RankingPoints = new Property(22, Integer.class, "rankingPoints", false, "RANKING_POINTS");
        /**
         * DOLLAR_ACCOUNT and PRODIGY_ACCOUNT are Integer, so values outside the int range cannot
         * be held in the field.
         */
        public final static Property DollarAccount = new Property(23, Integer.class, "dollarAccount", false, "DOLLAR_ACCOUNT");
        public final static Property Energy = new Property(24, Integer.class, "energy", false, "ENERGY");
        public final static Property MaxEnergy = new Property(25, Integer.class, "maxEnergy", false, "MAX_ENERGY");
        public final static Property ProdigyAccount = new Property(26, Integer.class, "prodigyAccount", false, "PRODIGY_ACCOUNT");
        public final static Property Salary = new Property(27, Integer.class, "salary", false, "SALARY");
        public final static Property ScoreBonus = new Property(28, Integer.class, "scoreBonus", false, "SCORE_BONUS");
        public final static Property TrainerLevel = new Property(29, Integer.class, "trainerLevel", false, "TRAINER_LEVEL");
        public final static Property TrainerMatches = new Property(30, Integer.class, "trainerMatches", false, "TRAINER_MATCHES");
        /**
         * Three Boolean flags in a row, ordinals 31 to 33, each stored as 1, 0 or NULL.
         */
        public final static Property HasBeenSubstituted = new Property(31, Boolean.class, "hasBeenSubstituted", false, "HAS_BEEN_SUBSTITUTED");
        public final static Property HasDrunkEnergy = new Property(32, Boolean.class, "hasDrunkEnergy", false, "HAS_DRUNK_ENERGY");
        public final static Property HasShownWind = new Property(33, Boolean.class, "hasShownWind", false, "HAS_SHOWN_WIND");
        public final static Property InjuredWeek = new Property(34, Integer.class, "injuredWeek", false, "INJURED_WEEK");
        public final static Property AttendRehabCenter = new Property(35, Boolean.class, "attendRehabCenter", false, "ATTEND_REHAB_CENTER");
        /**
         * BootID and TeamID are nullable Long, unlike the primitive link fields in SkillDao and
         * TeamDao, so a user may exist with no boot or team.
         */
        public final static Property BootID = new Property(36, Long.class, "bootID", false, "BOOT_ID");
        public final static Property TeamID = new Property(37, Long.class, "teamID", false, "TEAM_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity passes it on as is.
     */
    private DaoSession daoSession;

    /**
     * With this constructor attachEntity gives users no session.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session stored here is the one attachEntity gives to every user this DAO loads or
     * inserts.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...),
        // which does nothing on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT, used only for this table among these DAOs, makes SQLite never reuse an
        // id, even one freed by deleting the highest row; without it a later insert could receive
        // that id again.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FIRST_NAME\" TEXT," + // 1: firstName
                "\"LAST_NAME\" TEXT," + // 2: lastName
                "\"JUMPER_NUMBER\" INTEGER," + // 3: jumperNumber
                "\"COUNTRY\" TEXT," + // 4: country
                "\"STATE\" TEXT," + // 5: state
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"CREATED_DATE\" INTEGER," + // 7: createdDate
                "\"BOSS_RELATIONSHIP\" INTEGER," + // 8: bossRelationship
                "\"FAN_RELATIONSHIP\" INTEGER," + // 9: fanRelationship
                "\"TEAM_RELATIONSHIP\" INTEGER," + // 10: teamRelationship
                "\"SPONSOR_RELATIONSHIP\" INTEGER," + // 11: sponsorRelationship
                "\"SPONSOR_LEVEL\" INTEGER," + // 12: sponsorLevel
                "\"GIRLFRIEND_RELATIONSHIP\" INTEGER," + // 13: girlfriendRelationship
                "\"GIRL_FRIEND_AVATAR\" TEXT," + // 14: girlFriendAvatar
                "\"GIRL_FRIEND_WARNING\" INTEGER," + // 15: girlFriendWarning
                "\"PARTNER_IS_WIFE\" INTEGER," + // 16: partnerIsWife
                "\"WIFE_WARNING\" INTEGER," + // 17: wifeWarning
                "\"AGENT_LEVEL\" INTEGER," + // 18: agentLevel
                "\"AGENT_MATCHES\" INTEGER," + // 19: agentMatches
                "\"ASSIST_BONUS\" INTEGER," + // 20: assistBonus
                "\"CURRENT_RATING\" REAL," + // 21: currentRating
                "\"RANKING_POINTS\" INTEGER," + // 22: rankingPoints
                "\"DOLLAR_ACCOUNT\" INTEGER," + // 23: dollarAccount
                "\"ENERGY\" INTEGER," + // 24: energy
                "\"MAX_ENERGY\" INTEGER," + // 25: maxEnergy
                "\"PRODIGY_ACCOUNT\" INTEGER," + // 26: prodigyAccount
                "\"SALARY\" INTEGER," + // 27: salary
                "\"SCORE_BONUS\" INTEGER," + // 28: scoreBonus
                "\"TRAINER_LEVEL\" INTEGER," + // 29: trainerLevel
                "\"TRAINER_MATCHES\" INTEGER," + // 30: trainerMatches
                "\"HAS_BEEN_SUBSTITUTED\" INTEGER," + // 31: hasBeenSubstituted
                "\"HAS_DRUNK_ENERGY\" INTEGER," + // 32: hasDrunkEnergy
                "\"HAS_SHOWN_WIND\" INTEGER," + // 33: hasShownWind
                "\"INJURED_WEEK\" INTEGER," + // 34: injuredWeek
                "\"ATTEND_REHAB_CENTER\" INTEGER," + // 35: attendRehabCenter
                "\"BOOT_ID\" INTEGER," + // 36: bootID
                "\"TEAM_ID\" INTEGER );"); // 37: teamID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing USER table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused; clearing first turns every slot skipped below for a null field
        // into NULL rather than the previous user's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is column 0; leaving it unbound lets AUTOINCREMENT pick the next id.
            stmt.bindLong(1, id);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            // Name, country, state and avatar strings are bound with bindString only when present.
            stmt.bindString(2, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }

        Integer jumperNumber = entity.getJumperNumber();
        if (jumperNumber != null) {
            // Integer fields like this one are widened to long for bindLong.
            stmt.bindLong(4, jumperNumber);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(5, country);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            // Stored as getTime(), milliseconds since the epoch: a Date 1500 ms after the epoch is
            // written as 1500, and readEntity rebuilds it as new Date(1500).
            stmt.bindLong(8, createdDate.getTime());
        }

        Integer bossRelationship = entity.getBossRelationship();
        if (bossRelationship != null) {
            // Each relationship value goes in its own slot; bind index 9 is ordinal 8,
            // BOSS_RELATIONSHIP.
            stmt.bindLong(9, bossRelationship);
        }

        Integer fanRelationship = entity.getFanRelationship();
        if (fanRelationship != null) {
            stmt.bindLong(10, fanRelationship);
        }

        Integer teamRelationship = entity.getTeamRelationship();
        if (teamRelationship != null) {
            stmt.bindLong(11, teamRelationship);
        }

        Integer sponsorRelationship = entity.getSponsorRelationship();
        if (sponsorRelationship != null) {
            stmt.bindLong(12, sponsorRelationship);
        }

        Integer sponsorLevel = entity.getSponsorLevel();
        if (sponsorLevel != null) {
            // Slot 13 is SPONSOR_LEVEL, ordinal 12.
            stmt.bindLong(13, sponsorLevel);
        }

        Integer girlfriendRelationship = entity.getGirlfriendRelationship();
        if (girlfriendRelationship != null) {
            stmt.bindLong(14, girlfriendRelationship);
        }

        String girlFriendAvatar = entity.getGirlFriendAvatar();
        if (girlFriendAvatar != null) {
            // Slot 15 holds a string between Integer slot 14 and Boolean slot 16, so the bind call
            // type changes with each column.
            stmt.bindString(15, girlFriendAvatar);
        }

        Boolean girlFriendWarning = entity.getGirlFriendWarning();
        if (girlFriendWarning != null) {
            // true is written as 1 and false as 0; a null Boolean leaves the slot NULL, so the
            // column has three possible states.
            stmt.bindLong(16, girlFriendWarning ? 1L: 0L);
        }

        Boolean partnerIsWife = entity.getPartnerIsWife();
        if (partnerIsWife != null) {
            // Same 1 or 0 encoding, in slot 17 for PARTNER_IS_WIFE.
            stmt.bindLong(17, partnerIsWife ? 1L: 0L);
        }

        Boolean wifeWarning = entity.getWifeWarning();
        if (wifeWarning != null) {
            // Slot 18 finishes the three Boolean columns that start at slot 16.
            stmt.bindLong(18, wifeWarning ? 1L: 0L);
        }

        Integer agentLevel = entity.getAgentLevel();
        if (agentLevel != null) {
            // Agent, assist and later numeric fields return to Integer values widened with
            // bindLong.
            stmt.bindLong(19, agentLevel);
        }

        Integer agentMatches = entity.getAgentMatches();
        if (agentMatches != null) {
            stmt.bindLong(20, agentMatches);
        }

        Integer assistBonus = entity.getAssistBonus();
        if (assistBonus != null) {
            stmt.bindLong(21, assistBonus);
        }

        Double currentRating = entity.getCurrentRating();
        if (currentRating != null) {
            // bindDouble keeps the fractional part, matching the REAL column; bindLong here would
            // not fit that column type.
            stmt.bindDouble(22, currentRating);
        }

        Integer rankingPoints = entity.getRankingPoints();
        if (rankingPoints != null) {
            stmt.bindLong(23, rankingPoints);
        }

        Integer dollarAccount = entity.getDollarAccount();
        if (dollarAccount != null) {
            // Slot 24, DOLLAR_ACCOUNT, ordinal 23.
            stmt.bindLong(24, dollarAccount);
        }

        Integer energy = entity.getEnergy();
        if (energy != null) {
            // ENERGY and MAX_ENERGY are stored independently; nothing here keeps energy at or
            // below maxEnergy.
            stmt.bindLong(25, energy);
        }

        Integer maxEnergy = entity.getMaxEnergy();
        if (maxEnergy != null) {
            stmt.bindLong(26, maxEnergy);
        }

        Integer prodigyAccount = entity.getProdigyAccount();
        if (prodigyAccount != null) {
            stmt.bindLong(27, prodigyAccount);
        }

        Integer salary = entity.getSalary();
        if (salary != null) {
            // Slot 28 is SALARY.
            stmt.bindLong(28, salary);
        }

        Integer scoreBonus = entity.getScoreBonus();
        if (scoreBonus != null) {
            stmt.bindLong(29, scoreBonus);
        }

        Integer trainerLevel = entity.getTrainerLevel();
        if (trainerLevel != null) {
            stmt.bindLong(30, trainerLevel);
        }

        Integer trainerMatches = entity.getTrainerMatches();
        if (trainerMatches != null) {
            // Slot 31 is the last of the Integer run that starts at slot 19, skipping only the
            // Double at slot 22.
            stmt.bindLong(31, trainerMatches);
        }

        Boolean hasBeenSubstituted = entity.getHasBeenSubstituted();
        if (hasBeenSubstituted != null) {
            // Booleans at slots 32 to 34 use the same 1 or 0 encoding as slots 16 to 18.
            stmt.bindLong(32, hasBeenSubstituted ? 1L: 0L);
        }

        Boolean hasDrunkEnergy = entity.getHasDrunkEnergy();
        if (hasDrunkEnergy != null) {
            stmt.bindLong(33, hasDrunkEnergy ? 1L: 0L);
        }

        Boolean hasShownWind = entity.getHasShownWind();
        if (hasShownWind != null) {
            stmt.bindLong(34, hasShownWind ? 1L: 0L);
        }

        Integer injuredWeek = entity.getInjuredWeek();
        if (injuredWeek != null) {
            // INJURED_WEEK is an Integer between two Boolean slots, so it uses plain bindLong.
            stmt.bindLong(35, injuredWeek);
        }

        Boolean attendRehabCenter = entity.getAttendRehabCenter();
        if (attendRehabCenter != null) {
            // Slot 36 is the last Boolean column, ATTEND_REHAB_CENTER.
            stmt.bindLong(36, attendRehabCenter ? 1L: 0L);
        }

        Long bootID = entity.getBootID();
        if (bootID != null) {
            // A null bootID leaves BOOT_ID NULL, which readEntity maps back to null.
            stmt.bindLong(37, bootID);
        }

        Long teamID = entity.getTeamID();
        if (teamID != null) {
            // Slot 38 is the last one and matches ordinal 37, TEAM_ID; bindValues binds 38 slots
            // in all.
            stmt.bindLong(38, teamID);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // The user receives this DAO's session after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this user's slice of the cursor; offset shifts it
        // when that slice does not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 37: NULL becomes null, dates are rebuilt from
        // milliseconds, and Boolean columns are read with getShort(...) != 0, so any nonzero
        // stored value, for example 2, reads as true.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // jumperNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // country
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // createdDate
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // bossRelationship
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // fanRelationship
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // teamRelationship
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // sponsorRelationship
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sponsorLevel
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // girlfriendRelationship
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // girlFriendAvatar
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // girlFriendWarning
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // partnerIsWife
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // wifeWarning
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // agentLevel
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // agentMatches
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // assistBonus
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // currentRating
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // rankingPoints
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // dollarAccount
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // energy
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // maxEnergy
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // prodigyAccount
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // salary
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // scoreBonus
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // trainerLevel
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // trainerMatches
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // hasBeenSubstituted
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // hasDrunkEnergy
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // hasShownWind
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // injuredWeek
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // attendRehabCenter
            cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36), // bootID
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37) // teamID
        );
        // The new user is not yet attached; the base class decides when to call attachEntity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites all 38 fields of an existing user in place, using the same conversions as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJumperNumber(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCountry(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Milliseconds from CREATED_DATE become a new Date; NULL becomes a null date.
        entity.setCreatedDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setBossRelationship(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFanRelationship(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTeamRelationship(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSponsorRelationship(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSponsorLevel(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setGirlfriendRelationship(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setGirlFriendAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // getShort(...) != 0 reads 0 as false and any other stored value as true.
        entity.setGirlFriendWarning(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPartnerIsWife(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setWifeWarning(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setAgentLevel(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAgentMatches(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setAssistBonus(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        // CURRENT_RATING is the only column read with getDouble.
        entity.setCurrentRating(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setRankingPoints(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setDollarAccount(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setEnergy(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setMaxEnergy(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setProdigyAccount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setSalary(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setScoreBonus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setTrainerLevel(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setTrainerMatches(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        // Same Boolean decoding for the three flags at columns 31 to 33.
        entity.setHasBeenSubstituted(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setHasDrunkEnergy(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setHasShownWind(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setInjuredWeek(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setAttendRehabCenter(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setBootID(cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36));
        // TEAM_ID is null-checked like every other column here, unlike the required link columns
        // read in TeamDao and SkillDao.
        entity.setTeamID(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // With AUTOINCREMENT this rowId is always larger than any id the table has held before; it
        // is stored in the user for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // Returns null for a null user and for a user not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refresh a user in place through the second readEntity.
        return true;
    }
    
}
