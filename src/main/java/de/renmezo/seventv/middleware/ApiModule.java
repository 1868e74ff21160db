package de.renmezo.seventv.middleware;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.pritenia.helium.HeliumClient;
import de.pritenia.helium.config.HeliumConfig;
import de.pritenia.helium.store.SharedPrefsDeviceStore;
import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.middleware.repository.BrandsApi;
import de.renmezo.seventv.middleware.repository.BrandsRepository;
import de.renmezo.seventv.middleware.repository.EpgApi;
import de.renmezo.seventv.middleware.repository.EpgRepository;
import de.renmezo.seventv.middleware.repository.TvShowApi;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoApi;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Supplies the content API client, its services and the repositories built on them. The
 * component wraps every factory once, so each result is a singleton.
 */
public class ApiModule {

    /**
     * One mapper instance goes both to the device store in the config and to the client, so its
     * settings apply to both.
     */
    ObjectMapper provideObjectMapper() {
        return new ObjectMapper();
    }

    HeliumConfig provideHeliumConfig(Context context, ObjectMapper mapper) {
        // Base URL, app key and secret are string resources; the URL must end with '/'.
        return new HeliumConfig(context.getString(R.string.helium_base_url),
                context.getString(R.string.helium_app_key),
                context.getString(R.string.helium_app_secret),
                new SharedPrefsDeviceStore(context, mapper));
    }

    HeliumClient provideHeliumClient(HeliumConfig config, final ObjectMapper mapper) {
        // ApiClient asks for its mapper while its constructor runs, before a subclass field could
        // hold it, so the mapper is handed in as a captured parameter.
        return new HeliumClient(config) {
            @Override
            protected ObjectMapper createObjectMapper() {
                return mapper;
            }
        };
    }

    /**
     * All four services come from the same client, so they share its config and mapper.
     */
    TvShowApi provideTvShowApi(HeliumClient client) {
        return client.createService(TvShowApi.class);
    }

    VideoApi provideVideoApi(HeliumClient client) {
        return client.createService(VideoApi.class);
    }

    BrandsApi provideBrandsApi(HeliumClient client) {
        return client.createService(BrandsApi.class);
    }

    EpgApi provideEpgApi(HeliumClient client) {
        return client.createService(EpgApi.class);
    }

    /**
     * Each repository gets only its own service and nothing else.
     */
    TvShowRepository provideTvShowRepository(TvShowApi api) {
        return new TvShowRepository(api);
    }

    VideoRepository provideVideoRepository(VideoApi api) {
        return new VideoRepository(api);
    }

    BrandsRepository provideBrandsRepository(BrandsApi api) {
        return new BrandsRepository(api);
    }

    EpgRepository provideEpgRepository(EpgApi api) {
        return new EpgRepository(api);
    }
}
