package com.velririx.vvsplayer.media;

/**
 * An ad to request or play: the ad tag (VMAP) URL, or the URL of the ad media handed over by IMA.
 */
public class AdRequest {
    private final String url;

    /**
     * The URL is stored as given, without checks.
     */
    public AdRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
