package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import butterknife.Bind;
import butterknife.OnClick;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.RulesPresenter;
import li.vin.home.app.screen.RulesScreen;

/**
 * Holds the rules RecyclerView and the new-rule FAB. This class sets no adapter; contents are
 * supplied through getRecyclerView.
 */
public class RulesView extends RelativeLayoutScreenView<RulesView, RulesPresenter> {
    @Inject RulesPresenter presenter;
    @Bind(R.id.rules_recyclerview) RecyclerView recyclerView;

    public RulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() { return true; }
    @Nullable @Override public RulesPresenter getPresenter() { return presenter; }

    /**
     * Injection after super.onCreate fills presenter, which is null before this point. The context
     * must provide a RulesScreenComponent or the cast throws.
     */
    @Override public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((RulesScreen.RulesScreenComponent) DaggerService.getDaggerComponent(context)).inject(this);
    }

    @OnClick(R.id.rules_fab)
    void onFabClick() {
        presenter.onFabClick(this);
    }

    public RecyclerView getRecyclerView() { return recyclerView; }
}
