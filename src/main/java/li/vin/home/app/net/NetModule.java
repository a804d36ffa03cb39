/*
 * Supplies the networking objects for the app's dependency graph: client id, redirect URI, base
 * URI, environment name, the module's SharedPreferences, a Gson instance with the SDK's adapters,
 * the SDK app object, a Retrofit HomeService and a NetManager built from these. Most providers are
 * singletons, but the auth token and VinliApp are looked up again on each request for them.
 * HomeService holds a Provider for the token and calls it on every HTTP request, so it always
 * sends the token currently stored in the SDK's preferences. The static initializer reads that
 * preference file name and key by reflection before any instance exists, and a failure there stops
 * the class from loading.
 */
package li.vin.home.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

import li.vin.home.R;
import li.vin.net.Vinli;
import li.vin.net.VinliApp;
import li.vin.net.VinliNetUtil;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@dagger.Module
public class NetModule {

    public static final String NET_REDIRECT_URI = "netRedirectUri";
    public static final String NET_CLIENT_ID = "netClientId";
    public static final String NET_PREFS_NAME = "netPrefs";
    public static final String NET_ENV_ACTIVE = "netEnvActive";
    public static final String NET_BASE_URI = "netBaseUri";
    public static final String NET_GSON_NAME = "netGson";

    /**
     * When the system property li.vin.home.server is set, provideHomeService uses its value as the
     * endpoint instead of baseUri.
     */
    private static final boolean ENV_LOCAL = System.getProperty("li.vin.home.server") != null;
    private static final String ENV_LOCAL_BASE = System.getProperty("li.vin.home.server", "http://192.168.1.3:3000");

    public static final String AUTH_TOKEN = "authToken";

    private static final boolean THROW_RANDOM_401 = false;

    /**
     * Holding the application context, which lives as long as the process, rather than the
     * caller's context.
     */
    private final Context appContext;
    private final String envActive;
    private final SharedPreferences prefs;
    private final String baseUri;

    public NetModule(Context context) {
        appContext = context.getApplicationContext();
        // The file is named after this class's fully qualified name.
        prefs = appContext.getSharedPreferences(NetModule.class.getName(), Context.MODE_PRIVATE);
        envActive = context.getString(R.string.env_active);
        baseUri = String.format("https://home%1$s.example", envActive);
    }

    @Provides
    @Named(NET_CLIENT_ID)
    @Singleton
    public String provideClientId() {
        return "YOUR_CLIENT_ID";
    }

    @Provides
    @Singleton
    @Named(NET_REDIRECT_URI)
    public String provideRedirectUri() {
        return "https://home.example";
    }

    @Provides
    @Named(NET_BASE_URI)
    @Singleton
    public String provideBaseUri() {
        return baseUri;
    }

    @Provides
    @Named(AUTH_TOKEN)
    @Nullable
    public String provideAuthToken() {
        // Reads from the SDK's own preference file, not this module's prefs, and is not a
        // singleton, so a token saved after login is seen on the next call; it returns null when
        // no token is stored.
        SharedPreferences prefs = appContext
            .getSharedPreferences(NET_SDK_SHARED_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(NET_SDK_ACCESS_TOKEN, null);
    }

    @Provides
    @Named(NET_ENV_ACTIVE)
    @Singleton
    public String provideNetEnv() {
        return envActive;
    }

    @Provides
    @Named(NET_GSON_NAME)
    @Singleton
    public Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        // The SDK adapters must be registered before create(), since the built Gson does not see
        // later changes to the builder.
        VinliNetUtil.registerGson(builder);
        return builder.create();
    }

    @Provides
    @Named(NET_PREFS_NAME)
    @Singleton
    public SharedPreferences providePrefs() {
        return prefs;
    }

    @Provides
    @Nullable
    public VinliApp provideVinliApp() {
        // Not a singleton, so the SDK app is loaded afresh on each request; the result may be
        // null.
        return Vinli.loadApp(appContext);
    }

    @Provides
    @Singleton
    public HomeService provideHomeService(@Named(NET_GSON_NAME) Gson gson,
                                          @Named(NET_BASE_URI) String baseUri, @Named(AUTH_TOKEN) final javax.inject.Provider<String> authToken) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Returns no cookies for any request and drops all cookies from responses, so the HTTP
        // client keeps no session cookies and authentication rests only on the header below.
        okHttpClient.setCookieHandler(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
                return new HashMap<>();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {

            }
        });
        Client okClient = new OkClient(okHttpClient);

        return new RestAdapter.Builder()
                .setClient(okClient).setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
                        // The provider is read on every request, so the header follows the current
                        // token; when none is stored, the concatenation yields the text "Bearer
                        // null".
                        request.addHeader("Authorization", "Bearer " + authToken.get());
                    }
                })
                .setEndpoint(ENV_LOCAL ? ENV_LOCAL_BASE : baseUri)
                .setConverter(new GsonConverter(gson))
                // BASIC keeps the Authorization header out of the log
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build().create(HomeService.class);
    }

    @Provides
    @Singleton
    public NetManager provideNetManager(@Named(NET_CLIENT_ID) String clientId,
                                        @Named(NET_REDIRECT_URI) String redirectUri,
                                        @Named(NET_PREFS_NAME) SharedPreferences prefs,
                                        @Named(NET_GSON_NAME) Gson gson,
                                        HomeService service,
                                        @Named(NET_BASE_URI) String baseUri,
                                        javax.inject.Provider<VinliApp> vinliApp) {
        // VinliApp is handed over as a Provider, so NetManager gets a fresh load each time it
        // calls get() instead of one value fixed at startup.
        return new NetManager(clientId, redirectUri, prefs, gson, service,
                baseUri, vinliApp);
    }

    private static boolean shouldThrowRandom401() {
        return false;
    }

    private static final class DebugOkClient implements Client {

        private final Client client;

        DebugOkClient(@NonNull Client client) {
            this.client = client;
        }

        @Override
        public Response execute(Request request) throws IOException {
            // When this returns true, a local 401 response with no body is returned without
            // calling the wrapped client; otherwise the request goes to the wrapped client
            // unchanged.
            if (shouldThrowRandom401()) {
                return new Response(request.getUrl(), 401, "Unauthorized", new ArrayList<>(), null);
            }
            return client.execute(request);
        }
    }

    private static final String NET_SDK_SHARED_PREFS;
    private static final String NET_SDK_ACCESS_TOKEN;

    // Reads the SDK's private prefs file name and token key by reflection
    static {
        try {
            Field f;
            f = Vinli.class.getDeclaredField("VINLI_PREFS");
            f.setAccessible(true);
            NET_SDK_SHARED_PREFS = (String) f.get(null);
            f = Vinli.class.getDeclaredField("ACCESS_TOKEN");
            f.setAccessible(true);
            NET_SDK_ACCESS_TOKEN = (String) f.get(null);
        } catch (Exception any) {
            // A missing field or a value of the wrong type ends up here and is rethrown unchecked,
            // which fails class initialization of NetModule, so no module can be created.
            throw new RuntimeException(any);
        }
    }

}
