/*
 * Hands out the LocationScreen held by a LocationScreenModule, and throws a NullPointerException
 * if the module yields null. create() wraps the constructor.
 */
package li.vin.home.app.screen;

import dagger.internal.Factory;

public final class LocationScreen$LocationScreenModule_ProvideScreenFactory implements Factory<LocationScreen> {
  private final LocationScreen.LocationScreenModule module;

  public LocationScreen$LocationScreenModule_ProvideScreenFactory(LocationScreen.LocationScreenModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Nothing is cached here. The module holds a single screen and returns it on every call.
   */
  @Override 
  public LocationScreen get() {      LocationScreen result = module.provideScreen();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<LocationScreen> create(LocationScreen.LocationScreenModule module) {
    return new LocationScreen$LocationScreenModule_ProvideScreenFactory(module);
  }
}
