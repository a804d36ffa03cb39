/*
 * Drives the signed-in app through its navigation drawer under Robolectric, checking which screen
 * sits on top and which drawer entry is selected, that settings only shows a toast while about
 * opens the terms page, and how the location permission and location settings are requested after
 * sign-in. Each test starts the activity and signs in through the base class; the permission and
 * location tests then advance the looper 1.5 s before checking what was requested or shown.
 * clickInDrawer opens the drawer and idles around the click so that both the drawer and the screen
 * change settle.
 */
package li.vin.home.app;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;

import li.vin.home.R;
import li.vin.home.app.presenter.AppDrawerPresenter;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.home.app.view.LocationView;
import li.vin.home.app.view.RulesView;
import li.vin.home.app.view.ServicesView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    /**
     * The single permission the app is expected to request, compared as an array against what the
     * shadow activity records.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void navigatesAndHighlightsTheCurrentScreen() {
        start();
        signIn();
        assertTrue(view(R.id.drawer_activity_feed).isSelected());

        clickInDrawer(R.id.drawer_my_rules);
        assertTrue(screen() instanceof RulesView);
        assertTrue(view(R.id.drawer_my_rules).isSelected());
        assertFalse(view(R.id.drawer_activity_feed).isSelected());
        final View rules = screen();
        // Picking the entry of the screen already on top keeps the same view object instead of
        // pushing a new copy.
        clickInDrawer(R.id.drawer_my_rules);
        assertSame(rules, screen());

        clickInDrawer(R.id.drawer_my_location);
        assertTrue(screen() instanceof LocationView);
        assertTrue(view(R.id.drawer_my_location).isSelected());

        clickInDrawer(R.id.drawer_services);
        assertTrue(screen() instanceof ServicesView);
        assertTrue(view(R.id.drawer_services).isSelected());
        assertFalse(view(R.id.drawer_my_location).isSelected());

        clickInDrawer(R.id.drawer_activity_feed);
        assertTrue(screen() instanceof ActivityFeedView);
        assertTrue(view(R.id.drawer_activity_feed).isSelected());
        assertFalse(view(R.id.drawer_services).isSelected());
    }

    @Test
    public void settingsIsComingSoonAndAboutOpensTheTerms() {
        start();
        signIn();
        final View feed = screen();
        clickInDrawer(R.id.drawer_settings);
        assertEquals("Coming soon.", latestToast());
        // Settings leaves navigation untouched, so the feed view is still the top screen.
        assertSame(feed, screen());

        // Drops one pending started activity, so the read after the click returns the intent fired
        // by the about entry.
        shadowOf(app()).getNextStartedActivity();
        clickInDrawer(R.id.drawer_about);
        final Intent terms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://app.example/#/terms", terms.getDataString());
    }

    @Test
    public void afterSignInRequestsTheLocationPermission() {
        start();
        signIn();
        // The request is inspected only after 1.5 s of looper time has passed since sign-in.
        idle(1500);
        assertArrayEquals(LOCATION, shadowOf(activity()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void explainsTheLocationPermissionFirstWhenAdvised() {
        // Once a rationale is advised, the app is expected to show an alert first and request
        // nothing until its positive button is pressed.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        start();
        signIn();
        idle(1500);
        final AlertDialog rationale = latestAlert();
        assertTrue(rationale.isShowing());
        assertNull(shadowOf(activity()).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertArrayEquals(LOCATION, shadowOf(activity()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withLocationOffPromptsOnceToTurnItOn() throws Exception {
        // Once a process: each test runs as a new one.
        final Field prompted = AppDrawerPresenter.class.getDeclaredField("promptedUserToEnableLocation");
        // The flag is static, hence the null target when resetting it, so the prompt can appear in
        // this test.
        prompted.setAccessible(true);
        prompted.setBoolean(null, false);
        shadowOf(app()).grantPermissions(LOCATION);
        // Location mode off, with the permission already granted, is the state that leads to the
        // Enable Location prompt.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        final Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        final ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "LocationSettings";
        // Registers a handler for the location settings intent so it resolves in the shadow
        // package manager.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(locationSettings, settingsApp);
        start();
        signIn();
        idle(1500);
        final AlertDialog prompt = latestAlert();
        assertEquals("Enable Location", ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        // Pausing and resuming, as when coming back from settings, must not raise a second prompt:
        // the latest alert is still the first one.
        controller.pause().resume();
        idle(1500);
        assertSame(prompt, latestAlert());
    }

    /**
     * Opens the start drawer, then idles 500 ms before and after the click so that both the drawer
     * and the new screen are settled before the caller asserts.
     */
    private void clickInDrawer(int id) {
        ((DrawerLayout) view(R.id.drawer)).openDrawer(GravityCompat.START);
        idle(500);
        click(id);
        idle(500);
    }
}
