/*
 * Finds OAuthView's web view and progress view in source, stores them in its two fields, and sets
 * both fields back to null on unbind.
 */
package li.vin.home.app.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import li.vin.home.R;

public class OAuthView$$ViewBinder<T extends OAuthView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oauth_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.oauth_webview, "field 'webView'");
    // The progress field is a plain View, so it is stored as found, with no cast.
    view = finder.findRequiredView(source, R.id.oauth_progress, "field 'progress'");
    target.progress = view;
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.progress = null;
  }
}
