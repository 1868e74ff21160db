package de.renmezo.tracking;

/**
 * Marker interface for old tracking.
 */
@Deprecated
public interface LegacyTrackerMarker {
}
