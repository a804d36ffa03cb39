/*
 * Sets the AppSplashPresenter on a SplashView after the SplashScreenView injector has run on it.
 * Unlike the other view injectors, the supertype here is SplashScreenView with no type arguments.
 * create wraps the constructor.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.SplashScreenView;
import li.vin.home.app.presenter.AppSplashPresenter;

public final class SplashView_MembersInjector implements MembersInjector<SplashView> {
  private final MembersInjector<SplashScreenView> supertypeInjector;
  private final Provider<AppSplashPresenter> presenterProvider;

  public SplashView_MembersInjector(
      MembersInjector<SplashScreenView> supertypeInjector,
      Provider<AppSplashPresenter> presenterProvider) {
    // Null collaborators are caught here only when assertions are on.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SplashView instance) {
    // Throws before any injection if the view reference is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Written after supertype injection, so it is the last field set on the view.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<SplashView> create(
      MembersInjector<SplashScreenView> supertypeInjector,
      Provider<AppSplashPresenter> presenterProvider) {
    return new SplashView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
