package li.vin.appcore.mortarflow.android;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Window helpers.
 */
public final class WindowService {

    private WindowService() {}

    /** Hides the keyboard from the context's activity window; false when there is none. */
    public static boolean hideSoftKeyboard(Context context) {
        final Activity activity = StartActivityService.getActivity(context);
        return activity != null && hideSoftKeyboard(activity.getWindow().getDecorView());
    }

    /** Hides the keyboard from the view's window; false when it was not shown. */
    public static boolean hideSoftKeyboard(View view) {
        final IBinder token = view.getWindowToken();
        final InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return token != null && imm != null && imm.hideSoftInputFromWindow(token, 0);
    }
}
