/*
 * Builds a RulesPresenter for Dagger: get takes a rules adapter and then an action-bar presenter
 * from their providers and passes both to the module's provide method. The constructor and the
 * static create method produce the same factory, and get repeats the work on every call.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.home.app.adapter.RulesAdapter;

public final class RulesPresenter$RulesPresenterModule_ProvideRulesPresenterFactory
    implements Factory<RulesPresenter> {
  private final RulesPresenter.RulesPresenterModule module;
  private final Provider<RulesAdapter> rulesAdapterProvider;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;

  public RulesPresenter$RulesPresenterModule_ProvideRulesPresenterFactory(
      RulesPresenter.RulesPresenterModule module,
      Provider<RulesAdapter> rulesAdapterProvider,
      Provider<ActionBarPresenter> actionBarPresenterProvider) {
    // These assertions act only when enabled; without them a null module or provider is stored and
    // surfaces as a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert rulesAdapterProvider != null;
    this.rulesAdapterProvider = rulesAdapterProvider;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
  }

  @Override
  public RulesPresenter get() {
    RulesPresenter provided =
        module.provideRulesPresenter(
            rulesAdapterProvider.get(), actionBarPresenterProvider.get());
    // The module method is not declared @Nullable, so a null presenter stops here instead of
    // reaching the injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RulesPresenter> create(
      RulesPresenter.RulesPresenterModule module,
      Provider<RulesAdapter> rulesAdapterProvider,
      Provider<ActionBarPresenter> actionBarPresenterProvider) {
    return new RulesPresenter$RulesPresenterModule_ProvideRulesPresenterFactory(
        module, rulesAdapterProvider, actionBarPresenterProvider);
  }
}
