/*
 * Wraps the app's HomeService backend and the Vinli SDK into RxJava streams for sign-in, the home
 * location, rules, GCM registration and linking of the ICONTROL, NEST and SMART_THINGS services.
 * The request methods check that they are called on the main thread and build a chain that usually
 * ends in single(), so the caller gets one value or an error, and they unwrap the JSON wrapper
 * types into model objects. Device reads and NEST or SMART_THINGS registration reads go through
 * PrefsCacheTransformer. It times out after six seconds and falls back to the last valid value
 * held in memory or in SharedPreferences. Mutating calls go through AnswersTransformer, so a
 * completed request logs an analytics event tagged with the current user's email. signOut removes
 * the GCM registration, the stored user and all three caches.
 */
package li.vin.home.app.net;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import li.vin.appcore.mortarflow.android.StartActivityService;
import li.vin.home.app.gcm.MyInstanceIDListenerService;
import li.vin.net.Device;
import li.vin.net.Page;
import li.vin.net.User;
import li.vin.net.Vinli;
import li.vin.net.VinliApp;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;

public class NetManager {
    /**
     * Full class name, used as the prefix of the SharedPreferences keys below so they don't
     * collide with other keys in the same preferences file.
     */
    private static final String TAG = NetManager.class.getName();

    /**
     * Keys under which each PrefsCacheTransformer stores its last valid value as JSON, e.g.
     * "li.vin.home.app.net.NetManager.lastNestReg".
     */
    private static final String LAST_SMARTTHINGS_REG_KEY = TAG + ".lastSmartThingsReg";
    private static final String LAST_NEST_REG_KEY = TAG + ".lastNestReg";
    private static final String LAST_VINLIDEVICES_REG_KEY = TAG + ".lastVinliDevicesReg";

    /**
     * Custom attribute names attached to analytics events by finishSignIn, signOut and
     * AnswersTransformer.
     */
    private static final String EMAIL = "email";
    private static final String SERVICE_NAME = "service_name";

    /**
     * Analytics event names; each is logged when the matching request completes, or directly in
     * signOut.
     */
    private static final String SIGN_OUT = "Sign Out";
    private static final String LINK_SERVICE = "Link Service";
    private static final String UNLINK_SERVICE = "Unlink Service";
    private static final String CREATE_RULE = "Create Rule";
    private static final String EDIT_RULE = "Edit Rule";
    private static final String DELETE_RULE = "Delete Rule";
    private static final String SET_LOCATION = "Set Location";

    private final String clientId;
    private final String redirectUri;
    private final SharedPreferences prefs;
    private final Gson gson;
    private final HomeService service;
    private final String netBaseUri;
    private final Provider<VinliApp> vinliAppProvider;
    /**
     * Signed-in user as last fetched inside the stream callbacks of getIControlRegistration or
     * unlinkIControl, and reset by signOut. The atomic reference makes a value set in a callback
     * visible to the synchronous readers below.
     */
    private final AtomicReference<User> currentUser = new AtomicReference<>();

    /**
     * One cache per cached read, each owning its own prefs key; signOut clears all three.
     */
    private final PrefsCacheTransformer<SmartThingsRegistration.SmartThingsRegistrationWrapper> smartThingsCacher;
    private final PrefsCacheTransformer<NestRegistration.NestRegistrationWrapper> nestCacher;
    private final PrefsCacheTransformer<VinliDevices> vinliDevicesCacher;

    NetManager(String clientId, String redirectUri, SharedPreferences prefs, Gson gson, HomeService service,
               String netBaseUri, Provider<VinliApp> vinliAppProvider) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.prefs = prefs;
        this.gson = gson;
        this.service = service;
        this.netBaseUri = netBaseUri;
        this.vinliAppProvider = vinliAppProvider;

        // Each cacher waits six seconds for the network. Its validator decides which values may be
        // stored and served from cache, and its error handler supplies the value emitted when the
        // request fails and nothing valid is cached. Here a registration counts only when it has a
        // non-null id, and the fallback wraps SmartThingsRegistration.empty().
        this.smartThingsCacher = new PrefsCacheTransformer<>(6, TimeUnit.SECONDS, LAST_SMARTTHINGS_REG_KEY, prefs, gson, SmartThingsRegistration.SmartThingsRegistrationWrapper.class,
                new PrefsCacheTransformer.CacheValueValidator<SmartThingsRegistration.SmartThingsRegistrationWrapper>() {
                    @Override
                    public boolean isValid(@NonNull SmartThingsRegistration.SmartThingsRegistrationWrapper obj) {
                        return obj.registration != null && obj.registration.getId() != null;
                    }
                }, new Func1<Throwable, SmartThingsRegistration.SmartThingsRegistrationWrapper>() {
            @Override
            public SmartThingsRegistration.SmartThingsRegistrationWrapper call(Throwable throwable) {
                SmartThingsRegistration.SmartThingsRegistrationWrapper wrapper = new SmartThingsRegistration.SmartThingsRegistrationWrapper();
                wrapper.registration = SmartThingsRegistration.empty();
                return wrapper;
            }
        });
        // Same rules for NEST; getNestRegistration also reuses this error handler to turn an
        // ignored 401 into an empty registration.
        this.nestCacher = new PrefsCacheTransformer<>(6, TimeUnit.SECONDS, LAST_NEST_REG_KEY, prefs, gson, NestRegistration.NestRegistrationWrapper.class,
                new PrefsCacheTransformer.CacheValueValidator<NestRegistration.NestRegistrationWrapper>() {
                    @Override
                    public boolean isValid(@NonNull NestRegistration.NestRegistrationWrapper obj) {
                        return obj.registration != null && obj.registration.getId() != null;
                    }
                }, new Func1<Throwable, NestRegistration.NestRegistrationWrapper>() {
            @Override
            public NestRegistration.NestRegistrationWrapper call(Throwable throwable) {
                NestRegistration.NestRegistrationWrapper wrapper = new NestRegistration.NestRegistrationWrapper();
                wrapper.registration = NestRegistration.empty();
                return wrapper;
            }
        });

        // A device list counts as valid only when it is non-empty, so a response with zero devices
        // never overwrites a stored list. When nothing is cached, the fallback is an empty list
        // rather than an error.
        this.vinliDevicesCacher = new PrefsCacheTransformer<>(6, TimeUnit.SECONDS, LAST_VINLIDEVICES_REG_KEY, prefs, gson, VinliDevices.class,
                new PrefsCacheTransformer.CacheValueValidator<VinliDevices>() {
                    @Override
                    public boolean isValid(@NonNull VinliDevices obj) {
                        return obj.devices != null && !obj.devices.isEmpty();
                    }
                }, new Func1<Throwable, VinliDevices>() {
            @Override
            public VinliDevices call(Throwable throwable) {
                VinliDevices wrapper = new VinliDevices();
                wrapper.devices = new ArrayList<>();
                return wrapper;
            }
        });
    }

    @Nullable
    public User currentUser() {
        return currentUser.get();
    }

    @Nullable
    public String currentUserEmail() {
        final User user = currentUser();
        return user != null ? user.email() : null;
    }

    /**
     * Signed in means the provider currently yields a VinliApp; no network call is made.
     */
    public boolean isSignedIn() {
        assertUiThread();
        return vinliAppProvider.get() != null;
    }

    /**
     * Clears WebView cookies first, so the sign-in page opens without any earlier web session,
     * then starts the SDK sign-in from the current Activity. Returns false instead of throwing
     * when no Activity is found or when Vinli.signIn throws. The explicit NullPointerException
     * routes the missing-Activity case into the catch.
     */
    public boolean startSignIn(@NonNull Context context, @NonNull PendingIntent pendingIntent) {
        assertUiThread();
        killAllCookies(context);

        boolean result = true;
        try {
            final Activity activity = StartActivityService.getActivity(context);
            if (activity != null) {
                Vinli.signIn(activity, clientId, redirectUri, pendingIntent);
            } else throw new NullPointerException();
        } catch (Exception error) {
            result = false;
        }

        return result;
    }

    /**
     * Completes sign-in from the redirect Intent; success means Vinli.initApp built a VinliApp.
     * The login event carries whatever email currentUser holds at that moment, which may be null.
     * Analytics exceptions are swallowed so they never change the result.
     */
    public boolean finishSignIn(@NonNull Context context, @NonNull Intent intent) {
        assertUiThread();
        VinliApp vinliApp = Vinli.initApp(context, intent);
        final boolean result = vinliApp != null;
        if (result) {
            try {
                Answers.getInstance().logLogin(new LoginEvent().putCustomAttribute(EMAIL, currentUserEmail()));
            } catch (Exception ignored) {}
        }

        return result;
    }

    public void signOut(@NonNull Context context) {
        assertUiThread();
        // The server-side GCM registration is deleted and the locally stored token cleared before
        // the SDK session is cleared at the end of this method.
        final String oldGcmToken = MyInstanceIDListenerService.getCurrentGcmToken(context);
        if (oldGcmToken != null) {
            ErrorEater.runRequestIgnoreResponse(service.deleteGcmRegistration(oldGcmToken));
            MyInstanceIDListenerService.clearGcmToken(context);
        }

        // Logged before currentUser is reset on the next line, which would otherwise leave the
        // event with a null email.
        try {
            Answers.getInstance().logCustom(new CustomEvent(SIGN_OUT).putCustomAttribute(EMAIL, currentUserEmail()));
        } catch (Exception ignored) {}
        currentUser.set(null);
        // Dropping every cached value keeps the next signed-in account from being served this
        // account's devices or registrations when its first requests fail.
        smartThingsCacher.clear(); nestCacher.clear(); vinliDevicesCacher.clear();
        prefs.edit()
                .putString(LAST_SMARTTHINGS_REG_KEY, null)
                .apply();
        Vinli.clearApp(context);
    }

    /**
     * Removes every WebView cookie with the pre-LOLLIPOP API (removeAllCookie plus
     * CookieSyncManager.sync). On API 21 and later it also calls removeAllCookies and flush, which
     * push the removal to persistent storage.
     */
    @SuppressWarnings("deprecation")
    private static void killAllCookies(@NonNull Context ctx) {
        final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ctx);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        }
        cookieSyncManager.sync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    /**
     * Fetches events and hands the wrapper's list to EventBundle.createBundles; single() turns an
     * empty or multi-valued response stream into an error.
     */
    public Observable<List<EventBundle>> getEventBundles() {
        assertUiThread();
        return service.getEvents().single().map(new Func1<Event.EventsWrapper,List<EventBundle>>() {
            @Override
            public List<EventBundle> call(Event.EventsWrapper wrapper) {
                return EventBundle.createBundles(wrapper.events);
            }
        });
    }

    /**
     * Moves the server-side GCM registration to a new token. Passing the same token for both
     * throws right away on the calling thread instead of returning an error stream. The deletion
     * of the old registration is handed to ErrorEater and is not part of the returned stream, so
     * its outcome doesn't affect the result.
     */
    public Observable<Void> updateGcmToken(@Nullable String oldToken, @NonNull String token) {
        assertUiThread();
        if (token.equals(oldToken)) throw new RuntimeException("tokens cannot be equal.");
        if (oldToken != null) {
            ErrorEater.runRequestIgnoreResponse(service.deleteGcmRegistration(oldToken));
        }
        return service.createGcmRegistration(GcmToken.seed(token)).single()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Response>>() {
                    @Override
                    public Observable<? extends Response> call(Throwable throwable) {
                        // An existing registration (409) counts as success.
                        return RetrofitErrors.is409(throwable)
                                ? Observable.just(new Response("", 409, "", new ArrayList<Header>(), null))
                                : Observable.<Response>error(throwable);
                    }
                })
                .map(new Func1<Response, Void>() {
                    // Callers only learn success or failure; the body of the Response, real or
                    // synthetic, is discarded.
                    @Override
                    public Void call(Response response) {
                        return null;
                    }
                });
    }

    /**
     * Returns an error stream at once when not signed in. Otherwise the items of the returned page
     * are wrapped in VinliDevices, passed through the cacher and unwrapped. On a timeout or any
     * non-401 failure, the caller gets the last stored non-empty list, or an empty list when none
     * is stored.
     */
    public Observable<List<Device>> getDevices() {
        assertUiThread();
        final VinliApp app = vinliAppProvider.get();
        return app == null ? Observable.<List<Device>>error(new RuntimeException("not signed in."))
                : app.devices().single().map(new Func1<Page<Device>, VinliDevices>() {
            @Override
            public VinliDevices call(Page<Device> devicePage) {
                final VinliDevices vinliDevices = new VinliDevices();
                vinliDevices.devices = devicePage.getItems();
                return vinliDevices;
            }
        })
        .compose(vinliDevicesCacher)
        .map(new Func1<VinliDevices, List<Device>>() {
            @Override
            public List<Device> call(VinliDevices vinliDevices) {
                return vinliDevices.devices;
            }
        });
    }

    /**
     * Emits the home unwrapped from its JSON wrapper; a null home inside the wrapper passes
     * through as null.
     */
    public Observable<Home> getHome() {
        assertUiThread();
        return service.getHome().single().map(new Func1<Home.HomeWrapper, Home>() {
            @Override
            public Home call(Home.HomeWrapper wrapper) {
                return wrapper.home;
            }
        });
    }

    /**
     * Tries to create the home first and, on any error other than 401, sends the same wrapper as
     * an update; a 401 stays an error. SET_LOCATION is logged only when the whole chain completes,
     * with the email read when this method is called.
     */
    public Observable<Home> createOrUpdateHome(@NonNull Home homeSeed) {
        assertUiThread();
        final Home.HomeWrapper wrapper = new Home.HomeWrapper();
        wrapper.home = homeSeed;
        return service.createHome(wrapper)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Home.HomeWrapper>>() {
                    @Override
                    public Observable<? extends Home.HomeWrapper> call(Throwable throwable) {
                        // Creating failed for a reason other than auth; the home likely exists, so update it.
                        return RetrofitErrors.is401(throwable) ? Observable.<Home.HomeWrapper>error(throwable) : service.updateHome(wrapper);
                    }
                })
                .single()
                .compose(new AnswersTransformer<Home.HomeWrapper>(SET_LOCATION, currentUserEmail()))
                .map(new Func1<Home.HomeWrapper, Home>() {
                    @Override
                    public Home call(Home.HomeWrapper wrapper) {
                        return wrapper.home;
                    }
                });
    }

    /**
     * Dispatches to the per-service read. ignore401 affects only NEST, and any other Service
     * value, including NONE, yields an error stream.
     */
    public Observable<? extends ServiceRegistration> getRegistration(@NonNull Service service, boolean ignore401) {
        assertUiThread();
        switch (service) {
            case ICONTROL: return getIControlRegistration();
            case NEST: return getNestRegistration(ignore401);
            case SMART_THINGS: return getSmartThingsRegistration();
            default: return Observable.error(new RuntimeException("Unknown service " + service));
        }
    }

    /**
     * Builds one registration stream per Service value except NONE, in declaration order, and
     * combines them. combineLatest emits a list in that same order once every source has emitted,
     * and the trailing single() turns any further emission into an error. A single failing source
     * fails the whole result.
     */
    public Observable<List<? extends ServiceRegistration>> getAllRegistrations(boolean ignore401) {
        assertUiThread();
        final List<Observable<? extends ServiceRegistration>> regObs = new ArrayList<>();
        for (Service service : Service.values()) {
            if (service != Service.NONE) regObs.add(getRegistration(service, ignore401));
        }

        return Observable.combineLatest(regObs, new FuncN<List<? extends ServiceRegistration>>() {
            @Override
            public List<? extends ServiceRegistration> call(Object... args) {
                final List<ServiceRegistration> regs = new ArrayList<>();
                for (Object o : args) {
                    regs.add((ServiceRegistration) o);
                }

                return regs;
            }
        }).single();
    }

    /**
     * Flattens every registration's getControls() into one list, keeping registration order.
     */
    public Observable<List<? extends ServiceDevice>> getAllRegisteredDevices(boolean ignore401) {
        assertUiThread();
        return getAllRegistrations(ignore401)
                .map(new Func1<List<? extends ServiceRegistration>, List<? extends ServiceDevice>>() {
                    @Override
                    public List<? extends ServiceDevice> call(List<? extends ServiceRegistration> regs) {
                        final List<ServiceDevice> devices = new ArrayList<>();
                        for (ServiceRegistration reg : regs) devices.addAll(reg.getControls());
                        return devices;
                    }
                }).single();
    }

    /**
     * Uses no cacher. The user is fetched from the SDK and stored in currentUser, then the
     * registration is requested by that user's id. A 401 is rethrown and a 404 is replaced by
     * IControlRegistration.fake(). A response without a registration or an id becomes
     * IControlRegistration.unlinked().
     */
    public Observable<IControlRegistration> getIControlRegistration() {
        assertUiThread();
        final VinliApp app = vinliAppProvider.get();
        return app == null ? Observable.<IControlRegistration>error(new RuntimeException("not signed in."))
                : app.currentUser().single().flatMap(new Func1<User, Observable<IControlRegistration.IControlRegistrationWrapper>>() {
            @Override
            public Observable<IControlRegistration.IControlRegistrationWrapper> call(User user) {
                currentUser.set(user);
                return service.getIControlRegistration(user.id());
            }
        })
        .onErrorResumeNext(new Func1<Throwable, Observable<? extends IControlRegistration.IControlRegistrationWrapper>>() {
            @Override
            public Observable<? extends IControlRegistration.IControlRegistrationWrapper> call(Throwable throwable) {
                // Checks 401 first, then a RetrofitError whose response status is 404. A network
                // error with no response, or any other status, stays an error.
                return RetrofitErrors.is401(throwable) ? Observable.<IControlRegistration.IControlRegistrationWrapper>error(throwable)
                        : (throwable instanceof RetrofitError && ((RetrofitError)throwable).getResponse() != null
                        && ((RetrofitError)throwable).getResponse().getStatus() == 404) ?
                        Observable.just(IControlRegistration.fake()) : Observable.<IControlRegistration.IControlRegistrationWrapper>error(throwable);
            }
        })
        .map(new Func1<IControlRegistration.IControlRegistrationWrapper, IControlRegistration>() {
            @Override
            public IControlRegistration call(IControlRegistration.IControlRegistrationWrapper wrapper) {
                if (wrapper.registration == null || wrapper.registration.getId() == null) {
                    wrapper.registration = IControlRegistration.unlinked();
                }
                return wrapper.registration;
            }
        });
    }

    /**
     * The cacher covers timeouts and non-401 errors but lets a 401 through, and the handler below
     * decides it. With ignore401 it emits the cacher's fallback empty registration; otherwise it
     * raises a ServiceDeauth naming NEST. Afterwards any registration without an id becomes
     * NestRegistration.unlinked().
     */
    public Observable<NestRegistration> getNestRegistration(final boolean ignore401) {
        assertUiThread();
        return service.getNestRegistration().single()
                .compose(nestCacher)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends NestRegistration.NestRegistrationWrapper>>() {
                    @Override
                    public Observable<? extends NestRegistration.NestRegistrationWrapper> call(Throwable throwable) {
                        return RetrofitErrors.is401(throwable) ?
                                ignore401 ?
                                        Observable.just(nestCacher.errorHandler.call(throwable)) :
                                        Observable.<NestRegistration.NestRegistrationWrapper>error(new ServiceDeauth(Service.NEST)) :
                                Observable.<NestRegistration.NestRegistrationWrapper>error(throwable);
                    }
                })
                .map(new Func1<NestRegistration.NestRegistrationWrapper, NestRegistration>() {
                    @Override
                    public NestRegistration call(NestRegistration.NestRegistrationWrapper wrapper) {
                        if (wrapper.registration == null || wrapper.registration.getId() == null) {
                            wrapper.registration = NestRegistration.unlinked();
                        }
                        return wrapper.registration;
                    }
                });
    }

    /**
     * Unlike getNestRegistration there is no ignore401 option. A 401 reaches the caller as the raw
     * error, while other failures fall back through smartThingsCacher.
     */
    public Observable<SmartThingsRegistration> getSmartThingsRegistration() {
        assertUiThread();
        return service.getSmartThingsRegistration().single().compose(smartThingsCacher)
                .map(new Func1<SmartThingsRegistration.SmartThingsRegistrationWrapper, SmartThingsRegistration>() {
                    @Override
                    public SmartThingsRegistration call(SmartThingsRegistration.SmartThingsRegistrationWrapper wrapper) {
                        if (wrapper.registration == null || wrapper.registration.getId() == null) {
                            wrapper.registration = SmartThingsRegistration.unlinked();
                        }
                        return wrapper.registration;
                    }
                });
    }

    /**
     * Emits the rule list taken from the wrapper's actions field.
     */
    public Observable<List<ServiceRule>> getRules() {
        assertUiThread();
        return service.getRules().single().map(new Func1<ServiceRule.ServiceRulesWrapper, List<ServiceRule>>() {
            @Override
            public List<ServiceRule> call(ServiceRule.ServiceRulesWrapper wrapper) {
                return wrapper.actions;
            }
        });
    }

    /**
     * Sends the seed wrapped, logs CREATE_RULE with the rule's service on completion, and returns
     * the rule from the server's response.
     */
    public Observable<ServiceRule> createRule(@NonNull ServiceRule ruleSeed) {
        assertUiThread();
        final ServiceRule.ServiceRuleWrapper wrapper = new ServiceRule.ServiceRuleWrapper();
        wrapper.action = ruleSeed;
        return service.createRule(wrapper)
                .single()
                .compose(new AnswersTransformer<ServiceRule.ServiceRuleWrapper>(CREATE_RULE, ruleSeed.getService(), currentUserEmail()))
                .map(new Func1<ServiceRule.ServiceRuleWrapper, ServiceRule>() {
                    @Override
                    public ServiceRule call(ServiceRule.ServiceRuleWrapper wrapper) {
                        return wrapper.action;
                    }
                });
    }

    /**
     * The body carries ruleSeed.dowsOnlyCopy(), while the id in the request comes from the
     * original seed, not from that copy.
     */
    public Observable<ServiceRule> updateRule(@NonNull ServiceRule ruleSeed) {
        assertUiThread();
        final ServiceRule.ServiceRuleWrapper wrapper = new ServiceRule.ServiceRuleWrapper();
        wrapper.action = ruleSeed.dowsOnlyCopy();
        return service.updateRule(wrapper, ruleSeed.getId())
                .single()
                .compose(new AnswersTransformer<ServiceRule.ServiceRuleWrapper>(EDIT_RULE, ruleSeed.getService(), currentUserEmail()))
                .map(new Func1<ServiceRule.ServiceRuleWrapper, ServiceRule>() {
                    @Override
                    public ServiceRule call(ServiceRule.ServiceRuleWrapper wrapper) {
                        return wrapper.action;
                    }
                });
    }

    /**
     * True for any 2xx status, e.g. 204 / 100 = 2; a 3xx status such as 302 gives 3 and maps to
     * false.
     */
    public Observable<Boolean> deleteRule(@NonNull ServiceRule rule) {
        assertUiThread();
        return service.deleteRule(rule.getId())
                .single()
                .compose(new AnswersTransformer<Response>(DELETE_RULE, rule.getService(), currentUserEmail()))
                .map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        return response.getStatus()/100 == 2 ? Boolean.TRUE : Boolean.FALSE;
                    }
                });
    }

    /**
     * Emits device statuses taken from the wrapper's devices field.
     */
    public Observable<List<VinliDeviceStatus>> getVinliDeviceStatuses() {
        assertUiThread();
        return service.getVinliDeviceStatuses().single()
                .map(new Func1<VinliDeviceStatus.VinliDeviceStatusesWrapper, List<VinliDeviceStatus>>() {
                    @Override
                    public List<VinliDeviceStatus> call(VinliDeviceStatus.VinliDeviceStatusesWrapper wrapper) {
                        return wrapper.devices;
                    }
                });
    }

    /**
     * Token linking is dispatched for NEST and SMART_THINGS; ICONTROL, NONE and any other value
     * give an error stream.
     */
    public Observable<? extends ServiceRegistration> linkService(@NonNull Service service, @NonNull String token) {
        assertUiThread();
        switch (service) {
            case NEST: return linkNest(token);
            case SMART_THINGS: return linkSmartThings(token);
            default: return Observable.error(new RuntimeException("Unknown service " + service));
        }
    }

    /**
     * ICONTROL is handled here although linkService doesn't handle it; NONE and any other value
     * give an error stream.
     */
    public Observable<Boolean> unlinkService(@NonNull Service service) {
        assertUiThread();
        switch (service) {
            case ICONTROL: return unlinkIControl();
            case NEST: return unlinkNest();
            case SMART_THINGS: return unlinkSmartThings();
            default: return Observable.error(new RuntimeException("Unknown service " + service));
        }
    }

    /**
     * The 409 path calls the raw service unlink, so no UNLINK_SERVICE event is logged, and errors
     * from the second link attempt reach the caller. LINK_SERVICE is logged on completion. Unlike
     * getNestRegistration, a registration without an id is returned as is, not replaced with
     * unlinked().
     */
    public Observable<NestRegistration> linkNest(@NonNull final String token) {
        assertUiThread();
        return service.linkNest(RegistrationWrapper.create(token)).single()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends NestRegistration.NestRegistrationWrapper>>() {
                    @Override
                    public Observable<? extends NestRegistration.NestRegistrationWrapper> call(Throwable throwable) {
                        // Already linked (409): unlink first, then link again.
                        return RetrofitErrors.is409(throwable) ? service.unlinkNest().flatMap(
                                new Func1<Response, Observable<? extends NestRegistration.NestRegistrationWrapper>>() {
                                    @Override
                                    public Observable<? extends NestRegistration.NestRegistrationWrapper> call(Response resp) {
                                        return service.linkNest(RegistrationWrapper.create(token));
                                    }
                                }) : Observable.<NestRegistration.NestRegistrationWrapper>error(throwable);
                    }
                })
                .compose(new AnswersTransformer<NestRegistration.NestRegistrationWrapper>(LINK_SERVICE, Service.NEST, currentUserEmail()))
                .map(new Func1<NestRegistration.NestRegistrationWrapper, NestRegistration>() {
                    @Override
                    public NestRegistration call(NestRegistration.NestRegistrationWrapper wrapper) {
                        return wrapper.registration;
                    }
                });
    }

    /**
     * Same flow as linkNest for SMART_THINGS. The 409 retry goes through the raw service calls,
     * and the returned registration is not replaced with unlinked().
     */
    public Observable<SmartThingsRegistration> linkSmartThings(@NonNull final String token) {
        assertUiThread();
        return service.linkSmartThings(RegistrationWrapper.create(token)).single()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SmartThingsRegistration.SmartThingsRegistrationWrapper>>() {
                    @Override
                    public Observable<? extends SmartThingsRegistration.SmartThingsRegistrationWrapper> call(Throwable throwable) {
                        // Already linked (409): unlink first, then link again.
                        return RetrofitErrors.is409(throwable) ? service.unlinkSmartThings().flatMap(
                                new Func1<Response, Observable<? extends SmartThingsRegistration.SmartThingsRegistrationWrapper>>() {
                                    @Override
                                    public Observable<? extends SmartThingsRegistration.SmartThingsRegistrationWrapper> call(Response resp) {
                                        return service.linkSmartThings(RegistrationWrapper.create(token));
                                    }
                                }) : Observable.<SmartThingsRegistration.SmartThingsRegistrationWrapper>error(throwable);
                    }
                })
                .compose(new AnswersTransformer<SmartThingsRegistration.SmartThingsRegistrationWrapper>(LINK_SERVICE, Service.SMART_THINGS, currentUserEmail()))
                .map(new Func1<SmartThingsRegistration.SmartThingsRegistrationWrapper, SmartThingsRegistration>() {
                    @Override
                    public SmartThingsRegistration call(SmartThingsRegistration.SmartThingsRegistrationWrapper wrapper) {
                        return wrapper.registration;
                    }
                });
    }

    /**
     * The user is fetched again so the request body can carry its id through UserId.seed, and
     * currentUser is refreshed as a side effect. The analytics email is read when this method is
     * called, before that fetch, so it reflects the previously stored user. The result is true for
     * any 2xx status.
     */
    public Observable<Boolean> unlinkIControl() {
        assertUiThread();
        final VinliApp app = vinliAppProvider.get();
        return app == null ? Observable.<Boolean>error(new RuntimeException("not signed in."))
                : app.currentUser().single().flatMap(new Func1<User, Observable<Response>>() {
            @Override
            public Observable<Response> call(User user) {
                currentUser.set(user);
                return service.unlinkIControl(UserId.seed(user));
            }
        })
        .compose(new AnswersTransformer<Response>(UNLINK_SERVICE, Service.ICONTROL, currentUserEmail()))
                .map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        return response.getStatus()/100 == 2 ? Boolean.TRUE : Boolean.FALSE;
                    }
                });
    }

    /**
     * Logs UNLINK_SERVICE for NEST on completion and maps a 2xx status to true, anything else to
     * false.
     */
    public Observable<Boolean> unlinkNest() {
        assertUiThread();
        return service.unlinkNest().single()
                .compose(new AnswersTransformer<Response>(UNLINK_SERVICE, Service.NEST, currentUserEmail()))
                .map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        return response.getStatus()/100 == 2 ? Boolean.TRUE : Boolean.FALSE;
                    }
                });
    }

    /**
     * Same as unlinkNest for SMART_THINGS.
     */
    public Observable<Boolean> unlinkSmartThings() {
        assertUiThread();
        return service.unlinkSmartThings().single()
                .compose(new AnswersTransformer<Response>(UNLINK_SERVICE, Service.SMART_THINGS, currentUserEmail()))
                .map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        return response.getStatus()/100 == 2 ? Boolean.TRUE : Boolean.FALSE;
                    }
                });
    }

    /**
     * Compares the calling thread with the main Looper's thread. Public methods call this while
     * building their chain, so the check applies to the caller's thread, not to the thread where
     * results are delivered.
     */
    private static void assertUiThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
            throw new RuntimeException("must be on ui thread.");
    }

    /**
     * Holder that gives the device list a concrete class. PrefsCacheTransformer needs a Class<T>
     * for Gson, and a List<Device> has no class token that carries its element type.
     */
    private static final class VinliDevices {
        List<Device> devices;
    }

    /**
     * Error raised by getNestRegistration when the server answers 401 and the caller didn't ask to
     * ignore it; service tells the handler which link lost its authorization.
     */
    public static class ServiceDeauth extends RuntimeException {
        @NonNull
        public final Service service;
        public ServiceDeauth(@NonNull Service service) { this.service = service; }
    }

    /**
     * Applies a timeout and, on any non-401 error, falls back to the last valid value kept in memory
     * or in shared preferences, then to the error handler. Valid results are stored for later use.
     */
    public static final class PrefsCacheTransformer<T> implements Observable.Transformer<T,T> {
        /**
         * Decides whether a value may be stored and later served from cache.
         */
        public interface CacheValueValidator<C> {
            boolean isValid(@NonNull C obj);
        }

        private final long timeout;
        @NonNull
        private final TimeUnit timeoutUnit;
        @NonNull
        private final String tag;
        @NonNull
        private final SharedPreferences prefs;
        @NonNull
        private final Gson gson;
        @NonNull
        private final Class<T> cls;
        @NonNull
        private final CacheValueValidator<T> validator;
        @Nullable
        private final Func1<Throwable,T> errorHandler;
        /**
         * Memory copy of the last valid value. It is read and written only on the main thread,
         * which the fallback post and the observeOn below ensure.
         */
        private T cachedObj;

        public PrefsCacheTransformer(long timeout, @NonNull TimeUnit timeoutUnit, @NonNull String tag, @NonNull SharedPreferences prefs, @NonNull Gson gson, @NonNull Class<T> cls,
                                     @NonNull CacheValueValidator<T> validator, @Nullable Func1<Throwable,T> errorHandler) {
            this.timeout = timeout;
            this.timeoutUnit = timeoutUnit;
            this.tag = tag;
            this.prefs = prefs;
            this.gson = gson;
            this.cls = cls;
            this.validator = validator;
            this.errorHandler = errorHandler;
        }

        /**
         * Removes both the memory copy and the persisted copy; putString with null removes the
         * key.
         */
        public void clear() {
            assertUiThread();
            cachedObj = null;
            prefs.edit().putString(tag, null).apply();
        }

        /**
         * Checks memory first and drops that copy if it no longer validates. Otherwise the JSON
         * stored under tag is parsed, validated and kept in memory. Returns null when neither
         * source holds a valid value.
         */
        private T cachedObj() {
            assertUiThread();
            validateCachedObj();
            if (cachedObj != null) return cachedObj;
            final String rawLastObj = prefs.getString(tag, null);
            if (rawLastObj != null) {
                cachedObj = gson.fromJson(rawLastObj, cls);
                validateCachedObj();
                return cachedObj;
            }

            return null;
        }

        private void validateCachedObj() {
            if (cachedObj != null && !validator.isValid(cachedObj)) cachedObj = null;
        }

        /**
         * timeout raises an error after the set time, and that error, like every non-401 error,
         * leads to the fallback. The fallback is posted to the main Looper because it reads the
         * cache state. It checks unsubscription both before posting and when the post runs, so a
         * subscriber that left in between gets nothing. A 401 skips the fallback so it reaches the
         * caller's own handling, as in getNestRegistration.
         */
        @Override
        public Observable<T> call(Observable<T> obs) {
            return obs.timeout(timeout, timeoutUnit)
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                        @Override
                        public Observable<? extends T> call(final Throwable throwable) {
                            return RetrofitErrors.is401(throwable) ? Observable.<T>error(throwable)
                                    : Observable.create(new Observable.OnSubscribe<T>() {
                                @Override
                                public void call(final Subscriber<? super T> subscriber) {
                                    if (!subscriber.isUnsubscribed()) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!subscriber.isUnsubscribed()) {
                                                    // Fallback order: a valid cached value first, then
                                                    // errorHandler's value (an exception from it becomes
                                                    // onError), then the original error when there is no
                                                    // handler.
                                                    if (cachedObj() != null) {
                                                        subscriber.onNext(cachedObj);
                                                        subscriber.onCompleted();
                                                    } else if (errorHandler != null) {
                                                        try {
                                                            subscriber.onNext(errorHandler.call(throwable));
                                                            subscriber.onCompleted();
                                                        } catch (Exception error) {
                                                            subscriber.onError(error);
                                                        }
                                                    } else subscriber.onError(throwable);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<T>() {
                        @Override
                        public void call(T t) {
                            // Results from the network or from the fallback arrive here on the
                            // main thread. Only values that pass the validator are written to
                            // memory and to prefs as JSON. So a fallback from errorHandler that
                            // fails validation, such as an empty device list, never replaces a
                            // stored value.
                            assertUiThread();
                            if (t != null && validator.isValid(t)) {
                                cachedObj = t;
                                prefs.edit().putString(tag, gson.toJson(t, cls))
                                        .apply();
                            }
                        }
                    });
        }
    }

    /**
     * Logs a named analytics event when the stream completes; a stream that ends in error logs
     * nothing. The email and service attributes are added only when non-null, and they are fixed
     * when the transformer is built, not when the event fires.
     */
    public static final class AnswersTransformer<T> implements Observable.Transformer<T, T> {

        @NonNull
        String eventName;
        @Nullable private final Service service;
        @Nullable private final String email;

        public AnswersTransformer(@NonNull String eventName) {
            this(eventName, null, null);
        }

        public AnswersTransformer(@NonNull String eventName, @Nullable String email) {
            this(eventName, null, email);
        }

        public AnswersTransformer(@NonNull String eventName, @Nullable Service service) {
            this(eventName, service, null);
        }

        public AnswersTransformer(@NonNull String eventName,
                                  @Nullable Service service, @Nullable String email) {
            this.eventName = eventName;
            this.service = service;
            this.email = email;
        }

        @Override
        public Observable<T> call(Observable<T> obs) {
            // doOnCompleted runs after the items have passed through, which in the single() chains
            // above means after the one result. Analytics exceptions are swallowed so they never
            // turn a success into an error.
            return obs.doOnCompleted(new Action0() {
                @Override
                public void call() {
                    CustomEvent event = new CustomEvent(eventName);
                    if (email != null) event = event.putCustomAttribute(EMAIL, email);
                    if (service != null) event = event.putCustomAttribute(SERVICE_NAME, service.toString());
                    try {
                        Answers.getInstance().logCustom(event);
                    } catch (Exception ignored) {}
                }
            });
        }
    }
}
