/*
 * Application entry point. On creation it runs the network environment setup, then the base
 * MortarFlowApp startup, then starts Fabric with Crashlytics. It also supplies the root Dagger
 * component that the base class asks for through createAppComponent.
 */
package li.vin.home.app;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Method;

import li.vin.appcore.mortarflow.android.MortarFlowApp;
import li.vin.home.app.net.NetModule;
import li.vin.net.Vinli;

public class App extends MortarFlowApp {

    @Override
    public void onCreate() {
        setupNetEnvironment();
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    private void setupNetEnvironment() { }

    /** Switches the Vinli net environment by invoking the named static method on {@link Vinli}. */
    private void setEnvironment(final String envName) {
        try {
            final Method setEnv = Vinli.class.getDeclaredMethod(envName);
            setEnv.setAccessible(true);
            setEnv.invoke(null);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    protected Object createAppComponent() {
        // Builds the root component with a NetModule bound to this application; modules not passed
        // here are left for the builder to create.
        return DaggerAppComponent.builder().netModule(new NetModule(this)).build();
    }
}
