/*
 * Describes the navigation drawer screen: its layout, a subcomponent that injects DrawerView from
 * the app component, and stateless identity.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Subcomponent;

import java.util.UUID;

import javax.inject.Singleton;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.view.DrawerView;

import mortar.MortarScope;

@Layout(R.layout.drawer_view)
public class DrawerScreen extends Screen {

    /**
     * No modules are listed, so everything DrawerView needs must come from bindings the parent
     * AppComponent supplies.
     */
    @Singleton
    @Subcomponent()
    public interface DrawerScreenComponent{
        void inject(DrawerView view);
    }

    @Override
    public boolean equals(Object o) {
        // Every DrawerScreen equals every other and hashes to 0. The UUID in getScopeName still
        // gives each instance its own scope.
        return this == o || !(o == null || getClass() != o.getClass());
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Nullable
    @Override
    protected Object createDaggerComponent(Resources resources, MortarScope parentScope) {
        return DaggerService.<AppComponent>getDaggerComponent(parentScope).drawerScreenComponent();
    }

    @NonNull
    @Override
    protected String getScopeName() {
        return super.getScopeName() + UUID.randomUUID().toString();
    }
}
