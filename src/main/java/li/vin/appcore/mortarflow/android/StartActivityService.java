package li.vin.appcore.mortarflow.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Starts activities from the activity that hosts a context or view.
 */
public final class StartActivityService {

    private StartActivityService() {}

    /** The activity the context belongs to, unwrapping context wrappers; null when none. */
    @Nullable
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean startActivity(View view, Intent intent, @Nullable Bundle options) {
        return startActivity(view.getContext(), intent, options);
    }

    /** False when there is no activity, or nothing handles the intent. */
    public static boolean startActivity(Context context, Intent intent, @Nullable Bundle options) {
        final Activity activity = getActivity(context);
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
