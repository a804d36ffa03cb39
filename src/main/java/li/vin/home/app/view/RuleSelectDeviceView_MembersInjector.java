/*
 * Gives a RuleSelectDeviceView its presenter in two steps on one instance: the injector for the
 * RelativeLayoutScreenView superclass runs first, then a value from the presenter provider is
 * written straight into the view's presenter field. create builds the same injector from the same
 * two collaborators the constructor takes.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.app.presenter.RuleSelectDevicePresenter;

public final class RuleSelectDeviceView_MembersInjector implements MembersInjector<RuleSelectDeviceView> {
  private final MembersInjector<RelativeLayoutScreenView<RuleSelectDeviceView, RuleSelectDevicePresenter>> supertypeInjector;
  private final Provider<RuleSelectDevicePresenter> presenterProvider;

  public RuleSelectDeviceView_MembersInjector(
      MembersInjector<RelativeLayoutScreenView<RuleSelectDeviceView, RuleSelectDevicePresenter>> supertypeInjector,
      Provider<RuleSelectDevicePresenter> presenterProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null collaborator is
    // stored and fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RuleSelectDeviceView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are filled before the subclass field, so the presenter is always the last
    // value written.
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<RuleSelectDeviceView> create(
      MembersInjector<RelativeLayoutScreenView<RuleSelectDeviceView, RuleSelectDevicePresenter>> supertypeInjector,
      Provider<RuleSelectDevicePresenter> presenterProvider) {
    return new RuleSelectDeviceView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
