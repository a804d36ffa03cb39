/*
 * Presents the splash view, and keeps the view state of the views that a DynamicViewManager
 * creates. On attach the presenter registers a listener with the manager, and on detach it clears
 * it. The listener saves a view's hierarchy state when a view with a persistent id is destroyed,
 * and restores that state when a view with the same id is created. dismiss() plays the view's
 * animator and removes the view from its parent when the animation ends. Detaching cancels any
 * running dismiss.
 */
package li.vin.appcore.mortarflow.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import li.vin.appcore.screenview.DynamicViewListener;
import li.vin.appcore.screenview.DynamicViewManager;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.appcore.screenview.SplashScreenView;

/**
 * Presenter of the splash view. Dismissing runs the view's dismiss animator, then takes the view
 * out of the window. Views its {@link DynamicViewManager} creates keep their state by id.
 */
public class SplashPresenter extends ScreenViewPresenter<SplashScreenView> {

    /**
     * Keyed by view id. An entry is written when a persistent view is destroyed and read back when
     * a view with that id is created again.
     */
    private final SparseArray<SparseArray<Parcelable>> dynamicViewStates = new SparseArray<>();

    /**
     * Non-null from dismiss() until detach, which is what lets dismiss() run only once per
     * attachment.
     */
    @Nullable private Animator dismissAnimator;

    private final DynamicViewListener dynamicViewListener = new DynamicViewListener() {
        @Override
        public void onDynamicViewCreate(View view) {
            // No entry means the view has not been destroyed before, so it keeps the state it was
            // inflated with.
            final SparseArray<Parcelable> state = dynamicViewStates.get(view.getId());
            if (state != null) {
                view.restoreHierarchyState(state);
            }
        }

        @Override
        public void onDynamicViewDestroy(View view) {
            final DynamicViewManager manager = getDynamicViewManager();
            // Without a manager there is no list of persistent ids, so nothing is saved.
            if (manager == null) return;
            // Only listed ids are saved. With ids {3, 7}, a view with id 7 is stored under 7,
            // while a view with id 5 is dropped.
            for (int id : manager.getPersistentViewIds()) {
                if (id == view.getId()) {
                    final SparseArray<Parcelable> state = new SparseArray<>();
                    view.saveHierarchyState(state);
                    dynamicViewStates.put(id, state);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow(@NonNull SplashScreenView view) {
        super.onAttachedToWindow(view);
        final DynamicViewManager manager = getDynamicViewManager();
        if (manager != null) {
            manager.setDynamicViewListener(dynamicViewListener);
        }
    }

    @Override
    protected void onDetachedFromWindow(@NonNull SplashScreenView view) {
        super.onDetachedFromWindow(view);
        final DynamicViewManager manager = getDynamicViewManager();
        if (manager != null) {
            // Unregisters so the manager stops calling into this presenter once its view is gone.
            manager.setDynamicViewListener(null);
        }
        if (dismissAnimator != null) {
            // Animator.cancel() also fires onAnimationEnd, so removing the listeners first keeps a
            // cancel from pulling the view out of its parent.
            dismissAnimator.removeAllListeners();
            dismissAnimator.cancel();
            dismissAnimator = null;
        }
    }

    @Nullable
    protected DynamicViewManager getDynamicViewManager() {
        return null;
    }

    /** Runs the view's dismiss animator, then removes the view; once per attachment. */
    public void dismiss() {
        // Returns early when no view is attached or when a dismiss has already started.
        if (!hasView() || dismissAnimator != null) return;
        final SplashScreenView view = getView();
        dismissAnimator = view.dismissAnimator();
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view already taken out has no parent, so nothing happens.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
        // Started only after the listener is added, so the end is never missed.
        dismissAnimator.start();
    }
}
