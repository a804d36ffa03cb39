/*
 * Dagger factory that hands out the drawer presenter by asking the app's drawer module for one.
 * Each get() pulls a NetManager from the injected provider and passes it to that module.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.home.app.net.NetManager;

public final class AppDrawerPresenter$AppDrawerPresenterModule_ProvideDrawerPresenterFactory implements Factory<DrawerPresenter> {
  private final AppDrawerPresenter.AppDrawerPresenterModule module;

  private final Provider<NetManager> netManagerProvider;

  public AppDrawerPresenter$AppDrawerPresenterModule_ProvideDrawerPresenterFactory(
      AppDrawerPresenter.AppDrawerPresenterModule module, Provider<NetManager> netManagerProvider) {
    // Both dependencies are checked only by assertions, so a null gets through unnoticed when
    // assertions are off.
    assert module != null;
    this.module = module;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public DrawerPresenter get() {  
    // The module is called anew on every get(); any single-instance behaviour comes from how the
    // factory is scoped, not from this class.
    DrawerPresenter provided = module.provideDrawerPresenter(netManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DrawerPresenter> create(AppDrawerPresenter.AppDrawerPresenterModule module, Provider<NetManager> netManagerProvider) {  
    return new AppDrawerPresenter$AppDrawerPresenterModule_ProvideDrawerPresenterFactory(module, netManagerProvider);
  }
}
