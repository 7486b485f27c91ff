/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    /** Never reached: sign-in never succeeds, so no result is made. */
    public AccessToken getAccessToken() {
        return null;
    }
}
