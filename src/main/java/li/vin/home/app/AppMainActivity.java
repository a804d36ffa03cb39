/*
 * Single host activity for the app's Flow navigation. It gives the base
 * MortarFlowAppCompatActivity its layout ids, drawer and splash screens, parceler, segues and a
 * default history that starts at the activity feed. Each navigation dispatch is rebroadcast on the
 * Otto bus as a FlowDispatchEvent, and the latest one is replayed to new subscribers. It also
 * finishes sign-in from incoming intents and keeps the server-side GCM token in step with token
 * refresh broadcasts. Dependencies are injected in onCreate ahead of the base setup, and the bus
 * and the receiver are registered there and released in onDestroy.
 */
package li.vin.home.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import flow.Flow;
import flow.History;
import flow.StateParceler;
import flow.path.PathContextFactory;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.MortarContextFactory;
import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.android.MortarFlowAppCompatActivity;
import li.vin.appcore.mortarflow.android.OttoService;
import li.vin.appcore.mortarflow.android.WindowService;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.parcel.GsonParceler;
import li.vin.appcore.segue.Segues;
import li.vin.home.R;
import li.vin.home.app.event.FlowDispatchEvent;
import li.vin.home.app.event.RequestSplashEvent;
import li.vin.home.app.event.SignInEvent;
import li.vin.home.app.event.SplashDismissedEvent;
import li.vin.home.app.gcm.MyInstanceIDListenerService;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.screen.ActivityFeedScreen;
import li.vin.home.app.screen.DrawerScreen;
import li.vin.home.app.screen.SplashScreen;

import rx.Subscriber;
import rx.Subscription;

public class AppMainActivity extends MortarFlowAppCompatActivity {

    /**
     * Filled by AppComponent.inject in onCreate. The getters below hand these objects to the base
     * class, so they are null before that call.
     */
    @Inject MortarContextFactory contextFactory;
    @Inject GsonParceler gsonParceler;
    @Inject ActionBarPresenter actionBarPresenter;
    @Inject Segues segues;
    @Inject NetManager netManager;

    /**
     * Pending server update of the GCM token, kept so that a newer refresh or onDestroy can cancel
     * it.
     */
    private Subscription updateGcmSubscription;

    /**
     * Guards the one-time delayed sign-in check that follows the first dispatch of this activity
     * instance.
     */
    private boolean firstDispatchComplete;
    private boolean createdWithSavedState;
    /**
     * Starts at the activity feed, matching getDefaultHistory, so the producer has a value for
     * subscribers that register before any dispatch.
     */
    private FlowDispatchEvent lastFlowDispatch = new FlowDispatchEvent(new ActivityFeedScreen());

    @Nullable @Override
    public ActionBarPresenter getActionBarPresenter() {
        return actionBarPresenter;
    }

    @Nullable @Override
    protected Screen getDrawerScreen() {
        return new DrawerScreen();
    }

    @Nullable @Override
    protected Screen getSplashScreen() {
        return new SplashScreen();
    }

    @NonNull @Override
    protected StateParceler getParceler() {
        return gsonParceler;
    }

    @NonNull @Override
    protected Segues getSegues() {
        return segues;
    }

    @NonNull @Override
    protected PathContextFactory getPathContextFactory() {
        return contextFactory;
    }

    @NonNull @Override
    protected History getDefaultHistory() {
        return History.single(new ActivityFeedScreen());
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.root_layout;
    }

    @Override
    protected int getPathContainerViewResId() {
        return R.id.main_path;
    }

    @Override
    protected int getDrawerLayoutViewResId() {
        return R.id.drawer;
    }

    @Override
    protected int getToolbarViewResId() {
        return R.id.toolbar;
    }

    @Override
    protected int getSplashContainerViewResId() {
        return R.id.splash_container;
    }

    /**
     * Lets the base class perform the traversal, then hides the keyboard and announces the new top
     * screen. The event is stored so that produceLastFlowDispatch can replay it.
     */
    @Override
    public void dispatch(final Flow.Traversal traversal, final Flow.TraversalCallback callback) {
        super.dispatch(traversal, callback);
        WindowService.hideSoftKeyboard(this);
        OttoService.postEvent(this, lastFlowDispatch = new FlowDispatchEvent(traversal.destination.<Screen>top()));

        if(!firstDispatchComplete) {
            firstDispatchComplete = true;
            // when restored while signed in, the splash is skipped, so announce its dismissal
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(netManager.isSignedIn() && createdWithSavedState) {
                        OttoService.postEvent(AppMainActivity.this, new SplashDismissedEvent());
                    }
                }
            }, 200L);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Recorded before injection and base setup so that the delayed check in dispatch can tell
        // a restore from a fresh launch.
        createdWithSavedState = (savedInstanceState != null);
        ((AppComponent) DaggerService.getDaggerComponent(getApplicationContext())).inject(AppMainActivity.this);
        super.onCreate(savedInstanceState);

        try {
            // A failure to register is swallowed, which leaves token refreshes unhandled by this
            // activity.
            registerReceiver(gcmTokenRefreshReceiver, new IntentFilter(MyInstanceIDListenerService.GCM_TOKEN_REFRESH_ACTION));
        } catch(Exception ignored) {}
        // Registered after the base onCreate and unregistered first in onDestroy, before the
        // receiver and the pending update are released.
        OttoService.register(this, this);
    }

    @Override
    protected void onDestroy() {
        OttoService.unregister(this);
        try {
            unregisterReceiver(gcmTokenRefreshReceiver);
        } catch(Exception ignored) {}
        cleanupUpdateGcmSubscription();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyInstanceIDListenerService.checkForNewGcmToken(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Sign-in is completed from an intent only when the activity is not finishing and not yet
        // signed in. On success the app is told through a SignInEvent and the GCM token is
        // rechecked.
        if(!isFinishing() && !netManager.isSignedIn()) {
            if(netManager.finishSignIn(this, intent)){
                OttoService.postEvent(this, new SignInEvent());
                MyInstanceIDListenerService.checkForNewGcmToken(this);
            }
        }
    }

    @Subscribe
    public void onSplashRequested(final RequestSplashEvent evt) {
        presentSplash();
    }

    /**
     * Otto calls this when a FlowDispatchEvent subscriber registers, giving it the most recent
     * screen without waiting for the next dispatch.
     */
    @Produce
    public FlowDispatchEvent produceLastFlowDispatch() {
        return lastFlowDispatch;
    }

    /**
     * Compares the refreshed token with the current one. No new token does nothing, and an
     * identical token is just marked current. A different token replaces any update still pending,
     * is sent to the server, and is marked current only when that call completes; on error it
     * stays uncurrent.
     */
    private final BroadcastReceiver gcmTokenRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String newToken = MyInstanceIDListenerService.getNewGcmToken(context);
            if(newToken != null) {
                final String oldToken = MyInstanceIDListenerService.getCurrentGcmToken(context);
                if(newToken.equals(oldToken)) {
                    MyInstanceIDListenerService.makeGcmTokenCurrent(context, newToken);
                } else {
                    cleanupUpdateGcmSubscription();
                    updateGcmSubscription = netManager.updateGcmToken(oldToken, newToken).subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            MyInstanceIDListenerService.makeGcmTokenCurrent(AppMainActivity.this, newToken);
                        }

                        @Override
                        public void onError(Throwable e) {}

                        @Override
                        public void onNext(Void nothing) {}
                    });
                }
            }
        }
    };

    /**
     * Unsubscribes a live pending update and clears the field; does nothing when no update is
     * pending.
     */
    private void cleanupUpdateGcmSubscription() {
        if(updateGcmSubscription != null) {
            if(!updateGcmSubscription.isUnsubscribed())
                updateGcmSubscription.unsubscribe();
            updateGcmSubscription = null;
        }
    }
}
