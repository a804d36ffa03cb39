/*
 * Adapts NetModule.provideAuthToken to the Factory interface, calling it again on each get so each
 * caller sees the token currently stored, and passing null through when none exists.
 */
package li.vin.home.app.net;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

public final class NetModule_ProvideAuthTokenFactory implements Factory<String> {
  private final NetModule module;

  public NetModule_ProvideAuthTokenFactory(NetModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails later, at get().
    assert module != null;
    this.module = module;
  }

  @Override
  @Nullable
  public String get() {
    return module.provideAuthToken();
  }

  public static Factory<String> create(NetModule module) {
    return new NetModule_ProvideAuthTokenFactory(module);
  }
}
