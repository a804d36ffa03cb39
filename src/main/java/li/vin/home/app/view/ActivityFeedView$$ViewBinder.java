/*
 * Connects an ActivityFeedView to its inflated layout. bind stores the feed list and the set-home
 * modal in the view's fields. It then attaches click listeners that forward the floating button
 * and the modal's "now" and "later" buttons to the view's handlers. unbind clears only the two
 * stored fields.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class ActivityFeedView$$ViewBinder<T extends ActivityFeedView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent, so a layout that
    // lacks any of these ids cannot bind.
    view = finder.findRequiredView(source, R.id.activity_feed_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.activity_feed_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.set_home_modal_layout, "field 'setHomeModal'");
    target.setHomeModal = finder.castView(view, R.id.set_home_modal_layout, "field 'setHomeModal'");
    // This button is looked up only to attach a listener and is never stored, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.activity_feed_fab, "method 'onFabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.set_home_modal_now, "method 'onSetHomeNowClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetHomeNowClick();
      }
    });
    view = finder.findRequiredView(source, R.id.set_home_modal_later, "method 'onSetHomeLaterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetHomeLaterClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.setHomeModal = null;
  }
}
