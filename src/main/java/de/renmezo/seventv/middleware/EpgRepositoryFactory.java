package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.renmezo.seventv.middleware.repository.EpgApi;
import de.renmezo.seventv.middleware.repository.EpgRepository;
import javax.inject.Provider;

/**
 * Factory that builds a EpgRepository from ApiModule, taking its inputs from the injected providers.
 */
public final class EpgRepositoryFactory implements Factory<EpgRepository> {
  private final ApiModule module;

  private final Provider<EpgApi> epgApiProvider;

  /**
   * These asserts run only with assertions enabled; a null argument otherwise surfaces at get().
   */
  public EpgRepositoryFactory(ApiModule module, Provider<EpgApi> epgApiProvider) {
    assert module != null;
    this.module = module;
    assert epgApiProvider != null;
    this.epgApiProvider = epgApiProvider;
  }

  @Override
  public EpgRepository get() {
    // Takes the service from its provider on every call and throws NullPointerException if the
    // module yields null.
    return Preconditions.checkNotNull(
        module.provideEpgRepository(epgApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EpgRepository> create(ApiModule module, Provider<EpgApi> epgApiProvider) {
    return new EpgRepositoryFactory(module, epgApiProvider);
  }
}
