/*
 * Supplies the ActionBarPresenter for a Dagger graph by asking the module's provide method on each
 * get. The module is fixed when the factory is made through create or the constructor.
 */
package li.vin.appcore.mortarflow.presenter;

import dagger.internal.Factory;

public final class ActionBarPresenter$ActionBarPresenterModule_ProvideActionBarPresenterFactory implements Factory<ActionBarPresenter> {
  private final ActionBarPresenter.ActionBarPresenterModule module;

  public ActionBarPresenter$ActionBarPresenterModule_ProvideActionBarPresenterFactory(ActionBarPresenter.ActionBarPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ActionBarPresenter get() {
    ActionBarPresenter provided = module.provideActionBarPresenter();
    // A null from the provide method, which is not marked nullable, fails here at once.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ActionBarPresenter> create(ActionBarPresenter.ActionBarPresenterModule module) {
    return new ActionBarPresenter$ActionBarPresenterModule_ProvideActionBarPresenterFactory(module);
  }
}
