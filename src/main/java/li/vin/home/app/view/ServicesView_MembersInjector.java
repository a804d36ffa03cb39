/*
 * Injects a ServicesView in two steps on the same instance: the RelativeLayoutScreenView
 * superclass injector runs first, then presenterProvider supplies the ServicesPresenter written
 * into the view's field. The static create method and the constructor produce identical injectors.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.app.presenter.ServicesPresenter;

public final class ServicesView_MembersInjector implements MembersInjector<ServicesView> {
  private final MembersInjector<RelativeLayoutScreenView<ServicesView, ServicesPresenter>> supertypeInjector;
  private final Provider<ServicesPresenter> presenterProvider;

  public ServicesView_MembersInjector(
      MembersInjector<RelativeLayoutScreenView<ServicesView, ServicesPresenter>> supertypeInjector,
      Provider<ServicesPresenter> presenterProvider) {
    // Active only with assertions enabled, so these lines do not enforce non-null arguments in a
    // normal run.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ServicesView instance) {
    // Rejects null with a descriptive message rather than a bare dereference failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // One get() per injection; the provider decides whether that is a shared instance.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<ServicesView> create(
      MembersInjector<RelativeLayoutScreenView<ServicesView, ServicesPresenter>> supertypeInjector,
      Provider<ServicesPresenter> presenterProvider) {
    return new ServicesView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
