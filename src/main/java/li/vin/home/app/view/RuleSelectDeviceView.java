/*
 * A relative-layout screen that exposes a single RecyclerView through getRecyclerView. onCreate
 * runs the base setup and then injects RuleSelectDevicePresenter from the screen's Dagger
 * component. The recyclerView field is set by RuleSelectDeviceView$$ViewBinder.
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
import li.vin.home.app.presenter.RuleSelectDevicePresenter;
import li.vin.home.app.screen.RuleSelectDeviceScreen;

public class RuleSelectDeviceView extends RelativeLayoutScreenView<RuleSelectDeviceView, RuleSelectDevicePresenter> {
    @Inject RuleSelectDevicePresenter presenter;
    @Bind(R.id.rule_selectdevice_recyclerview) RecyclerView recyclerView;

    public RuleSelectDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() { return true; }
    /**
     * Null until onCreate has injected the presenter.
     */
    @Nullable @Override public RuleSelectDevicePresenter getPresenter() { return presenter; }

    /**
     * The cast requires the context's Dagger component to be a RuleSelectDeviceScreenComponent.
     */
    @Override public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((RuleSelectDeviceScreen.RuleSelectDeviceScreenComponent)DaggerService.getDaggerComponent(context))
                .inject(this);
    }

    public RecyclerView getRecyclerView() { return recyclerView; }
}
