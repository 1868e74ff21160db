/*
 * Event names and device-type values that EnvironmentTracker compares against; most keys serve
 * both as the event name and as the property key holding that event's value.
 */
package de.renmezo.tracking.keys;

/**
 * Tracking property keys and values
 */
public class TrackingPropertyKeys {
    public static String operatingSystemKey = "TrackingOperatingSystemKey";
    public static String deviceTypeKey = "TrackingDeviceTypeKey";
    public static String deviceLanguageKey = "TrackingDeviceLanguageKey";
    public static String deviceCountryKey = "TrackingDeviceCountryKey";
    public static String advertisingIdKey = "TrackingAdvertisingIdKey";

    /**
     * Only these two values set a device kind; any other value under deviceTypeKey leaves it
     * unset.
     */
    public static String devicePhoneValue = "TrackingDeviceTypePhoneValue";
    public static String deviceTabletValue = "TrackingDeviceTypeTabletValue";

}
