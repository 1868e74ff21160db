package de.renmezo.seventv.fragments;


import dagger.MembersInjector;

import javax.inject.Provider;

import de.renmezo.seventv.tracking.ContentStore;

/**
 * Fills the injected fields of ListFragment from their providers.
 */
public final class ListFragmentMembersInjector implements MembersInjector<ListFragment> {
  private final Provider<ContentStore> analyticsProvider;

  public ListFragmentMembersInjector(Provider<ContentStore> analyticsProvider) {
    // Checked only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException in injectMembers.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ListFragment> create(Provider<ContentStore> analyticsProvider) {
    return new ListFragmentMembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(ListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any earlier value, so injecting twice replaces the store.
    instance.analytics = analyticsProvider.get();
  }
}
