/*
 * Looks up each of SplashView's bound views in a layout source through ButterKnife's Finder and
 * stores it in the matching field, casting where the field type is narrower than View. It also
 * attaches click listeners to the sign-in and get-Vinli views that call back into the target. bind
 * must run before the target touches any of these fields, and unbind clears the same nine fields
 * afterwards.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class SplashView$$ViewBinder<T extends li.vin.home.app.view.SplashView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted description
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.splash_view, "field 'root'");
    target.root = finder.castView(view, R.id.splash_view, "field 'root'");
    view = finder.findRequiredView(source, R.id.splash_viewpager_ctr, "field 'viewPagerContainer'");
    target.viewPagerContainer = finder.castView(view, R.id.splash_viewpager_ctr, "field 'viewPagerContainer'");
    view = finder.findRequiredView(source, R.id.splash_logo, "field 'splashLogo'");
    target.splashLogo = finder.castView(view, R.id.splash_logo, "field 'splashLogo'");
    view = finder.findRequiredView(source, R.id.splash_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.splash_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.splash_toplogo_placeholder, "field 'topLogoPlaceholder'");
    // The field is declared as a plain View, so no cast is needed here.
    target.topLogoPlaceholder = view;
    view = finder.findRequiredView(source, R.id.splash_copy, "field 'copy'");
    target.copy = finder.castView(view, R.id.splash_copy, "field 'copy'");
    view = finder.findRequiredView(source, R.id.splash_viewpager_dots, "field 'viewPagerDots'");
    target.viewPagerDots = finder.castView(view, R.id.splash_viewpager_dots, "field 'viewPagerDots'");
    // The description names both the field and the click method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.splash_signin, "field 'signIn' and method 'onSignInClick'");
    target.signIn = finder.castView(view, R.id.splash_signin, "field 'signIn'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding one
    // to doClick, so a double tap calls onSignInClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = finder.findRequiredView(source, R.id.splash_getvinli, "field 'getVinli' and method 'onGetVinliClick'");
    target.getVinli = finder.castView(view, R.id.splash_getvinli, "field 'getVinli'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVinliClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind remain on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.viewPagerContainer = null;
    target.splashLogo = null;
    target.viewPager = null;
    target.topLogoPlaceholder = null;
    target.copy = null;
    target.viewPagerDots = null;
    target.signIn = null;
    target.getVinli = null;
  }
}
