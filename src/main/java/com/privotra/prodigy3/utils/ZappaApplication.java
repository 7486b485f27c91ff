package com.privotra.prodigy3.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;

import java.util.List;

public class ZappaApplication extends Application {
	/**
	 * The test flag is static and process-wide; it is only changed through enableTesting.
	 */
	private static boolean isTesting = false;

	public static void enableTesting(boolean isEnable) {
		isTesting = isEnable;
	}

	public static boolean isTesting() {
		return isTesting;
	}
	private static final String APPLICATION_SESSION = "APPLICATION_SESSION";
	private static final String USERID_KEY = "USERID_KEY";
	public static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
    private static User storedUser;

	private User user;

	/**
	 * This is set only in onCreate. getAppDir and getAppContext depend on it, so they work only
	 * after the application has been created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		/* Prepare sound */
		SoundUtils.prepare();
		
		Log.d("Orin", "zappa application on create");
		
		// FlurryAgent - debug show log
		FlurryAgent.setLogEnabled(false);

		// Flurry - init
		FlurryAgent.init(this, MY_FLURRY_APIKEY);
		
		/* application context */
		ZappaApplication.context = getApplicationContext();
		
		Log.d("Orin", "stored user: " + storedUser);
	}

	public static String getAppDir() {
		return context.getFilesDir().getAbsolutePath();
	}

	public static Context getAppContext() {
		return ZappaApplication.context;
	}

    public User getUserWithoutRefresh() {
        return this.user;
    }

    /**
     * Lookup order: first the cached user, refreshed from the database. Next the user id stored in
     * preferences. When nothing is stored and exactly one user exists, that user is the default.
     * -1 means no user. Returns null when nothing resolves.
     */
    public User getCurrentUser() {
		User returnUser = null;
		
		/* if application stored user value */
		if (this.user != null) {
			this.user.refresh();
			returnUser = this.user;
		} else {
			long defaultID = -1;
			/* get first userID or -1 */
			List<Long> userIDs = User.getAllUserIDs();
			if (userIDs.size() == 1)
				defaultID = userIDs.get(0);
			
			SharedPreferences preferences = getSharedPreferences(
					APPLICATION_SESSION, Context.MODE_PRIVATE);

			/* try to retrieve stored userID */
			long userId = preferences.getLong(USERID_KEY, defaultID);
			
			/* if userID is not default */
			if (userId != -1) {
				/* if find a userID */
				User tempUser = User.findByID(userId);
				/* assign tempUser to user */
				if (tempUser != null) {
					returnUser = tempUser;
					
					/* now setUser */
					setUser(returnUser);
				}
			}
		}
		
		return returnUser;
	}
	
	/**
	 * A null user clears the in-memory and static references but leaves the last stored id in
	 * preferences. apply() writes asynchronously.
	 */
	public void setUser(final User user) {
		this.user = user;
		/* store user id info */
		if (user != null) {
			SharedPreferences preferences = getSharedPreferences(
					APPLICATION_SESSION, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preferences.edit();

			/* store user id */
			editor.putLong(USERID_KEY, user.getId());
			editor.apply();
		}

        storedUser = user;
	}

    /**
     * This needs getCurrentUser to resolve a user; with none it dereferences null.
     */
    public Season getSeason() {
        return getCurrentUser().getLastSeason();
    }
}
