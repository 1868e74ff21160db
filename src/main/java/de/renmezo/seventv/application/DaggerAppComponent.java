package de.renmezo.seventv.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.b.a.j_2;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.activities.ActivityInjector;
import de.renmezo.seventv.activities.ActivityModule;
import de.renmezo.seventv.activities.ClientProviderFactory;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.activities.MainActivityMembersInjector;
import de.renmezo.seventv.analytics.AnalyticsModule;
import de.renmezo.seventv.h.ContentStore;
import de.renmezo.seventv.analytics.ContentStoreFactory;
import de.renmezo.seventv.analytics.LifecycleCallbacks;
import de.renmezo.seventv.analytics.LifecycleCallbacksFactory;
import de.renmezo.seventv.analytics.TrackerFactory;
import de.renmezo.seventv.data.VideoContentProvider;
import de.renmezo.seventv.data.VideoContentProviderMembersInjector;
import de.renmezo.seventv.fragments.BaseFragment;
import de.renmezo.seventv.fragments.BaseFragmentMembersInjector;
import de.renmezo.seventv.fragments.BrowsePresenter;
import de.renmezo.seventv.fragments.DetailFragment;
import de.renmezo.seventv.fragments.DetailFragmentMembersInjector;
import de.renmezo.seventv.fragments.FragmentMembersInjector;
import de.renmezo.seventv.fragments.ListFragment;
import de.renmezo.seventv.fragments.ListFragmentMembersInjector;
import de.renmezo.seventv.fragments.SearchFragment;
import de.renmezo.seventv.fragments.SearchFragmentMembersInjector;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragmentMembersInjector;
import de.renmezo.seventv.fragments.VideoPlayerFragment;
import de.renmezo.seventv.fragments.VideoPlayerFragmentMembersInjector;
import de.renmezo.seventv.fragments.leanback.LeanbackBaseFragment;
import de.renmezo.seventv.middleware.ApiModule;
import de.renmezo.seventv.middleware.BrandsApiFactory;
import de.renmezo.seventv.middleware.BrandsRepositoryFactory;
import de.renmezo.seventv.middleware.EpgApiFactory;
import de.renmezo.seventv.middleware.EpgRepositoryFactory;
import de.renmezo.seventv.middleware.HeliumClientFactory;
import de.renmezo.seventv.middleware.HeliumConfigFactory;
import de.renmezo.seventv.middleware.ObjectMapperFactory;
import de.renmezo.seventv.middleware.TvShowApiFactory;
import de.renmezo.seventv.middleware.TvShowRepositoryFactory;
import de.renmezo.seventv.middleware.VideoApiFactory;
import de.renmezo.seventv.middleware.VideoRepositoryFactory;
import de.renmezo.seventv.middleware.repository.BrandsApi;
import de.renmezo.seventv.middleware.repository.BrandsRepository;
import de.renmezo.seventv.middleware.repository.EpgApi;
import de.renmezo.seventv.middleware.repository.EpgRepository;
import de.renmezo.seventv.middleware.repository.TvShowApi;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoApi;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.recommendation.RecommendationsService;
import de.renmezo.seventv.recommendation.RecommendationsServiceMembersInjector;
import de.pritenia.helium.HeliumClient;
import de.pritenia.helium.config.HeliumConfig;

/**
 * Holds every app-scoped provider; each wrapped binding is created once and then shared by all
 * injectors.
 */
public final class DaggerAppComponent
  implements ApplicationComponent
{
  private c.a.a_2<SharedPreferences> sharedPreferencesProvider;
  private c.a.a_2<Application> applicationProvider;
  private c.a.a_2<HeliumConfig> heliumConfigProvider;
  private c.a.a_2<com.google.android.gms.analytics.f_2> trackerProvider;
  private c.a.a_2<HeliumClient> heliumClientProvider;
  private c.a.a_2<ObjectMapper> objectMapperProvider;
  private c.a.a_2<TvShowApi> tvShowApiProvider;
  private b.a_2<SevenTvApplication> applicationInjector;
  private c.a.a_2<ContentStore> initializerProvider;
  private c.a.a_2<TvShowRepository> repositoryProvider;
  private c.a.a_2<VideoApi> videoApiProvider;
  private c.a.a_2<VideoRepository> contentRepositoryProvider;
  private c.a.a_2<Context> contextProvider;
  private c.a.a_2<LifecycleCallbacks> lifecycleCallbacksProvider;
  private b.a_2<VideoContentProvider> videoContentProviderInjector;
  private b.a_2<RecommendationsService> recommendationsInjector;
  private c.a.a_2<BrandsApi> brandsApiProvider;
  private c.a.a_2<BrandsRepository> apiRepositoryProvider;
  private c.a.a_2<EpgApi> epgApiProvider;
  private c.a.a_2<EpgRepository> epgRepositoryProvider;

  private DaggerAppComponent(Builder paramBuilder)
  {
    assert (paramBuilder != null);
    initialize(paramBuilder);
  }

  public static Builder builder()
  {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before any later factory captures it, otherwise
   * the captured field would still be null.
   */
  private void initialize(Builder paramBuilder)
  {
    this.applicationProvider = b.a.a_2.a(ApplicationFactory.create(paramBuilder.applicationModule));

    this.trackerProvider = b.a.a_2.a(TrackerFactory.create(paramBuilder.networkModule, this.applicationProvider));

    this.objectMapperProvider = b.a.a_2.a(ObjectMapperFactory.create(paramBuilder.middlewareModule));

    this.contextProvider = b.a.a_2.a(ContextFactory.create(paramBuilder.applicationModule));

    // Uses contextProvider, so the context line must stay above this one.
    this.sharedPreferencesProvider = b.a.a_2.a(SharedPreferencesFactory.create(paramBuilder.applicationModule, this.contextProvider));

    // Depends on application, tracker, object mapper and preferences providers, all created above.
    this.initializerProvider = b.a.a_2.a(ContentStoreFactory.create(paramBuilder.networkModule, this.applicationProvider, this.trackerProvider, this.objectMapperProvider, this.sharedPreferencesProvider));

    this.lifecycleCallbacksProvider = b.a.a_2.a(LifecycleCallbacksFactory.create(this.initializerProvider));

    // Not wrapped like the providers, since a members injector keeps no state of its own.
    this.applicationInjector = SevenTvApplicationMembersInjector.create(this.initializerProvider, this.lifecycleCallbacksProvider);

    // Helium config needs both the context and the object mapper before the client can be built
    // from it.
    this.heliumConfigProvider = b.a.a_2.a(HeliumConfigFactory.create(paramBuilder.middlewareModule, this.contextProvider, this.objectMapperProvider));

    this.heliumClientProvider = b.a.a_2.a(HeliumClientFactory.create(paramBuilder.middlewareModule, this.heliumConfigProvider, this.objectMapperProvider));

    this.tvShowApiProvider = b.a.a_2.a(TvShowApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.repositoryProvider = b.a.a_2.a(TvShowRepositoryFactory.create(paramBuilder.middlewareModule, this.tvShowApiProvider));

    this.videoApiProvider = b.a.a_2.a(VideoApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.contentRepositoryProvider = b.a.a_2.a(VideoRepositoryFactory.create(paramBuilder.middlewareModule, this.videoApiProvider));

    this.videoContentProviderInjector = VideoContentProviderMembersInjector.create(this.repositoryProvider, this.contentRepositoryProvider);

    // Recommendations only need the video repository, so it must already exist here.
    this.recommendationsInjector = RecommendationsServiceMembersInjector.create(this.contentRepositoryProvider);

    this.brandsApiProvider = b.a.a_2.a(BrandsApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.apiRepositoryProvider = b.a.a_2.a(BrandsRepositoryFactory.create(paramBuilder.middlewareModule, this.brandsApiProvider));

    this.epgApiProvider = b.a.a_2.a(EpgApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.epgRepositoryProvider = b.a.a_2.a(EpgRepositoryFactory.create(paramBuilder.middlewareModule, this.epgApiProvider));
  }

  @Override
  public ActivityInjector createActivityComponent(ActivityModule paramActivityModule)
  {
    return new ActivityComponentImpl(paramActivityModule);
  }

  @Override
  public void injectApplication(SevenTvApplication paramSevenTvApplication)
  {
    this.applicationInjector.a(paramSevenTvApplication);
  }

  @Override
  public void injectContentProvider(VideoContentProvider paramVideoContentProvider)
  {
    this.videoContentProviderInjector.a(paramVideoContentProvider);
  }

  @Override
  public void injectRecommendationsService(RecommendationsService paramRecommendationsService)
  {
    this.recommendationsInjector.a(paramRecommendationsService);
  }

  /**
   * Activity-level child component; it reuses the parent's shared providers and adds its own
   * activity-scoped provider.
   */
  private final class ActivityComponentImpl
    implements ActivityInjector
  {
    private b.a_2<ListFragment> leftNavInjector;
    private c.a.a_2<j_2> activityProvider;
    private b.a_2<MainActivity> mainActivityInjector;
    private b.a_2<LeanbackBaseFragment> leanbackInjector;
    private b.a_2<BaseFragment> dialogInjector;
    private final ActivityModule activityModule;
    private b.a_2<SearchFragment> channelInjector;
    private b.a_2<TvShowDetailsFragment> playerInjector;
    private b.a_2<DetailFragment> listInjector;
    private b.a_2<BrowsePresenter> fragmentInjector;
    private b.a_2<VideoPlayerFragment> homeInjector;

    private ActivityComponentImpl(ActivityModule paramActivityModule)
    {
      // Rejects a null module before initialize reads it.
      this.activityModule = b.a.c_2.a(paramActivityModule);

      initialize();
    }

    private void initialize()
    {
      this.mainActivityInjector = MainActivityMembersInjector.create(DaggerAppComponent.this.initializerProvider);

      // Wrapped so one instance serves every fragment injected through this child component.
      this.activityProvider = b.a.a_2.a(ClientProviderFactory.create(this.activityModule));

      // Every injector below that takes activityProvider needs it assigned first, so this order
      // must hold.
      this.fragmentInjector = FragmentMembersInjector.create(DaggerAppComponent.this.contentRepositoryProvider, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.apiRepositoryProvider, this.activityProvider, DaggerAppComponent.this.initializerProvider);

      this.leftNavInjector = ListFragmentMembersInjector.create(DaggerAppComponent.this.initializerProvider);

      this.channelInjector = SearchFragmentMembersInjector.create(this.activityProvider, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.contentRepositoryProvider, DaggerAppComponent.this.initializerProvider);

      this.playerInjector = TvShowDetailsFragmentMembersInjector.create(DaggerAppComponent.this.contentRepositoryProvider, DaggerAppComponent.this.repositoryProvider, this.activityProvider, DaggerAppComponent.this.initializerProvider);

      this.homeInjector = VideoPlayerFragmentMembersInjector.create(DaggerAppComponent.this.contentRepositoryProvider, this.activityProvider, DaggerAppComponent.this.initializerProvider);

      this.listInjector = DetailFragmentMembersInjector.create(DaggerAppComponent.this.repositoryProvider, this.activityProvider, DaggerAppComponent.this.initializerProvider);

      this.leanbackInjector = de.renmezo.seventv.fragments.leanback.FragmentMembersInjector.create(this.activityProvider);

      this.dialogInjector = BaseFragmentMembersInjector.create(DaggerAppComponent.this.epgRepositoryProvider, DaggerAppComponent.this.initializerProvider);
    }

    @Override
    public void injectMainActivity(MainActivity paramMainActivity)
    {
      this.mainActivityInjector.a(paramMainActivity);
    }

    @Override
    public void injectDetailFragment(DetailFragment paramDetailFragment)
    {
      this.listInjector.a(paramDetailFragment);
    }

    @Override
    public void injectListFragment(ListFragment paramListFragment)
    {
      this.leftNavInjector.a(paramListFragment);
    }

    @Override
    public void injectSearchFragment(SearchFragment paramSearchFragment)
    {
      this.channelInjector.a(paramSearchFragment);
    }

    @Override
    public void injectTvShowFragment(TvShowDetailsFragment paramTvShowDetailsFragment)
    {
      this.playerInjector.a(paramTvShowDetailsFragment);
    }

    @Override
    public void injectBaseFragment(BaseFragment paramBaseFragment)
    {
      this.dialogInjector.a(paramBaseFragment);
    }

    @Override
    public void injectHomeFragment(BrowsePresenter paramBrowsePresenter)
    {
      this.fragmentInjector.a(paramBrowsePresenter);
    }

    @Override
    public void injectLeanbackBaseFragment(LeanbackBaseFragment paramLeanbackBaseFragment)
    {
      this.leanbackInjector.a(paramLeanbackBaseFragment);
    }

    @Override
    public void injectVodFragment(VideoPlayerFragment paramVideoPlayerFragment)
    {
      this.homeInjector.a(paramVideoPlayerFragment);
    }
  }

  /**
   * Only the application module is required; the analytics and API modules fall back to default
   * instances.
   */
  public static final class Builder
  {
    private AppModule applicationModule;
    private AnalyticsModule networkModule;
    private ApiModule middlewareModule;

    private Builder()
    {
    }

    public ApplicationComponent build()
    {
      // Without an AppModule there is no application or context to build from, so build stops
      // here.
      if (this.applicationModule == null)
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      // The builder offers no setter for this module, so the default is always used.
      if (this.networkModule == null)
        this.networkModule = new AnalyticsModule();
      if (this.middlewareModule == null)
        this.middlewareModule = new ApiModule();

      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule module) {
      // Rejects null at set time instead of deferring the failure to build.
      this.applicationModule = b.a.c_2.a(module);
      return this;
    }

    public Builder setMiddlewareModule(ApiModule module) {
      this.middlewareModule = b.a.c_2.a(module);
      return this;
    }
  }
}
