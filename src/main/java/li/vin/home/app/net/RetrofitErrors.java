/*
 * Lets callers test a Throwable for a specific HTTP status from a Retrofit failure. Each check
 * returns true only for a RetrofitError whose response carries that status, and false for null,
 * other exception types or errors without a response.
 */
package li.vin.home.app.net;

import android.support.annotation.Nullable;

import retrofit.RetrofitError;

public final class RetrofitErrors {

    public static boolean is401(@Nullable Throwable throwable) {
        boolean result = false;
        try {
            if (throwable instanceof RetrofitError) {
                // Failures with no HTTP response, such as network errors, give a null response;
                // the resulting exception is caught below, and the method returns false.
                if (((RetrofitError) throwable).getResponse().getStatus() == 401) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean is409(@Nullable Throwable throwable) {
        boolean result = false;
        try {
            if (throwable instanceof RetrofitError) {
                // Same pattern as is401, matching only a 409 status; any exception while reading
                // the status yields false.
                if (((RetrofitError) throwable).getResponse().getStatus() == 409) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private RetrofitErrors() {
    }
}
