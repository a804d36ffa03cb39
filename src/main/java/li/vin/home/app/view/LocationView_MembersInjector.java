/*
 * Fills a LocationView's injected fields by first running the injector for its
 * RelativeLayoutScreenView base and then assigning the LocationPresenter from its provider.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.app.presenter.LocationPresenter;

public final class LocationView_MembersInjector implements MembersInjector<LocationView> {
  private final MembersInjector<RelativeLayoutScreenView<LocationView, LocationPresenter>> supertypeInjector;
  /**
   * Each injectMembers calls get once, and this class keeps no presenter between calls.
   */
  private final Provider<LocationPresenter> presenterProvider;

  public LocationView_MembersInjector(
      MembersInjector<RelativeLayoutScreenView<LocationView, LocationPresenter>> supertypeInjector,
      Provider<LocationPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(LocationView instance) {
    if (instance == null) {
      // Null is rejected with an exception here in every build, whereas the constructor's asserts
      // are skipped unless assertions are on.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields go in first, so the base view is fully injected by the time the presenter is
    // assigned.
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<LocationView> create(
      MembersInjector<RelativeLayoutScreenView<LocationView, LocationPresenter>> supertypeInjector,
      Provider<LocationPresenter> presenterProvider) {
    return new LocationView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
