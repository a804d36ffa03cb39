/*
 * Supplies an ActivityFeedAdapter through Dagger by passing the feed presenter from its provider
 * to the module's provide method. It refuses a null adapter.
 */
package li.vin.home.app.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.home.app.presenter.ActivityFeedPresenter;

public final class ActivityFeedAdapter$ActivityFeedAdapterModule_ProvideActivityFeedAdapterFactory implements Factory<ActivityFeedAdapter> {
  private final ActivityFeedAdapter.ActivityFeedAdapterModule module;
  private final Provider<ActivityFeedPresenter> presenterProvider;

  public ActivityFeedAdapter$ActivityFeedAdapterModule_ProvideActivityFeedAdapterFactory(ActivityFeedAdapter.ActivityFeedAdapterModule module, Provider<ActivityFeedPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ActivityFeedAdapter get() {
    // The presenter is fetched on every get(), and each call asks the module for a new adapter.
    // This factory itself does not cache one.
    ActivityFeedAdapter provided = module.provideActivityFeedAdapter(presenterProvider.get());
    if (provided == null) {
      // The provide method is not marked nullable, so a null adapter is an error rather than a
      // value.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as calling the constructor.
   */
  public static Factory<ActivityFeedAdapter> create(ActivityFeedAdapter.ActivityFeedAdapterModule module, Provider<ActivityFeedPresenter> presenterProvider) {
    return new ActivityFeedAdapter$ActivityFeedAdapterModule_ProvideActivityFeedAdapterFactory(module, presenterProvider);
  }
}
