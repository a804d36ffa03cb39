/*
 * Holds one service's OAuth settings and builds from them the authorization web URI and, when
 * configured, the token-exchange path for a code. It also creates a per-screen subcomponent that
 * injects OAuthView using the OAuth presenter and a module exposing this screen. Screens are
 * identified by their service alone. That hash also names the Mortar scope, so two screens for the
 * same service share a scope name.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Provides;
import dagger.Subcomponent;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.net.Service;
import li.vin.home.app.presenter.OAuthPresenter;
import li.vin.home.app.view.OAuthView;

import mortar.MortarScope;

@Layout(R.layout.oauth_view)
public class OAuthScreen extends Screen {

    @PerScreen
    @Subcomponent(modules = {
            OAuthPresenter.OAuthPresenterModule.class,
            OAuthScreenModule.class
    })
    public interface OAuthScreenComponent{
        void inject(OAuthView view);
    }

    @dagger.Module
    public static class OAuthScreenModule {

        @NonNull
        private final OAuthScreen screen;

        private OAuthScreenModule(@NonNull OAuthScreen screen){
            this.screen = screen;
        }

        @Provides
        @PerScreen
        public OAuthScreen provideScreen(){
            return screen;
        }
    }

    @NonNull
    private final Service service;
    @NonNull
    private final String webUriFormat;
    @NonNull
    private final String clientId;
    @NonNull
    private final String redirectUri;
    @Nullable
    private final String codeExchangeEndpoint;
    @Nullable
    private final String codeExchangePathFormat;
    @Nullable
    private final String clientSecret;

    public OAuthScreen(@NonNull Service service, @NonNull String webUriFormat, @NonNull String clientId, @NonNull String redirectUri,
                       @Nullable String codeExchangeEndpoint, @Nullable String codeExchangePathFormat, @Nullable String clientSecret) {
        // Service.NONE is rejected with an IllegalArgumentException. The @NonNull parameters are
        // not checked.
        if(service == Service.NONE)
            throw new IllegalArgumentException();

        this.service = service;
        this.webUriFormat = webUriFormat;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.codeExchangeEndpoint = codeExchangeEndpoint;
        this.codeExchangePathFormat = codeExchangePathFormat;
        this.clientSecret = clientSecret;
    }

    @NonNull
    public Service getService() {
        return service;
    }

    @NonNull
    public String getRedirectUri() {
        return redirectUri;
    }

    @NonNull
    public String getWebUri() {
        // The format gets clientId then redirectUri. For example, format "a?c=%1$s&r=%2$s" with
        // "x" and "y" gives "a?c=x&r=y". A format needing more arguments throws.
        return String.format(webUriFormat, clientId, redirectUri);
    }

    @Nullable
    public String getCodeExchangeEndpoint(){
        return codeExchangeEndpoint;
    }

    @Nullable
    public String getCodeExchangePath(@NonNull String code) {
        // Returns null unless both the path format and the client secret were given. The arguments
        // go in the order clientId, redirectUri, clientSecret, code. The endpoint field is not
        // used here.
        return codeExchangePathFormat==null || clientSecret==null ? null : String.format(codeExchangePathFormat, clientId, redirectUri, clientSecret, code);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OAuthScreen that = (OAuthScreen) o;

        // Only the service is compared. Two screens for the same service with different client
        // settings are equal.
        return (service == that.service);
    }

    @Override
    public int hashCode() {
        return service.hashCode();
    }

    @Nullable
    @Override
    protected Object createDaggerComponent(Resources resources, MortarScope parentScope) {
        return DaggerService.<AppComponent>getDaggerComponent(parentScope).oAuthScreenComponent(new OAuthScreenModule(this));
    }

    @NonNull
    @Override
    protected String getScopeName() {
        // The hash is appended instead of a random UUID, so equal screens map to the same scope
        // name.
        return super.getScopeName() + hashCode();
    }
}
