/*
 * Tests the services screen, whose list puts a header row before the linked services and another
 * before the unlinked ones. Linking goes through an OAuth WebView: the tests hand the WebView
 * client a provider redirect directly, then wait for the rows to regroup or for a failure toast.
 * Unlinking, and for one service the store or launch path, goes through a confirmation dialog, and
 * serverStatus asks the test server directly what it holds for the signed-in user. A proxy
 * selector that refuses outside hosts keeps the code-exchange test local, and restoreProxySelector
 * puts the default back after each test.
 */
package li.vin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import li.vin.home.R;
import li.vin.home.app.view.OAuthView;
import li.vin.home.app.view.ServicesView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough to show every service row. */
@Config(qualifiers = "h1000dp")
public class ServicesTest extends AppTestBase {

    private static final String NEST_REDIRECT = "https://home-app.example/auth/nest/callback";
    private static final String NEST_REGISTRATION = "/api/v1/integrations/nest/registrations/_current";
    /**
     * The signed-in user's registration for one service; it answers 200 while linked and 404 once
     * unlinked.
     */
    private static final String ICONTROL_REGISTRATION = "/api/v1/icontrol/available/users/user-1";
    private static final String SMARTTHINGS_REDIRECT = "https://home-app.example/auth/smartthings/callback";

    private final ProxySelector defaultProxySelector = ProxySelector.getDefault();

    @After
    public void restoreProxySelector() {
        ProxySelector.setDefault(defaultProxySelector);
    }

    @Test
    public void listsTheServicesUnderLinkedAndUnlinked() {
        openServices();
        // Header rows are included in the titles, so their positions show which group each service
        // falls into.
        assertEquals(Arrays.asList("Linked services", "iControl", "Unlinked services", "Nest", "SmartThings"), rows());
        assertEquals("Linked on March 1, 2024", line1("iControl"));
        assertEquals("Garage Door", ((TextView) row("iControl").findViewById(R.id.services_row_line2)).getText().toString());
        assertEquals("Link your Nest account", line1("Nest"));
    }

    @Test
    public void linksNestWithTheTokenInTheRedirect() {
        openServices();
        clickLinkUnlink("Nest");
        // The login page URL must carry the configured client id and this redirect as its leading
        // query parameters.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(
                "https://home.nest.com/login/oauth2?client_id=YOUR_NEST_CLIENT_ID&redirect_uri=" + NEST_REDIRECT));
        // The token is passed in the URL fragment, not in the query string.
        redirect(NEST_REDIRECT + "#access_token=nest-token&state=x");
        waitForRows("Linked services", "iControl", "Nest", "Unlinked services", "SmartThings");
        assertTrue(line1("Nest").startsWith("Linked on "));
        // A disclaimer dialog follows a successful link.
        assertEquals("Nest Disclaimer", dialogTitle());
    }

    /**
     * Nest has revoked the first link, so the list shows Nest unlinked while the server still
     * holds it: linking again unlinks it first. The disclaimer shows on the first link only.
     */
    @Test
    public void linkingAServiceThatIsLinkedAlreadyLinksItAgain() {
        openServices();
        clickLinkUnlink("Nest");
        redirect(NEST_REDIRECT + "#access_token=revoked-nest-token");
        waitForRows("Linked services", "iControl", "Unlinked services", "Nest", "SmartThings");
        clickLinkUnlink("Nest");
        redirect(NEST_REDIRECT + "#access_token=nest-token");
        waitForRows("Linked services", "iControl", "Nest", "Unlinked services", "SmartThings");
        // One dialog across both links means neither the second link nor its implicit unlink
        // opened another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anErrorInTheRedirectToastsThatLinkingFailed() {
        openServices();
        clickLinkUnlink("SmartThings");
        // An error query parameter in the redirect ends linking with a toast and leaves the
        // service among the unlinked.
        redirect(SMARTTHINGS_REDIRECT + "?error=access_denied");
        waitForToast("Linking SmartThings failed.");
        waitForRows("Linked services", "iControl", "Unlinked services", "Nest", "SmartThings");
    }

    /** Nothing here reaches the provider: its token endpoint is an outside host. */
    @Test
    public void aCodeWhoseExchangeFailsToastsThatLinkingFailed() {
        // Direct connections are allowed only to the local test server; select throws for any
        // other host, so the code exchange fails before leaving the machine.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost().equals("127.0.0.1")) return Arrays.asList(Proxy.NO_PROXY);
                throw new IllegalArgumentException("no outside host is reached: " + uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {}
        });
        openServices();
        clickLinkUnlink("SmartThings");
        redirect(SMARTTHINGS_REDIRECT + "?code=smartthings-code");
        waitForToast("Linking SmartThings failed.");
        waitForRows("Linked services", "iControl", "Unlinked services", "Nest", "SmartThings");
    }

    @Test
    public void unlinksAServiceAfterConfirming() {
        openServices();
        clickLinkUnlink("iControl");
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // After declining, a second of idling gives any unlink request time to arrive, and the
        // server must still answer 200.
        idle(1000);
        assertEquals(200, serverStatus("GET", ICONTROL_REGISTRATION, null));
        clickLinkUnlink("iControl");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForRows("Unlinked services", "iControl", "Nest", "SmartThings");
        // 404 shows that the unlink reached the server, not only the list on screen.
        assertEquals(404, serverStatus("GET", ICONTROL_REGISTRATION, null));
    }

    /** iControl is linked to begin with, so it is unlinked first. */
    @Test
    public void iControlAsksThenOpensItsStorePageOrItsApp() {
        // An activity taking market: VIEW intents is installed so the store link can resolve under
        // the package manager.
        final IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
        store.addCategory(Intent.CATEGORY_DEFAULT);
        store.addDataScheme("market");
        installActivity(new ComponentName("com.android.vending", "Store"), store);
        openServices();
        clickLinkUnlink("iControl");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForRows("Unlinked services", "iControl", "Nest", "SmartThings");

        clickLinkUnlink("iControl");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // With the service unlinked and its app not installed, confirming opens the store page for
        // the app's package.
        assertEquals("market://details?id=com.icontrol.converge.mobileapp",
                shadowOf(app()).getNextStartedActivity().getDataString());

        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once an activity with a launcher filter exists in that package, confirming starts the
        // app instead of the store page.
        installActivity(new ComponentName("com.icontrol.converge.mobileapp", "Main"), launcher);
        clickLinkUnlink("iControl");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.icontrol.converge.mobileapp", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void servicesThatCannotBeLoadedToast() {
        start();
        signIn();
        // The server stops after sign-in, so only the services load fails.
        server.stop();
        click(R.id.drawer_services);
        waitForToast("Could not get services.");
    }

    /**
     * Registers the activity and its filter with the shadow package manager, so intents matching
     * the filter resolve to it.
     */
    private void installActivity(ComponentName activity, IntentFilter filter) {
        final ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    private void openServices() {
        start();
        signIn();
        click(R.id.drawer_services);
        waitFor("the services", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row means at least a header and one service have been bound.
                return screen() instanceof ServicesView && rows().size() > 1;
            }
        });
    }

    /** The status that the stand-in answers the signed-in user's request with. */
    private int serverStatus(String method, String path, String body) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            // The request carries the access token the app stored at sign-in, so the server
            // answers as that user.
            connection.setRequestProperty("Authorization", "Bearer " + app()
                    .getSharedPreferences("li.vin.net.Vinli", Context.MODE_PRIVATE).getString("access_token", null));
            // Only a non-null body turns on output and sets a JSON content type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes("UTF-8"));
            }
            // getResponseCode returns the status for error answers such as 404 too, without
            // throwing.
            return connection.getResponseCode();
        } catch (IOException e) {
            // An I/O failure fails the test as an assertion error, so callers need no checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    private WebView webView() {
        // Valid only while the OAuth screen is current; the cast fails on any other screen.
        return ((OAuthView) screen()).getWebView();
    }

    /** Hands the WebView's client the provider's redirect, as the WebView would. */
    private void redirect(String url) {
        // A true result means the client took the redirect over instead of letting the WebView
        // load it, which the test requires.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), url));
        idle(0);
    }

    /** Titles of the list's rows, labels included, in order. */
    private List<String> rows() {
        final RecyclerView list = ((ServicesView) screen()).getRecyclerView();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = (TextView) list.getChildAt(i).findViewById(R.id.services_row_title);
            // Header rows have no title view, so the row itself is read as the TextView.
            rows.add((title != null ? title : (TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private void waitForRows(final String... expected) {
        waitFor("the rows " + Arrays.toString(expected), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole ordered list is compared, so a service in the wrong group or an extra
                // row keeps the wait going.
                return screen() instanceof ServicesView && rows().equals(Arrays.asList(expected));
            }
        });
    }

    private View row(String title) {
        // Only rows currently laid out are children, which the tall-screen config keeps to every
        // row; an unknown title gives index -1, for which getChildAt returns null.
        return ((ServicesView) screen()).getRecyclerView().getChildAt(rows().indexOf(title));
    }

    private String line1(String title) {
        return ((TextView) row(title).findViewById(R.id.services_row_line1)).getText().toString();
    }

    private void clickLinkUnlink(String title) {
        row(title).findViewById(R.id.services_linkunlink_image).performClick();
        idle(0);
    }

    private AlertDialog dialog() {
        // Takes the latest dialog of any kind and casts it to the support AlertDialog the screen
        // is expected to show.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String dialogTitle() {
        // alertTitle is the support library's id for the dialog's title view.
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private void answerDialog(int button) {
        // Unlike the helper of the same name in RulesTest, this does not first check that the
        // dialog is still showing.
        dialog().getButton(button).performClick();
        idle(0);
    }

    private void waitForToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the newest toast counts, so an earlier toast with this text does not end
                // the wait.
                return text.equals(latestToast());
            }
        });
    }
}
