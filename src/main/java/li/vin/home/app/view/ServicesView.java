/*
 * A relative-layout screen that exposes one RecyclerView through getRecyclerView. onCreate runs
 * the base setup and then injects ServicesPresenter from the Dagger component held by the context.
 * ServicesView$$ViewBinder fills recyclerView.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import butterknife.Bind;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.ServicesPresenter;
import li.vin.home.app.screen.ServicesScreen;

public class ServicesView extends RelativeLayoutScreenView<ServicesView, ServicesPresenter> {
    @Inject ServicesPresenter presenter;
    @Bind(R.id.services_recyclerview) RecyclerView recyclerView;

    public ServicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() { return true; }
    @Nullable @Override public ServicesPresenter getPresenter() { return presenter; }

    /**
     * The context's component must be a ServicesScreenComponent, or the cast throws.
     */
    @Override public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((ServicesScreen.ServicesScreenComponent)DaggerService.getDaggerComponent(context)).inject(this);
    }

    public RecyclerView getRecyclerView() { return recyclerView; }
}
