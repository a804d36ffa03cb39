/*
 * Builds a RuleSelectServicePresenter for Dagger: get takes an action-bar presenter from its
 * provider, passes it to the module's provide method and returns the result. The constructor and
 * the static create method yield the same factory.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;

public final class RuleSelectServicePresenter$RuleSelectServicePresenterModule_ProvideRuleSelectServicePresenterFactory
    implements Factory<RuleSelectServicePresenter> {
  private final RuleSelectServicePresenter.RuleSelectServicePresenterModule module;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;

  public RuleSelectServicePresenter$RuleSelectServicePresenterModule_ProvideRuleSelectServicePresenterFactory(
      RuleSelectServicePresenter.RuleSelectServicePresenterModule module,
      Provider<ActionBarPresenter> actionBarPresenterProvider) {
    // Assertions act only when enabled, so without them a null module is kept and first shows up
    // when get calls into it.
    assert module != null;
    this.module = module;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
  }

  @Override
  public RuleSelectServicePresenter get() {
    RuleSelectServicePresenter provided =
        module.provideRuleSelectServicePresenter(actionBarPresenterProvider.get());
    // A null from the non-@Nullable module method becomes an immediate NullPointerException with
    // this message.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RuleSelectServicePresenter> create(
      RuleSelectServicePresenter.RuleSelectServicePresenterModule module,
      Provider<ActionBarPresenter> actionBarPresenterProvider) {
    return new RuleSelectServicePresenter$RuleSelectServicePresenterModule_ProvideRuleSelectServicePresenterFactory(
        module, actionBarPresenterProvider);
  }
}
