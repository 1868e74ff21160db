package de.renmezo.tracking.properties;

/**
 * Generic interface to provide properties
 */
public interface PropertyProvider {

    /**
     * Returns null when no value is stored for the key.
     */
    String getProperty(String key);
}
