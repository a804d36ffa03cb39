/*
 * Builds an OAuthPresenter by passing one value from each of the three stored providers to the
 * module's provideOAuthPresenter; create is a static shortcut to the constructor.
 */
package li.vin.home.app.presenter;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.home.app.screen.OAuthScreen;

public final class OAuthPresenter$OAuthPresenterModule_ProvideOAuthPresenterFactory implements Factory<OAuthPresenter> {
  private final OAuthPresenter.OAuthPresenterModule module;
  private final Provider<ActionBarPresenter> actionBarPresenterProvider;
  private final Provider<OAuthScreen> oAuthScreenProvider;
  private final Provider<Gson> gsonProvider;

  public OAuthPresenter$OAuthPresenterModule_ProvideOAuthPresenterFactory(
      OAuthPresenter.OAuthPresenterModule module,
      Provider<ActionBarPresenter> actionBarPresenterProvider,
      Provider<OAuthScreen> oAuthScreenProvider,
      Provider<Gson> gsonProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null dependency is
    // stored and fails later, inside get.
    assert module != null;
    this.module = module;
    assert actionBarPresenterProvider != null;
    this.actionBarPresenterProvider = actionBarPresenterProvider;
    assert oAuthScreenProvider != null;
    this.oAuthScreenProvider = oAuthScreenProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public OAuthPresenter get() {
    // The providers are queried in argument order on each get call, not at construction, so every
    // call sees what they supply at that moment.
    OAuthPresenter result =
        module.provideOAuthPresenter(
            actionBarPresenterProvider.get(), oAuthScreenProvider.get(), gsonProvider.get());
    // The module method is not marked nullable, so a null result becomes an immediate
    // NullPointerException that names that rule.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<OAuthPresenter> create(
      OAuthPresenter.OAuthPresenterModule module,
      Provider<ActionBarPresenter> actionBarPresenterProvider,
      Provider<OAuthScreen> oAuthScreenProvider,
      Provider<Gson> gsonProvider) {
    return new OAuthPresenter$OAuthPresenterModule_ProvideOAuthPresenterFactory(
        module, actionBarPresenterProvider, oAuthScreenProvider, gsonProvider);
  }
}
