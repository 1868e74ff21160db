/*
 * Supplies the device token used for signing. It looks first in memory, then in the DeviceStore,
 * and registers the device with the server only when both are empty. Every public method is
 * synchronized on the instance, so concurrent requests cannot register at the same time.
 */
package de.pritenia.helium;

import de.pritenia.helium.listener.TokenListener;
import de.pritenia.helium.apiinterface.ConfigStaticApi;
import de.pritenia.helium.model.ApiResponse;
import de.pritenia.helium.model.DeviceRegistration;
import de.pritenia.helium.model.DeviceResponse;
import de.pritenia.helium.store.DeviceStore;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class TokenManager {

    private ConfigStaticApi api;
    private String token;
    private DeviceRegistration deviceInfo;
    private final ApiClient client;
    private final DeviceStore store;
    private TokenListener listener;

    protected TokenManager(ApiClient client, DeviceStore store) {
        this.client = client;
        this.store = store;
        deviceInfo = store.getDeviceInfo();
    }

    public synchronized String getToken() throws IOException {
        if (token != null) {
            return token;
        }

        token = store.getToken();

        if (token == null) {
            if (api == null) {
                // Created lazily because the ApiClient is still being constructed when this object
                // is created.
                api = client.createService(ConfigStaticApi.class);
            }

            // registerDevice carries the skip-signing header, so the interceptor does not ask this
            // method for a token while that token is still being obtained.
            Call<ApiResponse<DeviceResponse>> deviceCall = api.registerDevice(deviceInfo);
            Response<ApiResponse<DeviceResponse>> response = deviceCall.execute();

            token = response.body().getResponse().getDeviceId();

            store.saveToken(token);
            store.saveDeviceInfo(deviceInfo);

            if (listener != null) {
                // The listener fires only after a registration, not when the token comes from
                // memory or from the store.
                listener.onTokenChanged(token);
            }
        }

        return token;
    }

    /**
     * The listener is told each token that a registration obtains.
     */
    public synchronized void setTokenListener(TokenListener listener) {
        this.listener = listener;
    }

    public synchronized void clearToken() {
        token = null;
        store.clearToken();
    }
};
