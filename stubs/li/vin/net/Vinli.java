// Stand-in for the car platform SDK's entry point and its sign-in. It has no sign-in screen: it
// gets an access token for the client id from the stand-in server named by the system property
// li.vin.home.server and hands it to the app through the PendingIntent, as the OAuth redirect
// would. The token is kept in the SDK's prefs until clearApp.
package li.vin.net;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import rx.Observable;

public final class Vinli {

    private static final String TAG = "Vinli";

    /**
     * The prefs file and the key of the kept access token. NetModule reads both by reflection.
     */
    private static final String VINLI_PREFS = "li.vin.net.Vinli";
    private static final String ACCESS_TOKEN = "access_token";

    /**
     * The extra of the sign-in result that carries the access token.
     */
    private static final String EXTRA_ACCESS_TOKEN = "li.vin.net.extra.ACCESS_TOKEN";

    /**
     * The system property holding the stand-in server's base URL, e.g. http://127.0.0.1:8080.
     */
    private static final String SERVER_PROPERTY = "li.vin.home.server";

    private Vinli() {
    }

    /**
     * Throws at once when no server is set; otherwise the token is fetched off the main thread and
     * the PendingIntent is sent from the main thread. A failed fetch is logged and nothing is sent.
     */
    public static void signIn(Activity activity, final String clientId, final String redirectUri,
                              final PendingIntent pendingIntent) {
        final Context context = activity.getApplicationContext();
        final PlatformService platform = platformService(null);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token;
                try {
                    token = platform.issueToken(clientId, redirectUri).accessToken;
                } catch (Exception e) {
                    Log.e(TAG, "sign-in failed", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pendingIntent.send(context, 0, new Intent().putExtra(EXTRA_ACCESS_TOKEN, token));
                        } catch (PendingIntent.CanceledException e) {
                            Log.e(TAG, "sign-in result not delivered", e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the token the sign-in result carries. Null when it carries none.
     */
    @Nullable
    public static VinliApp initApp(Context context, Intent intent) {
        final String token = intent == null ? null : intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            return null;
        }
        context.getSharedPreferences(VINLI_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ACCESS_TOKEN, token).apply();
        return new VinliApp(token);
    }

    /**
     * Null unless a token is kept.
     */
    @Nullable
    public static VinliApp loadApp(Context context) {
        final String token = context.getSharedPreferences(VINLI_PREFS, Context.MODE_PRIVATE)
                .getString(ACCESS_TOKEN, null);
        return token == null ? null : new VinliApp(token);
    }

    public static void clearApp(Context context) {
        context.getSharedPreferences(VINLI_PREFS, Context.MODE_PRIVATE).edit()
                .remove(ACCESS_TOKEN).apply();
    }

    /**
     * Sends the token as a bearer token when one is given. Throws when the server property is unset.
     */
    static PlatformService platformService(@Nullable final String accessToken) {
        final String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException("system property " + SERVER_PROPERTY + " is not set.");
        }
        final GsonBuilder gson = new GsonBuilder();
        VinliNetUtil.registerGson(gson);
        return new RestAdapter.Builder()
                .setEndpoint(server)
                .setConverter(new GsonConverter(gson.create()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (accessToken != null) {
                            request.addHeader("Authorization", "Bearer " + accessToken);
                        }
                    }
                })
                .build().create(PlatformService.class);
    }

    interface PlatformService {

        @FormUrlEncoded
        @POST("/auth/token")
        TokenWrapper issueToken(
                @Field("client_id") String clientId,
                @Field("redirect_uri") String redirectUri
        );

        @GET("/platform/v1/users/_current")
        Observable<UserWrapper> currentUser();

        @GET("/platform/v1/devices")
        Observable<Page<Device>> devices();
    }

    static class TokenWrapper {
        @SerializedName("access_token")
        String accessToken;
    }

    static class UserWrapper {
        User user;
    }
}
