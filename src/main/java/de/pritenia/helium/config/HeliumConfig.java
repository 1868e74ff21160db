package de.pritenia.helium.config;

import de.pritenia.helium.store.DeviceStore;

/**
 * The AppConfig the client is built from; it also hands on the store that keeps the device token.
 */
public class HeliumConfig implements AppConfig {

    private final String baseUrl;
    private final String appKey;
    private final String appSecret;
    private final DeviceStore deviceStore;

    public HeliumConfig(String baseUrl, String appKey, String appSecret, DeviceStore deviceStore) {
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        // Values are kept as given; none is checked for null here.
        this.deviceStore = deviceStore;
    }

    @Override
    public String getAppSecret() {
        return appSecret;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    /**
     * Not part of AppConfig; HeliumClient reads it from this class directly.
     */
    public DeviceStore getDeviceStore() {
        return deviceStore;
    }
}
