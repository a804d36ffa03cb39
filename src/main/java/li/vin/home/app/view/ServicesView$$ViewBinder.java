/*
 * Binds ServicesView's recyclerView field to the RecyclerView with its id in source, failing if it
 * is absent or of another type, and sets the field back to null on unbind.
 */
package li.vin.home.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import li.vin.home.R;

public class ServicesView$$ViewBinder<T extends ServicesView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.services_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.services_recyclerview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
