/*
 * A scroll-view screen that offers three choices and forwards each click to
 * RuleSelectServicePresenter along with this view. onCreate runs the base setup and then injects
 * the presenter from the Dagger component held in the context. RuleSelectServiceView$$ViewBinder
 * wires the @OnClick methods, and those methods need the injection to have happened first.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import butterknife.OnClick;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.ScrollViewScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.RuleSelectServicePresenter;
import li.vin.home.app.screen.RuleSelectServiceScreen;

public class RuleSelectServiceView extends ScrollViewScreenView<RuleSelectServiceView, RuleSelectServicePresenter> {
    @Inject RuleSelectServicePresenter presenter;

    public RuleSelectServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() { return true; }
    /**
     * Null until onCreate injects the presenter.
     */
    @Nullable @Override public RuleSelectServicePresenter getPresenter() { return presenter; }

    /**
     * The context's Dagger component must be a RuleSelectServiceScreenComponent, or the cast
     * throws.
     */
    @Override public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((RuleSelectServiceScreen.RuleSelectServiceScreenComponent)DaggerService.getDaggerComponent(context))
                .inject(this);
    }

    @OnClick(R.id.rule_selectservice_nest_ctr) void onNestClick() { presenter.onNestClick(this); }
    @OnClick(R.id.rule_selectservice_smartthings_ctr) void onSmartThingsClick() {
        presenter.onSmartThingsClick(this);
    }
    @OnClick(R.id.rule_selectservice_icontrol_ctr) void oniControlClick() { presenter.oniControlClick(this); }
}
