/*
 * Sets the presenter of a RuleSelectServiceView once the ScrollViewScreenView injector has handled
 * the inherited members. presenterProvider.get() is called on every injection, so whether several
 * views share one presenter is decided by that provider and not here. create returns a new
 * injector wired the same way as the constructor.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.ScrollViewScreenView;
import li.vin.home.app.presenter.RuleSelectServicePresenter;

public final class RuleSelectServiceView_MembersInjector implements MembersInjector<RuleSelectServiceView> {
  private final MembersInjector<ScrollViewScreenView<RuleSelectServiceView, RuleSelectServicePresenter>> supertypeInjector;
  private final Provider<RuleSelectServicePresenter> presenterProvider;

  public RuleSelectServiceView_MembersInjector(
      MembersInjector<ScrollViewScreenView<RuleSelectServiceView, RuleSelectServicePresenter>> supertypeInjector,
      Provider<RuleSelectServicePresenter> presenterProvider) {
    // Guards the wiring only under enabled assertions; nothing else rejects a null argument here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RuleSelectServiceView instance) {
    // A null view is refused with an explicit NullPointerException before either injector is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Assigned directly because the field is visible within the package.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<RuleSelectServiceView> create(
      MembersInjector<ScrollViewScreenView<RuleSelectServiceView, RuleSelectServicePresenter>> supertypeInjector,
      Provider<RuleSelectServicePresenter> presenterProvider) {
    return new RuleSelectServiceView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
