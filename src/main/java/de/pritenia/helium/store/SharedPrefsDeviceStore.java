/*
 * Android DeviceStore that keeps the token and a JSON copy of the registration in a private
 * SharedPreferences file named device_store. The registration returned to callers is built from
 * the running app and device at construction, not read back from preferences.
 */
package de.pritenia.helium.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.pritenia.helium.model.DeviceRegistration;
import de.pritenia.helium.util.DeviceInfoFactory;

public class SharedPrefsDeviceStore implements DeviceStore {

    private DeviceRegistration deviceInfo;
    private SharedPreferences prefs;
    private ObjectMapper mapper;

    public SharedPrefsDeviceStore(Context context) {
        this(context, new ObjectMapper());
    }

    public SharedPrefsDeviceStore(Context context, ObjectMapper mapper) {
        prefs = context.getSharedPreferences("device_store", Context.MODE_PRIVATE);
        // Rebuilt on each construction, so the next registration reports the current app version
        // and device.
        deviceInfo = DeviceInfoFactory.createDeviceInfo(context);
        this.mapper = mapper;
    }

    @Override
    public String getToken() {
        return prefs.getString("device_token", null);
    }

    @Override
    public void saveDeviceInfo(DeviceRegistration deviceInfo) {
        try {
            String serializedInfo = mapper.writeValueAsString(deviceInfo);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("device_info", serializedInfo);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. A serialization failure is only printed, and nothing is saved.
            editor.apply();

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_token", token);
        editor.apply();
    }

    @Override
    public void clearToken() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("device_token");
        editor.apply();
    }

    @Override
    public DeviceRegistration getDeviceInfo() {
        return deviceInfo;
    }

}
