package de.renmezo.seventv.middleware;

import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that builds a ObjectMapper from ApiModule.
 */
public final class ObjectMapperFactory implements Factory<ObjectMapper> {
  private final ApiModule module;

  /**
   * The null check only runs when assertions are enabled.
   */
  public ObjectMapperFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    // The module builds a new mapper each call, so sharing needs a caching provider around this.
    return Preconditions.checkNotNull(
        module.provideObjectMapper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(ApiModule module) {
    return new ObjectMapperFactory(module);
  }
}
