package li.vin.net;

import com.google.gson.GsonBuilder;

/**
 * Utilities for {@code li.vin.net}
 */
public final class VinliNetUtil {

    private VinliNetUtil() {
    }

    /**
     * Registers type adapters with GSON for Network models.
     */
    public static void registerGson(GsonBuilder gb) {
        // Must run before the builder creates a Gson instance.
        Device.registerGson(gb);
    }
}
