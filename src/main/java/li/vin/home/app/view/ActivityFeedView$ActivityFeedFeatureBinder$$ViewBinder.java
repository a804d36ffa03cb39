/*
 * Fills the banner row holder's four fields (image, two text lines, status container) from its
 * inflated item view and adds no listeners; unbind nulls the same four fields.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;

import li.vin.home.R;

public class ActivityFeedView$ActivityFeedFeatureBinder$$ViewBinder<T extends ActivityFeedView.ActivityFeedFeatureBinder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_feed_banner_image, "field 'featureImg'");
    target.featureImg = finder.castView(view, R.id.activity_feed_banner_image, "field 'featureImg'");
    view = finder.findRequiredView(source, R.id.activity_feed_banner_title, "field 'addrLine1'");
    target.addrLine1 = finder.castView(view, R.id.activity_feed_banner_title, "field 'addrLine1'");
    view = finder.findRequiredView(source, R.id.activity_feed_banner_subtitle, "field 'addrLine2'");
    target.addrLine2 = finder.castView(view, R.id.activity_feed_banner_subtitle, "field 'addrLine2'");
    // castView converts to the field's declared type, so a layout element of the wrong type for
    // ViewGroup fails here at bind time rather than on first use.
    view = finder.findRequiredView(source, R.id.activity_feed_banner_device_status_container, "field 'bubbleContainer'");
    target.bubbleContainer = finder.castView(view, R.id.activity_feed_banner_device_status_container, "field 'bubbleContainer'");
  }

  @Override public void unbind(T target) {
    target.featureImg = null;
    target.addrLine1 = null;
    target.addrLine2 = null;
    target.bubbleContainer = null;
  }
}
