/*
 * Checks the splash screen's get-device button: with an activity registered for the shop URL it
 * starts a VIEW intent for that URL, and with none it starts nothing and shows a toast. Both tests
 * turn on Robolectric's activity checking, so an intent that nothing resolves is refused instead
 * of being recorded as started.
 */
package li.vin.home.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

import li.vin.home.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GetDeviceTest extends AppTestBase {

    private static final Uri SHOP = Uri.parse("http://get.shop.example");

    @Test
    public void getTheDeviceOpensTheShopInTheBrowser() {
        // Registering a ResolveInfo for this exact VIEW intent makes it resolvable, which the
        // checked launch below needs in order to be recorded.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, SHOP), new ResolveInfo());
        shadowOf(app()).checkActivities(true);
        start();
        click(R.id.splash_getvinli);
        final Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(SHOP, started.getData());
    }

    @Test
    public void withNoBrowserGetTheDeviceToasts() {
        // With checking on and nothing registered, the launch is refused, and the test expects
        // that refusal to end in the toast.
        shadowOf(app()).checkActivities(true);
        start();
        click(R.id.splash_getvinli);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("Could not launch browser to Get Acme.", latestToast());
    }
}
