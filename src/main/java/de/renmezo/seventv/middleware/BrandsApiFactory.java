package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.pritenia.helium.HeliumClient;
import de.renmezo.seventv.middleware.repository.BrandsApi;
import javax.inject.Provider;

/**
 * Factory that builds a BrandsApi from ApiModule, taking its inputs from the injected providers.
 */
public final class BrandsApiFactory implements Factory<BrandsApi> {
  private final ApiModule module;

  private final Provider<HeliumClient> heliumClientProvider;

  /**
   * The asserts only check when assertions are enabled; otherwise a null argument fails at get().
   */
  public BrandsApiFactory(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    assert module != null;
    this.module = module;
    assert heliumClientProvider != null;
    this.heliumClientProvider = heliumClientProvider;
  }

  @Override
  public BrandsApi get() {
    // Resolves the client from its provider on each call and throws NullPointerException with this
    // message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideBrandsApi(heliumClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BrandsApi> create(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    return new BrandsApiFactory(module, heliumClientProvider);
  }
}
