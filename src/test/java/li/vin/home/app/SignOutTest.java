/*
 * Covers three ways a session ends: the drawer's sign-out item pressed on the feed, the same item
 * pressed on the rules screen, and a restarted server that no longer knows the session. Each test
 * ends with the splash container holding one child, and each checks other effects as well, from
 * the cars cache to the history and the toast.
 */
package li.vin.home.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;

import java.util.concurrent.Callable;

import flow.Flow;
import li.vin.home.R;
import li.vin.home.app.net.NetModule;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.home.app.view.RulesView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SignOutTest extends AppTestBase {

    /** Where the app caches the cars it last read. */
    private static final String CARS = "li.vin.home.app.net.NetManager.lastVinliDevicesReg";

    @Test
    public void signsOutFromTheDrawer() throws Exception {
        start();
        signIn();
        saveHome();
        idle(12000);
        // Waits until the cars cache key exists, so the later check that it is gone shows that
        // sign-out removed it rather than that it was never written.
        waitFor("the cars to be cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return netPrefs().contains(CARS);
            }
        });
        // Kept so that the end of the test can show that the feed after sign-out is a new view,
        // not the one from before.
        final View feed = screen();

        click(R.id.drawer_sign_out);
        idle(300);
        assertEquals(1, splashContainer().getChildCount());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
        assertEquals(app().getString(R.string.signed_out), latestToast());
        assertFalse(netPrefs().contains(CARS));
        assertTrue(screen() instanceof ActivityFeedView);
        assertNotSame(feed, screen());
    }

    @Test
    public void signingOutElsewhereResetsTheHistoryToTheFeed() {
        start();
        signIn();
        click(R.id.drawer_my_rules);
        assertTrue(screen() instanceof RulesView);
        click(R.id.drawer_sign_out);
        idle(300);
        assertEquals(1, splashContainer().getChildCount());
        // Only the feed is left in the Flow history; the rules screen pushed on top of it is gone.
        assertEquals(1, Flow.get(activity()).getHistory().size());
        assertTrue(screen() instanceof ActivityFeedView);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsOut() throws Exception {
        start();
        signIn();
        // A new server knows no sessions: the next refresh gets 401.
        stopServer();
        startServer();
        idle(12000);
        waitFor("the splash", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idling inside the poll lets queued main-thread work run between checks.
                idle(300);
                return splashContainer().getChildCount() == 1;
            }
        });
        assertEquals(app().getString(R.string.session_expired), latestToast());
    }

    private SharedPreferences netPrefs() {
        return app().getSharedPreferences(NetModule.class.getName(), Context.MODE_PRIVATE);
    }
}
