package li.vin.appcore.mortarflow.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

/**
 * The Otto bus of an activity. The bus is found from a context or a view inside the activity, or
 * from a subscriber already registered on it, such as a presenter. Events posted off the main
 * thread are delivered on it.
 */
public final class OttoService {

    public static final String SERVICE_NAME = OttoService.class.getName();

    private static final Map<Object, Bus> SUBSCRIBED = new HashMap<>();

    private OttoService() {}

    /** False when no bus can be found from the locator. */
    public static boolean register(Object locator, Object subscriber) {
        final Bus bus = findBus(locator);
        if (bus == null) return false;
        bus.register(subscriber);
        SUBSCRIBED.put(subscriber, bus);
        return true;
    }

    /** False when the subscriber was not registered. */
    public static boolean unregister(Object subscriber) {
        final Bus bus = SUBSCRIBED.remove(subscriber);
        if (bus == null) return false;
        bus.unregister(subscriber);
        return true;
    }

    /** False when no bus can be found from the locator. */
    public static boolean postEvent(Object locator, final Object event) {
        final Bus bus = findBus(locator);
        if (bus == null) return false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
        return true;
    }

    private static Bus findBus(Object locator) {
        if (SUBSCRIBED.containsKey(locator)) return SUBSCRIBED.get(locator);
        if (locator instanceof View) locator = ((View) locator).getContext();
        if (locator instanceof Context) return (Bus) ((Context) locator).getSystemService(SERVICE_NAME);
        return null;
    }
}
