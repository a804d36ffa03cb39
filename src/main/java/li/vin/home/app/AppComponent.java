/*
 * Root singleton Dagger component for the app, assembled from the app, network, Mortar context,
 * presenter, adapter and Gson parceling modules. It injects the main activity's fields and is the
 * parent of one child component per screen, so each screen's graph can reach the singletons bound
 * here.
 */
package li.vin.home.app;

import dagger.Component;

import javax.inject.Singleton;

import li.vin.appcore.mortarflow.MortarContextFactory;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.parcel.GsonParceler;
import li.vin.home.app.adapter.SplashPagerAdapter;
import li.vin.home.app.net.NetModule;
import li.vin.home.app.presenter.AppDrawerPresenter;
import li.vin.home.app.presenter.AppSplashPresenter;
import li.vin.home.app.screen.ActivityFeedScreen;
import li.vin.home.app.screen.DrawerScreen;
import li.vin.home.app.screen.LocationScreen;
import li.vin.home.app.screen.OAuthScreen;
import li.vin.home.app.screen.RuleCreateScreen;
import li.vin.home.app.screen.RuleSelectDeviceScreen;
import li.vin.home.app.screen.RuleSelectServiceScreen;
import li.vin.home.app.screen.RulesScreen;
import li.vin.home.app.screen.ServicesScreen;
import li.vin.home.app.screen.SplashScreen;

/**
 * Dagger component for injecting the application
 */
@Component(modules = {
        AppModule.class,
        NetModule.class,
        MortarContextFactory.MortarContextFactoryModule.class,
        AppSplashPresenter.AppSplashPresenterModule.class,
        SplashPagerAdapter.SplashPagerAdapterModule.class,
        AppDrawerPresenter.AppDrawerPresenterModule.class,
        ActionBarPresenter.ActionBarPresenterModule.class,
        AppGsonModule.class,
        GsonParceler.GsonParcelerModule.class
})
@Singleton
public interface AppComponent {
    // Fills the @Inject fields of AppMainActivity; the activity casts the component it gets from
    // DaggerService to this type and calls this before its base onCreate.
    void inject(final AppMainActivity target);

    //dagger child components
    ServicesScreen.ServicesScreenComponent servicesScreenComponent();
    // Each call to one of these factory methods returns a new child component instance.
    SplashScreen.SplashScreenComponent splashScreenComponent();
    // Factory methods that take a module need the caller to pass that module instance. Those
    // without an argument, such as ServicesScreen or RulesScreen, are built from this component
    // alone.
    RuleSelectDeviceScreen.RuleSelectDeviceScreenComponent ruleSelectDeviceScreenComponent(final RuleSelectDeviceScreen.RuleSelectDeviceScreenModule mod);
    RuleSelectServiceScreen.RuleSelectServiceScreenComponent ruleSelectServiceScreenComponent();
    ActivityFeedScreen.ActivityFeedScreenComponent activityFeedScreenComponent();
    RuleCreateScreen.RuleCreateScreenComponent ruleCreateScreenComponent(final RuleCreateScreen.RuleCreateScreenModule mod);
    OAuthScreen.OAuthScreenComponent oAuthScreenComponent(final OAuthScreen.OAuthScreenModule mod);
    LocationScreen.LocationScreenComponent locationScreenComponent(final LocationScreen.LocationScreenModule mod);
    RulesScreen.RulesScreenComponent rulesScreenComponent();
    DrawerScreen.DrawerScreenComponent drawerScreenComponent();
}
