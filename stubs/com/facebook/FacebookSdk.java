/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Does nothing: there is no SDK to set up. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
