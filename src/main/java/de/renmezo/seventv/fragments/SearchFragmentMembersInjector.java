package de.renmezo.seventv.fragments;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Fills the injected fields of SearchFragment from their providers.
 */
public final class SearchFragmentMembersInjector implements MembersInjector<SearchFragment> {
  /**
   * imageLoader is a protected field of LeanbackBaseFragment in another package, so it is set
   * through FragmentMembersInjector there rather than directly.
   */
  private final Provider<RequestManager> imageLoaderProvider;
  private final Provider<TvShowRepository> showRepositoryProvider;
  private final Provider<VideoRepository> videoRepositoryProvider;
  private final Provider<ContentStore> analyticsProvider;

  public SearchFragmentMembersInjector(Provider<RequestManager> imageLoaderProvider, Provider<TvShowRepository> showRepositoryProvider, Provider<VideoRepository> videoRepositoryProvider, Provider<ContentStore> analyticsProvider) {
    // Asserts fire only with assertions enabled; otherwise a null surfaces on the first get().
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<SearchFragment> create(Provider<RequestManager> imageLoaderProvider, Provider<TvShowRepository> showRepositoryProvider, Provider<VideoRepository> videoRepositoryProvider, Provider<ContentStore> analyticsProvider) {
    return new SearchFragmentMembersInjector(imageLoaderProvider, showRepositoryProvider, videoRepositoryProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Fails fast on a null fragment before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass field is set first, then this class's own fields.
    de.renmezo.seventv.fragments.leanback.FragmentMembersInjector.injectField(instance, imageLoaderProvider);
    instance.showRepository = showRepositoryProvider.get();
    instance.videoRepository = videoRepositoryProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
