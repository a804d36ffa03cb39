/*
 * Builds a RulesAdapter on each get() by passing a NetManager taken from the provider to the
 * module's provideRulesAdapter. The constructor checks both dependencies with assert, which runs
 * only when assertions are enabled. A null result from the module is turned into a
 * NullPointerException rather than being returned.
 */
package li.vin.home.app.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.home.app.net.NetManager;

public final class RulesAdapter$RulesAdapterModule_ProvideRulesAdapterFactory implements Factory<RulesAdapter> {
  private final RulesAdapter.RulesAdapterModule module;
  private final Provider<NetManager> netManagerProvider;

  public RulesAdapter$RulesAdapterModule_ProvideRulesAdapterFactory(RulesAdapter.RulesAdapterModule module, Provider<NetManager> netManagerProvider)  {
    assert module != null;
    this.module = module;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override
  public RulesAdapter get() {
    // The provider is asked for a NetManager on every call, not once at construction.
    RulesAdapter provided = module.provideRulesAdapter(netManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RulesAdapter> create(RulesAdapter.RulesAdapterModule module, Provider<NetManager> netManagerProvider)  {
    return new RulesAdapter$RulesAdapterModule_ProvideRulesAdapterFactory(module, netManagerProvider);
  }
}
