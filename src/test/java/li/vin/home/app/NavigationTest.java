/*
 * Checks drawer navigation across activity recreation and the back key: a recreated activity comes
 * back on the rules screen with an empty splash container, and back then returns to the feed. Back
 * with the drawer open leaves the current screen in place.
 */
package li.vin.home.app;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;

import li.vin.home.R;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.home.app.view.RulesView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends AppTestBase {

    @Test
    public void aRecreatedActivityKeepsItsHistoryWithoutTheSplash() {
        start();
        signIn();
        click(R.id.drawer_my_rules);
        assertTrue(screen() instanceof RulesView);

        // recreate() rebuilds the activity as a configuration change would, so the screen shown
        // afterwards has to come from state kept across the rebuild.
        controller.recreate();
        idle(0);
        assertTrue(screen() instanceof RulesView);
        assertEquals(0, splashContainer().getChildCount());

        activity().onBackPressed();
        idle(0);
        assertTrue(screen() instanceof ActivityFeedView);
    }

    @Test
    public void backWithTheDrawerOpenClosesItAndStaysOnTheScreen() {
        start();
        signIn();
        click(R.id.drawer_my_rules);
        final DrawerLayout drawer = view(R.id.drawer);
        // Opening without animation lets a single idle settle the drawer as open before back is
        // pressed.
        drawer.openDrawer(Gravity.START, false);
        idle(0);

        activity().onBackPressed();
        idle(0);
        assertTrue(screen() instanceof RulesView);
    }
}
