package de.renmezo.seventv.middleware;

import de.renmezo.seventv.middleware.repository.VideoApi;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Factory that builds a VideoRepository from ApiModule, using a VideoApi taken from the injected
 * provider.
 */
public final class VideoRepositoryFactory implements b.a.b_2<VideoRepository> {
  private final ApiModule module;

  private final c.a.a_2<VideoApi> videoApiProvider;

  public VideoRepositoryFactory(ApiModule module, c.a.a_2<VideoApi> videoApiProvider) {
    // Assertions only run when enabled, so without them a null argument is stored here unchecked.
    assert module != null;
    this.module = module;
    assert videoApiProvider != null;
    this.videoApiProvider = videoApiProvider;
  }

  @Override
  public VideoRepository a() {
    return provideVideoRepository();
  }

  public static b.a.b_2<VideoRepository> create(ApiModule module, c.a.a_2<VideoApi> videoApiProvider) {
    return new VideoRepositoryFactory(module, videoApiProvider);
  }

  /**
   * Asks the provider for a VideoApi on every call and hands it to the module. The message below
   * is tied to the module's result.
   */
  public VideoRepository provideVideoRepository() {
    return b.a.c_2.a(
        module.provideVideoRepository(videoApiProvider.a()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
