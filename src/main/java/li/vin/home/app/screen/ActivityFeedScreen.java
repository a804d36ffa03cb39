/*
 * Describes the activity feed screen to the navigation layer. It gives the screen's layout and a
 * per-screen subcomponent that injects ActivityFeedView using the feed presenter and adapter
 * modules. It also defines stateless identity and a unique scope name for each instance.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Subcomponent;

import java.util.UUID;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.adapter.ActivityFeedAdapter;
import li.vin.home.app.presenter.ActivityFeedPresenter;
import li.vin.home.app.view.ActivityFeedView;

import mortar.MortarScope;

@Layout(R.layout.activity_feed_view)
public class ActivityFeedScreen extends Screen {

    @PerScreen
    @Subcomponent(modules = {
            ActivityFeedPresenter.ActivityFeedPresenterModule.class,
            ActivityFeedAdapter.ActivityFeedAdapterModule.class
    })
    public interface ActivityFeedScreenComponent{
        void inject(ActivityFeedView view);
    }

    @Override
    public boolean equals(Object o) {
        // Any two ActivityFeedScreen instances are equal, since the screen holds no state.
        // hashCode returns a constant to match.
        return this == o || !(o == null || getClass() != o.getClass());
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Nullable
    @Override
    protected Object createDaggerComponent(Resources resources, MortarScope parentScope) {
        return DaggerService.<AppComponent>getDaggerComponent(parentScope).activityFeedScreenComponent();
    }

    @NonNull
    @Override
    protected String getScopeName() {
        // A random UUID makes every scope name unique, so two equal screens still get separate
        // Mortar scopes.
        return super.getScopeName() + UUID.randomUUID().toString();
    }
}
