package de.renmezo.seventv.fragments;

import com.b.a.j_2;

import de.renmezo.seventv.middleware.repository.BrandsRepository;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.h.ContentStore;

/**
 * Fills the presenter's five injected fields from providers; the field names here do not match the
 * repository types they hold.
 */
public final class FragmentMembersInjector implements b.a_2<BrowsePresenter> {
  private final c.a.a_2<VideoRepository> pagingRepository;

  private final c.a.a_2<TvShowRepository> contentRepository;

  private final c.a.a_2<BrandsRepository> userRepository;

  private final c.a.a_2<j_2> imageLoader;

  private final c.a.a_2<ContentStore> analytics;

  public FragmentMembersInjector(
      c.a.a_2<VideoRepository> pagingRepositoryProvider, 
      c.a.a_2<TvShowRepository> contentRepositoryProvider, 
      c.a.a_2<BrandsRepository> userRepositoryProvider, 
      c.a.a_2<j_2> imageLoaderProvider, 
      c.a.a_2<ContentStore> analyticsProvider) {  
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

  public static b.a_2<BrowsePresenter> create(
      c.a.a_2<VideoRepository> pagingRepositoryProvider, 
      c.a.a_2<TvShowRepository> contentRepositoryProvider, 
      c.a.a_2<BrandsRepository> userRepositoryProvider, 
      c.a.a_2<j_2> imageLoaderProvider, 
      c.a.a_2<ContentStore> analyticsProvider) {  
    return new FragmentMembersInjector(
      pagingRepositoryProvider, 
      contentRepositoryProvider, 
      userRepositoryProvider, 
      imageLoaderProvider, 
      analyticsProvider);
  }

  @Override
  public void a(BrowsePresenter instance) {
    // Rejects null before any provider is called, so no provider is queried for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on every injection, so scoping of the values is decided by the
    // providers.
    instance.pagingRepository = pagingRepository.a();
    instance.contentRepository = contentRepository.a();
    instance.userRepository = userRepository.a();
    instance.imageLoader = imageLoader.a();
    instance.analytics = analytics.a();
  }

}
