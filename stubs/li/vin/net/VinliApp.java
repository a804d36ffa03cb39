// Stand-in for the car platform SDK's signed-in handle: reads the user and their cars from the
// stand-in server with the kept access token. A 401 arrives as Retrofit's error, as the app's
// own calls do.
package li.vin.net;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public final class VinliApp {

    private final String accessToken;
    private Vinli.PlatformService service;

    VinliApp(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Built on first use, so a missing server setting fails the request instead of the caller.
     */
    private synchronized Vinli.PlatformService service() {
        if (service == null) {
            service = Vinli.platformService(accessToken);
        }
        return service;
    }

    public Observable<Page<Device>> devices() {
        return Observable.defer(new Func0<Observable<Page<Device>>>() {
            @Override
            public Observable<Page<Device>> call() {
                return service().devices();
            }
        });
    }

    public Observable<User> currentUser() {
        return Observable.defer(new Func0<Observable<Vinli.UserWrapper>>() {
            @Override
            public Observable<Vinli.UserWrapper> call() {
                return service().currentUser();
            }
        }).map(new Func1<Vinli.UserWrapper, User>() {
            @Override
            public User call(Vinli.UserWrapper wrapper) {
                return wrapper.user;
            }
        });
    }
}
