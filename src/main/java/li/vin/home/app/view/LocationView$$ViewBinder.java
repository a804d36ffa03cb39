/*
 * Binds a LocationView by storing the map container, search box, content layout, save control and
 * photo image. It wires three inputs: editor actions on the search box, clicks on save, and clicks
 * on the photo container, which is not kept as a field. unbind nulls the five stored fields.
 */
package li.vin.home.app.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class LocationView$$ViewBinder<T extends LocationView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_mapfragment, "field 'mapFragmentContainer'");
    target.mapFragmentContainer = finder.castView(view, R.id.location_mapfragment, "field 'mapFragmentContainer'");
    view = finder.findRequiredView(source, R.id.location_map_searchbox, "field 'searchBox' and method 'onSearchEditorAction'");
    target.searchBox = finder.castView(view, R.id.location_map_searchbox, "field 'searchBox'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded; the TextView and KeyEvent are dropped, and the
        // handler's boolean decides whether the action counts as consumed.
        return target.onSearchEditorAction(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.location_linearlayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.location_linearlayout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.location_save, "field 'save' and method 'onSaveClick'");
    target.save = finder.castView(view, R.id.location_save, "field 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.location_homephoto_image, "field 'homePhotoImage'");
    target.homePhotoImage = finder.castView(view, R.id.location_homephoto_image, "field 'homePhotoImage'");
    // This container is looked up only for its listener, so it needs no unbind step.
    view = finder.findRequiredView(source, R.id.location_homephoto_ctr, "method 'onSetPhotoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetPhotoClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mapFragmentContainer = null;
    target.searchBox = null;
    target.linearLayout = null;
    target.save = null;
    target.homePhotoImage = null;
  }
}
