// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): the SDK's settings.
// It only keeps what it is given.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
