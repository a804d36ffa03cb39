/*
 * Binds the empty-feed row by storing its label and set-home control, and routes clicks on that
 * control to the holder's onSetHomeClick. unbind clears both fields but leaves the listener
 * attached.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class ActivityFeedView$ActivityFeedNoResultsBinder$$ViewBinder<T extends ActivityFeedView.ActivityFeedNoResultsBinder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_feed_noevents_label, "field 'label'");
    target.label = finder.castView(view, R.id.activity_feed_noevents_label, "field 'label'");
    // A single lookup serves both the field and the listener, so the stored view is the same
    // object that receives clicks.
    view = finder.findRequiredView(source, R.id.activity_feed_nohome_sethome, "field 'setHome' and method 'onSetHomeClick'");
    target.setHome = finder.castView(view, R.id.activity_feed_nohome_sethome, "field 'setHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetHomeClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.label = null;
    target.setHome = null;
  }
}
