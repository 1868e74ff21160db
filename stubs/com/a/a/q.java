// Stand-in for the Adjust 3.x SDK response data (ResponseData) handed to the finished-tracking
// listener; only a test's own call builds one, the stand-in SDK never does.
package com.a.a;

public class q {
    private final String activityKind;
    private final boolean success;
    private final String trackerName;
    private final String network;
    private final String campaign;
    private final String adgroup;
    private final String creative;

    public q(String activityKind, boolean success, String trackerName, String network, String campaign,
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
    public String a() {
        return activityKind;
    }

    /** Whether the request succeeded. */
    public boolean b() {
        return success;
    }

    /** Tracker name. */
    public String d() {
        return trackerName;
    }

    /** Network. */
    public String e() {
        return network;
    }

    /** Campaign. */
    public String f() {
        return campaign;
    }

    /** Ad group. */
    public String g() {
        return adgroup;
    }

    /** Creative. */
    public String h() {
        return creative;
    }
}
