package li.vin.appcore.mortarflow;

import android.content.Context;

import dagger.Provides;

import flow.path.Path;
import flow.path.PathContextFactory;

import javax.inject.Singleton;

import li.vin.appcore.dagger.DaggerService;

import mortar.MortarScope;

/**
 * Gives each {@link Screen} a new child scope of the parent context's scope, holding the screen's
 * Dagger component, and destroys that scope when the screen's views are gone.
 */
public class MortarContextFactory implements PathContextFactory {

    @Override
    public Context setUpContext(Path path, Context parentContext) {
        final Screen screen = (Screen) path;
        final MortarScope parentScope = MortarScope.getScope(parentContext);
        final MortarScope.Builder builder = parentScope.buildChild();
        final Object component = screen.createDaggerComponent(parentContext.getResources(), parentScope);
        if (component != null) {
            builder.withService(DaggerService.SERVICE_NAME, component);
        }
        return builder.build(screen.getScopeName()).createContext(parentContext);
    }

    @Override
    public void tearDownContext(Context context) {
        final MortarScope scope = MortarScope.getScope(context);
        if (!scope.isDestroyed()) {
            scope.destroy();
        }
    }

    @dagger.Module
    public static class MortarContextFactoryModule {
        @Provides @Singleton MortarContextFactory provideMortarContextFactory() {
            return new MortarContextFactory();
        }
    }
}
