package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.pritenia.helium.HeliumClient;
import de.renmezo.seventv.middleware.repository.VideoApi;
import javax.inject.Provider;

/**
 * Factory that builds a VideoApi from ApiModule, taking its inputs from the injected providers.
 */
public final class VideoApiFactory implements Factory<VideoApi> {
  private final ApiModule module;

  private final Provider<HeliumClient> heliumClientProvider;

  /**
   * The asserts only run with assertions enabled; a null module or provider otherwise fails at
   * get().
   */
  public VideoApiFactory(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    assert module != null;
    this.module = module;
    assert heliumClientProvider != null;
    this.heliumClientProvider = heliumClientProvider;
  }

  @Override
  public VideoApi get() {
    // Fetches the client on each call and throws NullPointerException with this message if the
    // module returns null.
    return Preconditions.checkNotNull(
        module.provideVideoApi(heliumClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoApi> create(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    return new VideoApiFactory(module, heliumClientProvider);
  }
}
