package li.vin.home.app.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import dagger.Provides;

import flow.Flow;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.R;
import li.vin.home.app.adapter.RuleSelectDeviceAdapter;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.net.RetrofitErrors;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.screen.RuleCreateScreen;
import li.vin.home.app.screen.ServicesScreen;
import li.vin.home.app.view.RuleSelectDeviceView;

import rx.Subscription;

/**
 * This class is responsible for binding UI for the {@link RuleSelectDeviceView} and retrieving
 * data from the server to populate the UI.
 *
 * Here you should inject any service that is required and appropriately initialize, clear,
 * and cleanup resources that are required to maintain your view state.
 *
 * @see RuleSelectDeviceView
 * @see RuleSelectDevicePresenterModule
 */
public class RuleSelectDevicePresenter extends ScreenViewPresenter<RuleSelectDeviceView> {

  /**
   * RuleSelectDeviceAdapter responsible for retrieving device state and forming views.
   */
  private final RuleSelectDeviceAdapter ruleSelectDeviceAdapter;

  /**
   * ActionBarPresenter responsible for managing ActionBar.
   */
  private final ActionBarPresenter actionBarPresenter;

  /**
   * Holds the load started by refresh(). It is null whenever no load is held, so
   * cleanupSubscription() can be called any number of times.
   */
  private Subscription subscription;

  /**
   * Opens the services screen when the user asks to link a service.
   */
  private final RuleSelectDeviceAdapter.OnServiceLinkListener onServiceLinkListener = new RuleSelectDeviceAdapter.OnServiceLinkListener() {
    @Override public void onLink() {
      // Ignores taps that arrive after detach, when there is no view to navigate from.
      if (hasView())
        Flow.get(getView()).set(new ServicesScreen());
    }
  };

  /**
   * Opens rule creation for the selected device.
   */
  private final RuleSelectDeviceAdapter.OnDeviceSelectedListener onDeviceSelListener = new RuleSelectDeviceAdapter.OnDeviceSelectedListener() {
    @Override public void onItemSelected(@NonNull final ServiceDevice item) {
      // Passes no rule. RulesPresenter opens this same screen with an existing rule instead.
      if (hasView())
        Flow.get(getView()).set(new RuleCreateScreen(item, null));
    }
  };

  /**
   * Signs out on a 401 and reports that loading failed.
   */
  private final RuleSelectDeviceAdapter.OnErrorListener onErrorListener = new RuleSelectDeviceAdapter.OnErrorListener() {
    @Override public void onError(@NonNull final Throwable e) {
      // Only a 401 requests sign-out. The toast below still shows for every error, including a
      // 401.
      if (hasView() && RetrofitErrors.is401(e))
        RequestSignOutEvent.do401(getView().getContext());

      // Toast short error
      if (hasView())
        toastShort("Could not load devices.");
    }
  };

  private RuleSelectDevicePresenter(RuleSelectDeviceAdapter ruleSelectDeviceAdapter,
                                    ActionBarPresenter actionBarPresenter) {
    this.ruleSelectDeviceAdapter = ruleSelectDeviceAdapter;
    this.actionBarPresenter = actionBarPresenter;
  }

  @Nullable
  @Override
  protected Bundle onProvideTransientParams(@NonNull RuleSelectDeviceView view, @NonNull View kid,
                                            Bundle params) {
    return ActivityFeedPresenter.loadImmediate(kid, super.onProvideTransientParams(view, kid, params));
  }

  @Override
  protected void onAttachedToWindow(@NonNull RuleSelectDeviceView view) {
    super.onAttachedToWindow(view);

    // Setup the actionbar
    actionBarPresenter.startConfiguration()
        .up()
        .title(getString(R.string.new_rule))
        .commit();

    // Setup recyclerview
    view.getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getContext()));
    // The adapter is attached before the listeners and the load start, so results from subscribe()
    // have a list to fill.
    view.getRecyclerView().setAdapter(ruleSelectDeviceAdapter);

    // setup items
    ruleSelectDeviceAdapter.setOnDeviceSelectedListener(onDeviceSelListener);
    ruleSelectDeviceAdapter.setOnErrorListener(onErrorListener);
    // The adapter lives as long as this presenter. Listeners are set on every attach and cleared
    // on detach so the adapter holds no callbacks into a detached view.
    ruleSelectDeviceAdapter.setOnLinkListener(onServiceLinkListener);

    // Refresh event and subscription
    refresh();
  }

  @Override
  protected void onDetachedFromWindow(@NonNull RuleSelectDeviceView view) {
    // The adapter, listeners and load are all released here, mirroring each step of
    // onAttachedToWindow.
    super.onDetachedFromWindow(view);

    // cleanup views
    view.getRecyclerView().setAdapter(null);

    // cleanup items
    ruleSelectDeviceAdapter.setOnDeviceSelectedListener(null);
    ruleSelectDeviceAdapter.setOnErrorListener(null);
    ruleSelectDeviceAdapter.setOnLinkListener(null);

    // cleanup refresh event and subscription
    cleanupSubscription();
  }

  /**
   * Reload all data and update state.
   */
  private void refresh() {
    cleanupSubscription();
    // The previous load is dropped first, so two loads never feed the adapter at once.
    subscription = ruleSelectDeviceAdapter.subscribe(getView());
  }

  /**
   * Cleanup refresh event and subscription.
   */
  private void cleanupSubscription() {
    if (subscription != null) {
      // Unsubscribes only a load that is still live. The field is cleared either way.
      if (!subscription.isUnsubscribed())
        subscription.unsubscribe();
      subscription = null;
    }
  }

  @dagger.Module
  public static class RuleSelectDevicePresenterModule {
    @Provides @PerScreen
    RuleSelectDevicePresenter provideRuleSelectDevicePresenter(RuleSelectDeviceAdapter ruleSelectDeviceAdapter,
                                                               ActionBarPresenter actionBarPresenter) {
      return new RuleSelectDevicePresenter(ruleSelectDeviceAdapter, actionBarPresenter);
    }
  }
}
