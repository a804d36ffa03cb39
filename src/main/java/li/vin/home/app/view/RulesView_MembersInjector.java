/*
 * Fills the presenter of a RulesView after its RelativeLayoutScreenView superclass members, taking
 * the value from presenterProvider at each call. RulesView reads this field in getPresenter and in
 * onFabClick, so the field is null until injection has run.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.app.presenter.RulesPresenter;

public final class RulesView_MembersInjector implements MembersInjector<RulesView> {
  private final MembersInjector<RelativeLayoutScreenView<RulesView, RulesPresenter>> supertypeInjector;
  private final Provider<RulesPresenter> presenterProvider;

  public RulesView_MembersInjector(
      MembersInjector<RelativeLayoutScreenView<RulesView, RulesPresenter>> supertypeInjector,
      Provider<RulesPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RulesView instance) {
    // Fails fast on a null view instead of letting either step dereference it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass injection comes first; the presenter assignment follows on the same instance.
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<RulesView> create(
      MembersInjector<RelativeLayoutScreenView<RulesView, RulesPresenter>> supertypeInjector,
      Provider<RulesPresenter> presenterProvider) {
    return new RulesView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
