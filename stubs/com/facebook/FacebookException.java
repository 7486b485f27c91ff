/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook;

/**
 * No message or cause constructors, unlike the SDK's class.
 */
public class FacebookException extends RuntimeException {
}
