/*
 * Supplies a GsonParceler through Dagger by passing the Gson from its provider to the module's
 * provide method. The result is checked so that null is never handed on.
 */
package li.vin.appcore.parcel;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GsonParceler$GsonParcelerModule_ProvideGsonParcelerFactory implements Factory<GsonParceler> {
  private final GsonParceler.GsonParcelerModule module;
  private final Provider<Gson> gsonProvider;

  public GsonParceler$GsonParcelerModule_ProvideGsonParcelerFactory(GsonParceler.GsonParcelerModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonParceler get() {
    // A Gson is fetched from the provider on every get().
    GsonParceler provided = module.provideGsonParceler(gsonProvider.get());
    if (provided == null) {
      // The provide method is not marked nullable, so a null result is an error.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as calling the constructor.
   */
  public static Factory<GsonParceler> create(GsonParceler.GsonParcelerModule module, Provider<Gson> gsonProvider) {
    return new GsonParceler$GsonParcelerModule_ProvideGsonParcelerFactory(module, gsonProvider);
  }
}
