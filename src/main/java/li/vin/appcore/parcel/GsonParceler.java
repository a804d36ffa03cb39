/*
 * Turns a Flow screen into a Bundle holding its class name and its Gson JSON, and turns that
 * Bundle back into a screen by loading the class and parsing the JSON into it.
 */
package li.vin.appcore.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;

import dagger.Provides;

import flow.StateParceler;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Saves screens as their class name and their Gson JSON, so Flow history survives a re-created
 * activity.
 */
public class GsonParceler implements StateParceler {

    private static final String CLASS = "class";
    private static final String JSON = "json";

    private final Gson gson;

    public GsonParceler(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Parcelable wrap(Object instance) {
        final Bundle bundle = new Bundle();
        // getName() gives the binary name that Class.forName expects, so a nested class is written
        // as Outer$Inner.
        bundle.putString(CLASS, instance.getClass().getName());
        bundle.putString(JSON, gson.toJson(instance));
        return bundle;
    }

    @Override
    public Object unwrap(Parcelable parcelable) {
        // Accepts only the Bundles that wrap() produces. Any other Parcelable fails the cast.
        final Bundle bundle = (Bundle) parcelable;
        try {
            return gson.fromJson(bundle.getString(JSON), Class.forName(bundle.getString(CLASS)));
        } catch (ClassNotFoundException e) {
            // A stored class name that no longer loads becomes an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    @dagger.Module
    public static class GsonParcelerModule {
        /**
         * The Gson bound under the name "stateParcelerGson" is used, and one parceler is kept per
         * component.
         */
        @Provides @Singleton GsonParceler provideGsonParceler(@Named("stateParcelerGson") Gson gson) {
            return new GsonParceler(gson);
        }
    }
}
