/*
 * Dagger members injector for BrowsePresenter. It holds one provider per injected dependency.
 * injectMembers calls get on each provider in turn and writes the result into the matching
 * package-private field. The providers are fixed at construction and are asked again on every
 * inject call, so what a second call receives depends on each provider's own scoping. create is a
 * static factory that does the same as the constructor.
 */
package de.renmezo.seventv.fragments;

import com.bumptech.glide.RequestManager;

import de.renmezo.seventv.middleware.repository.BrandsRepository;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.tracking.ContentStore;

/**
 * Fills the home fragment's five injected fields from providers.
 */
public final class FragmentMembersInjector implements dagger.MembersInjector<BrowsePresenter> {
  private final javax.inject.Provider<VideoRepository> videoRepository;

  private final javax.inject.Provider<TvShowRepository> showRepository;

  private final javax.inject.Provider<BrandsRepository> brandsRepository;

  private final javax.inject.Provider<RequestManager> imageLoader;

  private final javax.inject.Provider<ContentStore> analytics;

  public FragmentMembersInjector(
      javax.inject.Provider<VideoRepository> videoRepositoryProvider, 
      javax.inject.Provider<TvShowRepository> showRepositoryProvider, 
      javax.inject.Provider<BrandsRepository> brandsRepositoryProvider, 
      javax.inject.Provider<RequestManager> imageLoaderProvider, 
      javax.inject.Provider<ContentStore> analyticsProvider) {  
    // The null checks are plain asserts, so they run only when assertions are enabled. Otherwise a
    // null provider shows up as a NullPointerException on the first injectMembers call.
    assert videoRepositoryProvider != null;
    this.videoRepository = videoRepositoryProvider;
    assert showRepositoryProvider != null;
    this.showRepository = showRepositoryProvider;
    assert brandsRepositoryProvider != null;
    this.brandsRepository = brandsRepositoryProvider;
    assert imageLoaderProvider != null;
    this.imageLoader = imageLoaderProvider;
    assert analyticsProvider != null;
    this.analytics = analyticsProvider;
  }

  public static dagger.MembersInjector<BrowsePresenter> create(
      javax.inject.Provider<VideoRepository> videoRepositoryProvider, 
      javax.inject.Provider<TvShowRepository> showRepositoryProvider, 
      javax.inject.Provider<BrandsRepository> brandsRepositoryProvider, 
      javax.inject.Provider<RequestManager> imageLoaderProvider, 
      javax.inject.Provider<ContentStore> analyticsProvider) {  
    return new FragmentMembersInjector(
      videoRepositoryProvider, 
      showRepositoryProvider, 
      brandsRepositoryProvider, 
      imageLoaderProvider, 
      analyticsProvider);
  }

  @Override
  public void injectMembers(BrowsePresenter instance) {
    // A null target fails at once with a descriptive message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.videoRepository = videoRepository.get();
    instance.showRepository = showRepository.get();
    instance.brandsRepository = brandsRepository.get();
    instance.imageLoader = imageLoader.get();
    instance.analytics = analytics.get();
  }

}
