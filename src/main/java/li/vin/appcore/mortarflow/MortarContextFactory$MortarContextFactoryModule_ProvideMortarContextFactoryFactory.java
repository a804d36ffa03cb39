/*
 * Supplies the MortarContextFactory for a Dagger graph by calling the module's provide method on
 * each get. The module is fixed when the factory is made through create or the constructor.
 */
package li.vin.appcore.mortarflow;

import dagger.internal.Factory;

public final class MortarContextFactory$MortarContextFactoryModule_ProvideMortarContextFactoryFactory implements Factory<MortarContextFactory> {
  private final MortarContextFactory.MortarContextFactoryModule module;

  public MortarContextFactory$MortarContextFactoryModule_ProvideMortarContextFactoryFactory(MortarContextFactory.MortarContextFactoryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MortarContextFactory get() {
    MortarContextFactory provided = module.provideMortarContextFactory();
    // The provide method is not marked nullable, so a null result fails here instead of reaching
    // an injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MortarContextFactory> create(MortarContextFactory.MortarContextFactoryModule module) {
    return new MortarContextFactory$MortarContextFactoryModule_ProvideMortarContextFactoryFactory(module);
  }
}
