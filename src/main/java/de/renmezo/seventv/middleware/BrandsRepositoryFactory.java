package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.renmezo.seventv.middleware.repository.BrandsApi;
import de.renmezo.seventv.middleware.repository.BrandsRepository;
import javax.inject.Provider;

/**
 * Factory that builds a BrandsRepository from ApiModule, taking its inputs from the injected providers.
 */
public final class BrandsRepositoryFactory implements Factory<BrandsRepository> {
  private final ApiModule module;

  private final Provider<BrandsApi> brandsApiProvider;

  /**
   * Null arguments are caught here only with assertions on; otherwise they fail at the first
   * get().
   */
  public BrandsRepositoryFactory(ApiModule module, Provider<BrandsApi> brandsApiProvider) {
    assert module != null;
    this.module = module;
    assert brandsApiProvider != null;
    this.brandsApiProvider = brandsApiProvider;
  }

  @Override
  public BrandsRepository get() {
    // Asks the API provider on every call; whether that yields a shared service depends on how the
    // provider is wrapped.
    return Preconditions.checkNotNull(
        module.provideBrandsRepository(brandsApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BrandsRepository> create(ApiModule module, Provider<BrandsApi> brandsApiProvider) {
    return new BrandsRepositoryFactory(module, brandsApiProvider);
  }
}
