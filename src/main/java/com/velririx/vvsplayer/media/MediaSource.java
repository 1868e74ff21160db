package com.velririx.vvsplayer.media;

/**
 * A stream to play: its manifest URL and DRM type (0 = Widevine with a license URL, 2 = no DRM).
 */
public class MediaSource {
    private final String url;
    private final int drmType;
    private final String drmLicenseUrl;

    public MediaSource(String url, int drmType) {
        // No license URL; VideoPlayer passes null on to prepare.
        this(url, drmType, null);
    }

    /**
     * Only the URL and license URL reach prepare in VideoPlayer; drmType is kept for callers.
     */
    public MediaSource(String url, int drmType, String drmLicenseUrl) {
        this.url = url;
        this.drmType = drmType;
        this.drmLicenseUrl = drmLicenseUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getDrmType() {
        return drmType;
    }

    public String getDrmLicenseUrl() {
        return drmLicenseUrl;
    }
}
