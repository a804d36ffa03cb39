/*
 * Produces a NetManager by resolving the client id, redirect URI, prefs, Gson, HomeService and
 * base URI providers in the order NetModule.provideNetManager lists them, then calling that
 * method. The VinliApp provider is passed through unresolved so that NetManager decides when to
 * load the app. The factory keeps no result of its own, so any single instance comes from how it
 * is wrapped when used. A null result from the module becomes a NullPointerException rather than
 * being returned.
 */
package li.vin.home.app.net;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import li.vin.net.VinliApp;

public final class NetModule_ProvideNetManagerFactory implements Factory<NetManager> {
  private final NetModule module;
  private final javax.inject.Provider<String> clientIdProvider;
  private final javax.inject.Provider<String> redirectUriProvider;
  private final javax.inject.Provider<SharedPreferences> prefsProvider;
  private final javax.inject.Provider<Gson> gsonProvider;
  private final javax.inject.Provider<HomeService> serviceProvider;
  private final javax.inject.Provider<String> baseUriProvider;
  private final javax.inject.Provider<VinliApp> vinliAppProvider;

  /**
   * Each assert guards one argument only when assertions are enabled; with them off, a null
   * provider causes an exception only when get() is called.
   */
  public NetModule_ProvideNetManagerFactory(
      NetModule module, javax.inject.Provider<String> clientIdProvider,
      javax.inject.Provider<String> redirectUriProvider,
      javax.inject.Provider<SharedPreferences> prefsProvider,
      javax.inject.Provider<Gson> gsonProvider,
      javax.inject.Provider<HomeService> serviceProvider,
      javax.inject.Provider<String> baseUriProvider,
      javax.inject.Provider<VinliApp> vinliAppProvider) {
    assert module != null;
    this.module = module;
    assert clientIdProvider != null;
    this.clientIdProvider = clientIdProvider;
    assert redirectUriProvider != null;
    this.redirectUriProvider = redirectUriProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert baseUriProvider != null;
    this.baseUriProvider = baseUriProvider;
    assert vinliAppProvider != null;
    this.vinliAppProvider = vinliAppProvider;
  }

  @Override
  public NetManager get() {
    // Java evaluates the arguments left to right, so serviceProvider.get() runs after the Gson
    // provider and may build the HomeService at this point if it has not been built yet.
    NetManager provided = module.provideNetManager(
        clientIdProvider.get(), redirectUriProvider.get(), prefsProvider.get(),
        gsonProvider.get(), serviceProvider.get(), baseUriProvider.get(), vinliAppProvider);
    // provideNetManager is not marked nullable, so a null return is treated as an error here.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that wires the same eight dependencies as the constructor.
   */
  public static Factory<NetManager> create(
      NetModule module, javax.inject.Provider<String> clientIdProvider,
      javax.inject.Provider<String> redirectUriProvider,
      javax.inject.Provider<SharedPreferences> prefsProvider,
      javax.inject.Provider<Gson> gsonProvider,
      javax.inject.Provider<HomeService> serviceProvider,
      javax.inject.Provider<String> baseUriProvider,
      javax.inject.Provider<VinliApp> vinliAppProvider) {
    return new NetModule_ProvideNetManagerFactory(
        module, clientIdProvider, redirectUriProvider, prefsProvider,
        gsonProvider, serviceProvider, baseUriProvider, vinliAppProvider);
  }
}
