package de.renmezo.seventv.fragments;

import com.bumptech.glide.RequestManager;

import de.renmezo.seventv.middleware.repository.BrandsRepository;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.tracking.AppTracker;

/**
 * Fills the presenter's five injected fields from providers; the field names here do not match the
 * repository types they hold.
 */
public final class FragmentMembersInjector implements dagger.MembersInjector<BrowsePresenter> {
  private final javax.inject.Provider<VideoRepository> pagingRepository;

  private final javax.inject.Provider<TvShowRepository> contentRepository;

  private final javax.inject.Provider<BrandsRepository> userRepository;

  private final javax.inject.Provider<RequestManager> imageLoader;

  private final javax.inject.Provider<AppTracker> analytics;

  public FragmentMembersInjector(
      javax.inject.Provider<VideoRepository> pagingRepositoryProvider, 
      javax.inject.Provider<TvShowRepository> contentRepositoryProvider, 
      javax.inject.Provider<BrandsRepository> userRepositoryProvider, 
      javax.inject.Provider<RequestManager> imageLoaderProvider, 
      javax.inject.Provider<AppTracker> analyticsProvider) {  
    // These checks run only when assertions are enabled, so a null provider otherwise fails later
    // during injection.
    assert pagingRepositoryProvider != null;
    this.pagingRepository = pagingRepositoryProvider;
    assert contentRepositoryProvider != null;
    this.contentRepository = contentRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepository = userRepositoryProvider;
    assert imageLoaderProvider != null;
    this.imageLoader = imageLoaderProvider;
    assert analyticsProvider != null;
    this.analytics = analyticsProvider;
  }

  public static dagger.MembersInjector<BrowsePresenter> create(
      javax.inject.Provider<VideoRepository> pagingRepositoryProvider, 
      javax.inject.Provider<TvShowRepository> contentRepositoryProvider, 
      javax.inject.Provider<BrandsRepository> userRepositoryProvider, 
      javax.inject.Provider<RequestManager> imageLoaderProvider, 
      javax.inject.Provider<AppTracker> analyticsProvider) {  
    return new FragmentMembersInjector(
      pagingRepositoryProvider, 
      contentRepositoryProvider, 
      userRepositoryProvider, 
      imageLoaderProvider, 
      analyticsProvider);
  }

  @Override
  public void injectMembers(BrowsePresenter instance) {
    // Rejects null before any provider is called, so no provider is queried for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on every injection, so scoping of the values is decided by the
    // providers.
    instance.pagingRepository = pagingRepository.get();
    instance.contentRepository = contentRepository.get();
    instance.userRepository = userRepository.get();
    instance.imageLoader = imageLoader.get();
    instance.analytics = analytics.get();
  }

}
