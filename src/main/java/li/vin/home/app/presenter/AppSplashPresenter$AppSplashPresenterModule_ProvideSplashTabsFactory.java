/*
 * Supplies the module's list of splash tabs to Dagger. Each get() calls provideSplashTabs and
 * throws a NullPointerException if it returns null.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import java.util.List;

import li.vin.home.app.adapter.SplashPagerAdapter;

public final class AppSplashPresenter$AppSplashPresenterModule_ProvideSplashTabsFactory
    implements Factory<List<SplashPagerAdapter.SplashTab>> {
  private final AppSplashPresenter.AppSplashPresenterModule module;

  public AppSplashPresenter$AppSplashPresenterModule_ProvideSplashTabsFactory(
      AppSplashPresenter.AppSplashPresenterModule module) {
    // The assert runs only when assertions are enabled, so a null module may otherwise surface
    // later as a NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public List<SplashPagerAdapter.SplashTab> get() {
    List<SplashPagerAdapter.SplashTab> provided = module.provideSplashTabs();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<List<SplashPagerAdapter.SplashTab>> create(
      AppSplashPresenter.AppSplashPresenterModule module) {
    return new AppSplashPresenter$AppSplashPresenterModule_ProvideSplashTabsFactory(module);
  }
}
