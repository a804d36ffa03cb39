package li.vin.appcore.mortarflow.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Configures the action bar of the activity that shows the current screen. A screen starts a
 * configuration, sets what it needs and commits it; the last commit is applied again to an
 * activity that takes over.
 */
public class ActionBarPresenter {

    /** What applies a configuration to an action bar. */
    public interface Target {
        void applyActionBarConfig(@NonNull Config config);
    }

    @Nullable private Target target;
    @NonNull private Config config = new Config(this);

    public void takeTarget(@NonNull Target target) {
        this.target = target;
        target.applyActionBarConfig(config);
    }

    public void dropTarget(@NonNull Target target) {
        if (this.target == target) {
            this.target = null;
        }
    }

    /** A configuration with no title, the drawer toggle as home button, and home enabled. */
    @NonNull
    public Config startConfiguration() {
        return new Config(this);
    }

    public static final class Config {
        private final ActionBarPresenter presenter;
        @Nullable private String title;
        private boolean up;
        private boolean homeDisabled;

        private Config(ActionBarPresenter presenter) {
            this.presenter = presenter;
        }

        public Config title(@Nullable String title) {
            this.title = title;
            return this;
        }

        /** The home button goes back instead of opening the drawer. */
        public Config up() {
            this.up = true;
            return this;
        }

        /** The home button is hidden and does nothing. */
        public Config disableHome() {
            this.homeDisabled = true;
            return this;
        }

        public void commit() {
            presenter.config = this;
            if (presenter.target != null) {
                presenter.target.applyActionBarConfig(this);
            }
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        public boolean isUp() {
            return up;
        }

        public boolean isHomeDisabled() {
            return homeDisabled;
        }
    }

    @dagger.Module
    public static class ActionBarPresenterModule {
        @Provides @Singleton ActionBarPresenter provideActionBarPresenter() {
            return new ActionBarPresenter();
        }
    }
}
