/*
 * Builds the HomeService from a NetModule and three providers. The Gson and base URI are resolved
 * when get is called, while the auth-token Provider itself is handed to the module, so the token
 * is looked up on each HTTP request rather than once.
 */
package li.vin.home.app.net;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class NetModule_ProvideHomeServiceFactory implements Factory<HomeService> {
  private final NetModule module;
  private final javax.inject.Provider<Gson> gsonProvider;
  private final javax.inject.Provider<String> baseUriProvider;
  private final javax.inject.Provider<String> authTokenProvider;

  public NetModule_ProvideHomeServiceFactory(
      NetModule module, javax.inject.Provider<Gson> gsonProvider,
      javax.inject.Provider<String> baseUriProvider,
      javax.inject.Provider<String> authTokenProvider) {
    // These null checks run only with assertions enabled.
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert baseUriProvider != null;
    this.baseUriProvider = baseUriProvider;
    assert authTokenProvider != null;
    this.authTokenProvider = authTokenProvider;
  }

  @Override
  public HomeService get() {
    HomeService provided = module.provideHomeService(
        gsonProvider.get(), baseUriProvider.get(), authTokenProvider);
    // A null HomeService is turned into a NullPointerException here instead of being returned.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HomeService> create(
      NetModule module, javax.inject.Provider<Gson> gsonProvider,
      javax.inject.Provider<String> baseUriProvider,
      javax.inject.Provider<String> authTokenProvider) {
    return new NetModule_ProvideHomeServiceFactory(
        module, gsonProvider, baseUriProvider, authTokenProvider);
  }
}
