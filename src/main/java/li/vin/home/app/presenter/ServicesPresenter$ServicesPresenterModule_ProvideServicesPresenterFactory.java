/*
 * Supplies ServicesPresenter instances to a Dagger graph. On each get() it pulls a
 * ServicesAdapter, an ActionBarPresenter and a NetManager from their providers and passes them to
 * the module's provide method. The module and the three providers are fixed at construction, and
 * create() is a static shortcut to the constructor.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.home.app.adapter.ServicesAdapter;
import li.vin.home.app.net.NetManager;

public final class ServicesPresenter$ServicesPresenterModule_ProvideServicesPresenterFactory implements Factory<ServicesPresenter> {
  private final ServicesPresenter.ServicesPresenterModule module;
  private final Provider<ServicesAdapter> servicesAdapterProvider;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;
  private final Provider<NetManager> netManagerProvider;

  public ServicesPresenter$ServicesPresenterModule_ProvideServicesPresenterFactory(ServicesPresenter.ServicesPresenterModule module, Provider<ServicesAdapter> servicesAdapterProvider, Provider<ActionBarPresenter> actionBarPresenterProvider, Provider<NetManager> netManagerProvider) {
    // These checks reject null only when Java assertions are enabled. Otherwise a null is stored,
    // and get() then throws a NullPointerException when it dereferences it.
    assert module != null;
    this.module = module;
    assert servicesAdapterProvider != null;
    this.servicesAdapterProvider = servicesAdapterProvider;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  /**
   * Each call fetches all three dependencies afresh and calls the module again. Nothing is cached
   * in this class.
   */
  @Override 
  public ServicesPresenter get() {      ServicesPresenter result = module.provideServicesPresenter(servicesAdapterProvider.get(), actionBarPresenterProvider.get(), netManagerProvider.get());
    // A null from the module becomes a NullPointerException, because the module method is not
    // marked @Nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<ServicesPresenter> create(ServicesPresenter.ServicesPresenterModule module, Provider<ServicesAdapter> servicesAdapterProvider, Provider<ActionBarPresenter> actionBarPresenterProvider, Provider<NetManager> netManagerProvider) {
    return new ServicesPresenter$ServicesPresenterModule_ProvideServicesPresenterFactory(module, servicesAdapterProvider, actionBarPresenterProvider, netManagerProvider);
  }
}
