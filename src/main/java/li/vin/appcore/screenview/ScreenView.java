package li.vin.appcore.screenview;

import android.support.annotation.Nullable;

/**
 * A view that a {@link ScreenViewPresenter} presents.
 */
public interface ScreenView {

    /** True when the view draws in a hardware layer while a segue animates it. */
    boolean isButtery();

    @Nullable
    ScreenViewPresenter<?> getPresenter();
}
