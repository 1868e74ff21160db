package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.renmezo.seventv.middleware.repository.TvShowApi;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import javax.inject.Provider;

/**
 * Factory that builds a TvShowRepository from ApiModule, taking its inputs from the injected providers.
 */
public final class TvShowRepositoryFactory implements Factory<TvShowRepository> {
  private final ApiModule module;

  private final Provider<TvShowApi> tvShowApiProvider;

  /**
   * Null arguments are caught here only with assertions on; otherwise the first get() throws.
   */
  public TvShowRepositoryFactory(ApiModule module, Provider<TvShowApi> tvShowApiProvider) {
    assert module != null;
    this.module = module;
    assert tvShowApiProvider != null;
    this.tvShowApiProvider = tvShowApiProvider;
  }

  @Override
  public TvShowRepository get() {
    // Asks the API provider on every call; whether the service is shared depends on how the
    // provider is wrapped.
    return Preconditions.checkNotNull(
        module.provideTvShowRepository(tvShowApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TvShowRepository> create(ApiModule module, Provider<TvShowApi> tvShowApiProvider) {
    return new TvShowRepositoryFactory(module, tvShowApiProvider);
  }
}
