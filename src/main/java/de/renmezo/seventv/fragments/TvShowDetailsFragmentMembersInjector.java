/*
 * Dagger members injector for TvShowDetailsFragment. It keeps one Provider per dependency and, on
 * each injectMembers call, asks every provider for a value and writes it into the fragment's
 * package-private fields.
 */
package de.renmezo.seventv.fragments;

import com.bumptech.glide.RequestManager;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Sets the four fields of TvShowDetailsFragment from their providers.
 */
public final class TvShowDetailsFragmentMembersInjector implements dagger.MembersInjector<TvShowDetailsFragment> {
    private final javax.inject.Provider<VideoRepository> videoRepositoryProvider;
    private final javax.inject.Provider<TvShowRepository> showRepositoryProvider;
    private final javax.inject.Provider<RequestManager> imageLoaderProvider;
    private final javax.inject.Provider<ContentStore> trackerProvider;

    public TvShowDetailsFragmentMembersInjector(javax.inject.Provider<VideoRepository> videoRepositoryProvider,
            javax.inject.Provider<TvShowRepository> showRepositoryProvider,
            javax.inject.Provider<RequestManager> imageLoaderProvider,
            javax.inject.Provider<ContentStore> trackerProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider gets
        // through and fails later on get().
        assert videoRepositoryProvider != null;
        this.videoRepositoryProvider = videoRepositoryProvider;
        assert showRepositoryProvider != null;
        this.showRepositoryProvider = showRepositoryProvider;
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Static factory that only forwards to the constructor.
     */
    public static dagger.MembersInjector<TvShowDetailsFragment> create(javax.inject.Provider<VideoRepository> videoRepositoryProvider,
            javax.inject.Provider<TvShowRepository> showRepositoryProvider,
            javax.inject.Provider<RequestManager> imageLoaderProvider,
            javax.inject.Provider<ContentStore> trackerProvider) {
        return new TvShowDetailsFragmentMembersInjector(videoRepositoryProvider, showRepositoryProvider, imageLoaderProvider, trackerProvider);
    }

    @Override
    public void injectMembers(TvShowDetailsFragment instance) {
        // Rejects a null fragment before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() once per provider; whether the same object comes back each
        // time depends on how that provider is bound.
        instance.videoRepository = videoRepositoryProvider.get();
        instance.showRepository = showRepositoryProvider.get();
        instance.imageLoader = imageLoaderProvider.get();
        instance.eventTracker = trackerProvider.get();
    }
}
