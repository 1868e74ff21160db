/*
 * Keeps lifecycle session state in SharedPreferences: start time, last activity, gross and net
 * length in milliseconds, session count and install date. The constructor loads these values,
 * storing now as the install date when none exists. Every mutator writes all values back through
 * save. pauseSession adds the time since the last activity to both lengths, while extendSession
 * adds it to gross only. Net therefore counts foreground time, and gross also counts background
 * gaps shorter than the 30-minute expiry.
 */
package de.renmezo.tracking.mixpanel;

import android.content.SharedPreferences;

import java.util.Date;

public class SessionModel {
    /**
     * Read once at construction; when true, getInstallDate and the since-install counts return
     * null.
     */
    private final boolean firstLaunchDone;
    private final SharedPreferences prefs;

    private Date sessionStart;
    private Date lastActivity;
    private int grossLength;
    private int netLength;
    private int sessionCount;
    private Date installDate;

    public SessionModel(SharedPreferences prefs) {
        this.prefs = prefs;
        // -1 marks a missing value, and the date then stays null.
        long startDateMillis = prefs.getLong("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.START_DATE", -1);
        if(startDateMillis > -1) {
            this.sessionStart = new Date(startDateMillis);
        }

        long headDateMillis = prefs.getLong("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.HEAD_DATE", -1);
        if(headDateMillis > -1) {
            this.lastActivity = new Date(headDateMillis);
        }

        this.grossLength = prefs.getInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.GROSS_LENGTH", 0);
        this.netLength = prefs.getInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.NET_LENGTH", 0);
        // Starts at 1 when nothing is stored; startSession increments it.
        this.sessionCount = prefs.getInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.NO_OF_SESSIONS", 1);
        this.firstLaunchDone = this.prefs.getBoolean("7TvTrackingFistLaunchDoneKey", false);

        long installDateMillis = this.prefs.getLong("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionPlugin.INSTALL_DATE", -1);
        if(installDateMillis > -1) {
            this.installDate = new Date(installDateMillis);
        } else {
            // A missing install date is set to now and persisted at once, so the first
            // construction fixes it.
            this.installDate = new Date();
            save();
        }
    }

    /**
     * Rounds milliseconds to whole seconds: 1499 gives "1", 1500 gives "2".
     */
    private String toSeconds(long length) {
        return Long.valueOf(Math.round(length / 1000.0)).toString();
    }

    /**
     * Splits milliseconds into days and zero-padded hours, minutes and seconds: 90061000 gives "1
     * days, 01:01:01"; under a day the day part is left out.
     */
    private String formatDuration(long length) {
        long seconds = (length / 1000) % 60;
        long minutes = ((length / (1000*60)) % 60);
        long hours   = ((length / (1000*60*60)) % 24);
        long days   = ((length / (1000*60*60)) / 24);
        String dayString = days > 0 ? days + " days, " : "";
        return dayString + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Null dates are skipped, so their keys keep any older stored value; apply writes
     * asynchronously.
     */
    private void save() {
        final SharedPreferences.Editor editor = prefs.edit();
        if(sessionStart != null) {
            editor.putLong("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.START_DATE", sessionStart.getTime());
        }
        if(lastActivity != null) {
            editor.putLong("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.HEAD_DATE", lastActivity.getTime());
        }
        editor.putInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.GROSS_LENGTH", grossLength);
        editor.putInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.NET_LENGTH", netLength);
        editor.putInt("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionModel.NO_OF_SESSIONS", sessionCount);

        if(installDate != null) {
            editor.putLong("de.renmezo.legacy.tracking.mixpanel.PSMMixpanelSessionPlugin.INSTALL_DATE", installDate.getTime());
        }
        editor.apply();
    }

    /**
     * Start and last activity become now, and both lengths restart from zero.
     */
    public void startSession() {
        sessionStart = new Date();
        lastActivity = sessionStart;
        // reset lengths
        netLength = 0;
        grossLength = 0;
        sessionCount++;

        save();
    }

    public String getGrossLength() {
        return toSeconds(grossLength);
    }

    public String getGrossDuration() {
        return formatDuration(grossLength);
    }

    public String getNetLength() {
        return toSeconds(netLength);
    }

    public String getNetDuration() {
        return formatDuration(netLength);
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public String getSessionStart() {
        return MixpanelTracker.formatIsoDate(sessionStart);
    }

    public String getSecondsSinceLastSession() {
        long deltaToLastEvent = new Date().getTime() - lastActivity.getTime();
        // Returns null when the clock reads earlier than the last activity, so no negative value
        // is reported.
        return deltaToLastEvent < 0 ? null : toSeconds(deltaToLastEvent);
    }

    public String getDurationSinceLastSession() {
        return formatDuration(new Date().getTime() - lastActivity.getTime());
    }

    public boolean isFirstSession() {
        return this.sessionStart == null;
    }

    public Date getInstallDate() {
        return firstLaunchDone ? null : installDate;
    }

    public String getDaysSinceInstall() {
        String daysSinceInstall = null;
        if(!firstLaunchDone) {
            // Integer division floors the result: 13 days and 23 hours gives "13" here and "1"
            // week below.
            long daysBetween = ((new Date().getTime() - installDate.getTime()) / 1000 / 60 / 60 / 24 );
            if(daysBetween >= 0) {
                daysSinceInstall = Long.valueOf(daysBetween).toString();
            }
        }
        return daysSinceInstall;
    }

    public String getWeeksSinceInstall() {
        String weeksSinceInstall = null;
        if(!firstLaunchDone) {
            long weeksBetween = ((new Date().getTime() - installDate.getTime()) / 1000 / 60 / 60 / 24 / 7 );
            if(weeksBetween >= 0) {
                weeksSinceInstall = Long.valueOf(weeksBetween).toString();
            }
        }
        return weeksSinceInstall;
    }

    /**
     * Expired when no activity is stored, when the last activity is more than 30 minutes ago, or
     * when the clock reads earlier than it.
     */
    public boolean isSessionExpired() {
        boolean sessionExpired = true;
        if(lastActivity != null) {
            Date currentDate = new Date();

            long deltaToLastEvent = currentDate.getTime() - lastActivity.getTime();

            if(deltaToLastEvent >= 0 && deltaToLastEvent <= 30 * 60 * 1000) {
                sessionExpired = false;
            }
        }
        return sessionExpired;
    }

    /**
     * Adds the gap since the last pause to gross length only; lastActivity must already be set.
     */
    public void extendSession() {
        Date currentDate = new Date();
        this.grossLength += currentDate.getTime() - this.lastActivity.getTime();
        this.lastActivity = currentDate;

        if(this.sessionStart == null) {
            this.sessionStart = currentDate;
        }

        save();
    }

    /**
     * Does nothing before any activity is recorded. Moving lastActivity to now makes the next
     * pause or extend count only the time after this one.
     */
    public void pauseSession() {
        if(lastActivity != null) {
            Date currentDate = new Date();

            long delta = currentDate.getTime() - this.lastActivity.getTime();
            this.netLength += delta;
            this.grossLength += delta;

            // lastActivity until next resume
            this.lastActivity = currentDate;

            if (this.sessionStart == null) {
                this.sessionStart = currentDate;
            }

            save();
        }
    }
}
