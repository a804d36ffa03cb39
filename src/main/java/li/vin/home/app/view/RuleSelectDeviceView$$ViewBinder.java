/*
 * Binds RuleSelectDeviceView's only field, recyclerView, to the view with its id in source. It
 * throws if that view is missing or is not a RecyclerView, and it clears the field on unbind.
 */
package li.vin.home.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import li.vin.home.R;

public class RuleSelectDeviceView$$ViewBinder<T extends RuleSelectDeviceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rule_selectdevice_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rule_selectdevice_recyclerview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
