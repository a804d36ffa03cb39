/*
 * Supplies RuleCreatePresenter instances to a dependency graph by holding the presenter module
 * plus three providers and, on each get(), pulling a screen, an action bar presenter and a network
 * manager from them and handing all three to the module's provide method. The constructor and
 * create() only store these references, so no dependency is resolved until get() runs. A null
 * coming back from the module is turned into a NullPointerException rather than passed on.
 */
package li.vin.home.app.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.screen.RuleCreateScreen;

public final class RuleCreatePresenter$RuleCreatePresenterModule_ProvideRuleCreatePresenterFactory implements Factory<RuleCreatePresenter> {
  private final RuleCreatePresenter.RuleCreatePresenterModule module;
  private final Provider<RuleCreateScreen> ruleCreateScreenProvider;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;
  private final Provider<NetManager> netManagerProvider;

  public RuleCreatePresenter$RuleCreatePresenterModule_ProvideRuleCreatePresenterFactory(
      RuleCreatePresenter.RuleCreatePresenterModule module,
      Provider<RuleCreateScreen> ruleCreateScreenProvider,
      Provider<ActionBarPresenter> actionBarPresenterProvider,
      Provider<NetManager> netManagerProvider) {  
    // These checks only run when Java assertions are enabled; otherwise a null module or provider
    // is stored and fails later, inside get().
    assert module != null;
    this.module = module;
    assert ruleCreateScreenProvider != null;
    this.ruleCreateScreenProvider = ruleCreateScreenProvider;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public RuleCreatePresenter get() {  
    // Each call asks every provider for a value, in the order screen, action bar presenter, net
    // manager, and passes them straight through; any reuse of one presenter across calls depends
    // on the providers and the scope, not on this factory.
    RuleCreatePresenter provided = module.provideRuleCreatePresenter(ruleCreateScreenProvider.get(), actionBarPresenterProvider.get(), netManagerProvider.get());
    // The provide method is not marked nullable, so a null result is rejected here instead of
    // reaching the code that asked for the presenter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Builds the same factory as the constructor, returned under the Factory interface.
   */
  public static Factory<RuleCreatePresenter> create(
      RuleCreatePresenter.RuleCreatePresenterModule module, 
      Provider<RuleCreateScreen> ruleCreateScreenProvider,
      Provider<ActionBarPresenter> actionBarPresenterProvider,
      Provider<NetManager> netManagerProvider) {  
    return new RuleCreatePresenter$RuleCreatePresenterModule_ProvideRuleCreatePresenterFactory(module, ruleCreateScreenProvider, actionBarPresenterProvider, netManagerProvider);
  }
}
