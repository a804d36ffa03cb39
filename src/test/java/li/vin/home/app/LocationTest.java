/*
 * Drives the location screen end to end: an address typed in the search box is looked up through
 * ShadowNameGeocoder, saved to the server, given a photo picked through a GET_CONTENT result, and
 * then shown in the activity feed's banner. The other tests cover saving twice, an address the
 * geocoder cannot match, and a save that fails because the test server has been stopped. Each test
 * starts the app and signs in before opening the screen from the drawer.
 */
package li.vin.home.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import li.vin.home.R;
import li.vin.home.app.presenter.LocationPresenter;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.home.app.view.LocationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends UiTestBase {

    @Test
    public void searchesSavesTheHomeAndPicksItsPhotoThatTheFeedShows() {
        start();
        signIn();
        click(R.id.drawer_my_location);
        final LocationView location = waitForScreen(LocationView.class);
        // The geocoder answers with exactly this one address, so the search box is expected to be
        // rewritten to its formatted form.
        ShadowNameGeocoder.setFromLocationName(Collections.singletonList(address("1", "Main St", "Austin", "TX", "78701")));
        location.getSearchBox().setText("1 main st austin");
        // Firing the keyboard's done action starts the lookup; the box changes later, hence the
        // wait rather than an immediate assertion.
        location.getSearchBox().onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the address found", () -> searchText(location).equals("1 Main St, Austin, TX 78701"));
        click(R.id.location_save);
        waitFor("the home saved", () -> "Home saved.".equals(latestToast()));

        click(R.id.location_homephoto_ctr);
        final ShadowActivity.IntentForResult pick = shadowOf(activity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        final Uri photo = Uri.parse("content://photos/home.png");
        // The content resolver is given three bytes for the picked URI so the app has something to
        // read into its photo file.
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Answering the pending GET_CONTENT request with RESULT_OK and the photo URI plays the
        // part of the user choosing an image.
        shadowOf(activity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle(0);
        assertTrue(LocationPresenter.photoFile(app()).exists());

        click(R.id.drawer_activity_feed);
        waitForScreen(ActivityFeedView.class);
        waitFor("the home in the banner", () -> {
            // Idling before each look gives the feed's loads time to bind the banner between
            // checks.
            idle(100);
            final TextView title = (TextView) activity().findViewById(R.id.activity_feed_banner_title);
            // The banner title holds only the street part of the saved address, here "1 Main St"
            // out of "1 Main St, Austin, TX 78701".
            return title != null && title.getText().toString().trim().equals("1 Main St");
        });
        waitFor("the photo in the banner", () -> {
            idle(100);
            final ImageView image = (ImageView) activity().findViewById(R.id.activity_feed_banner_image);
            // A drawable that was not created from the default home image means the picked photo
            // reached the banner.
            return image.getDrawable() != null
                    && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.home_def_img;
        });
    }

    @Test
    public void savingAgainUpdatesTheHome() {
        start();
        signIn();
        saveHomeAt(address("1", "Main St", "Austin", "TX", "78701"));
        // saveHomeAt returns the screen after the second save, whose search box must now hold the
        // second address.
        final LocationView location = saveHomeAt(address("9", "Oak Ave", "Dallas", "TX", "75201"));
        assertEquals("9 Oak Ave, Dallas, TX 75201", searchText(location));
        // Leaving for the feed and coming back means the reopened screen has to load the saved
        // home to show the second address, not the typed text.
        click(R.id.drawer_activity_feed);
        click(R.id.drawer_my_location);
        final LocationView reopened = waitForScreen(LocationView.class);
        waitFor("the saved home", () -> searchText(reopened).equals("9 Oak Ave, Dallas, TX 75201"));
    }

    @Test
    public void anAddressThatIsNotFoundToasts() {
        start();
        signIn();
        click(R.id.drawer_my_location);
        final LocationView location = waitForScreen(LocationView.class);
        // An empty geocoder result is the not-found case; saving without a prior search still runs
        // the lookup, as the expected toast shows.
        ShadowNameGeocoder.setFromLocationName(Collections.emptyList());
        location.getSearchBox().setText("nowhere");
        click(R.id.location_save);
        waitFor("the failure", () -> "Could not find that address.".equals(latestToast()));
    }

    @Test
    public void aHomeThatCannotBeSavedToasts() {
        start();
        signIn();
        click(R.id.drawer_my_location);
        final LocationView location = waitForScreen(LocationView.class);
        ShadowNameGeocoder.setFromLocationName(Collections.singletonList(address("1", "Main St", "Austin", "TX", "78701")));
        location.getSearchBox().setText("1 Main St");
        // The geocoder is primed before the server stops, so the lookup can succeed and only the
        // save request fails.
        server.stop();
        click(R.id.location_save);
        waitFor("the failure", () -> "Could not save home.".equals(latestToast()));
    }

    private static String searchText(LocationView location) {
        return location.getSearchBox().getText().toString();
    }
}
