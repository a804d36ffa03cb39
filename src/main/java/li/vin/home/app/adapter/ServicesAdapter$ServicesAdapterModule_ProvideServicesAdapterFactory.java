/*
 * Builds the ServicesAdapter for injection. Each get() fetches a NetManager from its provider,
 * passes it to ServicesAdapterModule.provideServicesAdapter and rejects a null result. create()
 * pairs a module instance with that provider.
 */
package li.vin.home.app.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.home.app.net.NetManager;

public final class ServicesAdapter$ServicesAdapterModule_ProvideServicesAdapterFactory implements Factory<ServicesAdapter> {
  private final ServicesAdapter.ServicesAdapterModule module;
  private final Provider<NetManager> netManagerProvider;

  /**
   * Both arguments must be non-null. The asserts check this only when assertions are enabled;
   * otherwise a null module or provider fails later in get().
   */
  public ServicesAdapter$ServicesAdapterModule_ProvideServicesAdapterFactory(ServicesAdapter.ServicesAdapterModule module, Provider<NetManager> netManagerProvider) {  
    assert module != null;
    this.module = module;
    assert netManagerProvider != null;
    this.netManagerProvider = netManagerProvider;
  }

  @Override 
  public ServicesAdapter get() {  
    ServicesAdapter provided = module.provideServicesAdapter(netManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServicesAdapter> create(ServicesAdapter.ServicesAdapterModule module, Provider<NetManager> netManagerProvider) {  
    return new ServicesAdapter$ServicesAdapterModule_ProvideServicesAdapterFactory(module, netManagerProvider);
  }
}
