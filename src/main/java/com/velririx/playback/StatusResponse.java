package com.velririx.playback;

import org.json.JSONObject;

/**
 * This class will parse the "status_code" of a JSONObject.
 * <p>
 * A status code != 0 means that something went wrong and an error is mapped into an exception
 */
class StatusResponse {

    public final int statusCode;

    private StatusResponse(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    static StatusResponse fromJson(JSONObject jsonObject) throws Exception {
        // A missing status_code reads as 0 and so counts as success.
        final int statusCode = jsonObject.optInt("status_code");
        if (statusCode != 0) {
            throw new ApiException(statusCode);
        }
        return new StatusResponse(statusCode);
    }
}
