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
import li.vin.home.app.adapter.RulesAdapter;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.net.RetrofitErrors;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.ServiceRule;
import li.vin.home.app.screen.RuleCreateScreen;
import li.vin.home.app.screen.RuleSelectServiceScreen;
import li.vin.home.app.view.RulesView;

import rx.Subscription;

/**
 * This class is responsible for binding UI for the {@link RulesView} and retrieving
 * data from the server to populate the UI.
 *
 * Here you should inject any service that is required and appropriately initialize, clear,
 * and cleanup resources that are required to maintain your view state.
 *
 * @see RulesView
 * @see RulesPresenterModule
 */
public class RulesPresenter extends ScreenViewPresenter<RulesView> {

  /**
   * RulesAdapter responsible for retrieving rules state and forming views.
   */
  private final RulesAdapter rulesAdapter;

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
   * Opens rule editing for the selected rule.
   */
  private final RulesAdapter.OnRuleSelectedListener onRuleSelListener = new RulesAdapter.OnRuleSelectedListener() {
    // Passes both the device and its existing rule, so RuleCreateScreen receives a rule to edit.
    @Override public void onRuleSelected(@NonNull final ServiceDevice item, @NonNull final ServiceRule rule) {
      if (hasView())
        Flow.get(getView()).set(new RuleCreateScreen(item, rule));
    }
  };

  /**
   * Signs out on a 401 and reports that loading failed.
   */
  private final RulesAdapter.OnErrorListener onErrorListener = new RulesAdapter.OnErrorListener() {
    @Override public void onError(@NonNull final Throwable e) {
      // Only a 401 requests sign-out. The toast below still shows for every error, including a
      // 401.
      if (hasView() && RetrofitErrors.is401(e))
        RequestSignOutEvent.do401(getView().getContext());

      // Toast short error
      if (hasView())
        toastShort("Could not load rules.");
    }
  };

  private RulesPresenter(RulesAdapter rulesAdapter,
                         ActionBarPresenter actionBarPresenter) {
    this.rulesAdapter = rulesAdapter;
    this.actionBarPresenter = actionBarPresenter;
  }

  @Nullable
  @Override
  protected Bundle onProvideTransientParams(@NonNull RulesView view, @NonNull View kid, Bundle params) {
    return ActivityFeedPresenter.loadImmediate(kid, super.onProvideTransientParams(view, kid, params));
  }

  @Override
  protected void onAttachedToWindow(@NonNull RulesView view) {
    super.onAttachedToWindow(view);

    // set actionBar configuration
    actionBarPresenter.startConfiguration()
        .title(getString(R.string.my_rules))
        .commit();

    // Setup recyclerview
    view.getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getContext()));
    // The adapter is attached before the listeners and the load start, so results from subscribe()
    // have a list to fill.
    view.getRecyclerView().setAdapter(rulesAdapter);

    // setup items
    rulesAdapter.setOnRuleSelectedListener(onRuleSelListener);
    // Listeners are set on every attach and cleared on detach so the adapter holds no callbacks
    // into a detached view.
    rulesAdapter.setOnErrorListener(onErrorListener);

    // Refresh event and subscription
    refresh();
  }

  @Override
  protected void onDetachedFromWindow(@NonNull RulesView view) {
    super.onDetachedFromWindow(view);

    // cleanup views
    view.getRecyclerView().setAdapter(null);

    // cleanup items
    rulesAdapter.setOnRuleSelectedListener(null);
    rulesAdapter.setOnErrorListener(null);

    // cleanup refresh event and subscription
    cleanupSubscription();
  }

  /**
   * FAB was clicked; Create new rule.
   */
  public void onFabClick(@NonNull final RulesView view) {
    // Navigates from the view passed in. The hasView() check drops taps after detach.
    if (hasView())
      Flow.get(view).set(new RuleSelectServiceScreen());
  }

  /**
   * Reload all data and update state.
   */
  private void refresh() {
    cleanupSubscription();
    // The previous load is dropped first, so two loads never feed the adapter at once.
    subscription = rulesAdapter.subscribe(getView());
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
  public static class RulesPresenterModule {
    @Provides @PerScreen RulesPresenter provideRulesPresenter(RulesAdapter rulesAdapter,
                                                              ActionBarPresenter actionBarPresenter) {
      return new RulesPresenter(rulesAdapter, actionBarPresenter);
    }
  }
}
