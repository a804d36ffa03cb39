/*
 * Hosts the activity feed screen: a list, a floating button and a set-home modal, whose clicks are
 * forwarded to an ActivityFeedPresenter. The presenter and adapter come from the screen's Dagger
 * component in onCreate and are null until then. Nested RecyclerView holders cover three row
 * kinds. Each holder inflates its own layout, binds its fields and hands itself to a per-row
 * sub-presenter, which reads the views through the getters.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.R;
import li.vin.home.app.adapter.ActivityFeedAdapter;
import li.vin.home.app.presenter.ActivityFeedEventPresenter;
import li.vin.home.app.presenter.ActivityFeedFeaturePresenter;
import li.vin.home.app.presenter.ActivityFeedNoResultsPresenter;
import li.vin.home.app.presenter.ActivityFeedPresenter;
import li.vin.home.app.screen.ActivityFeedScreen;

public class ActivityFeedView
        extends RelativeLayoutScreenView<ActivityFeedView, ActivityFeedPresenter> {

    /**
     * Both fields are filled by the inject call in onCreate; before that, getPresenter returns
     * null and getAdapter throws.
     */
    @Inject ActivityFeedAdapter adapter;
    @Inject ActivityFeedPresenter presenter;

    /**
     * These fields are assigned by the companion ViewBinder and reset to null on unbind, so the
     * getters below return null outside the bound period.
     */
    @Bind(R.id.activity_feed_recyclerview) RecyclerView recyclerView;
    @Bind(R.id.set_home_modal_layout) ViewGroup setHomeModal;

    public ActivityFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() {
        return true;
    }

    @Override @Nullable public ActivityFeedPresenter getPresenter() {
        return presenter;
    }

    @NonNull public ActivityFeedAdapter getAdapter() {
        // A missing injection fails here at once, instead of returning null despite the @NonNull
        // contract.
        if (adapter == null) throw new NullPointerException();
        return adapter;
    }

    @Override public void onCreate(@NonNull final Context context) {
        // The base onCreate runs before injection. The cast assumes the context carries an
        // ActivityFeedScreenComponent and throws ClassCastException for any other component.
        super.onCreate(context);
        ((ActivityFeedScreen.ActivityFeedScreenComponent) DaggerService.getDaggerComponent(context)).inject(this);
    }

    @OnClick(R.id.activity_feed_fab)
    void onFabClick() {
        // Each click handler passes this view to the presenter and depends on onCreate having
        // injected it.
        presenter.onFabClick(this);
    }

    @OnClick(R.id.set_home_modal_now)
    void onSetHomeNowClick() {
        presenter.onSetHomeNowClick(this);
    }

    @OnClick(R.id.set_home_modal_later)
    void onSetHomeLaterClick() {
        presenter.onSetHomeLaterClick(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ViewGroup getSetHomeModal() {
        return setHomeModal;
    }

    /**
     * Holder for the banner row; its image, address lines and device-status container are exposed
     * only through getters, for the sub-presenter to fill.
     */
    public static class ActivityFeedFeatureBinder
            extends ActivityFeedBinder<ActivityFeedFeaturePresenter> {

        @Bind(R.id.activity_feed_banner_image) ImageView featureImg;
        @Bind(R.id.activity_feed_banner_title) TextView addrLine1;
        @Bind(R.id.activity_feed_banner_subtitle) TextView addrLine2;
        @Bind(R.id.activity_feed_banner_device_status_container) ViewGroup bubbleContainer;

        public ActivityFeedFeatureBinder(@NonNull ViewGroup parent, @NonNull ActivityFeedFeaturePresenter presenter) {
            super(parent, R.layout.activity_feed_banner_layout, presenter);
        }

        public ImageView getFeatureImg() {
            return featureImg;
        }

        public TextView getAddrLine1() {
            return addrLine1;
        }

        public TextView getAddrLine2() {
            return addrLine2;
        }

        public ViewGroup getBubbleContainer() {
            return bubbleContainer;
        }
    }

    public static class ActivityFeedEventBinder
            extends ActivityFeedBinder<ActivityFeedEventPresenter> {

        @Bind(R.id.activity_feed_event_title) TextView title;
        @Bind(R.id.activity_feed_event_row_ctr) ViewGroup container;

        public ActivityFeedEventBinder(@NonNull ViewGroup parent, @NonNull ActivityFeedEventPresenter presenter) {
            super(parent, R.layout.activity_feed_event_layout, presenter);
        }

        @NonNull public TextView getTitle() {
            return title;
        }

        @NonNull public ViewGroup getContainer() {
            return container;
        }
    }

    public static class ActivityFeedNoResultsBinder
            extends ActivityFeedBinder<ActivityFeedNoResultsPresenter> {

        @Bind(R.id.activity_feed_noevents_label) TextView label;
        @Bind(R.id.activity_feed_nohome_sethome) ViewGroup setHome;

        public ActivityFeedNoResultsBinder(@NonNull ViewGroup parent, @NonNull ActivityFeedNoResultsPresenter presenter) {
            super(parent, R.layout.activity_feed_noevents_layout, presenter);
        }

        @OnClick(R.id.activity_feed_nohome_sethome)
        void onSetHomeClick() {
            getPresenter().onSetHomeClick(this);
        }

        public TextView getLabel() {
            return label;
        }

        public ViewGroup getSetHome() {
            return setHome;
        }
    }

    public abstract static class ActivityFeedBinder<P extends ActivityFeedPresenter.ActivityFeedSubPresenter>
            extends RecyclerView.ViewHolder {

        @NonNull private final P presenter;

        public ActivityFeedBinder(@NonNull ViewGroup parent, @LayoutRes int layoutResId, @NonNull P presenter) {
            // attachToRoot is false because RecyclerView attaches item views itself; passing
            // parent still lets the layout root take its layout parameters from it.
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
            // Binding runs inside this superclass constructor, before subclass field initializers
            // run. Subclass @Bind fields must therefore have no initializers, or binding's values
            // would be overwritten.
            ButterKnife.bind(this, itemView);

            this.presenter = presenter;
            // takeView comes after binding, so the presenter receives a holder whose view fields
            // are already set.
            this.presenter.takeView(this);
        }

        @NonNull public final P getPresenter() {
            return presenter;
        }
    }
}
