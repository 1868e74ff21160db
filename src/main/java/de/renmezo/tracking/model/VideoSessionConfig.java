/*
 * Holds the metadata of one video session, which the factory hands to each backend tracker. The
 * two shorter constructors chain into the full one. The on-demand form fills the ad indices with
 * -1 and the URL, device and version with null. The live form also marks the session as live by
 * passing a length of -1. Only setLifecycleId changes a value after construction, and the factory
 * calls it with the generated id.
 */
package de.renmezo.tracking.model;

import androidx.annotation.Nullable;

/**
 * Field initialisers and the first constructor lines give defaults, but every parameter is then
 * assigned as given, so a null argument replaces a "Not set" default.
 */
public class VideoSessionConfig {
    private String clipId = "Not set";
    private final String playerName;
    /**
     * A length of -1 is the live marker read by isLive.
     */
    private int length;
    private String channel = "Not set";
    private String series = "Not set";
    private String genre = "Not set";
    private String contentType = "Not set";
    private String provider = "Not set";
    private String category = "Not set";
    /**
     * Each of these three holds -1 when the session has no ad context, as set by both shorter
     * constructors.
     */
    private int totalAds;
    private int adIndex;
    private int adBreakIndex;
    private boolean autoPlay;
    private String audioLanguage;
    private String lifecycleId;
    private boolean trailer;
    private int videoWidth;
    private int videoHeight;
    private boolean hdEnabled;
    private Boolean drmEnabled;
    private String contentUrl;
    private String appVersion;
    private String deviceId;
    private String videoType;
    private String sessionId;

    public VideoSessionConfig(String clipId, int length, String channel, String series, String genre, String contentType,
                              String provider, String category, boolean autoPlay, boolean trailer, String audioLanguage,
                              int videoWidth, int videoHeight, boolean hdEnabled, Boolean drmEnabled, int adBreakIndex,
                              int adIndex, int totalAds, String contentUrl, String deviceId, String appVersion, String sessionId) {
        // The player name is fixed here, and no parameter can change it.
        playerName = "vvsplayer";
        // These defaults run before the parameter assignments below, so audioLanguage and
        // sessionId are overwritten at once. lifecycleId keeps "Not set" until setLifecycleId is
        // called.
        this.totalAds = -1;
        this.adIndex = -1;
        this.adBreakIndex = -1;
        this.audioLanguage = "Not set";
        lifecycleId = "Not set";
        videoType = "Not set";
        this.sessionId = "Not set";
        this.clipId = clipId;
        this.length = length;
        this.series = series;
        this.channel = channel;
        this.genre = genre;
        this.contentType = contentType;
        this.provider = provider;
        this.category = category;
        this.autoPlay = autoPlay;
        this.trailer = trailer;
        this.audioLanguage = audioLanguage;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.hdEnabled = hdEnabled;
        this.drmEnabled = drmEnabled;
        this.adBreakIndex = adBreakIndex;
        this.adIndex = adIndex;
        this.totalAds = totalAds;
        this.contentUrl = contentUrl;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.sessionId = sessionId;
    }

    /**
     * On-demand form: it passes -1 for ad break, ad index and total ads, and null for content URL,
     * device id and app version.
     */
    public VideoSessionConfig(String clipId, int length, String channel, String series, String genre,
                              String contentType, String provider, String category, boolean autoPlay, boolean trailer,
                              String audioLanguage, int videoWidth, int videoHeight, boolean hdEnabled, Boolean drmEnabled, String sessionId) {
        this(clipId, length, channel, series, genre, contentType, provider, category,
                autoPlay, trailer, audioLanguage, videoWidth, videoHeight, hdEnabled, drmEnabled,
                -1, -1, -1, null, null, null, sessionId);
    }

    /**
     * Live form: length -1 makes isLive true, contentType becomes "live" and autoPlay becomes
     * true. Clip, series, genre, provider, category, audio language, drmEnabled and sessionId are
     * all null, and width and height are -1.
     */
    public VideoSessionConfig(String channel, boolean hdEnabled) {
        this(null, -1, channel, null, null, "live",
                null, null, true, false, null, -1, -1,
                hdEnabled, null, null);
    }

    public String getClipId() {
        return clipId;
    }

    /**
     * The session factory sets this to the generated session id (Mixpanel "LifecycleID").
     */
    public void setLifecycleId(String lifecycleId) {
        this.lifecycleId = lifecycleId;
    }

    public int getLength() {
        return length;
    }

    public String getChannel() {
        return channel;
    }

    public String getSeries() {
        return series;
    }

    public String getGenre() {
        return genre;
    }

    public String getContentType() {
        return contentType;
    }

    public String getProvider() {
        return provider;
    }

    public String getCategory() {
        return category;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isTrailer() {
        return trailer;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getTotalAds() {
        return totalAds;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public int getAdBreakIndex() {
        return adBreakIndex;
    }

    /**
     * This is null for sessions built with the live constructor.
     */
    @Nullable
    public String getAudioLanguage() {
        return audioLanguage;
    }

    public String getLifecycleId() {
        return lifecycleId;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isHdEnabled() {
        return hdEnabled;
    }

    /**
     * Boxed, so it can be null, as the live constructor leaves it.
     */
    public Boolean getDrmEnabled() {
        return drmEnabled;
    }

    /**
     * Only exactly -1 counts as live, so a length of 0 is still treated as on-demand.
     */
    public boolean isLive() {
        return length == -1;
    }

    public String getContentUrl(){
        return contentUrl;
    }

    public String getAppVersion(){
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVideoType(){
        return videoType;
    }

    public String getSessionId() { return sessionId; }
}
