package li.vin.home.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's Geocoder shadow answers no look-up by name made the blocking way the app makes it,
 * so this one answers it with the addresses the test set last.
 */
@Implements(Geocoder.class)
public class ShadowNameGeocoder {

    private static List<Address> answer = new ArrayList<>();

    public static void setFromLocationName(List<Address> addresses) {
        answer = new ArrayList<>(addresses);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return answer.subList(0, Math.min(maxResults, answer.size()));
    }
}
