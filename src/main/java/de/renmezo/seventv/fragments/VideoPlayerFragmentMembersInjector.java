package de.renmezo.seventv.fragments;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Fills the injected fields of VideoPlayerFragment from their providers.
 */
public final class VideoPlayerFragmentMembersInjector implements MembersInjector<VideoPlayerFragment> {
  /**
   * VideoPlayerFragment must keep these fields package-private, since this class assigns them
   * directly.
   */
  private final Provider<VideoRepository> videoRepositoryProvider;
  private final Provider<RequestManager> imageLoaderProvider;
  private final Provider<ContentStore> analyticsProvider;

  public VideoPlayerFragmentMembersInjector(Provider<VideoRepository> videoRepositoryProvider, Provider<RequestManager> imageLoaderProvider, Provider<ContentStore> analyticsProvider) {
    // Null checks are asserts, so they only fire when assertions are enabled.
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<VideoPlayerFragment> create(Provider<VideoRepository> videoRepositoryProvider, Provider<RequestManager> imageLoaderProvider, Provider<ContentStore> analyticsProvider) {
    return new VideoPlayerFragmentMembersInjector(videoRepositoryProvider, imageLoaderProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(VideoPlayerFragment instance) {
    // A null target throws before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() result goes straight into the field; a later injection replaces them.
    instance.videoRepository = videoRepositoryProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
