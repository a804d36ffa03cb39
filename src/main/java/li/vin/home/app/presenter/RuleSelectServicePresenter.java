/*
 * Drives the service-choice step of rule creation. On attach it sets the action bar to an up
 * button with the new-rule title. Each click handler moves Flow to the device-selection screen for
 * one fixed service: onNestClick, onSmartThingsClick and oniControlClick pick Nest, SmartThings
 * and iControl. Each handler does nothing unless a view is attached. Dagger builds the presenter
 * through the nested module, which is the only code shown that calls the private constructor.
 */
package li.vin.home.app.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import dagger.Provides;

import flow.Flow;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.R;
import li.vin.home.app.net.Service;
import li.vin.home.app.screen.RuleSelectDeviceScreen;
import li.vin.home.app.view.RuleSelectServiceView;

/**
 * This class is responsible for binding UI for the {@link RuleSelectServiceView} and moving on
 * to device selection for the chosen service.
 *
 * @see RuleSelectServiceView
 * @see RuleSelectServicePresenterModule
 */
public class RuleSelectServicePresenter extends ScreenViewPresenter<RuleSelectServiceView> {

  /**
   * ActionBarPresenter responsible for managing ActionBar.
   */
  private final ActionBarPresenter actionBarPresenter;

  private RuleSelectServicePresenter(ActionBarPresenter actionBarPresenter) {
    this.actionBarPresenter = actionBarPresenter;
  }

  @Nullable
  @Override
  protected Bundle onProvideTransientParams(@NonNull RuleSelectServiceView view, @NonNull View kid,
                                            Bundle params) {
    // Passes the superclass result through ActivityFeedPresenter.loadImmediate for the child view
    // kid and returns whatever that gives, which may be null.
    return ActivityFeedPresenter.loadImmediate(kid, super.onProvideTransientParams(view, kid, params));
  }

  @Override
  protected void onAttachedToWindow(@NonNull RuleSelectServiceView view) {
    super.onAttachedToWindow(view);

    // Setup the actionbar
    actionBarPresenter.startConfiguration()
        .up()
        .title(getString(R.string.new_rule))
        .commit();
  }

  public void onNestClick(@NonNull final RuleSelectServiceView view) {
    // The hasView check drops clicks that arrive after detach. Navigation then uses the Flow found
    // from the passed view rather than from getView().
    if (hasView())
      Flow.get(view).set(new RuleSelectDeviceScreen(Service.NEST));
  }

  public void onSmartThingsClick(@NonNull final RuleSelectServiceView view) {
    if (hasView())
      Flow.get(view).set(new RuleSelectDeviceScreen(Service.SMART_THINGS));
  }

  public void oniControlClick(@NonNull final RuleSelectServiceView view) {
    if (hasView())
      Flow.get(view).set(new RuleSelectDeviceScreen(Service.ICONTROL));
  }

  @dagger.Module
  public static class RuleSelectServicePresenterModule {
    @Provides @PerScreen
    RuleSelectServicePresenter provideRuleSelectServicePresenter(ActionBarPresenter actionBarPresenter) {
      return new RuleSelectServicePresenter(actionBarPresenter);
    }
  }
}
