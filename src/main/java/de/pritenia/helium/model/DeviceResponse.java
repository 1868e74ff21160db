/*
 * Payload of the registration reply. Its JSON id becomes the device token that TokenManager caches
 * and stores.
 */
package de.pritenia.helium.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceResponse {

    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("id")
    private String deviceId;
}
