/*
 * Supplies the OAuthScreen held by an OAuthScreenModule for injection, and rejects a null result
 * with a NullPointerException. The module and the static create() are its only inputs.
 */
package li.vin.home.app.screen;

import dagger.internal.Factory;

public final class OAuthScreen$OAuthScreenModule_ProvideScreenFactory implements Factory<OAuthScreen> {
  private final OAuthScreen.OAuthScreenModule module;

  public OAuthScreen$OAuthScreenModule_ProvideScreenFactory(OAuthScreen.OAuthScreenModule module) {
    assert module != null;
    this.module = module;
  }

  @Override 
  public OAuthScreen get() {      OAuthScreen result = module.provideScreen();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<OAuthScreen> create(OAuthScreen.OAuthScreenModule module) {
    return new OAuthScreen$OAuthScreenModule_ProvideScreenFactory(module);
  }
}
