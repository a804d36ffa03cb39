/*
 * Tracks runtime permission requests for one activity. requestPermission stores its callback under
 * a fresh request code and asks the platform, and the activity passes each result to
 * onRequestPermissionsResult, which looks up, removes and calls that callback. The activity builds
 * one instance for its Mortar scope, and getRequestPermissionService finds it through a context
 * inside that activity.
 */
package li.vin.appcore.mortarflow.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permission requests through an activity; each result goes back to the callback of its
 * request.
 */
public class RequestPermissionService {

    public static final String SERVICE_NAME = RequestPermissionService.class.getName();

    public interface RequestPermissionCallback {
        void requestPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    private final Activity activity;
    private final SparseArray<RequestPermissionCallback> callbacks = new SparseArray<>();
    /**
     * Codes start at 1 and rise by one per request; a code's callback stays in callbacks until its
     * result arrives.
     */
    private int nextRequestCode = 1;

    RequestPermissionService(Activity activity) {
        this.activity = activity;
    }

    public static RequestPermissionService getRequestPermissionService(Context context) {
        return (RequestPermissionService) context.getSystemService(SERVICE_NAME);
    }

    /** True when any of the permissions is not granted. */
    public boolean needsPermission(String[] permissions) {
        // An empty array needs nothing and returns false; the first missing permission ends the
        // scan.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** True when the system advises explaining any of the permissions first. */
    public boolean needsRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(String[] permissions, RequestPermissionCallback callback) {
        final int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final RequestPermissionCallback callback = callbacks.get(requestCode);
        // Removing before calling means each callback runs at most once; a code with no callback
        // is ignored.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.requestPermissionResult(permissions, grantResults);
        }
    }
}
