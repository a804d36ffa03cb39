package li.vin.appcore.screenview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import li.vin.appcore.mortarflow.android.MortarFlowAppCompatActivity;
import li.vin.appcore.mortarflow.android.StartActivityService;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;

import mortar.ViewPresenter;

/**
 * Presenter of a screen view. The view takes it when attached to the window and drops it when
 * detached; the activity hands on resume, pause, back and the params passed between screens.
 */
public class ScreenViewPresenter<V extends View> extends ViewPresenter<V> {

    /** Kept from the last view, so strings and toasts work without one. */
    private Context appContext;

    /** The view is inflated and bound. */
    protected void onCreate(@NonNull V view) {}

    /** Params the screen left before this one provided, before the view attaches. */
    protected void onReceiveTransientParams(@NonNull V view, @Nullable Bundle params) {}

    /** Params for the screen whose view, nextView, replaces this one. */
    @Nullable
    protected Bundle onProvideTransientParams(@NonNull V view, @NonNull View nextView, Bundle params) {
        return params;
    }

    protected void onAttachedToWindow(@NonNull V view) {}

    protected void onDetachedFromWindow(@NonNull V view) {}

    protected void onResume(@NonNull V view) {}

    protected void onPause(@NonNull V view) {}

    /** True when back is consumed here. */
    protected boolean onBackPressed(@NonNull V view) {
        return false;
    }

    protected String getString(@StringRes int resId) {
        return appContext.getString(resId);
    }

    protected void toastShort(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

    protected int dpToPx(int dp) {
        return Math.round(dp * appContext.getResources().getDisplayMetrics().density);
    }

    /** The drawer of the activity that shows this presenter's view. */
    protected DrawerPresenter drawerPresenter() {
        return ((MortarFlowAppCompatActivity) StartActivityService.getActivity(getView().getContext()))
                .getDrawerPresenter();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static ScreenViewPresenter<View> presenterOf(View view) {
        return view instanceof ScreenView ? (ScreenViewPresenter<View>) ((ScreenView) view).getPresenter() : null;
    }

    static void create(View view) {
        final ScreenViewPresenter<View> presenter = presenterOf(view);
        if (presenter != null) presenter.onCreate(view);
    }

    static void attach(View view) {
        final ScreenViewPresenter<View> presenter = presenterOf(view);
        if (presenter != null) {
            presenter.appContext = view.getContext().getApplicationContext();
            presenter.takeView(view);
            presenter.onAttachedToWindow(view);
        }
    }

    static void detach(View view) {
        final ScreenViewPresenter<View> presenter = presenterOf(view);
        if (presenter != null) {
            presenter.onDetachedFromWindow(view);
            presenter.dropView(view);
        }
    }

    public static void resume(View view) {
        final ScreenViewPresenter<View> presenter = presenterOf(view);
        if (presenter != null) presenter.onResume(view);
    }

    public static void pause(View view) {
        final ScreenViewPresenter<View> presenter = presenterOf(view);
        if (presenter != null) presenter.onPause(view);
    }

    public static boolean backPressed(View view) {
        final ScreenViewPresenter<View> presenter = presenterOf(view);
        return presenter != null && presenter.onBackPressed(view);
    }

    /** The params the leaving view's presenter hands to the arriving view's presenter. */
    public static void handOnTransientParams(View from, View to) {
        final ScreenViewPresenter<View> leaving = presenterOf(from);
        final ScreenViewPresenter<View> arriving = presenterOf(to);
        final Bundle params = leaving == null ? null : leaving.onProvideTransientParams(from, to, null);
        if (arriving != null) arriving.onReceiveTransientParams(to, params);
    }
}
