/*
 * Supplies the app's Gson through Dagger from the module, and refuses a null result.
 */
package li.vin.home.app;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class AppGsonModule_ProvideGsonFactory implements Factory<Gson> {
  private final AppGsonModule module;

  public AppGsonModule_ProvideGsonFactory(AppGsonModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // The module is asked again on every get(), so this factory keeps no instance of its own.
    Gson provided = module.provideGson();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(AppGsonModule module) {
    return new AppGsonModule_ProvideGsonFactory(module);
  }
}
