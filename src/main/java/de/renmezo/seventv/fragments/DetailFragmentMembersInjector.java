package de.renmezo.seventv.fragments;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.TvShowRepository;

/**
 * Fills the injected fields of DetailFragment from their providers.
 */
public final class DetailFragmentMembersInjector implements MembersInjector<DetailFragment> {
  private final Provider<TvShowRepository> showRepositoryProvider;
  private final Provider<RequestManager> imageLoaderProvider;
  private final Provider<ContentStore> analyticsProvider;

  public DetailFragmentMembersInjector(Provider<TvShowRepository> showRepositoryProvider, Provider<RequestManager> imageLoaderProvider, Provider<ContentStore> analyticsProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<DetailFragment> create(Provider<TvShowRepository> showRepositoryProvider, Provider<RequestManager> imageLoaderProvider, Provider<ContentStore> analyticsProvider) {
    return new DetailFragmentMembersInjector(showRepositoryProvider, imageLoaderProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(DetailFragment instance) {
    // A null fragment fails here with a clear message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks the provider anew; whether it returns a shared or fresh instance depends on
    // the provider's scope.
    instance.showRepository = showRepositoryProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
