package li.vin.appcore.segue;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import flow.Flow;

import java.util.HashMap;
import java.util.Map;

/**
 * The segue animations between screen views, by the classes of the two views. Views with no
 * registered {@link SegueFactory} swap at once.
 */
public class Segues {

    private final Map<String, SegueFactory<View, View>> factories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <F extends View, T extends View> void register(@NonNull Class<F> from, @NonNull Class<T> to,
                                                          @NonNull SegueFactory<F, T> factory) {
        factories.put(from.getName() + '>' + to.getName(), (SegueFactory<View, View>) factory);
    }

    /** The animator for this change, or null to swap at once. */
    @Nullable
    public Animator createSegue(@NonNull View from, @NonNull View to, Flow.Direction direction) {
        final SegueFactory<View, View> factory =
                factories.get(from.getClass().getName() + '>' + to.getClass().getName());
        return factory == null ? null : factory.createSegue(from, to, direction);
    }
}
