/*
 * Supplies VideoRepository instances to Dagger by passing a VideoApi taken from the provider to
 * ApiModule.provideVideoRepository. Nothing is cached here, so the module is asked again on every
 * get call.
 */
package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.renmezo.seventv.middleware.repository.VideoApi;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import javax.inject.Provider;

public final class VideoRepositoryFactory implements Factory<VideoRepository> {
  private final ApiModule module;

  private final Provider<VideoApi> videoApiProvider;

  public VideoRepositoryFactory(ApiModule module, Provider<VideoApi> videoApiProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
    // stored and fail later in provideVideoRepository.
    assert module != null;
    this.module = module;
    assert videoApiProvider != null;
    this.videoApiProvider = videoApiProvider;
  }

  @Override
  public VideoRepository get() {
    return provideVideoRepository();
  }

  public static Factory<VideoRepository> create(ApiModule module, Provider<VideoApi> videoApiProvider) {
    return new VideoRepositoryFactory(module, videoApiProvider);
  }

  public VideoRepository provideVideoRepository() {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of handing null to the injector.
    return Preconditions.checkNotNull(
        module.provideVideoRepository(videoApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
