/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook;

public final class AccessToken {

    /** There is never a current token: nobody can sign in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    /** Does nothing. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
    }

    public boolean isExpired() {
        // Always true here; the SDK's token compares its expiry date with now.
        return true;
    }
}
