package li.vin.appcore.dagger;

import android.content.Context;

import mortar.MortarScope;

/**
 * Finds the Dagger component that a Mortar scope carries: the app component in the root scope, a
 * screen's component in the screen's scope.
 */
public final class DaggerService {

    public static final String SERVICE_NAME = DaggerService.class.getName();

    private DaggerService() {}

    /** The component of the nearest scope, from the context up, that carries one. */
    @SuppressWarnings("unchecked")
    public static <T> T getDaggerComponent(Context context) {
        return (T) context.getSystemService(SERVICE_NAME);
    }

    public static <T> T getDaggerComponent(MortarScope scope) {
        return scope.getService(SERVICE_NAME);
    }
}
