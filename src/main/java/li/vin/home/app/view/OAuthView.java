/*
 * A frame-layout screen that exposes a web view and a progress view to its presenter through two
 * getters. onCreate first runs the base setup and then injects OAuthPresenter from the screen's
 * Dagger component. The two @Bind fields are filled by OAuthView$$ViewBinder.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.FrameLayoutScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.OAuthPresenter;
import li.vin.home.app.screen.OAuthScreen;

public class OAuthView extends FrameLayoutScreenView<OAuthView, OAuthPresenter> {
    @Inject OAuthPresenter presenter;

    @Bind(R.id.oauth_webview) WebView webView;
    @Bind(R.id.oauth_progress) View progress;

    public OAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() { return true; }
    @Nullable @Override public OAuthPresenter getPresenter() { return presenter; }

    /**
     * The Dagger component held by the context must be an OAuthScreenComponent, or the cast
     * throws.
     */
    @Override public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((OAuthScreen.OAuthScreenComponent)DaggerService.getDaggerComponent(context)).inject(this);
    }

    public WebView getWebView() { return webView; }
    public View getProgress() { return progress; }
}
