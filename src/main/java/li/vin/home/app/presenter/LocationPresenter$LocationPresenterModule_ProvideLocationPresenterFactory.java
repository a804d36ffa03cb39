/*
 * Builds a LocationPresenter for injection. Each get pulls a screen, an ActionBarPresenter and a
 * NetManager from their providers, in that order, and passes them to
 * LocationPresenterModule.provideLocationPresenter, which returns a new presenter on every call.
 * This class itself keeps no instance between calls.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.screen.LocationScreen;

public final class LocationPresenter$LocationPresenterModule_ProvideLocationPresenterFactory implements Factory<LocationPresenter> {
  private final LocationPresenter.LocationPresenterModule module;
  /**
   * Only passed through: the module's method takes the screen but builds the presenter from the
   * other two values.
   */
  private final Provider<LocationScreen> screenProvider;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;
  private final Provider<NetManager> netManagerProvider;

  public LocationPresenter$LocationPresenterModule_ProvideLocationPresenterFactory(LocationPresenter.LocationPresenterModule module, Provider<LocationScreen> screenProvider, Provider<ActionBarPresenter> actionBarPresenterProvider, Provider<NetManager> netManagerProvider) {
    // Asserts run only with assertions enabled, so null providers otherwise surface as a
    // NullPointerException in get.
    assert module != null;
    this.module = module;
    assert screenProvider != null;
    this.screenProvider = screenProvider;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public LocationPresenter get() {
    LocationPresenter provided = module.provideLocationPresenter(screenProvider.get(), actionBarPresenterProvider.get(), netManagerProvider.get());
    // A null result throws here instead of reaching the view.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LocationPresenter> create(LocationPresenter.LocationPresenterModule module, Provider<LocationScreen> screenProvider, Provider<ActionBarPresenter> actionBarPresenterProvider, Provider<NetManager> netManagerProvider) {
    return new LocationPresenter$LocationPresenterModule_ProvideLocationPresenterFactory(module, screenProvider, actionBarPresenterProvider, netManagerProvider);
  }
}
