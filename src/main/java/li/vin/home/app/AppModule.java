package li.vin.home.app;

import dagger.Provides;

import javax.inject.Singleton;

import li.vin.appcore.segue.Segues;

/**
 * Dagger root module for providing global scoped app singletons
 */
@dagger.Module
public class AppModule {

    @Provides @Singleton
    Segues provideSegues() {
        return new Segues();
    }
}
