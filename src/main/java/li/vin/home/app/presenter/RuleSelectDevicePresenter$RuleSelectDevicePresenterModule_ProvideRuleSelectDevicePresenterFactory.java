/*
 * Builds a RuleSelectDevicePresenter for Dagger by taking an adapter and an action-bar presenter
 * from their providers and passing both to the module's provide method. The constructor and the
 * static create method produce the same factory, and get repeats this work on every call.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.home.app.adapter.RuleSelectDeviceAdapter;

public final class RuleSelectDevicePresenter$RuleSelectDevicePresenterModule_ProvideRuleSelectDevicePresenterFactory
    implements Factory<RuleSelectDevicePresenter> {
  private final RuleSelectDevicePresenter.RuleSelectDevicePresenterModule module;
  private final Provider<RuleSelectDeviceAdapter> ruleSelectDeviceAdapterProvider;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;

  public RuleSelectDevicePresenter$RuleSelectDevicePresenterModule_ProvideRuleSelectDevicePresenterFactory(
      RuleSelectDevicePresenter.RuleSelectDevicePresenterModule module,
      Provider<RuleSelectDeviceAdapter> ruleSelectDeviceAdapterProvider,
      Provider<ActionBarPresenter> actionBarPresenterProvider) {
    // These checks act only when the JVM runs with assertions enabled; without them a null module
    // or provider is stored and surfaces as a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert ruleSelectDeviceAdapterProvider != null;
    this.ruleSelectDeviceAdapterProvider = ruleSelectDeviceAdapterProvider;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
  }

  @Override
  public RuleSelectDevicePresenter get() {
    RuleSelectDevicePresenter provided =
        module.provideRuleSelectDevicePresenter(
            ruleSelectDeviceAdapterProvider.get(), actionBarPresenterProvider.get());
    // The module method is not declared @Nullable, so a null presenter is rejected here instead of
    // reaching the code that asked for it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RuleSelectDevicePresenter> create(
      RuleSelectDevicePresenter.RuleSelectDevicePresenterModule module,
      Provider<RuleSelectDeviceAdapter> ruleSelectDeviceAdapterProvider,
      Provider<ActionBarPresenter> actionBarPresenterProvider) {
    return new RuleSelectDevicePresenter$RuleSelectDevicePresenterModule_ProvideRuleSelectDevicePresenterFactory(
        module, ruleSelectDeviceAdapterProvider, actionBarPresenterProvider);
  }
}
