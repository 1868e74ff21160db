package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.pritenia.helium.HeliumClient;
import de.renmezo.seventv.middleware.repository.TvShowApi;
import javax.inject.Provider;

/**
 * Factory that builds a TvShowApi from ApiModule, taking its inputs from the injected providers.
 */
public final class TvShowApiFactory implements Factory<TvShowApi> {
  private final ApiModule module;

  private final Provider<HeliumClient> heliumClientProvider;

  /**
   * Asserts only check with assertions enabled; otherwise a null argument fails at get().
   */
  public TvShowApiFactory(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    assert module != null;
    this.module = module;
    assert heliumClientProvider != null;
    this.heliumClientProvider = heliumClientProvider;
  }

  @Override
  public TvShowApi get() {
    // The client comes from its provider on every call; a null service throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(
        module.provideTvShowApi(heliumClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TvShowApi> create(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    return new TvShowApiFactory(module, heliumClientProvider);
  }
}
