/*
 * Fills an ActivityFeedView's injected fields. The supertype injector runs first, so the base
 * screen view's own fields are set. Then presenter and adapter are each taken from their providers
 * and written straight into the view's fields, which therefore cannot be private.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.app.adapter.ActivityFeedAdapter;
import li.vin.home.app.presenter.ActivityFeedPresenter;

public final class ActivityFeedView_MembersInjector implements MembersInjector<ActivityFeedView> {
  /**
   * Handles the inherited fields, so this class adds only the two declared here.
   */
  private final MembersInjector<RelativeLayoutScreenView<ActivityFeedView, ActivityFeedPresenter>> supertypeInjector;
  private final Provider<ActivityFeedPresenter> presenterProvider;
  private final Provider<ActivityFeedAdapter> adapterProvider;

  public ActivityFeedView_MembersInjector(
      MembersInjector<RelativeLayoutScreenView<ActivityFeedView, ActivityFeedPresenter>> supertypeInjector,
      Provider<ActivityFeedPresenter> presenterProvider,
      Provider<ActivityFeedAdapter> adapterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(ActivityFeedView instance) {
    // This null check throws even when assertions are off, unlike the constructor's asserts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The presenter is fetched before the adapter, so a provider with side effects sees that
    // order.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
  }

  /**
   * Parameter order follows the component's call, presenter before adapter, not the field order.
   */
  public static MembersInjector<ActivityFeedView> create(
      MembersInjector<RelativeLayoutScreenView<ActivityFeedView, ActivityFeedPresenter>> supertypeInjector,
      Provider<ActivityFeedPresenter> presenterProvider,
      Provider<ActivityFeedAdapter> adapterProvider) {
    return new ActivityFeedView_MembersInjector(supertypeInjector, presenterProvider, adapterProvider);
  }
}
