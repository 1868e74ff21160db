/*
 * Persists the device token and the registration data that TokenManager reads and writes.
 */
package de.pritenia.helium.store;

import de.pritenia.helium.model.DeviceRegistration;

public interface DeviceStore {

    String getToken();

    void saveDeviceInfo(DeviceRegistration deviceInfo);

    void saveToken(String token);

    void clearToken();

    DeviceRegistration getDeviceInfo();
}
