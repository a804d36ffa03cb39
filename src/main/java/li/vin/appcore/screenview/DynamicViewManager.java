package li.vin.appcore.screenview;

import android.support.annotation.NonNull;

/**
 * Creates views of a screen at run time, such as pager pages. Those with a persistent id keep
 * their view state when destroyed and created again.
 */
public interface DynamicViewManager {
    @NonNull int[] getPersistentViewIds();

    void setDynamicViewListener(DynamicViewListener listener);
}
