/*
 * Covers starting the app: a first start shows the splash with its three-page tutorial, both
 * buttons and a locked drawer; signing in from the splash loads the feed and unlocks the drawer;
 * and restarting the activity while signed in lets the splash dismiss itself before the feed
 * loads.
 */
package li.vin.home.app;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import li.vin.home.R;
import li.vin.home.app.util.DisableSwipeViewPager;
import li.vin.home.app.view.ActivityFeedView;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void opensOnTheSplashWithTheTutorialAndTheDrawerLocked() {
        start();
        assertEquals(1, splashContainer().getChildCount());
        final DisableSwipeViewPager pager = view(R.id.splash_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(app().getString(R.string.splash_tut1_copy), ((TextView) view(R.id.splash_copy)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.splash_signin).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.splash_getvinli).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
    }

    /** A returning user, whose home is set, so no set-home modal locks the drawer. */
    @Test
    public void signsInFromTheSplashAndLoadsTheFeed() throws Exception {
        start();
        signIn();
        saveHome();
        // Signing out after saving the home makes the next sign-in start from the splash with the
        // home already set.
        click(R.id.drawer_sign_out);
        idle(300);
        signIn();
        waitForFeed();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode());
    }

    @Test
    public void startedAgainWhileSignedInTheSplashDismissesItself() {
        start();
        signIn();
        // Tears the activity down without signing out, so the next start finds the session still
        // kept.
        controller.pause().stop().destroy();
        start();
        waitForSplashGone();
        waitForFeed();
    }

    private void waitForFeed() {
        waitFor("the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final RecyclerView list = ((ActivityFeedView) screen()).getRecyclerView();
                // The adapter is checked for null first, as it may not be set on the first polls.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
    }
}
