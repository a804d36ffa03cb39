/*
 * Runs Flow navigation for one activity. onCreate restores or starts the history, builds a child
 * of the application's Mortar scope whose services getSystemService hands to every context inside,
 * and sets itself as dispatcher once containers and listeners exist. Each traversal reaches
 * dispatch, which inflates the top screen in a fresh scope, adds it, may animate from the old
 * view, then removes the old one; the containers' hierarchy listener then destroys that view's
 * scope. The resumed flag keeps the drawer, screen and splash views in step with the activity's
 * lifecycle.
 */
package li.vin.appcore.mortarflow.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Bus;

import flow.Flow;
import flow.History;
import flow.StateParceler;
import flow.path.PathContextFactory;

import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.appcore.screenview.DrawerScreenView;
import li.vin.appcore.screenview.ScreenView;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.appcore.segue.Segues;

import mortar.MortarScope;
import mortar.bundler.BundleServiceRunner;

/**
 * The activity that shows the top screen of its Flow history in the path container, the drawer
 * screen in the drawer and the splash screen over everything. Its Mortar scope holds its Flow, its
 * Otto bus and its permission requests; each screen's view lives in a child scope made by the
 * path context factory. The toolbar is the action bar, configured through the ActionBarPresenter.
 */
public abstract class MortarFlowAppCompatActivity extends AppCompatActivity
        implements Flow.Dispatcher, ActionBarPresenter.Target {

    private static final String FLOW_HISTORY = "flowHistory";

    /**
     * Null before onCreate builds it and after onDestroy clears it; getSystemService checks for
     * that.
     */
    private MortarScope activityScope;
    private Flow flow;
    private ViewGroup pathContainer;
    private DrawerLayout drawerLayout;
    private ViewGroup splashContainer;
    private DrawerArrowDrawable homeIcon;
    @Nullable private View drawerView;
    /**
     * The top screen's view, replaced in dispatch before any segue runs, so back presses and
     * lifecycle calls go to the incoming view.
     */
    @Nullable private View screenView;
    /**
     * The last configuration applied; while it is null, the navigation button never acts as up.
     */
    @Nullable private ActionBarPresenter.Config actionBarConfig;
    /**
     * True from onResume to onPause; views added while it holds are resumed at once, and outgoing
     * views are paused.
     */
    private boolean resumed;

    @Nullable
    public ActionBarPresenter getActionBarPresenter() {
        return null;
    }

    @Nullable
    protected Screen getDrawerScreen() {
        return null;
    }

    @Nullable
    protected Screen getSplashScreen() {
        return null;
    }

    @NonNull
    protected abstract StateParceler getParceler();

    @NonNull
    protected abstract Segues getSegues();

    @NonNull
    protected abstract PathContextFactory getPathContextFactory();

    /** The history of a fresh start. */
    @NonNull
    protected abstract History getDefaultHistory();

    @LayoutRes
    protected abstract int getContentLayoutResId();

    @IdRes
    protected abstract int getPathContainerViewResId();

    @IdRes
    protected abstract int getDrawerLayoutViewResId();

    @IdRes
    protected abstract int getToolbarViewResId();

    @IdRes
    protected abstract int getSplashContainerViewResId();

    @Nullable
    public DrawerPresenter getDrawerPresenter() {
        // Null without a drawer view, or when that view is not a DrawerScreenView.
        return drawerView instanceof DrawerScreenView ? ((DrawerScreenView) drawerView).getPresenter() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Parcelable savedHistory =
                savedInstanceState == null ? null : savedInstanceState.getParcelable(FLOW_HISTORY);
        // A saved history is rebuilt with the same parceler that wrote it in onSaveInstanceState;
        // otherwise the default history starts.
        flow = new Flow(savedHistory == null ? getDefaultHistory() : History.from(savedHistory, getParceler()));
        // The identity hash gives each activity instance a scope name of its own, even when two of
        // the same class are alive at once.
        activityScope = MortarScope.getScope(getApplication()).buildChild()
                .withService(BundleServiceRunner.SERVICE_NAME, new BundleServiceRunner())
                .withService(OttoService.SERVICE_NAME, new Bus())
                .withService(RequestPermissionService.SERVICE_NAME, new RequestPermissionService(this))
                .withService(Flow.SERVICE_NAME, flow)
                .build(getClass().getName() + System.identityHashCode(this));
        BundleServiceRunner.getBundleServiceRunner(activityScope).onCreate(savedInstanceState);

        setContentView(getContentLayoutResId());
        pathContainer = (ViewGroup) findViewById(getPathContainerViewResId());
        drawerLayout = (DrawerLayout) findViewById(getDrawerLayoutViewResId());
        splashContainer = (ViewGroup) findViewById(getSplashContainerViewResId());
        final Toolbar toolbar = (Toolbar) findViewById(getToolbarViewResId());
        setSupportActionBar(toolbar);
        // Progress 0 draws the drawer toggle and 1 the back arrow; applyActionBarConfig sets it.
        homeIcon = new DrawerArrowDrawable(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up goes back; otherwise the drawer opens only if there is one and it is
                // unlocked, and else the click does nothing.
                if (actionBarConfig != null && actionBarConfig.isUp()) {
                    onBackPressed();
                } else if (drawerView != null
                        && drawerLayout.getDrawerLockMode(drawerView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                    drawerLayout.openDrawer(drawerView);
                }
            }
        });

        // A screen view's scope goes when the view leaves its container.
        final ViewGroup.OnHierarchyChangeListener tearDown = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {}

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // child.getContext() is the context inflateScreen built for that view, so its
                // screen scope is destroyed; tearDownContext skips a scope already destroyed.
                getPathContextFactory().tearDownContext(child.getContext());
            }
        };
        // The drawer view sits in drawerLayout, not in these containers, so this listener never
        // tears its scope down.
        pathContainer.setOnHierarchyChangeListener(tearDown);
        splashContainer.setOnHierarchyChangeListener(tearDown);

        final Screen drawerScreen = getDrawerScreen();
        if (drawerScreen != null) {
            drawerView = inflateScreen(drawerScreen, drawerLayout);
            drawerLayout.addView(drawerView);
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View panel) {
                    // Forwards to the drawer presenter, with the drawer view cast to
                    // DrawerScreenView.
                    getDrawerPresenter().onDrawerOpened((DrawerScreenView) drawerView, panel);
                }

                @Override
                public void onDrawerClosed(View panel) {
                    getDrawerPresenter().onDrawerClosed((DrawerScreenView) drawerView, panel);
                }
            });
        }

        final ActionBarPresenter actionBarPresenter = getActionBarPresenter();
        if (actionBarPresenter != null) {
            // takeTarget applies the presenter's current configuration at once, so the toolbar
            // shows the last commit even if it came before this activity existed.
            actionBarPresenter.takeTarget(this);
        }

        // A restored activity goes straight to its screens.
        if (savedInstanceState == null) {
            presentSplash();
        }
        // Set last, since dispatch uses pathContainer, its listener and the other fields set
        // above.
        flow.setDispatcher(this);
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (activityScope != null && activityScope.hasService(name)) {
            return activityScope.getService(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public void dispatch(Flow.Traversal traversal, final Flow.TraversalCallback callback) {
        final View from = screenView;
        final View to = inflateScreen(traversal.destination.<Screen>top(), pathContainer);
        // Called while screenView still points at the outgoing view; from is null on the first
        // dispatch.
        ScreenViewPresenter.handOnTransientParams(from, to);
        screenView = to;
        // Pausing only when resumed keeps a view from being paused again after onPause already
        // paused it.
        if (resumed && from != null) {
            ScreenViewPresenter.pause(from);
        }
        // There is no segue on the first dispatch, and a null segue takes the same path as no
        // animation.
        final Animator segue = from == null ? null : getSegues().createSegue(from, to, traversal.direction);
        // The incoming view is added before the outgoing one leaves, so both are in the container
        // during a segue.
        pathContainer.addView(to);
        if (resumed) {
            ScreenViewPresenter.resume(to);
        }
        if (segue == null) {
            if (from != null) {
                pathContainer.removeView(from);
            }
            callback.onTraversalCompleted();
        } else {
            // Only ScreenViews that report isButtery get a hardware layer for the animation; the
            // incoming one goes back to none when it ends.
            setButteryLayer(from, View.LAYER_TYPE_HARDWARE);
            setButteryLayer(to, View.LAYER_TYPE_HARDWARE);
            segue.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pathContainer.removeView(from);
                    setButteryLayer(to, View.LAYER_TYPE_NONE);
                    // Flow hears that the traversal is done only after the animation ends.
                    callback.onTraversalCompleted();
                }
            });
            segue.start();
        }
    }

    /** Shows the splash screen over everything, unless it is already shown. */
    protected void presentSplash() {
        final Screen splashScreen = getSplashScreen();
        if (splashScreen != null && splashContainer.getChildCount() == 0) {
            final View splashView = inflateScreen(splashScreen, splashContainer);
            splashContainer.addView(splashView);
            if (resumed) {
                ScreenViewPresenter.resume(splashView);
            }
        }
    }

    @Override
    public void applyActionBarConfig(@NonNull ActionBarPresenter.Config config) {
        actionBarConfig = config;
        getSupportActionBar().setTitle(config.getTitle());
        // 1 shows the back arrow for up and 0 the drawer toggle; a disabled home sets no icon,
        // which hides the navigation button.
        homeIcon.setProgress(config.isUp() ? 1f : 0f);
        ((Toolbar) findViewById(getToolbarViewResId())).setNavigationIcon(config.isHomeDisabled() ? null : homeIcon);
    }

    /** The screen's presenter first, then an open drawer, then the Flow history. */
    @Override
    public void onBackPressed() {
        // While a splash is shown, back skips the screen, drawer and history and goes straight to
        // the platform.
        if (splashContainer.getChildCount() == 0) {
            if (screenView != null && ScreenViewPresenter.backPressed(screenView)) return;
            if (drawerView != null && drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView);
                return;
            }
            // goBack is false at the bottom of the history, which falls through to the platform.
            if (flow.goBack()) return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Entries may be null: no drawer, no screen yet, or no splash.
        for (View view : shownViews()) {
            ScreenViewPresenter.resume(view);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        for (View view : shownViews()) {
            ScreenViewPresenter.pause(view);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleServiceRunner.getBundleServiceRunner(activityScope).onSaveInstanceState(outState);
        outState.putParcelable(FLOW_HISTORY, flow.getHistory().getParcelable(getParceler()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the service, which calls and forgets the callback of that request
        // code.
        RequestPermissionService.getRequestPermissionService(this)
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Removed first, so no traversal reaches this activity's views while it is torn down.
        flow.removeDispatcher(this);
        final ActionBarPresenter actionBarPresenter = getActionBarPresenter();
        if (actionBarPresenter != null) {
            actionBarPresenter.dropTarget(this);
        }
        activityScope.destroy();
        activityScope = null;
        super.onDestroy();
    }

    private View inflateScreen(Screen screen, ViewGroup parent) {
        // Each inflation gets a new screen context from the factory; that context becomes the
        // view's, which is how the hierarchy listener later finds the scope.
        final Context context = getPathContextFactory().setUpContext(screen, this);
        return LayoutInflater.from(context).inflate(screen.getLayoutResId(), parent, false);
    }

    private View[] shownViews() {
        return new View[] {drawerView, screenView, splashContainer.getChildAt(0)};
    }

    private static void setButteryLayer(View view, int layerType) {
        if (view instanceof ScreenView && ((ScreenView) view).isButtery()) {
            view.setLayerType(layerType, null);
        }
    }
}
