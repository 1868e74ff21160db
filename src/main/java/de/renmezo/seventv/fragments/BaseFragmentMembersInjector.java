package de.renmezo.seventv.fragments;


import dagger.MembersInjector;

import javax.inject.Provider;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.EpgRepository;

/**
 * Fills the injected fields of BaseFragment from their providers.
 */
public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<EpgRepository> epgRepositoryProvider;
  private final Provider<ContentStore> analyticsProvider;

  public BaseFragmentMembersInjector(Provider<EpgRepository> epgRepositoryProvider, Provider<ContentStore> analyticsProvider) {
    // The asserts run only with assertions enabled; otherwise null providers are accepted.
    assert epgRepositoryProvider != null;
    this.epgRepositoryProvider = epgRepositoryProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<EpgRepository> epgRepositoryProvider, Provider<ContentStore> analyticsProvider) {
    return new BaseFragmentMembersInjector(epgRepositoryProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A null instance is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are asked on every injection.
    instance.epgRepository = epgRepositoryProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
