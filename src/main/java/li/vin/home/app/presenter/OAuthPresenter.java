/*
 * Runs a web-based OAuth sign-in inside a WebView and reports the outcome to the previous screen.
 * On attach it titles the action bar, enables JavaScript and DOM storage, installs its
 * WebViewClient and loads the screen's start URL. The client catches navigation to the redirect
 * URI and takes an access token from the URL fragment, or else a code from the query; a code is
 * exchanged for a token through a Retrofit POST observed on the main thread. Each outcome sets
 * returningError or returningToken and goes back through Flow, and onProvideTransientParams packs
 * that result and the service into the bundle. A main-looper Handler fades the progress indicator
 * once loading goes quiet.
 */
package li.vin.home.app.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.squareup.okhttp.HttpUrl;

import dagger.Provides;

import flow.Flow;

import javax.inject.Named;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.app.screen.OAuthScreen;
import li.vin.home.app.view.OAuthView;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OAuthPresenter extends ScreenViewPresenter<OAuthView> {

    /**
     * Bundle keys for the result: the token string, the screen's service as a Serializable, and a
     * true flag on failure.
     */
    public static final String OAUTH_TOKEN = "OAUTH_TOKEN";
    public static final String OAUTH_SERVICE = "OAUTH_SERVICE";
    public static final String OAUTH_ERROR = "OAUTH_ERROR";

    private final ActionBarPresenter actionBarPresenter;
    private final OAuthScreen oAuthScreen;
    private final Gson gson;
    /**
     * Bound to the main looper, so the fade runnable runs on the UI thread even when it is
     * scheduled from a WebView callback on another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Outcome state shared by the WebView client, the exchange observer and
     * onProvideTransientParams; loadedOnce enables fade rescheduling once the first page has
     * finished.
     */
    private Subscription exchangeSubscription;
    private boolean loadedOnce;
    private boolean returningError;
    private String returningToken;

    @Nullable
    @Override
    protected Bundle onProvideTransientParams(@NonNull OAuthView view, @NonNull View screenView,
            Bundle transientParams) {
        Bundle bundle = super.onProvideTransientParams(view, screenView, transientParams);
        // An error wins if both fields are set; with neither, the superclass bundle is returned
        // unchanged, possibly null, and a new Bundle is made only when something must be written.
        if (returningError) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable(OAUTH_SERVICE, oAuthScreen.getService());
            bundle.putBoolean(OAUTH_ERROR, true);
        } else if (returningToken != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable(OAUTH_SERVICE, oAuthScreen.getService());
            bundle.putString(OAUTH_TOKEN, returningToken);
        }
        return bundle;
    }

    private OAuthPresenter(ActionBarPresenter actionBarPresenter, OAuthScreen signInScreen,
            Gson gson) {
        this.actionBarPresenter = actionBarPresenter;
        this.oAuthScreen = signInScreen;
        this.gson = gson;
    }

    @Override
    protected void onCreate(@NonNull OAuthView view) {
        super.onCreate(view);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onAttachedToWindow(@NonNull OAuthView view) {
        super.onAttachedToWindow(view);
        actionBarPresenter.startConfiguration()
                .up()
                .title(oAuthScreen.getService().getName(view.getResources()))
                .commit();
        view.getWebView().getSettings().setDomStorageEnabled(true);
        view.getWebView().getSettings().setJavaScriptEnabled(true);
        view.getWebView().setWebViewClient(webViewClient);
        loadWebView(view.getWebView());
    }

    @Override
    protected void onDetachedFromWindow(@NonNull OAuthView view) {
        super.onDetachedFromWindow(view);
        // Dropping the subscription here abandons any exchange still in flight when the view
        // leaves the window.
        cleanupExchangeSubscription();
    }

    private void loadWebView(WebView webView) {
        webView.loadUrl(oAuthScreen.getWebUri());
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean consumed = false;
            // Only URLs starting with the redirect URI are handled and reported as consumed, which
            // stops the WebView from loading them; all others return false and load normally.
            if (url.startsWith(oAuthScreen.getRedirectUri())) {
                // Grab either the access token or the error
                String token = null;
                String error = null;
                String code = null;
                try {
                    HttpUrl httpUrl = HttpUrl.parse(url);
                    String accessTokenStr = "access_token=";
                    String errorStr = "error=";
                    // Pairs are scanned in order: a non-matching pair sets a placeholder error,
                    // but a later access_token= or error= pair overwrites it and ends the scan.
                    // For example, the fragment state=x&access_token=abc gives the error "no
                    // access token", then the token "abc", and that error is cleared below.
                    for (String kv : httpUrl.fragment().split("&")) {
                        if (kv.startsWith(accessTokenStr)) {
                            // Found token
                            token = kv.substring(accessTokenStr.length());
                            break;
                        } else if (kv.startsWith(errorStr)) {
                            // Found Error
                            error = kv.substring(errorStr.length());
                            break;
                        } else {
                            error = "no access token";
                        }
                    }
                } catch (Exception e) {
                    error = "access token parse error: " + e;
                }
                // If no access token, try to grab the code
                if (token == null || token.isEmpty()) {
                    try {
                        HttpUrl httpUrl = HttpUrl.parse(url);
                        String codeStr = "code=";
                        String errorStr = "error=";
                        for (String kv : httpUrl.query().split("&")) {
                            if (kv.startsWith(codeStr)) {
                                // Found code
                                code = kv.substring(codeStr.length());
                                break;
                            } else if (kv.startsWith(errorStr)) {
                                // Found Error
                                error = kv.substring(errorStr.length());
                                break;
                            } else {
                                error = "no code";
                            }
                        }
                    } catch (Exception e) {
                        error = "code parse error: " + e;
                    }
                }
                // Set error to null if code or token is not empty
                if (((token != null && !token.isEmpty()) || (code != null && !code.isEmpty()))) {
                    // Clear Error
                    error = null;
                } else {
                    // Reached with neither a token nor a code, so the error is forced non-empty
                    // and the failure branch below is taken.
                    if (error == null || error.isEmpty()) {
                        error = "unknown error";
                    }
                }

                // The result field is set before goBack, so it is already in place whenever
                // onProvideTransientParams runs afterwards; with no view attached, the result is
                // stored but no navigation happens.
                if (error != null) {
                    // Something went wrong... just go back
                    returningError = true;
                    if (hasView()) {
                        Flow.get(getView()).goBack();
                    }
                } else if (token != null && !token.isEmpty()) {
                    // Got the token, return it
                    returningToken = token;
                    if (hasView()) {
                        Flow.get(getView()).goBack();
                    }
                } else {
                    // We've got a code. Exchange it for a token.
                    String codeExchangeEndpoint = oAuthScreen.getCodeExchangeEndpoint();
                    String codeExchangePath = oAuthScreen.getCodeExchangePath(code);
                    // The code is non-empty here; a screen that gives no exchange endpoint or path
                    // ends with the same generic error as a failed parse.
                    if (codeExchangeEndpoint != null && codeExchangePath != null) {
                        exchange(codeExchangeEndpoint, codeExchangePath);
                    } else {
                        // invalid exchange endpoint or path. return with generic error
                        returningError = true;
                        if (hasView()) {
                            Flow.get(getView()).goBack();
                        }
                    }
                }
                // Every redirect URL is consumed whatever the outcome, including while an exchange
                // is still pending.
                consumed = true;
            }
            return consumed;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A zero delay only cancels a pending fade, so a new page start stops the indicator
            // fading mid-load; it does not make a faded indicator visible again.
            delayLoadedAnim(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadedOnce = true;
            // After the first finished page, each resource request pushes the fade back to one
            // second from then. So the indicator fades two seconds after a finish with no later
            // loads, or one second after the last resource load.
            delayLoadedAnim(2000);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (loadedOnce) {
                delayLoadedAnim(1000);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (loadedOnce) {
                delayLoadedAnim(1000);
            }
            super.onLoadResource(view, url);
        }
    };

    private void delayLoadedAnim(long delay) {
        // Removing first keeps at most one fade pending, so each call restarts the countdown
        // instead of adding another one.
        handler.removeCallbacks(fadeOutSplashRunnable);
        if (delay > 0) {
            handler.postDelayed(fadeOutSplashRunnable, delay);
        }
    }

    private final Runnable fadeOutSplashRunnable = new Runnable() {
        @Override
        public void run() {
            // The view is checked before the 500 ms fade starts and again when it ends, before the
            // indicator is hidden with GONE.
            if (hasView()) {
                getView().getProgress()
                        .animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (hasView()) {
                                    getView().getProgress().setVisibility(View.GONE);
                                }
                            }
                        });
            }
        }
    };

    private void exchange(@NonNull String codeExchangeEndpoint,
            @NonNull String codeExchangePath) {
        // With no view, the exchange is skipped entirely: no result is set and no navigation
        // happens.
        if (hasView()) {
            cleanupExchangeSubscription();
            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setEndpoint(codeExchangeEndpoint)
                    .setConverter(new GsonConverter(gson))
                    .setLogLevel(RestAdapter.LogLevel.NONE);
            RestAdapter restAdapter = builder.build();
            CodeExchangeService codeExchangeService = restAdapter.create(CodeExchangeService.class);
            // POSTs an empty string body to the endpoint joined with the path; encode=false
            // inserts the path unencoded, so it can carry its own slashes or query. The JSON reply
            // is read with the injected Gson.
            Observable<CodeExchangeResponse> observable = codeExchangeService.exchange(
                    "", codeExchangePath);
            // Results arrive on the main thread, where the view and Flow navigation are used.
            exchangeSubscription =
                    observable.observeOn(AndroidSchedulers.mainThread()).subscribe(exchangeObserver);
        }
    }

    private final Observer<CodeExchangeResponse> exchangeObserver =
            new Observer<CodeExchangeResponse>() {
                @Override
                public void onCompleted() {
                    cleanupExchangeSubscription();
                }

                @Override
                public void onError(Throwable e) {
                    cleanupExchangeSubscription();
                    returningError = true;
                    if (hasView()) {
                        Flow.get(getView()).goBack();
                    }
                }

                @Override
                public void onNext(CodeExchangeResponse response) {
                    // A null response, or a missing or empty access_token, counts as failure, just
                    // like a network error.
                    if (response == null || response.access_token == null ||
                            response.access_token.isEmpty()) {
                        // error response
                        returningError = true;
                        if (hasView()) {
                            Flow.get(getView()).goBack();
                        }
                    } else {
                        // Got the token, return it
                        returningToken = response.access_token;
                        if (hasView()) {
                            Flow.get(getView()).goBack();
                        }
                    }
                }
            };

    interface CodeExchangeService {
        @POST("/{path}")
        Observable<CodeExchangeResponse> exchange(@Body String code,
                @Path(value = "path", encode = false) String path);
    }

    /**
     * Gson fills access_token from the reply field of the same name; other reply fields are
     * ignored.
     */
    static class CodeExchangeResponse {
        String access_token;
    }

    /**
     * After the first call the field is null, so repeated calls do nothing; isUnsubscribed skips
     * unsubscribing a subscription that has already ended.
     */
    private void cleanupExchangeSubscription() {
        if (exchangeSubscription != null) {
            if (!exchangeSubscription.isUnsubscribed()) {
                exchangeSubscription.unsubscribe();
            }
            exchangeSubscription = null;
        }
    }

    @dagger.Module
    public static class OAuthPresenterModule {
        /**
         * The netGson qualifier selects the Gson binding used to read the exchange reply.
         */
        @Provides @PerScreen
        OAuthPresenter provideOAuthPresenter(ActionBarPresenter actionBarPresenter,
                OAuthScreen oAuthScreen, @Named("netGson") Gson gson) {
            return new OAuthPresenter(actionBarPresenter, oAuthScreen, gson);
        }
    }
}
