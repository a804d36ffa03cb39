/*
 * Attaches debounced click listeners to three containers in source, each calling the matching
 * handler on RuleSelectServiceView. No fields are bound, so unbind has nothing to clear, and the
 * listeners remain on the views.
 */
package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class RuleSelectServiceView$$ViewBinder<T extends RuleSelectServiceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is looked up only to receive its listener, but findRequiredView still throws if the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.rule_selectservice_nest_ctr, "method 'onNestClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rule_selectservice_smartthings_ctr, "method 'onSmartThingsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSmartThingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rule_selectservice_icontrol_ctr, "method 'oniControlClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oniControlClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
