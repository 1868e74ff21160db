package com.velririx.vvsplayer.ads;

import com.google.ads.interactivemedia.v3.api.AdError;

/**
 * Checked exception carrying the IMA SDK numeric error code alongside its message.
 */
public class AdException extends Exception {
    private final int errorCode;

    private AdException(int errorCode, String message) {
        super(message);

        this.errorCode = errorCode;
    }

    /**
     * Copies only the numeric code and message; the original AdError is not kept.
     */
    public static AdException fromAdError(AdError error) {
        return new AdException(error.getErrorCodeNumber(), error.getMessage());
    }

    public int getErrorCode() {
        return errorCode;
    }
}
