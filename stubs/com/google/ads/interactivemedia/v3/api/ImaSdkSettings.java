// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): the SDK's settings.
// No ad is shown here, so it keeps nothing.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    /**
     * The language is dropped; the IMA SDK applies it.
     */
    public void setLanguage(String language) {
    }
}
