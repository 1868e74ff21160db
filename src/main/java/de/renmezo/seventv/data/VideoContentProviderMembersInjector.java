/*
 * Fills VideoContentProvider's two repository fields from injected providers. create is the
 * factory, and injectMembers calls get on each provider every time it runs. The assertions in the
 * constructor run only when JVM assertions are enabled; otherwise null providers are accepted and
 * fail later in injectMembers.
 */
package de.renmezo.seventv.data;

import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;

public final class VideoContentProviderMembersInjector implements dagger.MembersInjector<VideoContentProvider> {
  private final javax.inject.Provider<TvShowRepository> showRepositoryProvider;
  private final javax.inject.Provider<VideoRepository> videoRepositoryProvider;

  public VideoContentProviderMembersInjector(javax.inject.Provider<TvShowRepository> showRepositoryProvider, javax.inject.Provider<VideoRepository> videoRepositoryProvider) {  
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;
    
  }

  public static dagger.MembersInjector<VideoContentProvider> create(javax.inject.Provider<TvShowRepository> showRepositoryProvider, javax.inject.Provider<VideoRepository> videoRepositoryProvider) {  
      return new VideoContentProviderMembersInjector(showRepositoryProvider, videoRepositoryProvider);
  }

  @Override 
  public void injectMembers(VideoContentProvider instance) {  
    if (instance == null) {  
      // Fails fast with an explicit message instead of an NPE on the field assignment below.
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    // showRepository is the field that injectDependencies tests, so once it is set the provider
    // will not request injection again.
    instance.showRepository = showRepositoryProvider.get();  
    instance.videoRepository = videoRepositoryProvider.get();  
  }
}
