package de.renmezo.seventv.middleware;

import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.pritenia.helium.HeliumClient;
import de.pritenia.helium.config.HeliumConfig;
import javax.inject.Provider;

/**
 * Factory that builds a HeliumClient from ApiModule, taking its inputs from the injected providers.
 */
public final class HeliumClientFactory implements Factory<HeliumClient> {
  private final ApiModule module;

  private final Provider<HeliumConfig> heliumConfigProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Null arguments are rejected here only with assertions on; otherwise the first get() throws.
   */
  public HeliumClientFactory(ApiModule module, Provider<HeliumConfig> heliumConfigProvider, Provider<ObjectMapper> objectMapperProvider) {
    assert module != null;
    this.module = module;
    assert heliumConfigProvider != null;
    this.heliumConfigProvider = heliumConfigProvider;
    assert objectMapperProvider != null;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public HeliumClient get() {
    // Config is fetched before the mapper, by left-to-right argument order. The client shares the
    // store's mapper only if the mapper provider returns one shared instance.
    return Preconditions.checkNotNull(
        module.provideHeliumClient(heliumConfigProvider.get(), objectMapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeliumClient> create(ApiModule module, Provider<HeliumConfig> heliumConfigProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new HeliumClientFactory(module, heliumConfigProvider, objectMapperProvider);
  }
}
