/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    /** Does nothing: no app events are sent. */
    public static void activateApp(Context context) {
    }
}
