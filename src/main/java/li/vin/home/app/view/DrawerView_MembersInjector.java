/*
 * Fills a DrawerView's injected fields. The DrawerScreenView injector runs first, then the
 * presenter field is set from its provider with a fresh get on every injection.
 */
package li.vin.home.app.view;

import dagger.MembersInjector;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.appcore.screenview.DrawerScreenView;

public final class DrawerView_MembersInjector implements MembersInjector<DrawerView> {
  /**
   * Injects everything DrawerScreenView declares, so DrawerView adds only its own presenter.
   */
  private final MembersInjector<DrawerScreenView> supertypeInjector;
  private final Provider<DrawerPresenter> presenterProvider;

  public DrawerView_MembersInjector(
      MembersInjector<DrawerScreenView> supertypeInjector,
      Provider<DrawerPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(DrawerView instance) {
    // A null view throws whatever the assertion settings; the constructor's asserts guard only
    // when assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<DrawerView> create(
      MembersInjector<DrawerScreenView> supertypeInjector,
      Provider<DrawerPresenter> presenterProvider) {
    return new DrawerView_MembersInjector(supertypeInjector, presenterProvider);
  }
}
