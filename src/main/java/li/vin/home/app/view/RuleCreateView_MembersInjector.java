/*
 * Fills a RuleCreateView's injected fields. The RelativeLayoutScreenView base injector runs first,
 * then a RuleCreatePresenter, fetched from its provider at that moment, is assigned.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.app.presenter.RuleCreatePresenter;

public final class RuleCreateView_MembersInjector implements MembersInjector<RuleCreateView> {
  /**
   * Covers every field the base class declares, so this class only adds the presenter.
   */
  private final MembersInjector<RelativeLayoutScreenView<RuleCreateView, RuleCreatePresenter>> supertypeInjector;
  private final Provider<RuleCreatePresenter> presenterProvider;

  public RuleCreateView_MembersInjector(
      MembersInjector<RelativeLayoutScreenView<RuleCreateView, RuleCreatePresenter>> supertypeInjector,
      Provider<RuleCreatePresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RuleCreateView instance) {
    if (instance == null) {
      // A null view stops injection before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<RuleCreateView> create(
      MembersInjector<RelativeLayoutScreenView<RuleCreateView, RuleCreatePresenter>> supertypeInjector,
      Provider<RuleCreatePresenter> presenterProvider) {
    // Static create gives the same result as the constructor and takes the arguments in the same
    // order.
    return new RuleCreateView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
