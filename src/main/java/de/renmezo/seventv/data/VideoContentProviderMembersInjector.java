package de.renmezo.seventv.data;

import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Sets the provider's repository fields from their providers; asserts only take effect with
 * assertions enabled.
 */
public final class VideoContentProviderMembersInjector implements b.a_2<VideoContentProvider> {
  private final c.a.a_2<TvShowRepository> showRepositoryProvider;
  private final c.a.a_2<VideoRepository> videoRepositoryProvider;

  public VideoContentProviderMembersInjector(c.a.a_2<TvShowRepository> showRepositoryProvider, c.a.a_2<VideoRepository> videoRepositoryProvider) {  
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;
    
  }

  public static b.a_2<VideoContentProvider> create(c.a.a_2<TvShowRepository> showRepositoryProvider, c.a.a_2<VideoRepository> videoRepositoryProvider) {  
      return new VideoContentProviderMembersInjector(showRepositoryProvider, videoRepositoryProvider);
  }

  @Override 
  public void a(VideoContentProvider instance) {  
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    instance.showRepository = showRepositoryProvider.a();  
    instance.videoRepository = videoRepositoryProvider.a();  
  }
}
