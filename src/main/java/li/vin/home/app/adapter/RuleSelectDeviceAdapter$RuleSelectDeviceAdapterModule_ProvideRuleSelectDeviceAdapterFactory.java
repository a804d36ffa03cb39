/*
 * Supplies a RuleSelectDeviceAdapter through the Dagger Factory interface by calling the module's
 * provider method. Each get call pulls a fresh NetManager and Service from their providers before
 * delegating, and create is the static way to build the factory from the module and both
 * providers.
 */
package li.vin.home.app.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.Service;

public final class RuleSelectDeviceAdapter$RuleSelectDeviceAdapterModule_ProvideRuleSelectDeviceAdapterFactory implements Factory<RuleSelectDeviceAdapter> {
  private final RuleSelectDeviceAdapter.RuleSelectDeviceAdapterModule module;

  private final Provider<NetManager> netManagerProvider;

  private final Provider<Service> serviceProvider;

  public RuleSelectDeviceAdapter$RuleSelectDeviceAdapterModule_ProvideRuleSelectDeviceAdapterFactory(
      RuleSelectDeviceAdapter.RuleSelectDeviceAdapterModule module,
      Provider<NetManager> netManagerProvider,
      Provider<Service> serviceProvider) {  
    // These asserts check the arguments only when Java assertions are enabled; otherwise a null is
    // stored as given and fails later, inside get.
    assert module != null;
    this.module = module;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RuleSelectDeviceAdapter get() {  
    RuleSelectDeviceAdapter provided = module.provideRuleSelectDeviceAdapter(netManagerProvider.get(), serviceProvider.get());
    // The provider method is not marked nullable, so a null result is turned into an immediate
    // exception.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RuleSelectDeviceAdapter> create(
      RuleSelectDeviceAdapter.RuleSelectDeviceAdapterModule module,
      Provider<NetManager> netManagerProvider,
      Provider<Service> serviceProvider) {  
    return new RuleSelectDeviceAdapter$RuleSelectDeviceAdapterModule_ProvideRuleSelectDeviceAdapterFactory(module, netManagerProvider, serviceProvider);
  }
}
