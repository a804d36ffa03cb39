/*
 * Yields the RuleCreateScreen stored in a RuleCreateScreenModule to the injector, and throws a
 * NullPointerException if it is null. create() is a static wrapper around the constructor.
 */
package li.vin.home.app.screen;

import dagger.internal.Factory;

public final class RuleCreateScreen$RuleCreateScreenModule_ProvideScreenFactory implements Factory<RuleCreateScreen> {
  private final RuleCreateScreen.RuleCreateScreenModule module;

  public RuleCreateScreen$RuleCreateScreenModule_ProvideScreenFactory(RuleCreateScreen.RuleCreateScreenModule module) {
    assert module != null;
    this.module = module;
  }

  @Override 
  public RuleCreateScreen get() {      RuleCreateScreen result = module.provideScreen();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<RuleCreateScreen> create(RuleCreateScreen.RuleCreateScreenModule module) {
    return new RuleCreateScreen$RuleCreateScreenModule_ProvideScreenFactory(module);
  }
}
