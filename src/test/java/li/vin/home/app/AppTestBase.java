package li.vin.home.app;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import li.vin.home.R;
import li.vin.home.app.net.Home;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in server, which serves a data file and starts
 * empty for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final String SERVER = "li.vin.home.server";

    protected StandInServer server;
    protected ActivityController<AppMainActivity> controller;

    protected File dataFile() {
        return new File("stubs/standin-data.json");
    }

    /**
     * NetModule reads the server's address once, when the first app is made, before any @Before;
     * so one free port serves every test.
     */
    @BeforeClass
    public static void pickServerAddress() throws IOException {
        if (System.getProperty(SERVER) == null) {
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty(SERVER, "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
    }

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(Integer.parseInt(System.getProperty(SERVER).replaceAll(".*:", "")), dataFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected AppMainActivity activity() {
        return controller.get();
    }

    /** Starts the app as the launcher does and lets it settle. */
    protected AppMainActivity start() {
        controller = Robolectric.buildActivity(AppMainActivity.class).setup();
        idle(0);
        return activity();
    }

    /** Signs in from the splash and waits for the splash to go and the feed to load. */
    protected void signIn() {
        click(R.id.splash_signin);
        waitFor("the sign-in result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Other activities started meanwhile, such as a permission request, are passed over.
                Intent result;
                while ((result = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (result.getComponent() != null
                            && result.getComponent().getClassName().equals(AppMainActivity.class.getName())) {
                        controller.newIntent(result);
                        return true;
                    }
                }
                return false;
            }
        });
        waitForSplashGone();
    }

    protected void waitForSplashGone() {
        waitFor("the splash to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(500);
                return splashContainer().getChildCount() == 0;
            }
        });
    }

    /** Runs due main-thread work after moving the clock on by ms. */
    protected void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main thread, for up to 10 s of real time, until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        final long end = System.currentTimeMillis() + 10000L;
        try {
            while (System.currentTimeMillis() < end) {
                idle(0);
                if (condition.call()) return;
                Thread.sleep(20L);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        final T view = (T) activity().findViewById(id);
        if (view == null) fail("no view " + app().getResources().getResourceEntryName(id));
        return view;
    }

    protected void click(int id) {
        view(id).performClick();
        idle(0);
    }

    protected ViewGroup splashContainer() {
        return view(R.id.splash_container);
    }

    /** The view of the top screen. */
    protected View screen() {
        final ViewGroup path = view(R.id.main_path);
        return path.getChildAt(path.getChildCount() - 1);
    }

    protected int drawerLockMode() {
        return ((DrawerLayout) view(R.id.drawer)).getDrawerLockMode(Gravity.START);
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * How many of the app's HTTP log lines are the request or response line for the server's path,
     * e.g. httpLog("---> HTTP GET", "/api/v1/events") or httpLog("<--- HTTP 204", path).
     */
    protected int httpLog(String what, String path) {
        final String line = what + " " + System.getProperty(SERVER) + path;
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Retrofit")) {
            if (item.msg.equals(line) || item.msg.startsWith(line + " (")) count++;
        }
        return count;
    }

    /** Runs the main thread for ms of real time, failing as soon as the condition stops holding. */
    protected void assertStays(String what, Callable<Boolean> condition, long ms) {
        final long end = System.currentTimeMillis() + ms;
        try {
            while (System.currentTimeMillis() < end) {
                idle(0);
                if (!condition.call()) fail("no longer " + what);
                Thread.sleep(20L);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The latest dialog shown; the app's alerts are AppCompat's. */
    protected AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Saves a home in Austin through the app's own client, as the location screen does. */
    protected void saveHome() throws Home.BuildFailure {
        activity().netManager.createOrUpdateHome(new Home.Builder().latLon(30.27, -97.74).radius(100f)
                .street1("1 Main St").city("Austin").state("TX").zip("78701").build()).toBlocking().single();
    }

    /** Waits for a screen of the given view class to be on top, and returns its view. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T waitForScreen(final Class<T> type) {
        waitFor(type.getSimpleName(), () -> {
            idle(100);
            return type.isInstance(screen());
        });
        return (T) screen();
    }
}
