/*
 * Assigns RecommendationsService's repository field from a Provider, in the form of a Dagger
 * MembersInjector. The provider is queried again on every injection. A null service is rejected
 * with a NullPointerException.
 */
package de.renmezo.seventv.recommendation;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.renmezo.seventv.middleware.repository.VideoRepository;

public final class RecommendationsServiceMembersInjector
    implements MembersInjector<RecommendationsService> {
  private final Provider<VideoRepository> repositoryProvider;

  public RecommendationsServiceMembersInjector(Provider<VideoRepository> repositoryProvider) {
    // This assert runs only when assertions are enabled. Otherwise a null provider first fails
    // during injection.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<RecommendationsService> create(
      Provider<VideoRepository> repositoryProvider) {
    return new RecommendationsServiceMembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(RecommendationsService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
