/*
 * Drives the splash screen. On attach it registers on the event bus and shows a tutorial pager
 * that cannot be swiped. A signed-in user gets a delayed dismiss; anyone else sees the sign-in and
 * get buttons. A SignInEvent from the bus schedules the same delayed dismiss, and dismiss posts a
 * SplashDismissedEvent at most once per attachment. The navigation drawer stays locked closed
 * while attached. On detach, animations and any pending dismiss are cancelled, and the drawer is
 * unlocked only if a sign-in path set shouldUnlockDrawer. notifyPositionSelected slides the
 * caption text and highlights the matching pager dot.
 */
package li.vin.home.app.presenter;

import android.animation.Animator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.squareup.otto.Subscribe;

import dagger.Provides;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

import li.vin.appcore.mortarflow.android.OttoService;
import li.vin.appcore.mortarflow.presenter.SplashPresenter;
import li.vin.appcore.screenview.DynamicViewManager;
import li.vin.appcore.screenview.SplashScreenView;
import li.vin.home.R;
import li.vin.home.app.AppMainActivity;
import li.vin.home.app.adapter.SplashPagerAdapter;
import li.vin.home.app.event.SignInEvent;
import li.vin.home.app.event.SplashDismissedEvent;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.view.SplashView;

public class AppSplashPresenter extends SplashPresenter {

    /**
     * Boolean key in the preferences file that records the tutorial should not be shown again.
     */
    private static String FIRST_INSTALL_TUTORIAL_TAG = "1stinstallcomplete";

    /**
     * DELAY_NORMAL_DISMISS is the wait, in milliseconds, between knowing the user is signed in and
     * dismissing the splash.
     */
    private static final long DELAY_NORMAL_DISMISS = 1000L;
    private static final long DELAY_TUTORIAL_DISMISS = 200L;
    private static final long DELAY_TUTORIAL_ANIM = 1500L;

    /**
     * Length in milliseconds of each half of the caption swap: fade out, then fade back in.
     */
    private static final long COPY_ANIM_DURATION = 200L;

    private static final boolean DEBUG_ALWAYS_SHOW_TUTORIAL = false;


    private final NetManager netManager;
    private final SplashPagerAdapter pagerAdapter;

    /**
     * Animators started while attached, kept so onDetachedFromWindow can cancel them. The caption
     * end action can add a second animator to vpas after the first one finishes.
     */
    private final Set<ViewPropertyAnimator> vpas = new HashSet<>();
    private final Set<Animator> anims = new HashSet<>();

    /**
     * Set by both sign-in paths and read on detach to decide whether to unlock the drawer.
     */
    private boolean shouldUnlockDrawer = false;
    /**
     * Guards dismiss so SplashDismissedEvent is posted at most once per attachment, even if
     * dismiss is called again.
     */
    private boolean dismissed = false;

    /**
     * Stops dismissAfterDelay from queuing a second delayed dismiss, for example when the user was
     * signed in at attach and a SignInEvent also arrives.
     */
    private boolean dismissing;
    /**
     * Kept as one instance so onDetachedFromWindow can remove the exact callback that
     * dismissAfterDelay posted.
     */
    private final Runnable delayedDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Index of the last page passed to notifyPositionSelected, used to choose the slide direction.
     * It is reset to 0 on attach and on detach.
     */
    private int lastPositionSelected;

    private final SplashPagerAdapter.TabCreateListener tabCreateListener =
            new SplashPagerAdapter.TabCreateListener() {
                @Override
                public void onCreateTab(View tabRoot, SplashPagerAdapter.SplashTab tab) {
                    SplashView view = (SplashView) getView();
                    if (view == null || tab.layoutId == R.layout.splash_tut1_layout
                            || tab.layoutId != R.layout.splash_tut2_layout) {
                    }
                }

                @Override
                public void onDestroyTab(View tabRoot, SplashPagerAdapter.SplashTab tab) {
                    SplashView view = (SplashView) getView();
                    if (view == null || tab.layoutId == R.layout.splash_tut1_layout
                            || tab.layoutId != R.layout.splash_tut2_layout) {
                    }
                }
            };


    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so this
     * call does not wait for I/O.
     */
    public static void neverShowTutorialAgain(@NonNull Context c) {
        prefs(c).edit()
                .putBoolean(FIRST_INSTALL_TUTORIAL_TAG, true)
                .apply();
    }

    /**
     * Private, so instances come only from the module's provideSplashPresenter.
     */
    private AppSplashPresenter(SplashPagerAdapter pagerAdapter, NetManager netManager) {
        this.pagerAdapter = pagerAdapter;
        this.netManager = netManager;
    }

    @Override
    protected void onAttachedToWindow(@NonNull SplashScreenView view) {
        super.onAttachedToWindow(view);

        // The same presenter object can attach more than once, so state left from an earlier
        // attachment is cleared before anything reads it.
        resetFields();

        // Sign-in dismissal depends on receiving SignInEvent, so a failed registration is treated
        // as fatal.
        if (!OttoService.register(view, this)) {
            throw new RuntimeException("failed event bus register.");
        }

        final SplashView v = (SplashView) view;

        // With paging disabled, pages change only through code, not by swiping.
        v.getViewPager().setPagingEnabled(false);
        // The listener is set before the view receives the adapter, so it is in place for any tab
        // the view creates.
        pagerAdapter.setTabCreateListener(tabCreateListener);
        v.setPagerAdapter(pagerAdapter, null);

        // A signed-in user skips the buttons: the drawer is marked for unlocking and the splash
        // dismisses after DELAY_NORMAL_DISMISS. Otherwise the sign-in and get buttons are shown
        // and the splash waits for a SignInEvent.
        if (netManager.isSignedIn()) {
            shouldUnlockDrawer = true;
            dismissAfterDelay(DELAY_NORMAL_DISMISS);

        } else {
            v.getSignIn().setVisibility(View.VISIBLE);
            v.getGetVinli().setVisibility(View.VISIBLE);
        }

        drawerPresenter().closeDrawer();
        drawerPresenter().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // post runs this later on the UI thread's message queue, so the close and lock are applied
        // again after the current work. hasView skips them if the view has detached meanwhile.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (hasView()) {
                    drawerPresenter().closeDrawer();
                    drawerPresenter().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow(@NonNull SplashScreenView view) {
        super.onDetachedFromWindow(view);

        // Unregistering first means no SignInEvent can schedule a dismiss while teardown runs.
        if (!OttoService.unregister(this)) {
            throw new RuntimeException("failed event bus unregister.");
        }

        for (ViewPropertyAnimator vpa : vpas) {
            vpa.cancel();
        }
        vpas.clear();

        for (Animator anim : anims) {
            anim.cancel();
        }
        anims.clear();

        pagerAdapter.setTabCreateListener(null);
        // Removes any pending delayedDismiss so it cannot fire after detach.
        view.removeCallbacks(delayedDismiss);

        final SplashView v = (SplashView) view;
        v.clearPagerAdapter();

        // The drawer stays locked closed unless a sign-in path ran during this attachment.
        if (shouldUnlockDrawer) {
            drawerPresenter().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // This reset must come after the unlock check, because resetting first would clear
        // shouldUnlockDrawer before it is read.
        resetFields();
    }

    private void resetFields() {
        lastPositionSelected = 0;
        dismissing = false;
        shouldUnlockDrawer = false;
        dismissed = false;
        vpas.clear();
        anims.clear();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss runs on every call; only the first call per attachment posts the event.
        if (!dismissed) {
            dismissed = true;
            OttoService.postEvent(this, new SplashDismissedEvent());
        }
    }

    /**
     * Does nothing without an attached view. Otherwise it passes startSignIn a PendingIntent that
     * opens AppMainActivity, with request code and flags both 0.
     */
    public void onSignInClick(@NonNull SplashView view) {
        if (hasView()) {
            netManager.startSignIn(view.getContext(), PendingIntent
                    .getActivity(view.getContext().getApplicationContext(), 0, //
                            new Intent(view.getContext().getApplicationContext(), //
                                    AppMainActivity.class), 0));
        }
    }

    /**
     * Any failure to start the browser, such as no app handling the view intent, is logged and
     * reported with a short toast instead of crashing.
     */
    public void onGetVinliClick(@NonNull SplashView view) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, //
                    Uri.parse("http://get.shop.example")));

        } catch (Exception e) {
            Log.e(AppSplashPresenter.class.getSimpleName(),
                    "launch buy in browser failed", e);

            toastShort("Could not launch browser to Get Acme.");
        }
    }

    /**
     * Called from the event bus while registered. The drawer flag is set even when
     * dismissAfterDelay declines because a dismiss is already pending or no view is attached.
     */
    @Subscribe
    public void onSignIn(SignInEvent e) {
        shouldUnlockDrawer = true;
        dismissAfterDelay(DELAY_NORMAL_DISMISS);
    }

    public void notifyPositionSelected(final int position) {
        if (hasView()) {
            final SplashView view = (SplashView) getView();

            // animate copy text

            final int offset;
            // Moving forward gives an offset of -32dp, so the old caption slides left and the new
            // one enters from the right. Moving back reverses this, and the same page gives no
            // caption animation. Example: going from page 0 to page 2 gives offset -dpToPx(32) and
            // returnOffset +dpToPx(32).
            if (position > lastPositionSelected) {
                offset = - dpToPx(32);

            } else if (position < lastPositionSelected) {
                offset =  dpToPx(32);

            } else {
                offset = 0;
            }

            lastPositionSelected = position;

            if (offset != 0) {
                final int returnOffset = -offset;

                // Cancels any running caption animation and drops its end action first, so a stale
                // end action cannot swap in an older page's text. The caption is then snapped back
                // to rest.
                view.getCopy().animate()
                        .withEndAction(null)
                        .cancel();

                view.getCopy().setTranslationX(0F);
                view.getCopy().setAlpha(1F);

                // First half: slide by offset while fading out. Its end action sets the new page's
                // copy, places the caption on the opposite side at returnOffset, and animates it
                // back to 0 while fading in.
                vpas.add(view.getCopy().animate()
                        .setStartDelay(0L)
                        .setDuration(COPY_ANIM_DURATION)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationX(offset)
                        .alpha(0F)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have detached during the first half, so the second
                                // half runs only if a view is still attached.
                                if (hasView()) {
                                    final SplashView view = (SplashView) getView();
                                    view.getCopy().setText(
                                            pagerAdapter.getItemAt(position).copyId);
                                    view.getCopy().animate()
                                            .withEndAction(null)
                                            .cancel();
                                    view.getCopy().setTranslationX(returnOffset);
                                    view.getCopy().setAlpha(0F);
                                    vpas.add(view.getCopy().animate()
                                            .setStartDelay(0L)
                                            .setDuration(COPY_ANIM_DURATION)
                                            .setInterpolator(new AccelerateDecelerateInterpolator())
                                            .translationX(0F)
                                            .alpha(1F));
                                }
                            }
                        })
                );
            }

            // animate pager dots

            for (int i = 1; i < view.getViewPagerDots().getChildCount() - 1; i++) {
                if (i - 1 == position) {
                    view.getViewPagerDots().getChildAt(i).
                            setBackgroundResource(R.drawable.splash_dot_sel);

                } else {
                    view.getViewPagerDots().getChildAt(i).
                            setBackgroundResource(R.drawable.splash_dot_unsel);
                }
            }
        }
    }

    @Override
    protected @Nullable DynamicViewManager getDynamicViewManager() {
        // Hands the pager adapter to the base class as its dynamic view manager.
        return pagerAdapter;
    }

    /**
     * Returns false without scheduling when no view is attached or a dismiss is already pending.
     * Neither caller uses the return value.
     */
    private boolean dismissAfterDelay(long delay) {
        if (hasView() && !dismissing) {
            dismissing = true;
            getView().postDelayed(delayedDismiss, delay);
            return true;

        } else {
            return false;
        }
    }

    private static SharedPreferences prefs(@NonNull Context c) {
        // The preferences file is named after this class.
        return c.getApplicationContext().getSharedPreferences(
                AppSplashPresenter.class.getSimpleName(), Context.MODE_PRIVATE);
    }


    /**
     * Binds the tab list and the presenter as singletons for any component that includes this
     * module.
     */
    @dagger.Module
    public static class AppSplashPresenterModule {

        /**
         * Three tabs, each with a title, layout, view id and caption string, in an unmodifiable
         * list. notifyPositionSelected reads copyId from the tab at the selected position.
         */
        @Provides @Singleton List<SplashPagerAdapter.SplashTab> provideSplashTabs() {
            return Collections.unmodifiableList(Arrays.asList(
                    new SplashPagerAdapter.SplashTab("Tutorial One", //
                            R.layout.splash_tut1_layout, R.id.splash_tut1_layout, //
                            R.string.splash_tut1_copy),

                    new SplashPagerAdapter.SplashTab("Tutorial Two", //
                            R.layout.splash_tut2_layout, R.id.splash_tut2_layout, //
                            R.string.splash_tut2_copy),

                    new SplashPagerAdapter.SplashTab("Tutorial Three", //
                            R.layout.splash_tut3_layout, R.id.splash_tut3_layout,
                            R.string.splash_tut3_copy)));
        }

        @Provides @Singleton AppSplashPresenter provideSplashPresenter(SplashPagerAdapter adapter, //
                                                                       NetManager manager) {
            return new AppSplashPresenter(adapter, manager);
        }
    }
}
