/*
 * Member injector that Dagger uses for AppMainActivity. It holds one Provider per injected field
 * plus the injector for MortarFlowAppCompatActivity. On injectMembers it first lets the base
 * class's injector run, then assigns each field from a Provider.get() call.
 */
package li.vin.home.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.MortarContextFactory;
import li.vin.appcore.mortarflow.android.MortarFlowAppCompatActivity;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.parcel.GsonParceler;
import li.vin.appcore.segue.Segues;
import li.vin.home.app.net.NetManager;

public final class AppMainActivity_MembersInjector implements MembersInjector<AppMainActivity> {
  /**
   * Injects the fields declared on MortarFlowAppCompatActivity, which this injector leaves to it.
   */
  private final MembersInjector<MortarFlowAppCompatActivity> supertypeInjector;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;
  private final Provider<GsonParceler> gsonParcelerProvider;
  private final Provider<Segues> seguesProvider;
  private final Provider<MortarContextFactory> contextFactoryProvider;
  private final Provider<NetManager> netManagerProvider;

  public AppMainActivity_MembersInjector(
      MembersInjector<MortarFlowAppCompatActivity> supertypeInjector,
      Provider<ActionBarPresenter> actionBarPresenterProvider,
      Provider<GsonParceler> gsonParcelerProvider,
      Provider<Segues> seguesProvider,
      Provider<MortarContextFactory> contextFactoryProvider,
      Provider<NetManager> netManagerProvider) {  
    // These null checks run only when assertions are enabled; otherwise a null provider fails
    // later, at injection time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;  
    assert gsonParcelerProvider != null;
    this.gsonParcelerProvider = gsonParcelerProvider;  
    assert seguesProvider != null;
    this.seguesProvider = seguesProvider;  
    assert contextFactoryProvider != null;
    this.contextFactoryProvider = contextFactoryProvider;  
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public void injectMembers(AppMainActivity instance) {  
    // A null target is rejected up front with a NullPointerException, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Each get() may return a shared or a new instance, depending on the binding's scope in
    // AppComponent.
    instance.actionBarPresenter = actionBarPresenterProvider.get();
    instance.gsonParceler = gsonParcelerProvider.get();
    instance.segues = seguesProvider.get();
    instance.contextFactory = contextFactoryProvider.get();
    instance.netManager = netManagerProvider.get();
  }

  /**
   * Static factory that forwards its arguments to the constructor.
   */
  public static MembersInjector<AppMainActivity> create(
      MembersInjector<MortarFlowAppCompatActivity> supertypeInjector,
      Provider<ActionBarPresenter> actionBarPresenterProvider,
      Provider<GsonParceler> gsonParcelerProvider,
      Provider<Segues> seguesProvider,
      Provider<MortarContextFactory> contextFactoryProvider,
      Provider<NetManager> netManagerProvider) {  
    return new AppMainActivity_MembersInjector(supertypeInjector, actionBarPresenterProvider, gsonParcelerProvider, seguesProvider, contextFactoryProvider, netManagerProvider);
  }
}
