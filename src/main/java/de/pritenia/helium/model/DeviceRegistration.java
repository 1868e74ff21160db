/*
 * Request body for device registration. Jackson serializes it as an app object with id and
 * version, and a device object with model and a nested os object holding type and version. The
 * nested classes give the JSON that shape, and the outer constructor builds all of them from five
 * flat strings.
 */
package de.pritenia.helium.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceRegistration {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppInfo {

        public AppInfo(String appId, String appVersion) {
            this.appId = appId;
            this.appVersion = appVersion;

            // appVersion must not be null here. For example, 2.3.1-beta gives index 5 and is
            // stored as 2.3.1. A version with no hyphen gives -1 and is kept whole, and so is one
            // with a hyphen at index 0.
            int hyphenIndex = this.appVersion.indexOf('-');

            // Keep only the part before the first hyphen
            if (hyphenIndex > 0) {
                this.appVersion = this.appVersion.substring(0, hyphenIndex);
            }
        }

        @JsonProperty("id")
        private String appId;

        @JsonProperty("version")
        private String appVersion;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OsInfo {

        public OsInfo(String type, String version) {
            this.type = type;
            this.version = version;
        }

        @JsonProperty("type")
        private String type;

        @JsonProperty("version")
        private String version;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeviceInfo {

        public DeviceInfo(String model, OsInfo osInfo) {
            this.model = model;
            this.os = osInfo;
        }

        @JsonProperty("model")
        private String model;

        @JsonProperty("os")
        private OsInfo os;
    }

    public DeviceRegistration(String appId, String appVersion, String deviceModel,
                              String osType, String osVersion) {
        this.app = new AppInfo(appId, appVersion);
        this.device = new DeviceInfo(deviceModel, new OsInfo(osType, osVersion));
    }

    @JsonProperty("app")
    private AppInfo app;

    @JsonProperty("device")
    private DeviceInfo device;
}
