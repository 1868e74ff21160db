package de.renmezo.seventv.fragments;

import com.b.a.j_2;

import de.renmezo.seventv.h.ContentStore;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Sets the four fields of TvShowDetailsFragment from their providers. The repository names are
 * crossed here as well, matching the fragment fields.
 */
public final class TvShowDetailsFragmentMembersInjector implements b.a_2<TvShowDetailsFragment> {
    private final c.a.a_2<VideoRepository> showRepositoryProvider;
    private final c.a.a_2<TvShowRepository> videoRepositoryProvider;
    private final c.a.a_2<j_2> imageLoaderProvider;
    private final c.a.a_2<ContentStore> trackerProvider;

    public TvShowDetailsFragmentMembersInjector(c.a.a_2<VideoRepository> showRepositoryProvider,
            c.a.a_2<TvShowRepository> videoRepositoryProvider,
            c.a.a_2<j_2> imageLoaderProvider,
            c.a.a_2<ContentStore> trackerProvider) {
        // The checks run only when the JVM enables assertions; otherwise null providers are stored
        // and fail later, at injection.
        assert showRepositoryProvider != null;
        this.showRepositoryProvider = showRepositoryProvider;
        assert videoRepositoryProvider != null;
        this.videoRepositoryProvider = videoRepositoryProvider;
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static b.a_2<TvShowDetailsFragment> create(c.a.a_2<VideoRepository> showRepositoryProvider,
            c.a.a_2<TvShowRepository> videoRepositoryProvider,
            c.a.a_2<j_2> imageLoaderProvider,
            c.a.a_2<ContentStore> trackerProvider) {
        return new TvShowDetailsFragmentMembersInjector(showRepositoryProvider, videoRepositoryProvider, imageLoaderProvider, trackerProvider);
    }

    @Override
    public void a(TvShowDetailsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider is called on every injection, so whether each value is new or shared
        // depends on the provider.
        instance.showRepository = showRepositoryProvider.a();
        instance.videoRepository = videoRepositoryProvider.a();
        instance.imageLoader = imageLoaderProvider.a();
        instance.eventTracker = trackerProvider.a();
    }
}
