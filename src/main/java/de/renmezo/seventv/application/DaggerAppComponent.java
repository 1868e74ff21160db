/*
 * Builds the app-wide object graph and exposes it through the ApplicationComponent methods. The
 * Builder collects three modules, initialize turns each binding into a provider once, and the
 * inject methods copy those providers' values into the target objects' fields. Every provider
 * field is wrapped in DoubleCheck, so each binding is created lazily on its first get and then
 * reused for the component's lifetime. ActivityComponentImpl reuses these outer providers and adds
 * its own image loader, so app-wide objects are shared while the image loader is scoped to one
 * activity component.
 */
package de.renmezo.seventv.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.activities.ActivityInjector;
import de.renmezo.seventv.activities.ActivityModule;
import de.renmezo.seventv.activities.ClientProviderFactory;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.activities.MainActivityMembersInjector;
import de.renmezo.seventv.analytics.AnalyticsModule;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.analytics.ContentStoreFactory;
import de.renmezo.seventv.tracking.ActivityTrackingCallbacks;
import de.renmezo.seventv.tracking.ActivityTrackingCallbacksFactory;
import de.renmezo.seventv.analytics.GoogleAnalyticsFactory;
import de.renmezo.seventv.data.VideoContentProvider;
import de.renmezo.seventv.data.VideoContentProviderMembersInjector;
import de.renmezo.seventv.fragments.BaseFragment;
import de.renmezo.seventv.fragments.BaseFragmentMembersInjector;
import de.renmezo.seventv.fragments.DetailFragment;
import de.renmezo.seventv.fragments.DetailFragmentMembersInjector;
import de.renmezo.seventv.fragments.FragmentMembersInjector;
import de.renmezo.seventv.fragments.BrowsePresenter;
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

public final class DaggerAppComponent
  implements ApplicationComponent
{
  /**
   * Each Provider field is assigned once by initialize and only read afterwards; the
   * MembersInjector fields are plain injectors that call get on these providers on every
   * injectMembers call.
   */
  private javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;
  private javax.inject.Provider<Application> applicationProvider;
  private javax.inject.Provider<HeliumConfig> heliumConfigProvider;
  private javax.inject.Provider<com.google.android.gms.analytics.Tracker> trackerProvider;
  private javax.inject.Provider<HeliumClient> heliumClientProvider;
  private javax.inject.Provider<ObjectMapper> objectMapperProvider;
  private javax.inject.Provider<TvShowApi> tvShowApiProvider;
  private dagger.MembersInjector<SevenTvApplication> applicationInjector;
  private javax.inject.Provider<ContentStore> contentStoreProvider;
  private javax.inject.Provider<TvShowRepository> tvShowRepositoryProvider;
  private javax.inject.Provider<VideoApi> videoApiProvider;
  private javax.inject.Provider<VideoRepository> videoRepositoryProvider;
  private javax.inject.Provider<Context> contextProvider;
  private javax.inject.Provider<ActivityTrackingCallbacks> lifecycleCallbacksProvider;
  private dagger.MembersInjector<VideoContentProvider> videoContentProviderInjector;
  private dagger.MembersInjector<RecommendationsService> recommendationsInjector;
  private javax.inject.Provider<BrandsApi> brandsApiProvider;
  private javax.inject.Provider<BrandsRepository> brandsRepositoryProvider;
  private javax.inject.Provider<EpgApi> epgApiProvider;
  private javax.inject.Provider<EpgRepository> epgRepositoryProvider;

  /**
   * Private, so instances only come from Builder.build, which has already checked that an
   * AppModule is set and has filled in default modules for the rest.
   */
  private DaggerAppComponent(Builder paramBuilder)
  {
    assert (paramBuilder != null);
    initialize(paramBuilder);
  }

  /**
   * Callers must call setAppModule on the returned Builder before build, or build throws.
   */
  public static Builder builder()
  {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order: each create call reads the provider fields at that
   * moment, so a field used before its own assignment would be passed in as null. For example
   * contextProvider is set before sharedPreferencesProvider, and heliumClientProvider before every
   * Api provider that takes it.
   */
  private void initialize(Builder paramBuilder)
  {
    // Root of the graph; ApplicationFactory only returns the Application held by the AppModule,
    // and DoubleCheck caches that single value.
    this.applicationProvider = dagger.internal.DoubleCheck.provider(ApplicationFactory.create(paramBuilder.applicationModule));

    // The analytics Tracker is built from the cached Application, and DoubleCheck keeps it to one
    // Tracker per component.
    this.trackerProvider = dagger.internal.DoubleCheck.provider(GoogleAnalyticsFactory.create(paramBuilder.analyticsModule, this.applicationProvider));

    this.objectMapperProvider = dagger.internal.DoubleCheck.provider(ObjectMapperFactory.create(paramBuilder.middlewareModule));

    // Yields the same Application object as applicationProvider, but through a separate provider
    // typed as Context.
    this.contextProvider = dagger.internal.DoubleCheck.provider(ContextFactory.create(paramBuilder.applicationModule));

    // Preferences are opened from the cached Context, so contextProvider must already be assigned
    // at this point.
    this.sharedPreferencesProvider = dagger.internal.DoubleCheck.provider(SharedPreferencesFactory.create(paramBuilder.applicationModule, this.contextProvider));

    // ContentStore combines four earlier bindings. Because it is cached, the ContentStore given to
    // the application, to the lifecycle callbacks and to every fragment injector is one and the
    // same instance.
    this.contentStoreProvider = dagger.internal.DoubleCheck.provider(ContentStoreFactory.create(paramBuilder.analyticsModule, this.applicationProvider, this.trackerProvider, this.objectMapperProvider, this.sharedPreferencesProvider));

    this.lifecycleCallbacksProvider = dagger.internal.DoubleCheck.provider(ActivityTrackingCallbacksFactory.create(this.contentStoreProvider));

    // Not wrapped in DoubleCheck, since a MembersInjector only assigns fields; it needs
    // contentStoreProvider and lifecycleCallbacksProvider, both set above.
    this.applicationInjector = SevenTvApplicationMembersInjector.create(this.contentStoreProvider, this.lifecycleCallbacksProvider);

    // The config is built from the context and the shared ObjectMapper, and the client below
    // reuses both that config and the same ObjectMapper.
    this.heliumConfigProvider = dagger.internal.DoubleCheck.provider(HeliumConfigFactory.create(paramBuilder.middlewareModule, this.contextProvider, this.objectMapperProvider));

    this.heliumClientProvider = dagger.internal.DoubleCheck.provider(HeliumClientFactory.create(paramBuilder.middlewareModule, this.heliumConfigProvider, this.objectMapperProvider));

    // Each Api provider takes the single cached client and each repository takes its Api; the same
    // pairing repeats for videos, brands and the EPG below.
    this.tvShowApiProvider = dagger.internal.DoubleCheck.provider(TvShowApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.tvShowRepositoryProvider = dagger.internal.DoubleCheck.provider(TvShowRepositoryFactory.create(paramBuilder.middlewareModule, this.tvShowApiProvider));

    this.videoApiProvider = dagger.internal.DoubleCheck.provider(VideoApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.videoRepositoryProvider = dagger.internal.DoubleCheck.provider(VideoRepositoryFactory.create(paramBuilder.middlewareModule, this.videoApiProvider));

    // The content provider injector needs both the TV show and video repositories, so both must be
    // set before this step.
    this.videoContentProviderInjector = VideoContentProviderMembersInjector.create(this.tvShowRepositoryProvider, this.videoRepositoryProvider);

    this.recommendationsInjector = RecommendationsServiceMembersInjector.create(this.videoRepositoryProvider);

    // Brands and EPG repositories are read only by the activity component's fragment injectors,
    // which are created after initialize has finished, so assigning them last is enough.
    this.brandsApiProvider = dagger.internal.DoubleCheck.provider(BrandsApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.brandsRepositoryProvider = dagger.internal.DoubleCheck.provider(BrandsRepositoryFactory.create(paramBuilder.middlewareModule, this.brandsApiProvider));

    this.epgApiProvider = dagger.internal.DoubleCheck.provider(EpgApiFactory.create(paramBuilder.middlewareModule, this.heliumClientProvider));

    this.epgRepositoryProvider = dagger.internal.DoubleCheck.provider(EpgRepositoryFactory.create(paramBuilder.middlewareModule, this.epgApiProvider));
  }

  /**
   * Creates a new ActivityComponentImpl on each call, so each caller gets its own image loader
   * provider while sharing this component's app-wide providers.
   */
  @Override
  public ActivityInjector createActivityComponent(ActivityModule paramActivityModule)
  {
    return new ActivityComponentImpl(paramActivityModule);
  }

  /**
   * The first call triggers creation of ContentStore and everything it depends on, because the
   * cached providers are lazy until their first get.
   */
  @Override
  public void injectApplication(SevenTvApplication paramSevenTvApplication)
  {
    this.applicationInjector.injectMembers(paramSevenTvApplication);
  }

  /**
   * Fills the content provider's TV show and video repository fields from the cached providers.
   */
  @Override
  public void injectContentProvider(VideoContentProvider paramVideoContentProvider)
  {
    this.videoContentProviderInjector.injectMembers(paramVideoContentProvider);
  }

  /**
   * Fills the recommendations service's video repository field from the same cached provider used
   * everywhere else.
   */
  @Override
  public void injectRecommendationsService(RecommendationsService paramRecommendationsService)
  {
    this.recommendationsInjector.injectMembers(paramRecommendationsService);
  }

  /**
   * As a non-static inner class it reaches the outer providers through DaggerAppComponent.this, so
   * repositories and ContentStore are the outer singletons while imageLoaderProvider belongs to
   * this instance only.
   */
  private final class ActivityComponentImpl
    implements ActivityInjector
  {
    private dagger.MembersInjector<ListFragment> listFragmentInjector;
    private javax.inject.Provider<RequestManager> imageLoaderProvider;
    private dagger.MembersInjector<MainActivity> mainActivityInjector;
    private dagger.MembersInjector<LeanbackBaseFragment> leanbackInjector;
    private dagger.MembersInjector<BaseFragment> baseFragmentInjector;
    private final ActivityModule activityModule;
    private dagger.MembersInjector<SearchFragment> searchFragmentInjector;
    private dagger.MembersInjector<TvShowDetailsFragment> tvShowDetailsInjector;
    private dagger.MembersInjector<DetailFragment> detailFragmentInjector;
    private dagger.MembersInjector<BrowsePresenter> browsePresenterInjector;
    private dagger.MembersInjector<VideoPlayerFragment> videoPlayerInjector;

    private ActivityComponentImpl(ActivityModule paramActivityModule)
    {
      // A null ActivityModule fails here with NullPointerException, before any injector is built.
      this.activityModule = dagger.internal.Preconditions.checkNotNull(paramActivityModule);

      initialize();
    }

    private void initialize()
    {
      // MainActivity only receives the shared ContentStore.
      this.mainActivityInjector = MainActivityMembersInjector.create(DaggerAppComponent.this.contentStoreProvider);

      // The RequestManager comes from the ActivityModule and is cached once per
      // ActivityComponentImpl, so two activity components each get their own.
      this.imageLoaderProvider = dagger.internal.DoubleCheck.provider(ClientProviderFactory.create(this.activityModule));

      // Every injector below that takes imageLoaderProvider needs it assigned first, so this
      // order must hold.
      this.browsePresenterInjector = FragmentMembersInjector.create(DaggerAppComponent.this.videoRepositoryProvider, DaggerAppComponent.this.tvShowRepositoryProvider, DaggerAppComponent.this.brandsRepositoryProvider, this.imageLoaderProvider, DaggerAppComponent.this.contentStoreProvider);

      // ListFragment needs nothing activity-scoped, only the shared ContentStore.
      this.listFragmentInjector = ListFragmentMembersInjector.create(DaggerAppComponent.this.contentStoreProvider);

      this.searchFragmentInjector = SearchFragmentMembersInjector.create(this.imageLoaderProvider, DaggerAppComponent.this.tvShowRepositoryProvider, DaggerAppComponent.this.videoRepositoryProvider, DaggerAppComponent.this.contentStoreProvider);

      this.tvShowDetailsInjector = TvShowDetailsFragmentMembersInjector.create(DaggerAppComponent.this.videoRepositoryProvider, DaggerAppComponent.this.tvShowRepositoryProvider, this.imageLoaderProvider, DaggerAppComponent.this.contentStoreProvider);

      this.videoPlayerInjector = VideoPlayerFragmentMembersInjector.create(DaggerAppComponent.this.videoRepositoryProvider, this.imageLoaderProvider, DaggerAppComponent.this.contentStoreProvider);

      this.detailFragmentInjector = DetailFragmentMembersInjector.create(DaggerAppComponent.this.tvShowRepositoryProvider, this.imageLoaderProvider, DaggerAppComponent.this.contentStoreProvider);

      // Fully qualified because a different FragmentMembersInjector from the fragments package is
      // already imported; this one receives only the image loader.
      this.leanbackInjector = de.renmezo.seventv.fragments.leanback.FragmentMembersInjector.create(this.imageLoaderProvider);

      // BaseFragment is the only target of epgRepositoryProvider in this component.
      this.baseFragmentInjector = BaseFragmentMembersInjector.create(DaggerAppComponent.this.epgRepositoryProvider, DaggerAppComponent.this.contentStoreProvider);
    }

    @Override
    public void injectMainActivity(MainActivity paramMainActivity)
    {
      this.mainActivityInjector.injectMembers(paramMainActivity);
    }

    @Override
    public void injectDetailFragment(DetailFragment paramDetailFragment)
    {
      this.detailFragmentInjector.injectMembers(paramDetailFragment);
    }

    @Override
    public void injectListFragment(ListFragment paramListFragment)
    {
      this.listFragmentInjector.injectMembers(paramListFragment);
    }

    @Override
    public void injectSearchFragment(SearchFragment paramSearchFragment)
    {
      this.searchFragmentInjector.injectMembers(paramSearchFragment);
    }

    @Override
    public void injectTvShowFragment(TvShowDetailsFragment paramTvShowDetailsFragment)
    {
      this.tvShowDetailsInjector.injectMembers(paramTvShowDetailsFragment);
    }

    @Override
    public void injectBaseFragment(BaseFragment paramBaseFragment)
    {
      this.baseFragmentInjector.injectMembers(paramBaseFragment);
    }

    /**
     * Despite the method name, the target is a BrowsePresenter, filled by the injector that also
     * receives the brands repository.
     */
    @Override
    public void injectHomeFragment(BrowsePresenter paramBrowsePresenter)
    {
      this.browsePresenterInjector.injectMembers(paramBrowsePresenter);
    }

    @Override
    public void injectLeanbackBaseFragment(LeanbackBaseFragment paramLeanbackBaseFragment)
    {
      this.leanbackInjector.injectMembers(paramLeanbackBaseFragment);
    }

    /**
     * The target is a VideoPlayerFragment, filled with the video repository, the image loader and
     * the shared ContentStore.
     */
    @Override
    public void injectVodFragment(VideoPlayerFragment paramVideoPlayerFragment)
    {
      this.videoPlayerInjector.injectMembers(paramVideoPlayerFragment);
    }
  }

  /**
   * Only AppModule has no default. There is no setter for the analytics module, so build always
   * creates a new AnalyticsModule.
   */
  public static final class Builder
  {
    private AppModule applicationModule;
    private AnalyticsModule analyticsModule;
    private ApiModule middlewareModule;

    private Builder()
    {
    }

    /**
     * Throws IllegalStateException naming AppModule's canonical class name when setAppModule was
     * never called. A missing AnalyticsModule or ApiModule is replaced with a new default instance
     * before the component is built.
     */
    public ApplicationComponent build()
    {
      if (this.applicationModule == null)
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      if (this.analyticsModule == null)
        this.analyticsModule = new AnalyticsModule();
      if (this.middlewareModule == null)
        this.middlewareModule = new ApiModule();

      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule module) {
      // checkNotNull rejects null at once with NullPointerException, so a null module never
      // reaches build's missing-module check.
      this.applicationModule = dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Optional, since build substitutes new ApiModule() when this is never called; also rejects
     * null with NullPointerException.
     */
    public Builder setMiddlewareModule(ApiModule module) {
      this.middlewareModule = dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }
  }
}
