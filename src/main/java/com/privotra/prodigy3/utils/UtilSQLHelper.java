/*
 * Keeps one DaoSession in static fields, opened on the first call through DaoMaster's
 * DevOpenHelper on the prodigy-db database. The method is synchronized so that two threads cannot
 * each open a session at the same time.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.greendao.dbmodel.DaoMaster;
import com.greendao.dbmodel.DaoSession;

/**
 * Opens the app's database on first use and hands out the one DaoSession of the process.
 */
public class UtilSQLHelper {

    private static final String DB_NAME = "prodigy-db";

    /**
     * This is the context the current session was opened with; it is compared by identity, not by
     * equals.
     */
    private static Context openedContext;
    private static DaoSession daoSession;

    /**
     * Opens again only when the application context has changed since the last open (a new
     * Application, as under tests).
     */
    public static synchronized DaoSession getDaoSession() {
        Context context = ZappaApplication.getAppContext();
        if (daoSession == null || openedContext != context) {
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, DB_NAME, null).getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
            openedContext = context;
        }
        return daoSession;
    }
}
