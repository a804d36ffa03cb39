// Stand-in for the car platform SDK's device, one of the user's cars: its id, name and icon URL.
package li.vin.net;

import com.google.gson.GsonBuilder;

public final class Device {

    private String id;
    private String name;
    private String icon;

    Device() {
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    /**
     * An image URL; empty when the car has none.
     */
    public String icon() {
        return icon;
    }

    /**
     * Nothing to register: a Device is a plain object that Gson writes and reads back by its
     * fields.
     */
    public static void registerGson(GsonBuilder gb) {
    }
}
