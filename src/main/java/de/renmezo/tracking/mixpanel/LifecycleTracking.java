/*
 * Turns app foreground and background events into Mixpanel session, install and update tracking.
 * On each became-visible event, track reads the stored version values and checks whether the
 * version changed or the 30-minute window in SessionModel expired. It then either reports a new
 * session through trackSessionStart and starts one, or extends the current session. While the app
 * is visible, a handler pauses the session every 30 seconds so the lengths get persisted. Entering
 * the background stops that timer, pauses once more, logs the state change and flushes. The
 * SharedPreferences passed in are shared with SessionModel.
 */
package de.renmezo.tracking.mixpanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.keys.LifecycleEvents;
import de.renmezo.tracking.properties.PropertyProvider;

/**
 * Tracks app lifecycle changes and the Mixpanel session data
 * (session count, net and gross length, install and update info).
 */
public class LifecycleTracking extends BaseTracking implements TrackingListener {
    private final SessionModel session;

    private Context context;
    private SharedPreferences prefs;

    /**
     * Bound to the looper of the thread that constructs this object; it runs periodicRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself 30 seconds after each pause, so net and gross lengths reach the
     * preferences while the app stays visible; stopPeriodic removes it.
     */
    private Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            LifecycleTracking.this.pauseSession();
            handler.postDelayed(this, 30 * 1000);
        }
    };

    public LifecycleTracking(Context context, SharedPreferences prefs) {
        this.context = context;
        this.session = new SessionModel(prefs);
        this.prefs = prefs;
    }

    /**
     * Sends the stored counter (1 when none is stored) with the event, then stores the counter
     * plus one, so the first change reports "1" and the next "2".
     */
    private void trackAppStateChange(String stateName) {
        int counter = prefs.getInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelLifecyclePlugin.SHARED_PREF_APP_STATE_CHANGE_COUNTER", 1);

        Map params = new HashMap();
        params.put("New state", stateName);
        params.put("Counter", Integer.valueOf(counter).toString());
        trackEvent("[Action] App State changed", params);

        prefs.edit().putInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelLifecyclePlugin.SHARED_PREF_APP_STATE_CHANGE_COUNTER", counter + 1).apply();
    }

    /**
     * Tracks the start of a new session and updates super and people properties.
     */
    private void trackSessionStart(String appVersion, String appVersionCode, String previousVersion, String versionOnInstall, String storeLabel, boolean loggedOut) {
        // Session event properties go with the session event, super and people properties are sent
        // at the end, and installProperties carries only the store label for the install event.
        final HashMap<String, String> sessionEventProperties = new HashMap<String, String>();
        final HashMap<String, String> superProperties = new HashMap<String, String>();
        final HashMap<String, String> peopleProperties = new HashMap<String, String>();
        final HashMap<String, String> installProperties = new HashMap<String, String>();

        Log.d(getClass().getSimpleName(), "New session started.");

        // A session counts as first when no session start is stored; the install branch also needs
        // getInstallDate, which is null once the first-launch flag is set.
        if(session.isFirstSession()) {
            Date installDate = session.getInstallDate();
            if(installDate != null) {
                Log.d(getClass().getSimpleName(), "New installation, install date " + MixpanelTracker.formatIsoDate(installDate));
                final HashMap<String, String> installEventProperties = new HashMap<String, String>();

                installEventProperties.put("Install date", MixpanelTracker.formatIsoDate(installDate));

                // When no install version is stored, the current version is saved and also used
                // locally, so the comparison below sees previous equal to current and sends no App
                // update on a fresh install.
                if(versionOnInstall == null) {
                    installEventProperties.put("App version on install", appVersion);
                    prefs.edit().putString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelLifecyclePlugin.SHARED_PREF_VERSION_ON_INSTALL", appVersion).apply();
                    versionOnInstall = appVersion;
                }

                installEventProperties.put("App version as number", appVersionCode);
                installEventProperties.put("App version current", appVersion);

                installEventProperties.put("P7S1 hashed user ID", "undefined");
                installEventProperties.put("P7S1 last hashed user ID", "undefined");
                // Clearing the stored last user ID means the logged-out branch of later sessions
                // finds none until it is written again.
                prefs.edit().remove("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelUserAuthPlugin.SHARED_PREFERENCE_LAST_USER_ID").apply();
                installEventProperties.put("P7S1 user status", "not logged in");

                peopleProperties.put("Store", storeLabel);
                installProperties.put("Store", storeLabel);

                // People properties are set before the channel name is added, so "Channel name"
                // goes to super properties only.
                setPeopleProperties(installEventProperties);

                installEventProperties.put("Channel name", "examplechannel");

                // The push default goes into the install super properties and into
                // peopleProperties, which are sent at the end of this method.
                addPushEnabled(installEventProperties, peopleProperties);

                updateSuperProperties(installEventProperties);

                trackEvent("App install", installProperties);
            }
        } else {
            // The lengths and start date still describe the previous session here, because
            // startSession runs only after this method returns.
            Log.d(getClass().getSimpleName(), "Last session net length: " + session.getNetDuration());
            sessionEventProperties.put("Last session net length", session.getNetLength());

            Log.d(getClass().getSimpleName(), "Last session gross length: " + session.getGrossDuration());
            sessionEventProperties.put("Last session gross length", session.getGrossLength());

            // Null when the clock reads earlier than the last activity.
            String timeSinceLastSession = session.getSecondsSinceLastSession();
            if(timeSinceLastSession != null) {
                sessionEventProperties.put("Time since last session", timeSinceLastSession);
            }
            Log.d(getClass().getSimpleName(), "Time since last session: " + (timeSinceLastSession == null ? "undefined" : session.getDurationSinceLastSession()));

            Log.d(getClass().getSimpleName(), "Last session started on " + session.getSessionStart());
            superProperties.put("Last session started", session.getSessionStart());
            peopleProperties.put("Last session started", session.getSessionStart());

            String lastUserId = prefs.getString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelUserAuthPlugin.SHARED_PREFERENCE_LAST_USER_ID", null);

            // Only when the caller reports a logout and a non-empty last user ID is stored are the
            // stored purchase state values copied into super and people properties.
            if(loggedOut && !TextUtils.isEmpty(lastUserId)) {
                if(prefs.contains("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelPurchaseStatePlugin.SHARED_PREFERENCE_CURRENT_MAPPED_PURCHASE_STATE")) {
                    String lastUserPurchaseState = prefs.getString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelPurchaseStatePlugin.SHARED_PREFERENCE_CURRENT_MAPPED_PURCHASE_STATE", null);
                    superProperties.put("P7S1 purchase state", lastUserPurchaseState);
                    peopleProperties.put("P7S1 purchase state", lastUserPurchaseState);
                }

                if(prefs.contains("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelPurchaseStatePlugin.SHARED_PREFERENCE_CURRENT_PURCHASE_STATE_VALID_UNTIL")) {
                    String lastUserPurchaseStateValidUntil = prefs.getString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelPurchaseStatePlugin.SHARED_PREFERENCE_CURRENT_PURCHASE_STATE_VALID_UNTIL", null);
                    superProperties.put("P7S1 purchase state valid until", lastUserPurchaseStateValidUntil);
                    peopleProperties.put("P7S1 purchase state valid until", lastUserPurchaseStateValidUntil);
                }
            }
        }

        // Falls back to the install version when no previous version is stored; the current
        // version is then saved as previous for the next session.
        if(previousVersion == null && versionOnInstall != null) {
            previousVersion = versionOnInstall;
        }
        // save current version
        prefs.edit().putString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelLifecyclePlugin.SHARED_PREF_PREVIOUS_VERSION", appVersion).apply();

        final String updateDate = MixpanelTracker.formatIsoDate(new Date());

        // Compare app versions
        final HashMap<String, String> updateProperties = new HashMap<String, String>();
        // On a version change, version and push values are sent at once. The update date is added
        // afterwards and reaches Mixpanel with the final calls, because the same maps are sent
        // again at the end.
        if(previousVersion != null) {
            if(!previousVersion.equals(appVersion)) {

                addPushEnabled(superProperties, peopleProperties);

                superProperties.put("App version as number", appVersionCode);
                superProperties.put("App version current", appVersion);

                peopleProperties.put("App version as number", appVersionCode);
                peopleProperties.put("App version current", appVersion);

                updateSuperProperties(superProperties);
                setPeopleProperties(peopleProperties);

                superProperties.put("Date of last app update", updateDate);
                peopleProperties.put("Date of last app update", updateDate);

                updateProperties.put("Old version", previousVersion);
                if(appVersion!=null) {
                    updateProperties.put("New version", appVersion);
                }
                updateProperties.put("Store", storeLabel);
                peopleProperties.put("Store", storeLabel);

                trackEvent("App update", updateProperties);
            }
        } else { // previousVersion not available to track app update
            // Neither a previous nor an install version is known, for example when the
            // first-launch flag skipped the install branch: an App update with old version "<1.5"
            // is sent and the ad counters start at "0".
            superProperties.put("Date of last app update", updateDate);
            peopleProperties.put("Date of last app update", updateDate);

            updateProperties.put("Old version", "<1.5");
            if(appVersion != null) {
                updateProperties.put("New version", appVersion);
            }

            trackEvent("App update", updateProperties);

            peopleProperties.put("Video Ads clicked", "0");
            peopleProperties.put("Video Ads opened", "0");
        }

        Log.d(getClass().getSimpleName(), "Number of sessions: " + session.getSessionCount());
        // The count is read before startSession increments it: with nothing stored it is 1, so the
        // first session reports "1" and each later one the count stored at the previous start.
        superProperties.put("Sessions count", Integer.valueOf(session.getSessionCount()).toString());
        peopleProperties.put("Sessions count", Integer.valueOf(session.getSessionCount()).toString());

        // Null once the first-launch flag is set, or when the install date lies in the future.
        if(session.getDaysSinceInstall() != null) {
            Log.d(getClass().getSimpleName(), "Time since install: " + session.getDaysSinceInstall() + " days (" + session.getWeeksSinceInstall() + " weeks)");
            String daysSinceInstall = session.getDaysSinceInstall();
            String weeksSinceInstall = session.getWeeksSinceInstall();

            superProperties.put("Day count since install", daysSinceInstall);
            peopleProperties.put("Day count since install", daysSinceInstall);

            superProperties.put("Week count since install", weeksSinceInstall);
            peopleProperties.put("Week count since install", weeksSinceInstall);
        }

        // update super-props and people-props
        updateSuperProperties(superProperties);
        setPeopleProperties(peopleProperties);

        // track session started with session event props
        trackEvent("[Retention] New session started", sessionEventProperties);
    }

    /**
     * Nothing is added when no super properties can be read, which happens without a client;
     * either target map may be null.
     */
    private void addPushEnabled(HashMap<String, String> superProperties, HashMap<String, String> peopleProperties) {
        // defaults "Push enabled" when the super properties do not contain it yet
        Map<String, String> properties = getSuperProperties();
        if(properties != null && properties.get("Push enabled") == null) {
            if(peopleProperties != null) {
                peopleProperties.put("Push enabled", "true [in-app]");
            }

            if(superProperties != null) {
                superProperties.put("Push enabled", "true [in-app]");
            }
        }
    }

    /**
     * Builds a numeric code from the first four dot-separated parts: the first part unpadded, the
     * rest as two digits capped at 99, missing parts as "00". "2.10.3" gives "2"+"10"+"03"+"00" =
     * "2100300"; "1.5-beta" is stripped to "1.5" and gives "1050000".
     */
    private String toVersionCode(String version) {
        // Drops everything except digits and dots; a null version has no code.
        if (version == null) {
            return null;
        }
        String[] pattern = version.replaceAll("[^\\d\\.]", "").split("\\.");

        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 4; i++) {
            if(i < pattern.length) {
                // Empty parts, as in "1..2", and parts too long for an int stay 0.
                int position = 0;
                if(!TextUtils.isEmpty(pattern[i])) {
                    try {
                        position = Integer.parseInt(pattern[i]);
                    } catch (NumberFormatException e) {}
                    if(position > 99) position = 99;
                }

                sb.append(i==0 ? position : String.format("%02d", position));
            } else {
                sb.append("00");
            }
        }
        return sb.toString();
    }

    /**
     * Removing any pending run first keeps repeated visible events from stacking timers; the first
     * pause runs immediately.
     */
    private void startPeriodic() {
        stopPeriodic();
        handler.postDelayed(periodicRunnable, 0);
    }

    private void stopPeriodic() {
        handler.removeCallbacks(periodicRunnable);
    }

    private void pauseSession() {
        session.pauseSession();
    }

    @Override
    public String getName() {
        return "TrackingLifecycle";
    }

    @Override
    public void track(String providerName, TrackingTypes.TrackingType type, String trackId, Map<String, String> infos, Map<String, List<String>> listInfos, PropertyProvider propertyProvider) {
        // Only plain event types are handled; other tracking types and ids are ignored.
        if(type == TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT) {
            if(trackId.equals(LifecycleEvents.appBecameVisibleEvent)) {

                String previousAppVersion = prefs.getString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelLifecyclePlugin.SHARED_PREF_PREVIOUS_VERSION", null);
                String versionOnInstall = prefs.getString("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelLifecyclePlugin.SHARED_PREF_VERSION_ON_INSTALL", null);

                String currentAppVersion = null;
                PackageInfo pInfo;
                try {
                    // If the package lookup fails, the version stays null, which keeps
                    // appVersionChanged false.
                    pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                    currentAppVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(getClass().getSimpleName(), "Unable to obtain app version.", e);
                }

                final String storeLabel = infos == null ? null : infos.get(LifecycleEvents.keyStoreLabel);

                // A missing value or any value other than "true" counts as logged in.
                boolean isLoggedout = infos == null ? false : Boolean.valueOf(infos.get(LifecycleEvents.loggedOutLabel));

                // True whenever the version name is known and differs from the stored previous
                // one, including when no previous version is stored.
                final boolean appVersionChanged = currentAppVersion != null && (!currentAppVersion.equals(previousAppVersion) || previousAppVersion == null && versionOnInstall != null);

                // Force reset
                if(appVersionChanged) {
                    // The user ID super properties are dropped before the new session is reported.
                    unregisterSuperProperty("P7S1 user ID");
                    unregisterSuperProperty("P7S1 last user ID");
                }

                // The session is reported before startSession resets it, so the event carries the
                // finished session's lengths.
                if(session.isSessionExpired() || appVersionChanged) {
                    // track session start / session length
                    trackSessionStart(currentAppVersion, toVersionCode(currentAppVersion), previousAppVersion, versionOnInstall, storeLabel, isLoggedout);
                    session.startSession();
                } else {
                    session.extendSession();
                }

                startPeriodic();

                // track state change
                trackAppStateChange("active");
            } else if(trackId.equals(LifecycleEvents.appEnteredBackgroundEvent)) {
                // track session state
                stopPeriodic();
                // The timer is stopped before this final pause so no periodic pause runs in the
                // background; the pause adds the last foreground stretch to net and gross length.
                session.pauseSession();

                // track state change
                trackAppStateChange("inactive");

                // Flushing here sends the queued events as the app leaves the foreground.
                flush();
            }
        }
    }

    public Context getContext() {
        return context;
    }
}
