package com.velririx.playback;

import org.json.JSONObject;

/**
 * "Class" to fetch and hold the "server_id" that is part of the MDS API response.
 */
class ServerIdResponse {

    public final String serverId;

    private ServerIdResponse(String id) {
        super();
        this.serverId = id;
    }

    /**
     * Parse JSONObject to ServerIdResponse
     *
     * @param object JSONObjet to parse for id's
     * @return Fresh ServerId (never null)
     */
    static ServerIdResponse fromJson(JSONObject object) {
        // A missing server_id becomes "", not null, so this never yields a null id.
        final String serverId = object.optString("server_id");
        return new ServerIdResponse(serverId);
    }
}
