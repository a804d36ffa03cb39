/*
 * Exposes NetModule.provideVinliApp as a Factory, calling it on every get so the SDK app is loaded
 * each time, and returning null as is when loading yields none.
 */
package li.vin.home.app.net;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import li.vin.net.VinliApp;

public final class NetModule_ProvideVinliAppFactory implements Factory<VinliApp> {
  private final NetModule module;

  public NetModule_ProvideVinliAppFactory(NetModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  @Nullable
  public VinliApp get() {
    // No null check here, unlike the non-nullable factories, because the provider is declared
    // nullable.
    return module.provideVinliApp();
  }

  public static Factory<VinliApp> create(NetModule module) {
    return new NetModule_ProvideVinliAppFactory(module);
  }
}
