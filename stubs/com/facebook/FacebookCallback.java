/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
