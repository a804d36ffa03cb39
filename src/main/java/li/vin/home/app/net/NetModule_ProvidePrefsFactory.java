/*
 * Supplies SharedPreferences from NetModule by calling providePrefs on each get, refusing null
 * with a NullPointerException.
 */
package li.vin.home.app.net;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class NetModule_ProvidePrefsFactory implements Factory<SharedPreferences> {
  private final NetModule module;

  /**
   * With assertions off, a null module is accepted here and fails only at the first get.
   */
  public NetModule_ProvidePrefsFactory(NetModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    SharedPreferences provided = module.providePrefs();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(NetModule module) {
    return new NetModule_ProvidePrefsFactory(module);
  }
}
