/*
 * Turns Adjust attribution callbacks, which arrive as the TrackingAdjustIOEvent event, into super
 * and people properties through the inherited BaseTracking methods. Each accepted call records
 * five attribution fields, writing "undefined" for any that are missing. Session activities also
 * record the current session count, increment it and, on the first stored launch, copy the
 * attribution into install properties. The tracker keeps a JSON history of consecutive distinct
 * tracker names in the super properties. It then tracks an acquisition event, preceded by an
 * install event on first launch.
 */
package de.renmezo.tracking.mixpanel;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.ActivityKind;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.properties.PropertyProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives action events from the tracking manager and acts on those if needed
 */
@SuppressWarnings({"UnusedDeclaration", "HardCodedStringLiteral", "unused"})
public class AdjustTracker extends BaseTracking implements TrackingListener {

    // While this flag is absent it reads as true; the first session event stores false.
    private static final String SHARED_PREF_FIRST_LAUNCH = "de.renmezo.tracking.PSMMixpanelAdjustPlugin.SHARED_PREF_FIRST_LAUNCH";
    private final AdjustSessionCounter sessionCounter;
    private final SharedPreferences preferences;

    public AdjustTracker(SharedPreferences preferences) {
        this.sessionCounter = new AdjustSessionCounter(preferences);
        this.preferences = preferences;
    }

    // Protected so that a subclass can change the key the session count is reported under.
    protected String getSessionCountKey() {
        return "[Adjust.io] Sessions count";
    }

    @Override
    public String getName() {
        return "TrackingAdjust";
    }

    @Override
    public void track(String trackerName, TrackingTypes.TrackingType trackingType, String eventName, Map<String, String> properties, Map<String, List<String>> listProperties, PropertyProvider propertyProvider) {
        // Calls with another event name, null properties or a SuccessKey of exactly "false" are
        // dropped. A missing SuccessKey counts as success, and the tracking type is not checked.
        if ("TrackingAdjustIOEvent".equals(eventName) && properties != null && !Boolean.FALSE.toString().equals(properties.get("SuccessKey"))) {
            String activityKind = properties.get("ActivityKindKey");
            String trackerKey = properties.get("TrackerNameKey");
            String networkKey = properties.get("NetworkKey");
            String campaignKey = properties.get("CampaignKey");
            String creativeKey = properties.get("CreativeKey");
            String adgroupKey = properties.get("AdGroupKey");

            Map<String, Object> people = new HashMap<>();
            Map<String, Object> superProperties = new HashMap<>();

            // Missing fields become the literal "undefined", so every accepted call writes all
            // five attribution keys.
            trackerKey = (trackerKey != null) ? trackerKey : "undefined";
            networkKey = (networkKey != null) ? networkKey : "undefined";
            campaignKey = (campaignKey != null) ? campaignKey : "undefined";
            creativeKey = (creativeKey != null) ? creativeKey : "undefined";
            adgroupKey = (adgroupKey != null) ? adgroupKey : "undefined";

            boolean isFirstLaunch = false;
            if (activityKind != null) {
                superProperties.put("[Adjust.io] Activity kind", activityKind);
                people.put("[Adjust.io] Activity kind", activityKind);

                // The activity kind is compared with Adjust's SESSION kind ignoring case; any
                // other kind records only the kind itself.
                if (activityKind.equalsIgnoreCase(ActivityKind.SESSION.toString())) {
                    Log.d(getClass().getSimpleName(), "[Adjust.io] New session started");
                    // The reported count is the value before the increment: the first session
                    // reports "1", and afterwards storage holds 2.
                    String nbrOfSessions = Integer.valueOf(sessionCounter.getSessionCount()).toString();
                    people.put(getSessionCountKey(), nbrOfSessions);
                    superProperties.put(getSessionCountKey(), nbrOfSessions);
                    Log.d(getClass().getSimpleName(), "[Adjust.io] Number of sessions: " + nbrOfSessions);

                    sessionCounter.increment();

                    String currentDate = MixpanelTracker.formatIsoDate(new Date());
                    people.put("[Adjust.io] Last session started", currentDate);
                    superProperties.put("[Adjust.io] Session started at", currentDate);

                    // The flag is cleared at once, so only the first session event seen on this
                    // preference store produces install properties and the install event.
                    isFirstLaunch = preferences.getBoolean(SHARED_PREF_FIRST_LAUNCH, true);
                    if (isFirstLaunch) {
                        preferences.edit().putBoolean(SHARED_PREF_FIRST_LAUNCH, false).apply();

                        superProperties.put("[Adjust.io] Network on install", networkKey);
                        people.put("[Adjust.io] Network on install", networkKey);

                        superProperties.put("[Adjust.io] Campaign on install", campaignKey);
                        people.put("[Adjust.io] Campaign on install", campaignKey);

                        superProperties.put("[Adjust.io] Adgroup on install", adgroupKey);
                        people.put("[Adjust.io] Adgroup on install", adgroupKey);

                        superProperties.put("[Adjust.io] Creative on install", creativeKey);
                        people.put("[Adjust.io] Creative on install", creativeKey);

                        superProperties.put("[Adjust.io] Install date", currentDate);
                        people.put("[Adjust.io] Install date", currentDate);
                    }
                }
            }

            superProperties.put("[Adjust.io] Tracker name", trackerKey);
            people.put("[Adjust.io] Tracker name", trackerKey);

            superProperties.put("[Adjust.io] Network", networkKey);
            people.put("[Adjust.io] Network", networkKey);

            superProperties.put("[Adjust.io] Campaign", campaignKey);
            people.put("[Adjust.io] Campaign", campaignKey);

            superProperties.put("[Adjust.io] Adgroup", adgroupKey);
            people.put("[Adjust.io] Adgroup", adgroupKey);

            superProperties.put("[Adjust.io] Creative", creativeKey);
            people.put("[Adjust.io] Creative", creativeKey);

            JSONArray trackerNamesArray = new JSONArray();
            // The earlier history is read back from the super properties as a JSON array string.
            // Text that does not parse is logged, and the history starts over empty.
            String trackerNamesStr = getSuperProperties().get("[Adjust.io] Tracker names");
            if (!TextUtils.isEmpty(trackerNamesStr)) {
                try {
                    trackerNamesArray = new JSONArray(trackerNamesStr);
                } catch (JSONException e) {
                    Log.e(getClass().getSimpleName(), e.toString(), e);
                }
            }
            // For an empty array, optString(-1) returns "", so any non-empty tracker name is
            // appended. With the history ["a","b"], the tracker "b" changes nothing, while "a"
            // gives ["a","b","a"].
            String lastTrackerName = trackerNamesArray.optString(trackerNamesArray.length() - 1);
            if (!lastTrackerName.equals(trackerKey)) {
                trackerNamesArray.put(trackerKey);
                people.put("[Adjust.io] Tracker names", trackerNamesArray);
                superProperties.put("[Adjust.io] Tracker names", trackerNamesArray);
            }

            // By this point both maps always hold the five attribution keys, so these checks never
            // skip the update.
            if (!superProperties.isEmpty()) {
                updateSuperProperties(superProperties);
            }

            if (!people.isEmpty()) {
                setPeopleProperties(people);
            }

            // The install event is tracked before the generic acquisition event.
            if (isFirstLaunch) {
                trackEventName("[Adjust.io] App install");
            }
            trackEventName("[Acquisition] Adjust.io event");
        }
    }
}
