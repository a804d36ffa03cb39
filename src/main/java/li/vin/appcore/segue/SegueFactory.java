package li.vin.appcore.segue;

import android.animation.Animator;
import android.view.View;

import flow.Flow;

/**
 * Factory that provides an {@link android.animation.Animator} that will animate the segue between
 * one view and another when a screen is changed.
 */
public interface SegueFactory<F extends View, T extends View> {
    /**
     * Builds the animator that runs when fromView is replaced by toView in the given direction.
     */
    public Animator createSegue(F fromView, T toView, Flow.Direction direction);
}
