// Stand-in for the Adjust 3.x SDK response data handed to the finished-tracking
// listener; only a test's own call builds one, the stand-in SDK never does.
package com.adjust.sdk;

public class ResponseData {
    private final String activityKind;
    private final boolean success;
    private final String trackerName;
    private final String network;
    private final String campaign;
    private final String adgroup;
    private final String creative;

    public ResponseData(String activityKind, boolean success, String trackerName, String network, String campaign,
                        String adgroup, String creative) {
        this.activityKind = activityKind;
        this.success = success;
        this.trackerName = trackerName;
        this.network = network;
        this.campaign = campaign;
        this.adgroup = adgroup;
        this.creative = creative;
    }

    /** Activity kind as a string. */
    public String getActivityKindString() {
        return activityKind;
    }

    /** Whether the request succeeded. */
    public boolean wasSuccess() {
        return success;
    }

    /** Tracker name. */
    public String getTrackerName() {
        return trackerName;
    }

    /** Network. */
    public String getNetwork() {
        return network;
    }

    /** Campaign. */
    public String getCampaign() {
        return campaign;
    }

    /** Ad group. */
    public String getAdgroup() {
        return adgroup;
    }

    /** Creative. */
    public String getCreative() {
        return creative;
    }
}
