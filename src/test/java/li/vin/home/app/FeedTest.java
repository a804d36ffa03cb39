/*
 * Checks the activity feed screen against the test server: the home banner with its photo and
 * status bubbles, event rows with triggered and failed actions, the no-home modal with its hold on
 * the drawer and back key, the no-events row, the 12 s refresh that stops once the screen is left,
 * and handling of Service.NEST errors. Most tests save data through the app's own client after
 * sign-in, then advance the looper 12 s so the next refresh loads it, and wait for an exact
 * adapter item count. row scrolls a position into view before reading its holder, because only
 * laid-out rows have one.
 */
package li.vin.home.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import li.vin.home.R;
import li.vin.home.app.net.Service;
import li.vin.home.app.presenter.LocationPresenter;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.home.app.view.LocationView;
import li.vin.home.app.view.RuleSelectServiceView;
import li.vin.home.app.view.ServicesView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTestBase {

    /**
     * Read by dataFile when the server starts; the base class starts the server before the test
     * body runs, so a test that sets this flag must restart the server.
     */
    private boolean noEvents;

    @Override
    protected File dataFile() {
        // The no-events file replaces the default data only while the flag is set.
        return noEvents ? new File("src/test/resources/standin/no-events.json") : super.dataFile();
    }

    @Test
    public void showsTheHomeTheCarsAndTheEventsGroupedByDay() throws Exception {
        start();
        signIn();
        saveHome();
        activity().netManager.linkService(Service.NEST, "nest-token").toBlocking().single();
        savePhoto();
        // Advances past the 12 s refresh so the feed reloads after the home, the link and the
        // photo are in place.
        idle(12000);
        // Five items, with the banner at position 0.
        waitForRows(5);

        final View banner = row(0);
        // The expected strings keep the trailing space and the doubled space exactly as the banner
        // builds them.
        assertEquals("1 Main St ", text(banner, R.id.activity_feed_banner_title));
        assertEquals("Austin,  TX 78701", text(banner, R.id.activity_feed_banner_subtitle));
        final ImageView photo = (ImageView) banner.findViewById(R.id.activity_feed_banner_image);
        waitFor("the home photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(100); // Picasso batches its results 200 ms apart
                return photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.home_def_img;
            }
        });
        final ViewGroup bubbles = (ViewGroup) banner.findViewById(R.id.activity_feed_banner_device_status_container);
        // Two bubbles, the first reading Home and the second Away.
        assertEquals(2, bubbles.getChildCount());
        assertEquals("Home", text(bubbles.getChildAt(0), R.id.activity_feed_statusbubble_text));
        assertEquals("Away", text(bubbles.getChildAt(1), R.id.activity_feed_statusbubble_text));

        final View arrived = row(1);
        assertTrue(text(arrived, R.id.activity_feed_event_title).startsWith("Red Sedan entered home "));
        final ViewGroup rows = (ViewGroup) arrived.findViewById(R.id.activity_feed_event_row_ctr);
        // The arrival event holds two action rows; the first is the thermostat set to 72 degrees
        // Fahrenheit.
        assertEquals(2, rows.getChildCount());
        assertEquals("Hallway Thermostat set to 72\u00B0F", text(rows.getChildAt(0), R.id.activity_feed_event_row_title));
        assertTrue(text(rows.getChildAt(0), R.id.activity_feed_event_row_subtitle).startsWith("Successfully Triggered at "));

        final View failed = row(3);
        // The failed departure falls on the previous day: 1500 minutes, or 25 hours, back from
        // now, formatted with the same EEE, MMM d pattern in US English that the title uses.
        final String yesterday = new SimpleDateFormat("EEE, MMM d", Locale.US).format(new Date(System.currentTimeMillis() - 1500 * 60000L));
        assertTrue(text(failed, R.id.activity_feed_event_title).startsWith("Red Sedan left home " + yesterday + " at "));
        assertTrue(text(failed, R.id.activity_feed_event_row_subtitle).startsWith("Failed to Trigger at "));
        // The failure text is the app's nest_is_away string resource.
        assertEquals(app().getString(R.string.nest_is_away), text(failed, R.id.activity_feed_event_row_errormessage));
    }

    @Test
    public void withAHomeButNoEventsShowsTheNoResultsRow() throws Exception {
        noEvents = true;
        // Setting the flag here is too late for the @Before start, so the server is stopped and
        // started again to serve the no-events data.
        stopServer();
        startServer();
        start();
        signIn();
        saveHome();
        idle(12000);
        // Two items: the banner and a single no-events row.
        waitForRows(2);
        assertEquals(app().getString(R.string.no_events_recorded), text(row(1), R.id.activity_feed_noevents_label));
        assertEquals(View.GONE, row(1).findViewById(R.id.activity_feed_nohome_sethome).getVisibility());
        assertEquals(View.GONE, feed().getSetHomeModal().getVisibility());
    }

    @Test
    public void withNoHomeTheModalLocksTheDrawerAndEatsBackUntilLater() {
        start();
        signIn();
        // With no home saved, the feed holds a single no-home row.
        waitForRows(1);
        assertEquals(app().getString(R.string.no_home_location_set), text(row(0), R.id.activity_feed_noevents_label));
        assertEquals(View.VISIBLE, feed().getSetHomeModal().getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
        // Back is consumed while the modal shows: the activity does not finish and the modal stays
        // visible.
        activity().onBackPressed();
        assertFalse(activity().isFinishing());
        assertEquals(View.VISIBLE, feed().getSetHomeModal().getVisibility());

        // Later hides the modal and unlocks the drawer; with still no home, the FAB then leads to
        // the location screen rather than rule creation.
        click(R.id.set_home_modal_later);
        assertEquals(View.GONE, feed().getSetHomeModal().getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode());
        click(R.id.activity_feed_fab);
        assertTrue(screen() instanceof LocationView);
    }

    @Test
    public void theModalSetsTheHomeNow() {
        start();
        signIn();
        waitForRows(1);
        click(R.id.set_home_modal_now);
        assertTrue(screen() instanceof LocationView);
    }

    @Test
    public void withAHomeTheFabStartsANewRule() throws Exception {
        start();
        signIn();
        saveHome();
        idle(12000);
        waitForRows(5);
        click(R.id.activity_feed_fab);
        // With a home saved, the same FAB starts rule creation at service selection.
        assertTrue(screen() instanceof RuleSelectServiceView);
    }

    @Test
    public void refreshesEvery12sWhileShownAndStopsWhenLeft() {
        start();
        signIn();
        waitForRows(1);
        // Clearing the log makes httpLog count only the requests after this point, so exactly one
        // events GET is expected once 12 s have passed.
        ShadowLog.clear();
        idle(12000);
        waitFor("a refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return httpLog("---> HTTP GET", "/api/v1/events") == 1;
            }
        });

        // After moving to the rules screen, 36 s would give three refreshes if polling went on;
        // none may appear during a further second of real time.
        click(R.id.drawer_my_rules);
        ShadowLog.clear();
        idle(36000);
        assertStays("without refreshes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return httpLog("---> HTTP GET", "/api/v1/events") == 0;
            }
        }, 1000);
    }

    @Test
    public void aNestLinkTheServiceRevokedIsUnlinkedAndSentToServices() throws Exception {
        start();
        signIn();
        saveHome();
        // This token leads the next feed load to a revoked-link outcome; the app then moves to the
        // services screen, shows a toast, and unlinks, which the 204 response line for the
        // registration path confirms.
        activity().netManager.linkService(Service.NEST, "revoked-nest-token").toBlocking().single();
        idle(12000);
        waitFor("the services screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen() instanceof ServicesView;
            }
        });
        assertEquals("Nest deauthorized. Relink to restore functionality.", latestToast());
        waitFor("the unlink", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return httpLog("<--- HTTP 204", "/api/v1/integrations/nest/registrations/_current") == 1;
            }
        });
    }

    @Test
    public void aRecentFailedNestEventIsExplainedOnce() throws Exception {
        start();
        signIn();
        saveHome();
        idle(12000);
        waitForRows(5);
        // Loading the default rows also opens the Nest Error alert; its positive button opens the
        // error documentation page.
        final AlertDialog dialog = latestAlert();
        assertEquals("Nest Error", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        final Intent docs = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://developer.nest.com/documentation/cloud/error-messages", docs.getDataString());

        // The next refresh shows the linked thermostat's name, and no second explanation.
        activity().netManager.linkService(Service.NEST, "nest-token").toBlocking().single();
        // A valid link before the next 12 s refresh lets row 3 name the thermostat, and the latest
        // alert is still the same object, so no second explanation opened.
        idle(12000);
        waitFor("the refreshed rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(3), R.id.activity_feed_event_row_title).startsWith("Hallway Thermostat");
            }
        });
        assertEquals(dialog, latestAlert());
    }

    private ActivityFeedView feed() {
        return (ActivityFeedView) screen();
    }

    /**
     * Counts only once the feed is the top screen, since the top view may still be another screen
     * while waiting.
     */
    private void waitForRows(final int count) {
        waitFor(count + " feed rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes the banner or no-home row, not only events.
                return screen() instanceof ActivityFeedView && feed().getRecyclerView().getAdapter().getItemCount() == count;
            }
        });
    }

    /** The feed's row at position, scrolled into view. */
    private View row(int position) {
        final RecyclerView list = feed().getRecyclerView();
        // Scrolling and a 100 ms idle lay the row out; findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Saves a home photo where the location screen keeps the picked one. */
    private void savePhoto() throws Exception {
        // Writes an 8x8 PNG to the file the location presenter reads, so the banner can show it
        // instead of home_def_img.
        try (OutputStream out = new FileOutputStream(LocationPresenter.photoFile(app()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
