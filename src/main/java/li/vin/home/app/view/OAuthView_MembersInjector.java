/*
 * Fills an OAuthView's injected fields. The injector for its FrameLayoutScreenView base runs, then
 * the OAuthPresenter from the provider is written directly to the view's presenter field.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.screenview.FrameLayoutScreenView;
import li.vin.home.app.presenter.OAuthPresenter;

public final class OAuthView_MembersInjector implements MembersInjector<OAuthView> {
  private final MembersInjector<FrameLayoutScreenView<OAuthView, OAuthPresenter>> supertypeInjector;
  private final Provider<OAuthPresenter> presenterProvider;

  public OAuthView_MembersInjector(
      MembersInjector<FrameLayoutScreenView<OAuthView, OAuthPresenter>> supertypeInjector,
      Provider<OAuthPresenter> presenterProvider) {
    // These asserts are checked only with assertions enabled; otherwise a null shows up as a
    // NullPointerException during injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(OAuthView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The field is assigned directly, so it must be visible from this package.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<OAuthView> create(
      MembersInjector<FrameLayoutScreenView<OAuthView, OAuthPresenter>> supertypeInjector,
      Provider<OAuthPresenter> presenterProvider) {
    return new OAuthView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
