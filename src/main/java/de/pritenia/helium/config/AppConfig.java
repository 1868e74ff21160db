/*
 * Supplies the base URL and the app key and secret used for request signing.
 */
package de.pritenia.helium.config;

public interface AppConfig {

    String getAppSecret();

    String getBaseUrl();

    String getAppKey();
}
