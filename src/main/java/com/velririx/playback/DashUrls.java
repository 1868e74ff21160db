package com.velririx.playback;

import org.json.JSONObject;

/**
 * Stores all the information that are part of a DASH result from the server
 */

public class DashUrls {

    private String url;
    private DrmInfo drm;

    private DashUrls(String url, DrmInfo drmInfo) {
        this.url = url;
        this.drm = drmInfo;
    }

    /**
     * URL of the widevine DASH stream
     *
     * @return URL for the response or an empty string
     */
    public String getUrl() {
        return url;
    }

    /**
     * DrmInfo for the response
     *
     * @return DrmInfo for this response or null
     */
    public DrmInfo getDrm() {
        return drm;
    }

    /**
     * Public mutable fields are read outside this class; the annotation only silences the static
     * analysis warning.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD",
            justification = "Fields are only unused in krypton module")
    public static class DrmInfo {

        public String licenseUrl;
        public String token;
        public String certificateUrl;

        public DrmInfo(String licenseUrl, String token, String certificateUrl) {
            super();
            this.licenseUrl = licenseUrl;
            this.token = token;
            this.certificateUrl = certificateUrl;
        }
    }

    /**
     * Given a JSONObject as result from the MDS. The result will be parsed, all atributes mapped
     * into fields.
     *
     * @param object JSON object thich was received through a Http-Call to the geturls endpoint
     * @return Fully populated DashUrls object
     * @throws Exception if the widevine entry is missing from the response
     */
    static DashUrls parse(JSONObject object) throws Exception {
        // optJSONObject returns null when "urls" or "dash" is missing, so the next call throws
        // NullPointerException rather than a JSON error.
        final JSONObject urlsObject = object.optJSONObject("urls");
        final JSONObject dashObject = urlsObject.optJSONObject("dash");
        // getJSONObject throws JSONException when "widevine" is absent, which makes that entry
        // mandatory.
        final JSONObject widevineObject = dashObject.getJSONObject("widevine");
        final JSONObject drmObject = widevineObject.optJSONObject("drm");
        // An absent url becomes "", never null.
        final String url = widevineObject.optString("url");
        DrmInfo drmInfo = null;
        // drm stays null for a stream without a "drm" object.
        if (drmObject != null) {
            drmInfo = parseDrm(drmObject);
        }
        return new DashUrls(url, drmInfo);
    }

    private static DrmInfo parseDrm(JSONObject drmObject) {
        // Every missing DRM field becomes "", so a present but empty drm object still yields a
        // DrmInfo.
        final String licenseUrl = drmObject.optString("licenseAcquisitionUrl");
        final String boxToken = drmObject.optString("token");
        final String cert = drmObject.optString("appCertificateUrl");
        return new DrmInfo(licenseUrl, boxToken, cert);
    }
}
