/*
 * Public provider slot for the package-private HomeService type.
 */
package li.vin.home.app.net;

import javax.inject.Provider;

public final class DaggerAppComponent_PackageProxy {
    public Provider<HomeService> provideHomeServiceProvider;
}
