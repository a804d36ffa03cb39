/*
 * Supplies the client id string from NetModule, calling provideClientId on every get with no
 * caching. A null result stops with a NullPointerException rather than reaching the caller.
 */
package li.vin.home.app.net;

import dagger.internal.Factory;

public final class NetModule_ProvideClientIdFactory implements Factory<String> {
  private final NetModule module;

  public NetModule_ProvideClientIdFactory(NetModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String provided = module.provideClientId();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(NetModule module) {
    return new NetModule_ProvideClientIdFactory(module);
  }
}
