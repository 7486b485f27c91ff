/*
 * Defines a database schema of nineteen entity tables at version 1, with static routines that
 * create or drop every table by calling into its DAO class. OpenHelper creates the tables when
 * SQLite builds a new database file. DevOpenHelper handles a version change by wiping and
 * recreating all the tables. The usual order is: open a helper, get its database, wrap it in a
 * DaoMaster, then call newSession. All sessions from one master share its database and its map of
 * DAO configs.
 */
package com.greendao.dbmodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is handed to SQLiteOpenHelper. Raising it makes an existing database file go
     * through onUpgrade on next open, and with DevOpenHelper that erases every row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Any entity added to the schema must appear here, in dropAllTables and in the
        // constructor's registrations. Otherwise its table is not created or dropped, or its DAO
        // is unavailable to sessions.
        AchievementDao.createTable(db, ifNotExists);
        BootDao.createTable(db, ifNotExists);
        HorseDao.createTable(db, ifNotExists);
        LeagueDao.createTable(db, ifNotExists);
        LeagueTableDao.createTable(db, ifNotExists);
        LevelDao.createTable(db, ifNotExists);
        LifeStyleItemDao.createTable(db, ifNotExists);
        MatchDao.createTable(db, ifNotExists);
        NRGDao.createTable(db, ifNotExists);
        PlayerDao.createTable(db, ifNotExists);
        SeasonDao.createTable(db, ifNotExists);
        SkillDao.createTable(db, ifNotExists);
        TeamDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserLeagueDao.createTable(db, ifNotExists);
        UserSeasonsDao.createTable(db, ifNotExists);
        WeekDao.createTable(db, ifNotExists);
        UserLifeStyleItemDao.createTable(db, ifNotExists);
        InAppPurchaseItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Passing true lets the drop go on when some tables were never created, instead of failing
        // part way through the list.
        AchievementDao.dropTable(db, ifExists);
        BootDao.dropTable(db, ifExists);
        HorseDao.dropTable(db, ifExists);
        LeagueDao.dropTable(db, ifExists);
        LeagueTableDao.dropTable(db, ifExists);
        LevelDao.dropTable(db, ifExists);
        LifeStyleItemDao.dropTable(db, ifExists);
        MatchDao.dropTable(db, ifExists);
        NRGDao.dropTable(db, ifExists);
        PlayerDao.dropTable(db, ifExists);
        SeasonDao.dropTable(db, ifExists);
        SkillDao.dropTable(db, ifExists);
        TeamDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserLeagueDao.dropTable(db, ifExists);
        UserSeasonsDao.dropTable(db, ifExists);
        WeekDao.dropTable(db, ifExists);
        UserLifeStyleItemDao.dropTable(db, ifExists);
        InAppPurchaseItemDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left to subclasses. SQLiteOpenHelper calls onCreate only when the file has no
     * tables at the stored version yet, so existing data is never touched here.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The tables are created without the existence guard, because on a brand new file none
            // of them can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // oldVersion is only logged and not otherwise used, so any change, for example 1 to 2,
            // ends with the same result: empty tables built from the current schema.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop uses the existence guard, so a table absent from the old schema does not
            // abort the drop of the rest.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * registerDaoClass fills the inherited daoConfigMap with one config per DAO class. DaoSession
     * fetches every one of these classes from that map, so omitting a registration makes session
     * construction fail on a null config.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AchievementDao.class);
        registerDaoClass(BootDao.class);
        registerDaoClass(HorseDao.class);
        registerDaoClass(LeagueDao.class);
        registerDaoClass(LeagueTableDao.class);
        registerDaoClass(LevelDao.class);
        registerDaoClass(LifeStyleItemDao.class);
        registerDaoClass(MatchDao.class);
        registerDaoClass(NRGDao.class);
        registerDaoClass(PlayerDao.class);
        registerDaoClass(SeasonDao.class);
        registerDaoClass(SkillDao.class);
        registerDaoClass(TeamDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserLeagueDao.class);
        registerDaoClass(UserSeasonsDao.class);
        registerDaoClass(WeekDao.class);
        registerDaoClass(UserLifeStyleItemDao.class);
        registerDaoClass(InAppPurchaseItemDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session scope caches entities loaded by key, so loading the same row twice in one
        // session gives back the same Java object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the caching mode; the database and config map are the same as for the
        // no-argument version.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
