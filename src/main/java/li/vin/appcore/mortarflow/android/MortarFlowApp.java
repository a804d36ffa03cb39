package li.vin.appcore.mortarflow.android;

import android.app.Application;
import android.support.annotation.NonNull;

import li.vin.appcore.dagger.DaggerService;

import mortar.MortarScope;

/**
 * The application: holds the root Mortar scope, which carries the app's Dagger component.
 */
public abstract class MortarFlowApp extends Application {

    private MortarScope rootScope;

    /** The root Dagger component, found again through {@link DaggerService}. */
    @NonNull
    protected abstract Object createAppComponent();

    @Override
    public void onCreate() {
        super.onCreate();
        rootScope = MortarScope.buildRootScope()
                .withService(DaggerService.SERVICE_NAME, createAppComponent())
                .build("Root");
    }

    @Override
    public Object getSystemService(String name) {
        if (rootScope != null && rootScope.hasService(name)) {
            return rootScope.getService(name);
        }
        return super.getSystemService(name);
    }
}
