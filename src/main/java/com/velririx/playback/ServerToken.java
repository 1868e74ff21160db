package com.velririx.playback;

import org.json.JSONObject;

/**
 * "Class" to fetch and hold the "server_token" that is part of the MDS API response when
 * requesting the /getprotocols endpoint
 */
class ServerToken {

    public final String token;

    private ServerToken(String token) {
        super();
        this.token = token;
    }

    /**
     * Parse JSONObject to ServerToken
     *
     * @param object JSONObject to parse for token
     * @return Fresh ServerToken
     */
    static ServerToken fromJson(JSONObject object) {
        // optString yields "" when the key is absent, so token is never null; callers check for
        // empty.
        final String serverToken = object.optString("server_token");
        return new ServerToken(serverToken);
    }
}
