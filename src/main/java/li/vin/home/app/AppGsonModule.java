/*
 * Provides the singleton Gson, qualified as stateParcelerGson, that is used to parcel screen
 * state. It is set up so that polymorphic ServiceDevice values survive a round trip.
 */
package li.vin.home.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import li.vin.home.app.net.IControlRegistration;
import li.vin.home.app.net.NestRegistration;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.SmartThingsRegistration;

/**
 * Dagger module to provide gson and RuntimeTypeAdapter for parceling screen state
 */
@dagger.Module
public class AppGsonModule {

    @Provides @Singleton
    @Named("stateParcelerGson")
    Gson provideGson() {
        // The factory writes a servicedevicetype field holding the subtype's label (its simple
        // class name by default) and reads it back to pick the concrete class. A ServiceDevice
        // subtype not registered here cannot be serialized through this Gson.
        return new GsonBuilder()
                .registerTypeAdapterFactory(RuntimeTypeAdapterFactory
                        .of(ServiceDevice.class, "servicedevicetype")
                        .registerSubtype(IControlRegistration.IControlControl.class)
                        .registerSubtype(NestRegistration.NestControl.class)
                        .registerSubtype(SmartThingsRegistration.SmartThingsControl.class)
                )
                .create();
    }
}
