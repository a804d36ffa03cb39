/*
 * Builds an AppSplashPresenter for Dagger. Each get() asks both providers for a pager adapter and
 * a network manager, passes them to the module's provideSplashPresenter, and turns a null result
 * into a NullPointerException. The static create method wraps the same three dependencies in a new
 * factory.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.home.app.adapter.SplashPagerAdapter;
import li.vin.home.app.net.NetManager;

public final class AppSplashPresenter$AppSplashPresenterModule_ProvideSplashPresenterFactory
    implements Factory<AppSplashPresenter> {
  private final AppSplashPresenter.AppSplashPresenterModule module;

  private final Provider<SplashPagerAdapter> pagerAdapterProvider;

  private final Provider<NetManager> netManagerProvider;

  public AppSplashPresenter$AppSplashPresenterModule_ProvideSplashPresenterFactory(
      AppSplashPresenter.AppSplashPresenterModule module,
      Provider<SplashPagerAdapter> pagerAdapterProvider,
      Provider<NetManager> netManagerProvider) {
    // These asserts check arguments only when the JVM runs with assertions enabled. Otherwise a
    // null argument is stored, and it fails later inside get() when that provider or the module is
    // called.
    assert module != null;
    this.module = module;
    assert pagerAdapterProvider != null;
    this.pagerAdapterProvider = pagerAdapterProvider;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public AppSplashPresenter get() {
    AppSplashPresenter provided =
        module.provideSplashPresenter(pagerAdapterProvider.get(), netManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppSplashPresenter> create(
      AppSplashPresenter.AppSplashPresenterModule module,
      Provider<SplashPagerAdapter> pagerAdapterProvider,
      Provider<NetManager> netManagerProvider) {
    return new AppSplashPresenter$AppSplashPresenterModule_ProvideSplashPresenterFactory(
        module, pagerAdapterProvider, netManagerProvider);
  }
}
