package li.vin.appcore.screenview;

import android.view.View;

/** Told when a {@link DynamicViewManager} creates or destroys one of its views. */
public interface DynamicViewListener {
    void onDynamicViewCreate(View view);

    void onDynamicViewDestroy(View view);
}
