package de.renmezo.seventv.middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.pritenia.helium.HeliumClient;
import de.renmezo.seventv.middleware.repository.EpgApi;
import javax.inject.Provider;

/**
 * Factory that builds a EpgApi from ApiModule, taking its inputs from the injected providers.
 */
public final class EpgApiFactory implements Factory<EpgApi> {
  private final ApiModule module;

  private final Provider<HeliumClient> heliumClientProvider;

  /**
   * Assertions may be disabled at runtime, in which case a null module or provider fails only at
   * get().
   */
  public EpgApiFactory(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    assert module != null;
    this.module = module;
    assert heliumClientProvider != null;
    this.heliumClientProvider = heliumClientProvider;
  }

  @Override
  public EpgApi get() {
    // The client provider is queried on each call; a null from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideEpgApi(heliumClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EpgApi> create(ApiModule module, Provider<HeliumClient> heliumClientProvider) {
    return new EpgApiFactory(module, heliumClientProvider);
  }
}
