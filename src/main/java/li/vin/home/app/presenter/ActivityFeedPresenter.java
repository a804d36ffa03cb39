/*
 * Drives the activity feed screen: it combines five NetManager streams into one AllFeedData, hands
 * each result to the view's adapter, and refreshes on a 12-second main-thread timer while the
 * screen is resumed. The first load comes either from the LOAD_IMMEDIATE flag that loadImmediate()
 * puts in the saved-state bundle or from a SplashDismissedEvent on the event bus, and the timer
 * only starts once refreshedOnce is true. A set-home modal is shown or hidden as the adapter
 * reports whether a home exists; while shown it locks the drawer and swallows touches. Attach
 * registers with the event bus and binds the recycler view, and detach undoes both, unsubscribes
 * and stops the timer.
 */
package li.vin.home.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.otto.Subscribe;

import dagger.Provides;

import flow.Flow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import li.vin.appcore.ViewGroupLoader;
import li.vin.appcore.mortarflow.android.OttoService;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.R;
import li.vin.home.ViewUtil;
import li.vin.home.app.adapter.ActivityFeedAdapter.AllFeedData;
import li.vin.home.app.event.DrawerStateEvent;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.event.SplashDismissedEvent;
import li.vin.home.app.net.Event;
import li.vin.home.app.net.EventBundle;
import li.vin.home.app.net.Home;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.NoOpSubscriber;
import li.vin.home.app.net.RetrofitErrors;
import li.vin.home.app.net.Service;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.VinliDeviceStatus;
import li.vin.home.app.screen.LocationScreen;
import li.vin.home.app.screen.RuleSelectServiceScreen;
import li.vin.home.app.screen.ServicesScreen;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.net.Device;

import mortar.Presenter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func5;

public class ActivityFeedPresenter extends ScreenViewPresenter<ActivityFeedView> {

  /**
   * Bundle key read in onReceiveTransientParams; when true, the feed loads as soon as the view
   * attaches.
   */
  private static final String LOAD_IMMEDIATE = "LOAD_IMMEDIATE";

  /**
   * 12 seconds, which is 12000 ms between background refreshes.
   */
  private static final long REFRESH_INTERVAL = TimeUnit.SECONDS.toMillis(12);

  /**
   * SharedPreferences key recording that the Service.NEST error dialog was already shown, so it
   * appears at most once while that preference stays set.
   */
  private static final String NEST_ERROR_EXPLANATION_SHOWN = "NEST_ERROR_EXPLANATION_SHOWN";

  /**
   * Returning true consumes every touch, so nothing under the set-home modal receives taps while
   * it is visible.
   */
  private static final View.OnTouchListener TOUCH_EATER = new View.OnTouchListener(){
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent){
      return true;
    }
  };

  /**
   * For any view other than ActivityFeedView the bundle is returned unchanged, even if it is null.
   * Otherwise a null bundle is replaced with a new one so that the flag can be stored.
   */
  public static Bundle loadImmediate(View view, Bundle savedInstanceState) {
    if (view instanceof ActivityFeedView) {
      if (savedInstanceState == null) {
        savedInstanceState = new Bundle();
      }
      savedInstanceState.putBoolean(LOAD_IMMEDIATE, true);
    }
    return savedInstanceState;
  }

  @dagger.Module
  public static class ActivityFeedPresenterModule {
    @Provides @PerScreen
    ActivityFeedPresenter provideActivityFeedPresenter(ActionBarPresenter actionBarPresenter,
        DrawerPresenter drawerPresenter, NetManager netManager) {
      return new ActivityFeedPresenter(actionBarPresenter,drawerPresenter, netManager);
    }
  }

  /**
   * Base for presenters that bind one adapter item of type T to a view of type V.
   */
  public static abstract class ActivityFeedSubPresenter<T, V> extends Presenter<V> {
    public abstract void bind(@NonNull T item);
  }

  private final ActionBarPresenter actionBarPresenter;
  private final DrawerPresenter drawerPresenter;
  private final NetManager netManager;

  /**
   * Recomputed each time transient params arrive and consumed in onAttachedToWindow.
   */
  private boolean loadImmediate;
  /**
   * Stays false until the first refresh, so onResume cannot start the timer before any data was
   * requested; nothing resets it.
   */
  private boolean refreshedOnce;

  /**
   * Bound to the main looper, so the refresh runnable runs on the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final Runnable refreshFeedRunnable = new Runnable() {
    @Override
    public void run() {
      killRefreshFeedTask();
      if (hasView()) {
        // refresh() already reschedules the timer, and scheduleRefreshFeedTask clears pending
        // posts first, so the call below replaces that post rather than adding a second one.
        refresh(false);
        scheduleRefreshFeedTask();
      }
    }
  };

  private ActivityFeedPresenter(ActionBarPresenter actionBarPresenter,
      DrawerPresenter drawerPresenter, NetManager netManager){
    this.actionBarPresenter = actionBarPresenter;
    this.drawerPresenter = drawerPresenter;
    this.netManager = netManager;
  }

  @Nullable public ActivityFeedView view(){
    return getView();
  }

  @NonNull public ActivityFeedEventPresenter newEventPresenter(){
    return new ActivityFeedEventPresenter(this);
  }

  @NonNull public ActivityFeedFeaturePresenter newFeaturePresenter(){
    return new ActivityFeedFeaturePresenter(this);
  }

  @NonNull public ActivityFeedNoResultsPresenter newNoResultsPresenter(){
    return new ActivityFeedNoResultsPresenter(this);
  }

  @Override protected void onCreate(@NonNull ActivityFeedView view) {
    super.onCreate(view);
  }

  @Override protected void onReceiveTransientParams(@NonNull ActivityFeedView view,
      Bundle savedInstanceState) {
    super.onReceiveTransientParams(view, savedInstanceState);
    // A bundle without the flag, or a null bundle, turns immediate loading off again.
    loadImmediate = savedInstanceState != null && savedInstanceState.getBoolean(LOAD_IMMEDIATE);
  }

  @Override protected void onAttachedToWindow(@NonNull ActivityFeedView view) {
    super.onAttachedToWindow(view);
    // Registration failure is fatal because the drawer and splash events would otherwise never
    // reach this presenter.
    if(!OttoService.register(view, this)){
      throw new RuntimeException("failed event bus register.");
    }
    actionBarPresenter.startConfiguration()
        .title(getString(R.string.app_name))
        .commit();

    // Eat all touch events.
    view.getSetHomeModal().setOnTouchListener(TOUCH_EATER);

    // recycler view
    view.getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getContext()));
    // Paired with setAdapter(null) in onDetachedFromWindow.
    view.getRecyclerView().setAdapter(view.getAdapter());

    if (loadImmediate) {
      refresh(true);
    }
  }

  @Override protected void onDetachedFromWindow(@NonNull ActivityFeedView view) {
    super.onDetachedFromWindow(view);
    // unlock drawer
    drawerPresenter.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    // unregister for otto events
    if(!OttoService.unregister(this)){
      throw new RuntimeException("failed event bus unregister.");
    }
    // The drawer is unlocked above even if the modal was showing, because hideModal is not called
    // on detach. Then the subscription and the timer are stopped.
    view.getRecyclerView().setAdapter(null);
    cleanupSubscription();
    killRefreshFeedTask();
  }


  @Override protected void onResume(@NonNull ActivityFeedView view) {
    // Posts the timer only if refreshedOnce is true, so the first load must come from
    // LOAD_IMMEDIATE or the splash event.
    scheduleRefreshFeedTask();
  }

  @Override protected void onPause(@NonNull ActivityFeedView view) {
    killRefreshFeedTask();
  }

  @Override protected boolean onBackPressed(@NonNull ActivityFeedView view) {
    // While the modal is visible, Back is consumed and does nothing else.
    return isModalShown() || super.onBackPressed(view);
  }

  @Subscribe public void onDrawerStateChanged(DrawerStateEvent event){
    // Opening the drawer dismisses the set-home modal.
    if(event.open){
      hideModal();
    }
  }
  public void onSetHomeClick(@NonNull ActivityFeedView.ActivityFeedNoResultsBinder view){
    if (hasView()) {
      Flow.get(getView()).set(new LocationScreen());
    }
  }

  public void onSetHomeNowClick(@NonNull ActivityFeedView view) {
    if (hasView()) {
      Flow.get(getView()).set(new LocationScreen());
    }
  }

  public void onSetHomeLaterClick(@NonNull ActivityFeedView view) {
    hideModal();
  }

  /**
   * Both branches do nothing when the modal is already in the wanted state.
   */
  public void onAdapterHomeChecked(boolean hasHome) {
    if (hasHome) {
      hideModal();
    } else {
      showModal();
    }
  }

  public void onFabClick(@NonNull ActivityFeedView view) {
    if (hasView()) {
      // With a home set, the button opens rule creation; without one, it sends the user to pick a
      // location first.
      if (view.getAdapter().isHomeSet()) {
        Flow.get(view).set(new RuleSelectServiceScreen());
      } else {
        Flow.get(getView()).set(new LocationScreen());
      }
    }
  }

  @Subscribe public void onSplashDismissed(final SplashDismissedEvent event) {
    // Each splash dismissal forces a fresh load with the loading layout and replaces any running
    // subscription.
    if (hasView()) {
      refresh(true);
    }
  }

  private void scheduleRefreshFeedTask() {
    killRefreshFeedTask();
    if (refreshedOnce) {
      handler.postDelayed(refreshFeedRunnable, REFRESH_INTERVAL);
    }
  }

  private void killRefreshFeedTask() {
    handler.removeCallbacks(refreshFeedRunnable);
  }

  private void refresh(boolean showLoadingAnimation) {
    // Drops any in-flight request so that only one subscription feeds the observer.
    cleanupSubscription();
    // combineLatest emits only after all five sources have each emitted once. After that it emits
    // whenever any source emits, each time with the latest value from every source.
    Observable<AllFeedData> obs = Observable.combineLatest(
        netManager.getEventBundles(), netManager.getDevices(), netManager.getHome(),
        netManager.getAllRegisteredDevices(false), netManager.getVinliDeviceStatuses(),
        new Func5<List<EventBundle>, List<Device>, Home, List<? extends ServiceDevice>, List<VinliDeviceStatus>, AllFeedData>() {
          @Override public AllFeedData call(List<EventBundle> eventBundles, List<Device> devices,
                  Home home, List<? extends ServiceDevice> serviceDevices,
          List<VinliDeviceStatus>vinliDeviceStatuses) {
            return new AllFeedData(eventBundles,devices,home,serviceDevices,vinliDeviceStatuses);
          }
        }
    );
    if (showLoadingAnimation) {
      // Only this path passes the stream through ViewGroupLoader with the loading layout; periodic
      // refreshes subscribe without it.
      subscription = ViewGroupLoader.wrapAndGo(obs, getView(), R.layout.main_loading_progress,
          0, 850, 0)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(observer);
    } else {
      subscription = obs
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(observer);
    }
    // Set before the schedule call below so that it actually posts the timer.
    refreshedOnce = true;
    scheduleRefreshFeedTask();
  }

  private boolean isModalShown() {
    return hasView() && getView().getSetHomeModal().getVisibility() == View.VISIBLE;
  }

  /**
   * Locks the drawer closed and disables the home button while the modal is up. It returns whether
   * the visibility changed.
   */
  private boolean showModal() {
    boolean changed = false;
    if (hasView() && getView().getSetHomeModal().getVisibility() != View.VISIBLE) {
      drawerPresenter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      getView().getSetHomeModal().setVisibility(View.VISIBLE);
      actionBarPresenter.startConfiguration()
          .disableHome()
          .title(getString(R.string.app_name))
          .commit();
      changed = true;
    }
    return changed;
  }

  /**
   * Reverses showModal by unlocking the drawer, hiding the modal and restoring the action bar
   * without disableHome.
   */
  private boolean hideModal() {
    boolean changed = false;
    if (hasView() && getView().getSetHomeModal().getVisibility() == View.VISIBLE) {
      drawerPresenter.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      getView().getSetHomeModal().setVisibility(View.GONE);
      actionBarPresenter.startConfiguration()
          .title(getString(R.string.app_name))
          .commit();
      changed = true;
    }
    return changed;
  }

  private final Observer<AllFeedData> observer =
      new Observer<AllFeedData>() {
        // Completion only clears the subscription field; the refresh timer keeps running.
        @Override public void onCompleted() {
          cleanupSubscription();
        }

        @Override public void onError(Throwable e) {
          // A deauthorized service is unlinked in the background, then the user is told and sent
          // to the services screen.
          if (hasView() && e instanceof NetManager.ServiceDeauth) {
            final Service s = ((NetManager.ServiceDeauth) e).service;
            netManager.unlinkService(s).subscribe(new NoOpSubscriber());
            toastShort(s.getName(getView().getResources()) + " deauthorized. Relink to restore functionality.");
            Flow.get(getView()).set(new ServicesScreen());
            cleanupSubscription();
          } else {
            // A 401 requests sign-out and then still falls through to the empty-adapter check
            // below.
            if (hasView() && RetrofitErrors.is401(e)) {
              RequestSignOutEvent.do401(getView().getContext());
            }
            // Only an empty adapter gets blank data, so a failed periodic refresh leaves items
            // that were already shown in place.
            if (hasView() && getView().getAdapter().isEmpty()) {
              getView().getAdapter().adapt(new AllFeedData(
                  new ArrayList<EventBundle>(), new ArrayList<Device>(), Home.empty(),
                  new ArrayList<ServiceDevice>(), new ArrayList<VinliDeviceStatus>())
              );
            }
            cleanupSubscription();
          }
        }

        @Override public void onNext(AllFeedData result) {
          if (hasView()) {
            getView().getAdapter().adapt(result);
          }
          // Runs even without a view, because the method returns early itself in that case.
          handleNestErrorMessaging(result);
        }
      };

  /**
   * The current feed subscription, or null when none is active; every refresh replaces it.
   */
  private Subscription subscription;

  private void cleanupSubscription() {
    if (subscription != null) {
      if (!subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }
      subscription = null;
    }
  }

  private void handleNestErrorMessaging(AllFeedData result) {
    // Skips when there is no view or no events, or when the dialog was already shown once.
    if (!hasView() || result == null || result.events == null || nestErrorExplanationWasShown(getView().getContext())) {
      return;
    }

    boolean recentNestFailureFound = false;

    for (EventBundle b : result.events) {
      Date when = b.getWhen();

      // Only look at bundles from the last week.
      if (when == null || when.before(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)))) {
        continue;
      }

      for (Event e : b.getEvents()) {
        // Integer division flags any status outside 200–299: 404 / 100 is 4, which counts as a
        // failure, while 201 / 100 is 2, which does not.
        if (e.getActionService() == Service.NEST && e.getResponseHttpStatusCode() / 100 != 2) {
          recentNestFailureFound = true;
          break;
        }
      }

      if (recentNestFailureFound) {
        break;
      }
    }

    if (recentNestFailureFound) {
      // Only an onNext from the dialog opens the documentation; errors and completion from the
      // dialog are ignored.
      ViewUtil.yesNoAlert(
          getView().getContext(),
          R.style.AppAlertDialogTheme, "Nest Error",
          String.format("A recent Nest action failed to trigger. Please note that %1$s currently only supports Heat and Cool modes - if your Nest device is set to Off, Away, Auto-Away, Heat-Cool, or the device is locked, actions may fail.\n\nWould you like to view detailed documentation on Nest error conditions?", getString(R.string.app_name)),
          getString(android.R.string.ok),
          getString(android.R.string.cancel),
          false, false
      ).single().observeOn(AndroidSchedulers.mainThread()).subscribe(
          new Subscriber<Void>() {
            @Override public void onCompleted() {
              // Ignore.
            }

            @Override public void onError(Throwable e) {
              // Ignore.
            }

            @Override public void onNext(Void nothing) {
              if (hasView()) {
                // startActivity can throw when no app handles the ACTION_VIEW intent, so that case
                // is logged and reported with a toast.
                try {
                  getView().getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("https://developer.nest.com/documentation/cloud/error-messages")));
                } catch (Exception e) {
                  Log.e(AppDrawerPresenter.class.getSimpleName(), "launch error docs failed", e);
                  toastShort("Could not launch error documentation.");
                }
              }
            }
          }
      );
      // The flag is marked right after the dialog is shown, not after the user answers, so the
      // dialog does not repeat even if it is dismissed.
      markNestErrorExplanationShown(getView().getContext());
    }
  }

  /**
   * Both preference helpers use the application context and a private preferences file named after
   * this class; apply() writes in the background.
   */
  private static void markNestErrorExplanationShown(@NonNull Context context) {
    context.getApplicationContext().getSharedPreferences(ActivityFeedPresenter.class.getSimpleName(), Context.MODE_PRIVATE)
        .edit().putBoolean(NEST_ERROR_EXPLANATION_SHOWN, true).apply();
  }

  private static boolean nestErrorExplanationWasShown(@NonNull Context context) {
    return context.getApplicationContext().getSharedPreferences(ActivityFeedPresenter.class.getSimpleName(), Context.MODE_PRIVATE)
        .getBoolean(NEST_ERROR_EXPLANATION_SHOWN, false);
  }
}
