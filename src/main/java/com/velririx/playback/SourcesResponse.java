package com.velririx.playback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all values that are part of a source response from the server
 */

public class SourcesResponse {

    private final StatusResponse status;

    private final Map<Integer, String> sourceUrls;

    private final WidevineDrm drm;

    private SourcesResponse(StatusResponse status, Map<Integer, String> sourceUrls,
                            WidevineDrm drm) {
        this.status = status;
        this.sourceUrls = sourceUrls;
        this.drm = drm;
    }

    public Map<Integer, String> getSourceUrls() {
        return sourceUrls;
    }

    public WidevineDrm getDrm() {
        return drm;
    }

    /**
     * Given a JSONObject as result from the MDS. The result will be parsed, all objects
     * added to appropriate maps.
     *
     * @param object JSONObject to parse
     * @return new SourceResponse obejct holding all values
     * @throws Exception if the parsing fails or the status code reports an error
     */
    static SourcesResponse parse(JSONObject object) throws Exception {
        // The map is never null; it is empty when no valid source is present.
        final Map<Integer, String> sourceUrls = new HashMap<Integer, String>();
        // The status is checked first, so an error status throws before any sources are read.
        final StatusResponse statusResponse = StatusResponse.fromJson(object);
        final JSONArray sources = object.optJSONArray("sources");
        final JSONObject drm = object.optJSONObject("drm");
        if (sources != null) {
            addSources(sourceUrls, sources);
        }
        WidevineDrm widevineObject = null;
        if (drm != null) {
            widevineObject = parseDrm(drm);
        }
        return new SourcesResponse(statusResponse, sourceUrls, widevineObject);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD",
            justification = "Fields are only unused in MdsClient module")
    public static class WidevineDrm {

        public String type;
        public String licenseUrl;
        public String token;

        public WidevineDrm(String type, String licenseUrl, String token) {
            super();
            this.type = type;
            this.licenseUrl = licenseUrl;
            this.token = token;
        }
    }

    /**
     * Entries that are not JSON objects are skipped instead of failing the whole parse.
     */
    private static void addSources(Map<Integer, String> sources, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject sourceObject = jsonArray.optJSONObject(i);
            if (sourceObject != null) {
                addSource(sources, sourceObject);
            }
        }
    }

    private static void addSource(Map<Integer, String> sources, JSONObject sourceObject) {
        // -1 marks a missing or non-numeric id, so an entry is kept only with both an id and a
        // non-empty url. A repeated id keeps the last url.
        final int id = sourceObject.optInt("id", -1);
        final String url = sourceObject.optString("url");
        if (id != -1 && !url.isEmpty()) {
            sources.put(id, url);
        }
    }

    private static WidevineDrm parseDrm(JSONObject drmObject) {
        final String licenseUrl = drmObject.optString("licenseAcquisitionUrl");
        final String boxToken = drmObject.optString("token");
        final String type = drmObject.optString("type");
        /* Only widevine DRM information is used */
        if ("widevine".equals(type)) {
            return new WidevineDrm(type, licenseUrl, boxToken);
        }
        return null;
    }
}
