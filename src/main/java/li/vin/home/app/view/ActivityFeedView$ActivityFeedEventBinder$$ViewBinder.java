/*
 * Binds one event row by storing its title text and its container in the holder's fields, failing
 * if either id is missing; unbind sets both fields back to null.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;

import li.vin.home.R;

public class ActivityFeedView$ActivityFeedEventBinder$$ViewBinder<T extends ActivityFeedView.ActivityFeedEventBinder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_feed_event_title, "field 'title'");
    target.title = finder.castView(view, R.id.activity_feed_event_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.activity_feed_event_row_ctr, "field 'container'");
    target.container = finder.castView(view, R.id.activity_feed_event_row_ctr, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.container = null;
  }
}
