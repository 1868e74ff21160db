/*
 * Holds the fixed app title, from which MainActivity derives its deeplink scheme.
 */
package de.renmezo.seventv.config;

public class AppNameConfig {

    public static final String getAppTitle() {
        return "kabel eins Doku";
    }
}
