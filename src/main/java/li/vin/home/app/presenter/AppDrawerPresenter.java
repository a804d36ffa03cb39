/*
 * Presenter for the app's navigation drawer. It turns drawer item clicks into Flow navigation,
 * marks the drawer item for whichever screen Flow dispatches, and handles sign-out. While a user
 * is signed in, it prompts for the location permission and for location services. It listens on
 * the Otto bus from attach until detach, and it uses the pause flag to skip prompts while the
 * screen is not in the foreground. Every prompt runs on a delayed main-thread handler and checks
 * the view, pause and sign-in state again when it fires.
 */
package li.vin.home.app.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import dagger.Provides;

import flow.Flow;
import flow.History;

import javax.inject.Singleton;

import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.android.OttoService;
import li.vin.appcore.mortarflow.android.RequestPermissionService;
import li.vin.appcore.mortarflow.android.StartActivityService;
import li.vin.appcore.mortarflow.android.WindowService;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.appcore.screenview.DrawerScreenView;
import li.vin.home.R;
import li.vin.home.ViewUtil;
import li.vin.home.app.event.DrawerStateEvent;
import li.vin.home.app.event.FlowDispatchEvent;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.event.RequestSplashEvent;
import li.vin.home.app.event.SignInEvent;
import li.vin.home.app.event.SignOutEvent;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.screen.ActivityFeedScreen;
import li.vin.home.app.screen.LocationScreen;
import li.vin.home.app.screen.RulesScreen;
import li.vin.home.app.screen.ServicesScreen;
import li.vin.home.app.view.DrawerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AppDrawerPresenter extends DrawerPresenter {

    /**
     * Static, so once the enable-location dialog has been shown it is not shown again for as long
     * as the process lives, even by a new presenter instance.
     */
    private static boolean promptedUserToEnableLocation;

    /**
     * Starts as null, so the delayed prompt runnables do nothing until onResume has run at least
     * once; after that it tracks resume and pause.
     */
    @Nullable
    private Boolean isPaused;

    private final NetManager netManager;

    /**
     * Private, so instances come only from the nested Dagger module.
     */
    private AppDrawerPresenter(final NetManager netManager) {
        super();

       this.netManager = netManager;
    }

    @Override
    protected void onAttachedToWindow(@NonNull final DrawerScreenView view) {
        super.onAttachedToWindow(view);

        if (!OttoService.register(view, AppDrawerPresenter.this)) {
            throw new RuntimeException("failed event bus register.");
        }
    }

    /**
     * Unregisters in step with the register call in onAttachedToWindow; a failure here also
     * throws.
     */
    @Override
    protected void onDetachedFromWindow(@NonNull final DrawerScreenView view) {
        super.onDetachedFromWindow(view);

        if (!OttoService.unregister(AppDrawerPresenter.this)) {
            throw new RuntimeException("failed event bus unregister.");
        }
    }

    /**
     * Sets the pause flag before scheduling the check; the check runs 1500 ms later and needs
     * isPaused to be false at that moment.
     */
    @Override
    protected void onResume(@NonNull final DrawerScreenView view) {
        this.isPaused = false;

        //if location is disabled, prompt the user to enable it
        //only if they are signed in though
        checkAndRequestLocationPermission(1500);
    }

    @Override
    protected void onPause(@NonNull final DrawerScreenView view) {
        this.isPaused = true;
    }

    /**
     * Posts the new drawer state to subscribers, then hides the soft keyboard so it does not stay
     * over the open drawer.
     */
    @Override
    public void onDrawerOpened(@NonNull final DrawerScreenView view, final View drawerView) {
        if (!OttoService.postEvent(AppDrawerPresenter.this, new DrawerStateEvent(true))) {
            throw new RuntimeException("failed event post.");
        }

        WindowService.hideSoftKeyboard(view);
    }

    @Override
    public void onDrawerClosed(@NonNull final DrawerScreenView view, final View drawerView) {
        if (!OttoService.postEvent(AppDrawerPresenter.this, new DrawerStateEvent(false))) {
            throw new RuntimeException("failed event post.");
        }

        WindowService.hideSoftKeyboard(view);
    }

    /**
     * Otto calls this producer when a subscriber registers, so late subscribers get the current
     * open or closed state right away.
     */
    @Produce
    public DrawerStateEvent produceDrawerState() {
        return isDrawerOpen() ? new DrawerStateEvent(true) : new DrawerStateEvent(false);
    }

    /**
     * The one permission asked for; needsPermission, needsRationale and requestPermission all
     * receive this same array.
     */
    private static final String[] LOC_PERMISSION = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Only the first grant result is read, which matches the single entry in LOC_PERMISSION. An
     * empty result array, such as a cancelled request, does nothing. On a grant, the
     * location-services check runs 500 ms later.
     */
    private final RequestPermissionService.RequestPermissionCallback requestLocationCallback =
            new RequestPermissionService.RequestPermissionCallback() {
                @Override
                public void requestPermissionResult(@NonNull final String[] permissions,
                                                    @NonNull final int[] grantResults) {
                    if (grantResults.length != 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            checkAndRequestLocationEnabled(500);
                        }
                    }
                }
            };

    /**
     * Sign-out requests from elsewhere carry their own toast and 401 flags; with no view attached
     * the request is dropped.
     */
    @Subscribe
    public void onSignOutRequested(final RequestSignOutEvent e) {
        if (hasView()) {
            onSignOutClick((DrawerView) getView(), e.showToast, e.is401);
        }
    }

    /**
     * A fresh sign-in gets the same 1500 ms delayed location permission check as a resume.
     */
    @Subscribe
    public void onSignInSuccess(final SignInEvent e) {
        //show loc prompt if necessary
        checkAndRequestLocationPermission(1500);
    }

    /**
     * Keeps the drawer highlight in step with navigation: each of the four known screen types
     * selects its own item and clears the others. Settings and About are cleared in every branch.
     */
    @Subscribe
    public void onFlowDispatch(final FlowDispatchEvent event) {
        final DrawerView drawerView = (DrawerView) getView();

        if (drawerView != null) {
            if (event.screen instanceof ActivityFeedScreen) {
                drawerView.getActivityFeed().setSelected(true);
                drawerView.getMyRules().setSelected(false);
                drawerView.getMyLocation().setSelected(false);
                drawerView.getServices().setSelected(false);
                drawerView.getSettings().setSelected(false);
                drawerView.getAbout().setSelected(false);
            } else if (event.screen instanceof RulesScreen) {
                drawerView.getActivityFeed().setSelected(false);
                drawerView.getMyRules().setSelected(true);
                drawerView.getMyLocation().setSelected(false);
                drawerView.getServices().setSelected(false);
                drawerView.getSettings().setSelected(false);
                drawerView.getAbout().setSelected(false);
            } else if (event.screen instanceof ServicesScreen) {
                drawerView.getActivityFeed().setSelected(false);
                drawerView.getMyRules().setSelected(false);
                drawerView.getMyLocation().setSelected(false);
                drawerView.getServices().setSelected(true);
                drawerView.getSettings().setSelected(false);
                drawerView.getAbout().setSelected(false);
            } else if (event.screen instanceof LocationScreen) {
                drawerView.getActivityFeed().setSelected(false);
                drawerView.getMyRules().setSelected(false);
                drawerView.getMyLocation().setSelected(true);
                drawerView.getServices().setSelected(false);
                drawerView.getSettings().setSelected(false);
                drawerView.getAbout().setSelected(false);
            } else {

                drawerView.getActivityFeed().setSelected(false);
                drawerView.getMyRules().setSelected(false);
                drawerView.getMyLocation().setSelected(false);
                drawerView.getServices().setSelected(false);
                drawerView.getSettings().setSelected(false);
                drawerView.getAbout().setSelected(false);
            }
        }
    }

    /**
     * The four navigation clicks below each build a new screen object and leave the equality check
     * and the drawer closing to doNavIfNecessary.
     */
    public void onActivityFeedClick(@NonNull final DrawerView drawerView) {
        doNavIfNecessary(drawerView, new ActivityFeedScreen());
    }

    public void onMyRulesClick(@NonNull final DrawerView drawerView) {
        doNavIfNecessary(drawerView, new RulesScreen());
    }

    public void onMyLocationClick(@NonNull final DrawerView drawerView) {
        doNavIfNecessary(drawerView, new LocationScreen());
    }

    public void onServicesClick(@NonNull final DrawerView drawerView) {
        doNavIfNecessary(drawerView, new ServicesScreen());
    }

    /**
     * Settings has no screen of its own; it only shows a short toast.
     */
    public void onSettingsClick(@NonNull final DrawerView drawerView) {
        toastShort("Coming soon.");
    }

    /**
     * Opens the terms page in an external browser; any exception while starting the activity, such
     * as no app able to handle the intent, is logged and shown as a toast.
     */
    public void onAboutClick(@NonNull final DrawerView drawerView) {
        final String url = "https://app.example/#/terms";

        try {
            drawerView.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(AppDrawerPresenter.class.getSimpleName(), "launch legal in browser failed", e);
            toastShort("Could not launch browser to view Legal.");
        }
    }

    /**
     * Does nothing if the view is gone.
     */
    private void doNavIfNecessary(@NonNull final DrawerView drawerView, @NonNull final Screen scr) {
        if (hasView()) {
            final Flow f = Flow.get(drawerView);
            // When the requested screen equals the one on top of the history, nothing happens and
            // the drawer stays open. Otherwise the drawer closes and Flow replaces the top with
            // the new screen.
            if (!f.getHistory().top().equals(scr)) {
                closeDrawer();
                f.set(scr);
            }
        }
    }

    public void onSignOutClick(@NonNull final DrawerView drawerView) {
        onSignOutClick(drawerView, true, false);
    }

    /**
     * The two flags only pick the toast text: is401 wins over showToast, so (true, true) shows the
     * session-expired message, and (false, false) shows none.
     */
    public void onSignOutClick(@NonNull final DrawerView drawerView,
                               final boolean showToast, final boolean is401) {
        // The drawer is closed first, and the real work waits 300 ms.
        closeDrawer();

        drawerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetched again inside the runnable because the view may have detached during the
                // delay; the drawerView parameter is shadowed here on purpose.
                final DrawerView drawerView = (DrawerView) getView();
                if (drawerView != null) {
                    // A second sign-out request within the delay finds the user already signed out
                    // and does nothing, so the events and toast happen once.
                    if (netManager.isSignedIn()) {

                        final Flow flow = Flow.get(drawerView);
                        // The history is reset to a single activity feed screen, using a backward
                        // direction, before sign-out so no signed-in screens stay on the back
                        // stack.
                        flow.setHistory(History.single(new ActivityFeedScreen()), Flow.Direction.BACKWARD);

                        netManager.signOut(drawerView.getContext());

                        // Splash is requested before the sign-out event is posted; subscribers see
                        // the two events in that order.
                        OttoService.postEvent(AppDrawerPresenter.this, new RequestSplashEvent());

                        OttoService.postEvent(AppDrawerPresenter.this, new SignOutEvent());

                        if (is401) {
                            toastShort(getString(R.string.session_expired));
                        } else if (showToast) {
                            toastShort(getString(R.string.signed_out));
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Reports whether device location is turned on. On KitKat and later it reads the location mode
     * setting. On older versions it checks whether the list of allowed providers is non-empty.
     */
    private static boolean isLocationEnabled(Context context) {
        boolean retVal = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            // If reading the setting throws, locationMode stays at LOCATION_MODE_OFF, so the
            // method reports location as disabled.
            try {
                locationMode = Settings.Secure.getInt(
                        context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Exception e) {

            }

            retVal = locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else{
            // A null or empty provider string both count as disabled through TextUtils.isEmpty.
            final String providers = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            retVal = !TextUtils.isEmpty(providers);
        }

        return retVal;
    }

    /**
     * Shows a yes/no dialog that leads to the system location settings. It is only scheduled while
     * signed in, and it fires after the given delay (500 ms after a grant, 10 ms when the
     * permission is already held).
     */
    private void checkAndRequestLocationEnabled(long delay) {
        if (netManager.isSignedIn()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view, pause flag and sign-in state are all checked again here because
                    // any of them may have changed during the delay.
                    final DrawerScreenView drawerView = getView();

                    if (drawerView != null) {
                        if (isPaused != null && !isPaused) {
                            if (netManager.isSignedIn() && !promptedUserToEnableLocation) {
                                if (!isLocationEnabled(drawerView.getContext())) {
                                    // The flag is set before the dialog is shown, so declining or
                                    // dismissing it still counts as prompted.
                                    promptedUserToEnableLocation = true;

                                    // The dialog is not cancelable (the last argument). Only a yes
                                    // reaches onNext; completion and errors are ignored.
                                    ViewUtil.yesNoAlert(drawerView.getContext(), R.style.AppAlertDialogTheme,
                                            "Enable Location", "Home Connect needs location services enabled to " +
                                                    "function fully. Enable now?",
                                            drawerView.getContext().getString(android.R.string.yes),
                                            drawerView.getContext().getString(android.R.string.no), false)
                                            .single()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Void>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable t) {

                                                }

                                                @Override
                                                public void onNext(Void aVoid) {
                                                    // The same checks run again after the user answers,
                                                    // since the screen may have paused or the user
                                                    // signed out while the dialog was up.
                                                    final DrawerScreenView drawerView = getView();

                                                    if (drawerView != null) {
                                                        if (isPaused != null && !isPaused) {
                                                            if (netManager.isSignedIn()) {
                                                                StartActivityService.startActivity(drawerView,
                                                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), null);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            }, delay);
        }
    }

    /**
     * The entry point for the location prompts, called from onResume and onSignInSuccess with a
     * 1500 ms delay. If the permission is missing, it asks for it; once the permission is held, it
     * moves on to the location-services check.
     */
    private void checkAndRequestLocationPermission(long delay) {
        if (netManager.isSignedIn()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final DrawerScreenView drawerView = getView();

                    if (drawerView != null) {
                        if (isPaused != null && !isPaused) {
                            if (netManager.isSignedIn()) {
                                final RequestPermissionService rps =
                                        RequestPermissionService.getRequestPermissionService(drawerView.getContext());

                                // Both queries use the permission array; the three branches below
                                // depend on the two results.
                                boolean needsPerms = rps.needsPermission(LOC_PERMISSION);
                                boolean needsRationale = rps.needsRationale(LOC_PERMISSION);

                                // When a rationale is due, the app's own dialog comes before the
                                // system permission request. A yes triggers the request; anything
                                // else leaves the permission unrequested until the next resume or
                                // sign-in.
                                if (needsPerms && needsRationale) {
                                    ViewUtil.yesNoAlert(drawerView.getContext(), R.style.AppAlertDialogTheme,
                                            "Enable Location", "Home Connect needs location services enabled to " +
                                                    "function fully. Enable now?",
                                            drawerView.getContext().getString(android.R.string.yes),
                                            drawerView.getContext().getString(android.R.string.no), false)
                                            .single()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Void>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable t) {

                                                }

                                                @Override
                                                public void onNext(Void aVoid) {
                                                    final DrawerScreenView drawerView = getView();

                                                    if (drawerView != null) {
                                                        if (isPaused != null && !isPaused) {
                                                            if (netManager.isSignedIn()) {
                                                                RequestPermissionService
                                                                        .getRequestPermissionService(drawerView.getContext())
                                                                        .requestPermission(LOC_PERMISSION, requestLocationCallback);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                } else if (needsPerms) {
                                    // No rationale is needed, so the system permission dialog is
                                    // shown directly. The result comes back through
                                    // requestLocationCallback.
                                    RequestPermissionService.getRequestPermissionService(drawerView.getContext())
                                            .requestPermission(LOC_PERMISSION, requestLocationCallback);
                                } else {
                                    //location permission already granted, check
                                    //if location is enabled and prompt if not
                                    checkAndRequestLocationEnabled(10);
                                }
                            }
                        }
                    }
                }
            }, delay);
        }
    }

    /**
     * Binds DrawerPresenter to this subclass as a singleton, so the factory's per-call
     * construction happens once per component.
     */
    @dagger.Module
    public static class AppDrawerPresenterModule {
        @Provides
        @Singleton
        DrawerPresenter provideDrawerPresenter(final NetManager netManager) {
            return new AppDrawerPresenter(netManager);
        }
    }
}
