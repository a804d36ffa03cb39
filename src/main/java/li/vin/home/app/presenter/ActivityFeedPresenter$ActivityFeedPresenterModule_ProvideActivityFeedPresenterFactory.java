/*
 * Supplies ActivityFeedPresenter instances to Dagger by calling
 * ActivityFeedPresenterModule.provideActivityFeedPresenter with values pulled from three providers
 * at the moment get() is called. The constructor only stores the module and the providers, and
 * create() is a static shortcut to that constructor.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.home.app.net.NetManager;

public final class ActivityFeedPresenter$ActivityFeedPresenterModule_ProvideActivityFeedPresenterFactory
    implements Factory<ActivityFeedPresenter> {

  private final ActivityFeedPresenter.ActivityFeedPresenterModule module;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;
  private final Provider<DrawerPresenter> drawerPresenterProvider;
  private final Provider<NetManager> netManagerProvider;

  public ActivityFeedPresenter$ActivityFeedPresenterModule_ProvideActivityFeedPresenterFactory(
      ActivityFeedPresenter.ActivityFeedPresenterModule module, Provider<ActionBarPresenter> actionBarPresenterProvider, Provider<DrawerPresenter> drawerPresenterProvider, Provider<NetManager> netManagerProvider) {  
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // and only fails later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
    assert drawerPresenterProvider != null;
    this.drawerPresenterProvider = drawerPresenterProvider;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public ActivityFeedPresenter get() {  
    // Every call pulls fresh values from all three providers and calls the module again; this
    // factory keeps no cached instance of its own.
    ActivityFeedPresenter provided = module.provideActivityFeedPresenter(actionBarPresenterProvider.get(), drawerPresenterProvider.get(), netManagerProvider.get());
    // A null result is rejected because the @Provides method is not marked @Nullable, so callers
    // may rely on a non-null presenter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ActivityFeedPresenter> create(
      ActivityFeedPresenter.ActivityFeedPresenterModule module, Provider<ActionBarPresenter> actionBarPresenterProvider, Provider<DrawerPresenter> drawerPresenterProvider, Provider<NetManager> netManagerProvider) {  
    return new ActivityFeedPresenter$ActivityFeedPresenterModule_ProvideActivityFeedPresenterFactory(module, actionBarPresenterProvider, drawerPresenterProvider, netManagerProvider);
  }
}
