/*
 * Builds and holds the app's Dagger dependency graph. A Builder collects module instances, the
 * private constructor turns them into a web of providers, and the finished component injects
 * AppMainActivity and hands out one component per screen. Most app-level bindings are wrapped in
 * ScopedProvider, so one instance is kept for the life of this component. The screen components
 * are inner classes that add their own scoped presenters and adapters on top of the shared
 * app-level ones, such as the action bar presenter and NetManager. Providers must be created in
 * dependency order, because each factory receives whatever the provider fields hold at the moment
 * it is created.
 */
package li.vin.home.app;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import java.util.List;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.MortarContextFactory;
import li.vin.appcore.mortarflow.MortarContextFactory$MortarContextFactoryModule_ProvideMortarContextFactoryFactory;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter$ActionBarPresenterModule_ProvideActionBarPresenterFactory;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.appcore.parcel.GsonParceler;
import li.vin.appcore.parcel.GsonParceler$GsonParcelerModule_ProvideGsonParcelerFactory;
import li.vin.appcore.segue.Segues;
import li.vin.home.app.adapter.ActivityFeedAdapter;
import li.vin.home.app.adapter.ActivityFeedAdapter$ActivityFeedAdapterModule_ProvideActivityFeedAdapterFactory;
import li.vin.home.app.adapter.RuleSelectDeviceAdapter;
import li.vin.home.app.adapter.RuleSelectDeviceAdapter$RuleSelectDeviceAdapterModule_ProvideRuleSelectDeviceAdapterFactory;
import li.vin.home.app.adapter.RulesAdapter;
import li.vin.home.app.adapter.RulesAdapter$RulesAdapterModule_ProvideRulesAdapterFactory;
import li.vin.home.app.adapter.ServicesAdapter;
import li.vin.home.app.adapter.ServicesAdapter$ServicesAdapterModule_ProvideServicesAdapterFactory;
import li.vin.home.app.adapter.SplashPagerAdapter;
import li.vin.home.app.adapter.SplashPagerAdapter$SplashPagerAdapterModule_ProvideSplashPagerAdapterFactory;
import li.vin.home.app.net.DaggerAppComponent_PackageProxy;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.NetModule;
import li.vin.home.app.net.NetModule_ProvideAuthTokenFactory;
import li.vin.home.app.net.NetModule_ProvideBaseUriFactory;
import li.vin.home.app.net.NetModule_ProvideClientIdFactory;
import li.vin.home.app.net.NetModule_ProvideGsonFactory;
import li.vin.home.app.net.NetModule_ProvideHomeServiceFactory;
import li.vin.home.app.net.NetModule_ProvideNetManagerFactory;
import li.vin.home.app.net.NetModule_ProvidePrefsFactory;
import li.vin.home.app.net.NetModule_ProvideRedirectUriFactory;
import li.vin.home.app.net.NetModule_ProvideVinliAppFactory;
import li.vin.home.app.net.Service;
import li.vin.home.app.presenter.ActivityFeedPresenter;
import li.vin.home.app.presenter.ActivityFeedPresenter$ActivityFeedPresenterModule_ProvideActivityFeedPresenterFactory;
import li.vin.home.app.presenter.AppDrawerPresenter;
import li.vin.home.app.presenter.AppDrawerPresenter$AppDrawerPresenterModule_ProvideDrawerPresenterFactory;
import li.vin.home.app.presenter.AppSplashPresenter;
import li.vin.home.app.presenter.AppSplashPresenter$AppSplashPresenterModule_ProvideSplashPresenterFactory;
import li.vin.home.app.presenter.AppSplashPresenter$AppSplashPresenterModule_ProvideSplashTabsFactory;
import li.vin.home.app.presenter.LocationPresenter;
import li.vin.home.app.presenter.LocationPresenter$LocationPresenterModule_ProvideLocationPresenterFactory;
import li.vin.home.app.presenter.OAuthPresenter;
import li.vin.home.app.presenter.OAuthPresenter$OAuthPresenterModule_ProvideOAuthPresenterFactory;
import li.vin.home.app.presenter.RuleCreatePresenter;
import li.vin.home.app.presenter.RuleCreatePresenter$RuleCreatePresenterModule_ProvideRuleCreatePresenterFactory;
import li.vin.home.app.presenter.RuleSelectDevicePresenter;
import li.vin.home.app.presenter.RuleSelectDevicePresenter$RuleSelectDevicePresenterModule_ProvideRuleSelectDevicePresenterFactory;
import li.vin.home.app.presenter.RuleSelectServicePresenter;
import li.vin.home.app.presenter.RuleSelectServicePresenter$RuleSelectServicePresenterModule_ProvideRuleSelectServicePresenterFactory;
import li.vin.home.app.presenter.RulesPresenter;
import li.vin.home.app.presenter.RulesPresenter$RulesPresenterModule_ProvideRulesPresenterFactory;
import li.vin.home.app.presenter.ServicesPresenter;
import li.vin.home.app.presenter.ServicesPresenter$ServicesPresenterModule_ProvideServicesPresenterFactory;
import li.vin.home.app.screen.ActivityFeedScreen;
import li.vin.home.app.screen.DrawerScreen;
import li.vin.home.app.screen.LocationScreen;
import li.vin.home.app.screen.LocationScreen$LocationScreenModule_ProvideScreenFactory;
import li.vin.home.app.screen.OAuthScreen;
import li.vin.home.app.screen.OAuthScreen$OAuthScreenModule_ProvideScreenFactory;
import li.vin.home.app.screen.RuleCreateScreen;
import li.vin.home.app.screen.RuleCreateScreen$RuleCreateScreenModule_ProvideScreenFactory;
import li.vin.home.app.screen.RuleSelectDeviceScreen;
import li.vin.home.app.screen.RuleSelectDeviceScreen$RuleSelectDeviceScreenModule_ProvideServiceFactory;
import li.vin.home.app.screen.RuleSelectServiceScreen;
import li.vin.home.app.screen.RulesScreen;
import li.vin.home.app.screen.ServicesScreen;
import li.vin.home.app.screen.SplashScreen;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.home.app.view.ActivityFeedView_MembersInjector;
import li.vin.home.app.view.DrawerView;
import li.vin.home.app.view.DrawerView_MembersInjector;
import li.vin.home.app.view.LocationView;
import li.vin.home.app.view.LocationView_MembersInjector;
import li.vin.home.app.view.OAuthView;
import li.vin.home.app.view.OAuthView_MembersInjector;
import li.vin.home.app.view.RuleCreateView;
import li.vin.home.app.view.RuleCreateView_MembersInjector;
import li.vin.home.app.view.RuleSelectDeviceView;
import li.vin.home.app.view.RuleSelectDeviceView_MembersInjector;
import li.vin.home.app.view.RuleSelectServiceView;
import li.vin.home.app.view.RuleSelectServiceView_MembersInjector;
import li.vin.home.app.view.RulesView;
import li.vin.home.app.view.RulesView_MembersInjector;
import li.vin.home.app.view.ServicesView;
import li.vin.home.app.view.ServicesView_MembersInjector;
import li.vin.home.app.view.SplashView;
import li.vin.home.app.view.SplashView_MembersInjector;
import li.vin.net.VinliApp;

/**
 * Implements AppComponent by wiring every provider once, at construction. After initialize
 * returns, the provider fields are only read, both by inject and by the inner screen components,
 * which reach them through the enclosing instance.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Shared by the activity injector and by every presenter built in the inner screen components
   * that has a provider of its own, so they all work against one action bar presenter.
   */
  private Provider<ActionBarPresenter> provideActionBarPresenterProvider;
  /**
   * Gson built by AppGsonModule. Its only consumer here is the parceler factory.
   */
  private Provider<Gson> provideGsonProvider;
  private Provider<GsonParceler> provideGsonParcelerProvider;
  /**
   * Built at the end of initialize, after NetManager, because NetManager is the last of the five
   * providers it consumes.
   */
  private MembersInjector<AppMainActivity> appMainActivityMembersInjector;
  private Provider<Segues> provideSeguesProvider;
  private Provider<MortarContextFactory> provideMortarContextFactoryProvider;
  private Provider<String> provideClientIdProvider;
  private Provider<String> provideRedirectUriProvider;
  private Provider<SharedPreferences> providePrefsProvider;
  /**
   * A second Gson binding, built by NetModule rather than AppGsonModule. It feeds the home
   * service, NetManager and the OAuth presenter. It is kept separate from provideGsonProvider, so
   * the two may be different objects.
   */
  private Provider<Gson> provideGsonProvider1;
  private Provider<String> provideBaseUriProvider;
  /**
   * Not wrapped in ScopedProvider, unlike the NetModule bindings around it, so each get() goes
   * back to the module instead of reusing a cached value.
   */
  private Provider<String> provideAuthTokenProvider;
  /**
   * Holds the home service provider on an object in the net package instead of on a field of this
   * class. It is final and created in the constructor, because initialize writes into it and then
   * reads it back.
   */
  private final DaggerAppComponent_PackageProxy netPackageProxy;
  /**
   * Also unscoped, so NetManager's factory and any other reader get whatever NetModule returns on
   * each call.
   */
  private Provider<VinliApp> provideVinliAppProvider;
  /**
   * The most widely shared binding. The activity, the splash and drawer presenters, and the
   * presenters or adapters of the location, rule create, rule select device, services, rules and
   * activity feed components all draw from this one cached instance.
   */
  private Provider<NetManager> provideNetManagerProvider;
  /**
   * First link of the splash chain: the tabs feed the pager adapter, which in turn feeds the
   * splash presenter.
   */
  private Provider<List<SplashPagerAdapter.SplashTab>> provideSplashTabsProvider;
  private Provider<SplashPagerAdapter> provideSplashPagerAdapterProvider;
  private Provider<AppSplashPresenter> provideSplashPresenterProvider;
  /**
   * Typed as DrawerPresenter but produced by AppDrawerPresenter's module. Each drawer component
   * and each activity feed presenter draw from this same cached instance.
   */
  private Provider<DrawerPresenter> provideDrawerPresenterProvider;

  /**
   * The proxy must exist before initialize runs, because initialize assigns the home service
   * provider onto it. The assert only fires when assertions are enabled; otherwise a null builder
   * surfaces as a NullPointerException at the first module read in initialize.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    this.netPackageProxy = new DaggerAppComponent_PackageProxy();
    initialize(builder);
  }

  /**
   * Entry point for callers, who must set at least netModule before build(). See Builder.build for
   * the defaults applied to the other modules.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory is handed the provider field values as they stand when it is created, so the
   * assignments follow dependency order. Moving a line above one whose field it consumes would
   * give that factory null. Creating a provider builds nothing yet; objects are made on the first
   * get().
   */
  private void initialize(final Builder builder) {

    // ScopedProvider keeps the first instance the factory returns and hands it back on every later
    // get(). That makes the action bar presenter a single object for the lifetime of this
    // component.
    this.provideActionBarPresenterProvider =
        ScopedProvider.create(
            ActionBarPresenter$ActionBarPresenterModule_ProvideActionBarPresenterFactory.create(
                builder.actionBarPresenterModule));

    this.provideGsonProvider =
        ScopedProvider.create(
            AppGsonModule_ProvideGsonFactory.create(
                builder.appGsonModule));

    // Consumes provideGsonProvider, which is why the Gson line must come first.
    this.provideGsonParcelerProvider =
        ScopedProvider.create(
            GsonParceler$GsonParcelerModule_ProvideGsonParcelerFactory.create(
                builder.gsonParcelerModule, provideGsonProvider));

    this.provideSeguesProvider =
        ScopedProvider.create(
            AppModule_ProvideSeguesFactory.create(
                builder.appModule));

    this.provideMortarContextFactoryProvider =
        ScopedProvider.create(
            MortarContextFactory$MortarContextFactoryModule_ProvideMortarContextFactoryFactory.create(
                builder.mortarContextFactoryModule));

    // The five scoped NetModule leaves that start here take only the module, so their order among
    // themselves is free. All five must precede the home service and NetManager lines that consume
    // them.
    this.provideClientIdProvider =
        ScopedProvider.create(
            NetModule_ProvideClientIdFactory.create(
                builder.netModule));

    this.provideRedirectUriProvider =
        ScopedProvider.create(
            NetModule_ProvideRedirectUriFactory.create(
                builder.netModule));

    this.providePrefsProvider =
        ScopedProvider.create(
            NetModule_ProvidePrefsFactory.create(
                builder.netModule));

    this.provideGsonProvider1 =
        ScopedProvider.create(
            NetModule_ProvideGsonFactory.create(
                builder.netModule));

    this.provideBaseUriProvider =
        ScopedProvider.create(
            NetModule_ProvideBaseUriFactory.create(
                builder.netModule));

    // Left unscoped, so every get() calls NetModule again rather than returning a cached token.
    // Its only consumer in this class is the home service factory below.
    this.provideAuthTokenProvider =
        NetModule_ProvideAuthTokenFactory.create(
            builder.netModule);

    // Needs the NetModule Gson, the base URI and the auth token, all assigned above. The scoped
    // result is stored on the proxy and read back from there in the NetManager line.
    this.netPackageProxy.provideHomeServiceProvider =
        ScopedProvider.create(
            NetModule_ProvideHomeServiceFactory.create(
                builder.netModule, provideGsonProvider1, provideBaseUriProvider, provideAuthTokenProvider));

    // Unscoped like the auth token: NetManager's factory is the only consumer here and receives a
    // provider that does not cache.
    this.provideVinliAppProvider =
        NetModule_ProvideVinliAppFactory.create(
            builder.netModule);

    // Takes the module plus seven providers: client id, redirect URI, prefs, NetModule Gson, home
    // service, base URI and VinliApp. It must therefore follow all seven assignments. The scoped
    // wrapper makes the NetManager a single instance shared across the whole graph.
    this.provideNetManagerProvider =
        ScopedProvider.create(
            NetModule_ProvideNetManagerFactory.create(
                builder.netModule, provideClientIdProvider, provideRedirectUriProvider, providePrefsProvider, provideGsonProvider1, netPackageProxy.provideHomeServiceProvider, provideBaseUriProvider, provideVinliAppProvider));

    // MembersInjectors.noOp() means nothing is injected for the activity's superclass, only the
    // activity's own members. The five providers are all app-scoped, so repeated injections hand
    // out the same five objects.
    this.appMainActivityMembersInjector =
        AppMainActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideActionBarPresenterProvider, provideGsonParcelerProvider, provideSeguesProvider, provideMortarContextFactoryProvider, this.provideNetManagerProvider);

    // Scoped here, at app level, rather than in the splash screen component, so the tabs list is
    // built at most once for this component.
    this.provideSplashTabsProvider =
        ScopedProvider.create(
            AppSplashPresenter$AppSplashPresenterModule_ProvideSplashTabsFactory.create(
                builder.appSplashPresenterModule));

    // Must follow the tabs provider, which it consumes.
    this.provideSplashPagerAdapterProvider =
        ScopedProvider.create(
            SplashPagerAdapter$SplashPagerAdapterModule_ProvideSplashPagerAdapterFactory.create(
                builder.splashPagerAdapterModule, provideSplashTabsProvider));

    // Consumes the pager adapter and NetManager, so it comes after both. Because it lives at this
    // level, every splash screen component shares one splash presenter.
    this.provideSplashPresenterProvider =
        ScopedProvider.create(
            AppSplashPresenter$AppSplashPresenterModule_ProvideSplashPresenterFactory.create(
                builder.appSplashPresenterModule, provideSplashPagerAdapterProvider, provideNetManagerProvider));

    // Only needs NetManager. It sits at app level because both DrawerScreenComponentImpl and
    // ActivityFeedScreenComponentImpl read it, and the two must see the same drawer presenter.
    this.provideDrawerPresenterProvider =
        ScopedProvider.create(
            AppDrawerPresenter$AppDrawerPresenterModule_ProvideDrawerPresenterFactory.create(
                builder.appDrawerPresenterModule, provideNetManagerProvider));
  }

  /**
   * Delegates to the injector built in initialize. A second call, for example for a recreated
   * activity, receives the same presenter, parceler, segues, context factory and NetManager as the
   * first.
   */
  @Override
  public void inject(AppMainActivity appMainActivity) {
    appMainActivityMembersInjector.injectMembers(appMainActivity);
  }
  /**
   * Returns a new component on every call. Splash and drawer components keep no scoped providers
   * of their own, so a new instance costs two injectors and still hands out the app-level
   * presenter.
   */
  @Override
  public SplashScreen.SplashScreenComponent splashScreenComponent() {
    return new SplashScreenComponentImpl();
  }
  @Override
  public DrawerScreen.DrawerScreenComponent drawerScreenComponent() {
    return new DrawerScreenComponentImpl();
  }
  /**
   * Each call builds a new component with its own scoped presenter and adapter. Two calls
   * therefore give two distinct activity feed presenters that share one action bar presenter,
   * drawer presenter and NetManager.
   */
  @Override
  public ActivityFeedScreen.ActivityFeedScreenComponent activityFeedScreenComponent() {
    return new ActivityFeedScreenComponentImpl();
  }
  /**
   * New component per call, so each one owns a separate rules adapter and presenter.
   */
  @Override
  public RulesScreen.RulesScreenComponent rulesScreenComponent() {
    return new RulesScreenComponentImpl();
  }
  @Override
  public ServicesScreen.ServicesScreenComponent servicesScreenComponent() {
    return new ServicesScreenComponentImpl();
  }
  /**
   * The caller supplies the screen module that carries the screen itself. A null module makes the
   * component constructor throw NullPointerException before anything is built.
   */
  @Override
  public OAuthScreen.OAuthScreenComponent oAuthScreenComponent(OAuthScreen.OAuthScreenModule oAuthScreenModule) {
    return new OAuthScreenComponentImpl(oAuthScreenModule);
  }
  @Override
  public RuleSelectServiceScreen.RuleSelectServiceScreenComponent ruleSelectServiceScreenComponent() {
    return new RuleSelectServiceScreenComponentImpl();
  }
  /**
   * Same pattern as the OAuth method: the caller's module supplies the Service that the device
   * adapter will work with.
   */
  @Override
  public RuleSelectDeviceScreen.RuleSelectDeviceScreenComponent ruleSelectDeviceScreenComponent(RuleSelectDeviceScreen.RuleSelectDeviceScreenModule ruleSelectDeviceScreenModule) {
    return new RuleSelectDeviceScreenComponentImpl(ruleSelectDeviceScreenModule);
  }
  @Override
  public RuleCreateScreen.RuleCreateScreenComponent ruleCreateScreenComponent(RuleCreateScreen.RuleCreateScreenModule ruleCreateScreenModule) {
    return new RuleCreateScreenComponentImpl(ruleCreateScreenModule);
  }
  @Override
  public LocationScreen.LocationScreenComponent locationScreenComponent(LocationScreen.LocationScreenModule locationScreenModule) {
    return new LocationScreenComponentImpl(locationScreenModule);
  }
  /**
   * A non-static inner class, so unqualified provider names such as
   * provideActionBarPresenterProvider resolve to the enclosing component's fields. Its own
   * providers are scoped to this instance, so the location presenter lives only as long as the
   * caller keeps this component.
   */
  private final class LocationScreenComponentImpl implements LocationScreen.LocationScreenComponent {
    private Provider<LocationScreen> provideScreenProvider;
    private Provider<LocationPresenter> provideLocationPresenterProvider;
    private MembersInjector<LocationView> locationViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    /**
     * Rejects a null screen module before storing anything. Both modules must be assigned before
     * initialize, because the final fields declared at the bottom of the class stay null until
     * these lines run, and initialize passes them to factories.
     */
    private LocationScreenComponentImpl(LocationScreen.LocationScreenModule locationScreenModule) {
      if (locationScreenModule == null) {
        throw new NullPointerException();
      }
      this.locationScreenModule = locationScreenModule;
      this.locationPresenterModule = new LocationPresenter.LocationPresenterModule();
      initialize();
    }

    private void initialize() {

      // Caches the screen from the caller's module, so the presenter and any later reader see one
      // screen object.
      this.provideScreenProvider =
          ScopedProvider.create(
              LocationScreen$LocationScreenModule_ProvideScreenFactory.create(
                  locationScreenModule));

      // Created after the screen provider it consumes. It also takes the outer action bar
      // presenter and NetManager providers.
      this.provideLocationPresenterProvider =
          ScopedProvider.create(
              LocationPresenter$LocationPresenterModule_ProvideLocationPresenterFactory.create(
                  locationPresenterModule, provideScreenProvider, provideActionBarPresenterProvider, provideNetManagerProvider));

      // The view receives only the presenter. The first injection creates it, and later views
      // injected by this same component get the same presenter back.
      this.locationViewMembersInjector =
          LocationView_MembersInjector.create(
              MembersInjectors.noOp(), provideLocationPresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(LocationView locationView) {
      locationViewMembersInjector.injectMembers(locationView);
    }
    /**
     * Declared after the methods but assigned in the constructor, ahead of the initialize call
     * that reads it.
     */
    private final LocationScreen.LocationScreenModule locationScreenModule;
    private final LocationPresenter.LocationPresenterModule locationPresenterModule;
  }
  /**
   * Same shape as the location component: a caller-supplied screen module, a scoped screen and a
   * scoped presenter that also uses the shared action bar presenter and NetManager.
   */
  private final class RuleCreateScreenComponentImpl implements RuleCreateScreen.RuleCreateScreenComponent {
    private Provider<RuleCreateScreen> provideScreenProvider;
    private Provider<RuleCreatePresenter> provideRuleCreatePresenterProvider;
    private MembersInjector<RuleCreateView> ruleCreateViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    /**
     * The null check comes first, so a rejected call leaves no partly built component. The
     * presenter module is created here with no arguments, since the caller supplies only the
     * screen module.
     */
    private RuleCreateScreenComponentImpl(RuleCreateScreen.RuleCreateScreenModule ruleCreateScreenModule) {
      if (ruleCreateScreenModule == null) {
        throw new NullPointerException();
      }
      this.ruleCreateScreenModule = ruleCreateScreenModule;
      this.ruleCreatePresenterModule = new RuleCreatePresenter.RuleCreatePresenterModule();
      initialize();
    }

    private void initialize() {

      // The cached screen is what the presenter factory below receives, so it must be assigned
      // first.
      this.provideScreenProvider =
          ScopedProvider.create(
              RuleCreateScreen$RuleCreateScreenModule_ProvideScreenFactory.create(
                  ruleCreateScreenModule));

      // Presenter per component instance. Injecting two views through one component yields the
      // same rule create presenter; two components yield two presenters.
      this.provideRuleCreatePresenterProvider =
          ScopedProvider.create(
              RuleCreatePresenter$RuleCreatePresenterModule_ProvideRuleCreatePresenterFactory.create(
                  ruleCreatePresenterModule, provideScreenProvider, provideActionBarPresenterProvider, provideNetManagerProvider));

      this.ruleCreateViewMembersInjector =
          RuleCreateView_MembersInjector.create(
              MembersInjectors.noOp(), provideRuleCreatePresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(RuleCreateView ruleCreateView) {
      ruleCreateViewMembersInjector.injectMembers(ruleCreateView);
    }
    private final RuleCreateScreen.RuleCreateScreenModule ruleCreateScreenModule;
    private final RuleCreatePresenter.RuleCreatePresenterModule ruleCreatePresenterModule;
  }
  /**
   * Builds a three-step chain. The screen module supplies a Service, the adapter combines it with
   * NetManager, and the presenter wraps the adapter together with the shared action bar presenter.
   */
  private final class RuleSelectDeviceScreenComponentImpl implements RuleSelectDeviceScreen.RuleSelectDeviceScreenComponent {
    private Provider<Service> provideServiceProvider;
    private Provider<RuleSelectDeviceAdapter> provideRuleSelectDeviceAdapterProvider;
    private Provider<RuleSelectDevicePresenter> provideRuleSelectDevicePresenterProvider;
    private MembersInjector<RuleSelectDeviceView> ruleSelectDeviceViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    /**
     * One module comes from the caller and two are created with no arguments. All three must be
     * set before initialize hands them to the factories.
     */
    private RuleSelectDeviceScreenComponentImpl(RuleSelectDeviceScreen.RuleSelectDeviceScreenModule ruleSelectDeviceScreenModule) {
      if (ruleSelectDeviceScreenModule == null) {
        throw new NullPointerException();
      }
      this.ruleSelectDeviceScreenModule = ruleSelectDeviceScreenModule;
      this.ruleSelectDevicePresenterModule = new RuleSelectDevicePresenter.RuleSelectDevicePresenterModule();
      this.ruleSelectDeviceAdapterModule = new RuleSelectDeviceAdapter.RuleSelectDeviceAdapterModule();
      initialize();
    }

    private void initialize() {

      // Unlike the other screen modules, this one yields a Service rather than the screen. It is
      // cached, so the adapter sees a single Service.
      this.provideServiceProvider =
          ScopedProvider.create(
              RuleSelectDeviceScreen$RuleSelectDeviceScreenModule_ProvideServiceFactory.create(
                  ruleSelectDeviceScreenModule));

      // Must follow the Service provider, and must precede the presenter line that consumes this
      // adapter.
      this.provideRuleSelectDeviceAdapterProvider =
          ScopedProvider.create(
              RuleSelectDeviceAdapter$RuleSelectDeviceAdapterModule_ProvideRuleSelectDeviceAdapterFactory.create(
                  ruleSelectDeviceAdapterModule, provideNetManagerProvider, provideServiceProvider));

      this.provideRuleSelectDevicePresenterProvider =
          ScopedProvider.create(
              RuleSelectDevicePresenter$RuleSelectDevicePresenterModule_ProvideRuleSelectDevicePresenterFactory.create(
                  ruleSelectDevicePresenterModule, provideRuleSelectDeviceAdapterProvider, provideActionBarPresenterProvider));

      // The view is given only the presenter. It reaches the adapter, if at all, through that
      // presenter.
      this.ruleSelectDeviceViewMembersInjector =
          RuleSelectDeviceView_MembersInjector.create(
              MembersInjectors.noOp(), provideRuleSelectDevicePresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(RuleSelectDeviceView ruleSelectDeviceView) {
      ruleSelectDeviceViewMembersInjector.injectMembers(ruleSelectDeviceView);
    }
    private final RuleSelectDeviceScreen.RuleSelectDeviceScreenModule ruleSelectDeviceScreenModule;
    private final RuleSelectDevicePresenter.RuleSelectDevicePresenterModule ruleSelectDevicePresenterModule;
    private final RuleSelectDeviceAdapter.RuleSelectDeviceAdapterModule ruleSelectDeviceAdapterModule;
  }
  /**
   * Takes no caller module and touches no NetManager. Its presenter depends only on the shared
   * action bar presenter.
   */
  private final class RuleSelectServiceScreenComponentImpl implements RuleSelectServiceScreen.RuleSelectServiceScreenComponent {
    private Provider<RuleSelectServicePresenter> provideRuleSelectServicePresenterProvider;
    private MembersInjector<RuleSelectServiceView> ruleSelectServiceViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    /**
     * Only the presenter module is needed, created with no arguments before initialize reads it.
     */
    private RuleSelectServiceScreenComponentImpl() {

      this.ruleSelectServicePresenterModule = new RuleSelectServicePresenter.RuleSelectServicePresenterModule();
      initialize();
    }

    private void initialize() {

      this.provideRuleSelectServicePresenterProvider =
          ScopedProvider.create(
              RuleSelectServicePresenter$RuleSelectServicePresenterModule_ProvideRuleSelectServicePresenterFactory.create(
                  ruleSelectServicePresenterModule, provideActionBarPresenterProvider));

      this.ruleSelectServiceViewMembersInjector =
          RuleSelectServiceView_MembersInjector.create(
              MembersInjectors.noOp(), provideRuleSelectServicePresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(RuleSelectServiceView ruleSelectServiceView) {
      ruleSelectServiceViewMembersInjector.injectMembers(ruleSelectServiceView);
    }
    private final RuleSelectServicePresenter.RuleSelectServicePresenterModule ruleSelectServicePresenterModule;
  }
  /**
   * The OAuth presenter is the only screen presenter here that takes a Gson. It receives the
   * NetModule binding, provideGsonProvider1, not the AppGsonModule one used for parceling.
   */
  private final class OAuthScreenComponentImpl implements OAuthScreen.OAuthScreenComponent {
    private Provider<OAuthScreen> provideScreenProvider;
    private Provider<OAuthPresenter> provideOAuthPresenterProvider;
    private MembersInjector<OAuthView> oAuthViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    private OAuthScreenComponentImpl(OAuthScreen.OAuthScreenModule oAuthScreenModule) {
      if (oAuthScreenModule == null) {
        throw new NullPointerException();
      }
      this.oAuthScreenModule = oAuthScreenModule;
      this.oAuthPresenterModule = new OAuthPresenter.OAuthPresenterModule();
      initialize();
    }

    private void initialize() {

      this.provideScreenProvider =
          ScopedProvider.create(
              OAuthScreen$OAuthScreenModule_ProvideScreenFactory.create(
                  oAuthScreenModule));

      // The argument order differs from the location and rule create presenters: action bar
      // presenter first, then screen, then Gson. This order must match the factory's create
      // signature.
      this.provideOAuthPresenterProvider =
          ScopedProvider.create(
              OAuthPresenter$OAuthPresenterModule_ProvideOAuthPresenterFactory.create(
                  oAuthPresenterModule, provideActionBarPresenterProvider, provideScreenProvider, provideGsonProvider1));

      this.oAuthViewMembersInjector =
          OAuthView_MembersInjector.create(
              MembersInjectors.noOp(), provideOAuthPresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(OAuthView oAuthView) {
      oAuthViewMembersInjector.injectMembers(oAuthView);
    }
    private final OAuthScreen.OAuthScreenModule oAuthScreenModule;
    private final OAuthPresenter.OAuthPresenterModule oAuthPresenterModule;
  }
  /**
   * Services component: the adapter and the presenter each take NetManager, and the presenter also
   * wraps the adapter.
   */
  private final class ServicesScreenComponentImpl implements ServicesScreen.ServicesScreenComponent {
    private Provider<ServicesAdapter> provideServicesAdapterProvider;
    private Provider<ServicesPresenter> provideServicesPresenterProvider;
    private MembersInjector<ServicesView> servicesViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    private ServicesScreenComponentImpl() {

      this.servicesPresenterModule = new ServicesPresenter.ServicesPresenterModule();
      this.servicesAdapterModule = new ServicesAdapter.ServicesAdapterModule();
      initialize();
    }

    private void initialize() {

      // Assigned before the presenter because the presenter factory consumes it. Within one
      // component the view's presenter and its adapter are therefore tied together.
      this.provideServicesAdapterProvider =
          ScopedProvider.create(
              ServicesAdapter$ServicesAdapterModule_ProvideServicesAdapterFactory.create(
                  servicesAdapterModule, provideNetManagerProvider));

      // Both the adapter and the presenter hold the same app-level NetManager instance.
      this.provideServicesPresenterProvider =
          ScopedProvider.create(
              ServicesPresenter$ServicesPresenterModule_ProvideServicesPresenterFactory.create(
                  servicesPresenterModule, provideServicesAdapterProvider, provideActionBarPresenterProvider, provideNetManagerProvider));

      this.servicesViewMembersInjector =
          ServicesView_MembersInjector.create(
              MembersInjectors.noOp(), provideServicesPresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(ServicesView servicesView) {
      servicesViewMembersInjector.injectMembers(servicesView);
    }
    private final ServicesPresenter.ServicesPresenterModule servicesPresenterModule;
    private final ServicesAdapter.ServicesAdapterModule servicesAdapterModule;
  }
  /**
   * Rules component: the adapter uses NetManager, while the presenter takes the adapter plus the
   * action bar presenter but not NetManager directly.
   */
  private final class RulesScreenComponentImpl implements RulesScreen.RulesScreenComponent {
    private Provider<RulesAdapter> provideRulesAdapterProvider;
    private Provider<RulesPresenter> provideRulesPresenterProvider;
    private MembersInjector<RulesView> rulesViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    private RulesScreenComponentImpl() {

      this.rulesPresenterModule = new RulesPresenter.RulesPresenterModule();
      this.rulesAdapterModule = new RulesAdapter.RulesAdapterModule();
      initialize();
    }

    private void initialize() {

      // Must be assigned before the presenter provider on the next step, which consumes it.
      this.provideRulesAdapterProvider =
          ScopedProvider.create(
              RulesAdapter$RulesAdapterModule_ProvideRulesAdapterFactory.create(
                  rulesAdapterModule, provideNetManagerProvider));

      this.provideRulesPresenterProvider =
          ScopedProvider.create(
              RulesPresenter$RulesPresenterModule_ProvideRulesPresenterFactory.create(
                  rulesPresenterModule, provideRulesAdapterProvider, provideActionBarPresenterProvider));

      this.rulesViewMembersInjector =
          RulesView_MembersInjector.create(
              MembersInjectors.noOp(), provideRulesPresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(RulesView rulesView) {
      rulesViewMembersInjector.injectMembers(rulesView);
    }
    private final RulesPresenter.RulesPresenterModule rulesPresenterModule;
    private final RulesAdapter.RulesAdapterModule rulesAdapterModule;
  }
  /**
   * The dependency runs the other way from the services and rules components. The adapter depends
   * on the presenter, so the presenter provider is assigned first.
   */
  private final class ActivityFeedScreenComponentImpl implements ActivityFeedScreen.ActivityFeedScreenComponent {
    private Provider<ActivityFeedPresenter> provideActivityFeedPresenterProvider;
    private Provider<ActivityFeedAdapter> provideActivityFeedAdapterProvider;
    private MembersInjector<ActivityFeedView> activityFeedViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    private ActivityFeedScreenComponentImpl() {

      this.activityFeedPresenterModule = new ActivityFeedPresenter.ActivityFeedPresenterModule();
      this.activityFeedAdapterModule = new ActivityFeedAdapter.ActivityFeedAdapterModule();
      initialize();
    }

    private void initialize() {

      // Besides the usual action bar presenter and NetManager, it takes the app-level drawer
      // presenter. That is the same instance the drawer components inject.
      this.provideActivityFeedPresenterProvider =
          ScopedProvider.create(
              ActivityFeedPresenter$ActivityFeedPresenterModule_ProvideActivityFeedPresenterFactory.create(
                  activityFeedPresenterModule, provideActionBarPresenterProvider, provideDrawerPresenterProvider, provideNetManagerProvider));

      // Consumes the scoped presenter, so within one component the adapter and the view injected
      // below hold the same activity feed presenter.
      this.provideActivityFeedAdapterProvider =
          ScopedProvider.create(
              ActivityFeedAdapter$ActivityFeedAdapterModule_ProvideActivityFeedAdapterFactory.create(
                  activityFeedAdapterModule, provideActivityFeedPresenterProvider));

      // The only view here injected with two members, the presenter and the adapter, both drawn
      // from this component's scoped providers.
      this.activityFeedViewMembersInjector =
          ActivityFeedView_MembersInjector.create(
              MembersInjectors.noOp(), provideActivityFeedPresenterProvider, provideActivityFeedAdapterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(ActivityFeedView activityFeedView) {
      activityFeedViewMembersInjector.injectMembers(activityFeedView);
    }
    private final ActivityFeedPresenter.ActivityFeedPresenterModule activityFeedPresenterModule;
    private final ActivityFeedAdapter.ActivityFeedAdapterModule activityFeedAdapterModule;
  }
  /**
   * Holds no scoped providers of its own. The view gets the outer drawer presenter, so every
   * drawer component injects the same presenter instance.
   */
  private final class DrawerScreenComponentImpl implements DrawerScreen.DrawerScreenComponent {
    private MembersInjector<DrawerView> drawerViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    private DrawerScreenComponentImpl() {

      initialize();
    }

    private void initialize() {

      this.drawerViewMembersInjector =
          DrawerView_MembersInjector.create(
              MembersInjectors.noOp(), provideDrawerPresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(DrawerView drawerView) {
      drawerViewMembersInjector.injectMembers(drawerView);
    }
  }
  /**
   * Like the drawer component, it reuses the outer splash presenter, so every splash component
   * injects one shared presenter.
   */
  private final class SplashScreenComponentImpl implements SplashScreen.SplashScreenComponent {
    private MembersInjector<SplashView> splashViewMembersInjector;
    private MembersInjector<AppMainActivity> appMainActivityMembersInjector;

    private SplashScreenComponentImpl() {

      initialize();
    }

    private void initialize() {

      this.splashViewMembersInjector =
          SplashView_MembersInjector.create(
              MembersInjectors.noOp(), provideSplashPresenterProvider);

      this.appMainActivityMembersInjector =
          AppMainActivity_MembersInjector.create(
              MembersInjectors.noOp(), DaggerAppComponent.this.provideActionBarPresenterProvider, DaggerAppComponent.this.provideGsonParcelerProvider, DaggerAppComponent.this.provideSeguesProvider, DaggerAppComponent.this.provideMortarContextFactoryProvider, DaggerAppComponent.this.provideNetManagerProvider);
    }

    @Override
    public void inject(SplashView splashView) {
      splashViewMembersInjector.injectMembers(splashView);
    }
  }

  /**
   * Collects module instances before construction. Setters may be called in any order and
   * repeatedly, with the last value winning.
   */
  public static final class Builder {
    private AppModule appModule;
    private NetModule netModule;
    private MortarContextFactory.MortarContextFactoryModule mortarContextFactoryModule;
    private AppSplashPresenter.AppSplashPresenterModule appSplashPresenterModule;
    private SplashPagerAdapter.SplashPagerAdapterModule splashPagerAdapterModule;
    private AppDrawerPresenter.AppDrawerPresenterModule appDrawerPresenterModule;
    private ActionBarPresenter.ActionBarPresenterModule actionBarPresenterModule;
    private AppGsonModule appGsonModule;
    private GsonParceler.GsonParcelerModule gsonParcelerModule;

    private Builder() {
    }

    /**
     * Only netModule is mandatory; each of the other eight modules falls back to its no-argument
     * constructor when unset. Defaults are written back into the builder, so a second build()
     * reuses those module objects for a second component whose scoped instances are separate.
     */
    public AppComponent build() {
      if(appModule == null) {
        this.appModule = new AppModule();
      }
      // Checked after the appModule default has been stored but before the other defaults. A
      // missing netModule therefore throws IllegalStateException with the builder partly filled.
      if(netModule == null) {
        throw new IllegalStateException("netModule must be set");
      }
      if(mortarContextFactoryModule == null) {
        this.mortarContextFactoryModule = new MortarContextFactory.MortarContextFactoryModule();
      }
      if(appSplashPresenterModule == null) {
        this.appSplashPresenterModule = new AppSplashPresenter.AppSplashPresenterModule();
      }
      if(splashPagerAdapterModule == null) {
        this.splashPagerAdapterModule = new SplashPagerAdapter.SplashPagerAdapterModule();
      }
      if(appDrawerPresenterModule == null) {
        this.appDrawerPresenterModule = new AppDrawerPresenter.AppDrawerPresenterModule();
      }
      if(actionBarPresenterModule == null) {
        this.actionBarPresenterModule = new ActionBarPresenter.ActionBarPresenterModule();
      }
      if(appGsonModule == null) {
        this.appGsonModule = new AppGsonModule();
      }
      if(gsonParcelerModule == null) {
        this.gsonParcelerModule = new GsonParceler.GsonParcelerModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Every setter rejects null at once, naming the module in the NullPointerException. A null can
     * therefore never reach build(), where it would be taken as unset and replaced by a default.
     */
    public Builder appModule(AppModule appModule) {
      if(appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }

    /**
     * The one module build() cannot create on its own, so it must be set before build() is called.
     */
    public Builder netModule(NetModule netModule) {
      if(netModule == null) {
        throw new NullPointerException("netModule");
      }
      this.netModule = netModule;
      return this;
    }

    public Builder mortarContextFactoryModule(MortarContextFactory.MortarContextFactoryModule mortarContextFactoryModule) {
      if(mortarContextFactoryModule == null) {
        throw new NullPointerException("mortarContextFactoryModule");
      }
      this.mortarContextFactoryModule = mortarContextFactoryModule;
      return this;
    }

    public Builder appSplashPresenterModule(AppSplashPresenter.AppSplashPresenterModule appSplashPresenterModule) {
      if(appSplashPresenterModule == null) {
        throw new NullPointerException("appSplashPresenterModule");
      }
      this.appSplashPresenterModule = appSplashPresenterModule;
      return this;
    }

    public Builder splashPagerAdapterModule(SplashPagerAdapter.SplashPagerAdapterModule splashPagerAdapterModule) {
      if(splashPagerAdapterModule == null) {
        throw new NullPointerException("splashPagerAdapterModule");
      }
      this.splashPagerAdapterModule = splashPagerAdapterModule;
      return this;
    }

    public Builder appDrawerPresenterModule(AppDrawerPresenter.AppDrawerPresenterModule appDrawerPresenterModule) {
      if(appDrawerPresenterModule == null) {
        throw new NullPointerException("appDrawerPresenterModule");
      }
      this.appDrawerPresenterModule = appDrawerPresenterModule;
      return this;
    }

    public Builder actionBarPresenterModule(ActionBarPresenter.ActionBarPresenterModule actionBarPresenterModule) {
      if(actionBarPresenterModule == null) {
        throw new NullPointerException("actionBarPresenterModule");
      }
      this.actionBarPresenterModule = actionBarPresenterModule;
      return this;
    }

    public Builder appGsonModule(AppGsonModule appGsonModule) {
      if(appGsonModule == null) {
        throw new NullPointerException("appGsonModule");
      }
      this.appGsonModule = appGsonModule;
      return this;
    }

    /**
     * Only the parceler's module is set here. The Gson it uses comes from appGsonModule, so
     * changing the parceler's Gson means supplying a different AppGsonModule.
     */
    public Builder gsonParcelerModule(GsonParceler.GsonParcelerModule gsonParcelerModule) {
      if(gsonParcelerModule == null) {
        throw new NullPointerException("gsonParcelerModule");
      }
      this.gsonParcelerModule = gsonParcelerModule;
      return this;
    }
  }
}
