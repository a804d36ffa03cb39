/*
 * Describes the location screen and builds its per-screen subcomponent, which injects LocationView
 * using the location presenter module and a module exposing this screen object.
 * createDaggerComponent passes this screen into a new LocationScreenModule, so anything in the
 * scope can receive the screen itself. The module's constructor is private, so only code inside
 * LocationScreen can create one.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Provides;
import dagger.Subcomponent;

import java.util.UUID;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.presenter.LocationPresenter;
import li.vin.home.app.view.LocationView;

import mortar.MortarScope;

@Layout(R.layout.location_view)
public class LocationScreen extends Screen {

    @PerScreen
    @Subcomponent(modules = {
            LocationPresenter.LocationPresenterModule.class,
            LocationScreenModule.class
    })
    public interface LocationScreenComponent{
        void inject(LocationView view);
    }

    @dagger.Module
    public static class LocationScreenModule {

        @NonNull
        private final LocationScreen screen;

        private LocationScreenModule(@NonNull LocationScreen screen){
            this.screen = screen;
        }

        @Provides
        @PerScreen
        public LocationScreen provideScreen(){
            return screen;
        }
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal and hash to 0. The random UUID in getScopeName still keeps their
        // scopes distinct.
        return this == o || !(o == null || getClass() != o.getClass());
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Nullable
    @Override
    protected Object createDaggerComponent(Resources resources, MortarScope parentScope) {
        // A fresh module wrapping this screen is built each time a component is created.
        return DaggerService.<AppComponent>getDaggerComponent(parentScope).locationScreenComponent(new LocationScreenModule(this));
    }

    @NonNull
    @Override
    protected String getScopeName() {
        return super.getScopeName() + UUID.randomUUID().toString();
    }
}
