package de.renmezo.seventv.middleware;

import android.content.Context;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.pritenia.helium.config.HeliumConfig;
import javax.inject.Provider;

/**
 * Factory that builds a HeliumConfig from ApiModule, taking its inputs from the injected providers.
 */
public final class HeliumConfigFactory implements Factory<HeliumConfig> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Checked only when assertions are enabled; a null argument otherwise fails at get().
   */
  public HeliumConfigFactory(ApiModule module, Provider<Context> contextProvider, Provider<ObjectMapper> objectMapperProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert objectMapperProvider != null;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public HeliumConfig get() {
    // Context is fetched before the mapper. Both providers are asked on every call, and a null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHeliumConfig(contextProvider.get(), objectMapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeliumConfig> create(ApiModule module, Provider<Context> contextProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new HeliumConfigFactory(module, contextProvider, objectMapperProvider);
  }
}
