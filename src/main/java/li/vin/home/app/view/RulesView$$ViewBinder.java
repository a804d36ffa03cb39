package li.vin.home.app.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class RulesView$$ViewBinder<T extends RulesView> implements ButterKnife.ViewBinder<T> {
  /**
   * Both ids are required. The FAB is looked up only for its click, and no field keeps it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rules_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rules_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rules_fab, "method 'onFabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabClick();
      }
    });
  }

  /**
   * Nulls the field so the view is not held after unbind. The click listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
