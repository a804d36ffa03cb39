/*
 * Supplies the Segues registry through Dagger from the module, and refuses a null result.
 */
package li.vin.home.app;

import dagger.internal.Factory;

import li.vin.appcore.segue.Segues;

public final class AppModule_ProvideSeguesFactory implements Factory<Segues> {
  private final AppModule module;

  public AppModule_ProvideSeguesFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Segues get() {
    // The module is asked again on every get(), so this factory keeps no instance.
    Segues provided = module.provideSegues();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Segues> create(AppModule module) {
    return new AppModule_ProvideSeguesFactory(module);
  }
}
