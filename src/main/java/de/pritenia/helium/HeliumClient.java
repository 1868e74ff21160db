package de.pritenia.helium;

import de.pritenia.helium.config.HeliumConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * ApiClient whose services may return RxJava Observables; the device store comes from the config.
 */
public class HeliumClient extends ApiClient {

    public HeliumClient(HeliumConfig config) {
        // The store passed on is the config's own.
        super(config, config.getDeviceStore());
    }

    @Override
    protected void customizeRetrofit(Retrofit.Builder builder) {
        // Lets service methods return RxJava Observables besides plain Calls.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }
}
