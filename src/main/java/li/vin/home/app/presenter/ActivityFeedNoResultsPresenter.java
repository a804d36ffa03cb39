/*
 * Fills the feed's empty-state row, choosing its message by whether a home location is set, and
 * forwards clicks on the set-home button to the parent presenter.
 */
package li.vin.home.app.presenter;

import android.support.annotation.NonNull;
import android.view.View;

import li.vin.home.R;
import li.vin.home.app.view.ActivityFeedView;

import mortar.bundler.BundleService;

public class ActivityFeedNoResultsPresenter extends ActivityFeedPresenter.ActivityFeedSubPresenter<Object, ActivityFeedView.ActivityFeedNoResultsBinder> {

    private final ActivityFeedPresenter activityFeedPresenter;

    ActivityFeedNoResultsPresenter(@NonNull ActivityFeedPresenter activityFeedPresenter) {
        this.activityFeedPresenter = activityFeedPresenter;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected BundleService extractBundleService(ActivityFeedView.ActivityFeedNoResultsBinder view) {
        return BundleService.getBundleService(view.itemView.getContext());
    }

    @Override
    public void bind(@NonNull Object ignored) {
        final ActivityFeedView view = activityFeedPresenter.view();
        if (view != null) {
            // Without a home, the label asks for one and the set-home button shows. With a home
            // set, the label says no events were recorded and the button is hidden.
            if (!view.getAdapter().isHomeSet()) {
                getView().getLabel().setText(R.string.no_home_location_set);
                getView().getSetHome().setVisibility(View.VISIBLE);
            } else {
                getView().getLabel().setText(R.string.no_events_recorded);
                getView().getSetHome().setVisibility(View.GONE);
            }
        }
    }

    public void onSetHomeClick(@NonNull ActivityFeedView.ActivityFeedNoResultsBinder binder) {
        // Passes the binder through so the parent presenter handles the click.
        activityFeedPresenter.onSetHomeClick(binder);
    }

}
