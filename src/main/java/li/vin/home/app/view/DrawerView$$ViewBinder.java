/*
 * Binds a DrawerView: it stores the main container and seven menu entries, and gives each entry a
 * click listener that calls the matching handler on the view. Every entry is thus both a field and
 * a click target. unbind nulls all eight fields.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class DrawerView$$ViewBinder<T extends DrawerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Only the container is cast, to the field's LinearLayout type; menu entries are stored as
    // plain Views, so any view type works for them.
    view = finder.findRequiredView(source, R.id.drawer_main_container, "field 'mainContainer'");
    target.mainContainer = finder.castView(view, R.id.drawer_main_container, "field 'mainContainer'");
    // One lookup serves both field and listener, and the quoted text goes into the error message
    // if the id is missing.
    view = finder.findRequiredView(source, R.id.drawer_activity_feed, "field 'activityFeed' and method 'onActivityFeedClick'");
    target.activityFeed = view;
    // The debouncing listener collapses clicks that arrive in quick succession, so a double tap
    // does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActivityFeedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_my_rules, "field 'myRules' and method 'onMyRulesClick'");
    target.myRules = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMyRulesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_my_location, "field 'myLocation' and method 'onMyLocationClick'");
    target.myLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMyLocationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_services, "field 'services' and method 'onServicesClick'");
    target.services = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onServicesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_settings, "field 'settings' and method 'onSettingsClick'");
    target.settings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_about, "field 'about' and method 'onAboutClick'");
    target.about = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_sign_out, "field 'signOut' and method 'onSignOutClick'");
    target.signOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignOutClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on their views and keep a
   * reference to the target.
   */
  @Override public void unbind(T target) {
    target.mainContainer = null;
    target.activityFeed = null;
    target.myRules = null;
    target.myLocation = null;
    target.services = null;
    target.settings = null;
    target.about = null;
    target.signOut = null;
  }
}
