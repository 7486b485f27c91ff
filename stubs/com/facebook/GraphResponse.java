/*
 * Stand-in for the Facebook Android SDK (4.x API), only as far as the game calls it: sign-in never
 * succeeds and there is no current access token.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    /** No request is ever answered, so there is no JSON body. */
    public JSONObject getJSONObject() {
        return null;
    }
}
