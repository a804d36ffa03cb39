/*
 * Checks how the push token is registered with the server, reading progress from the HTTP log
 * through httpLog. Before sign-in the registration is refused with 401 and no token becomes
 * current; after sign-in the token becomes current, and a 409 answer for a token the server
 * already holds counts the same. A resume with the token unchanged sends no POST, and signing out
 * deletes the token on the server and clears the current one.
 */
package li.vin.home.app;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import li.vin.home.R;
import li.vin.home.app.gcm.MyInstanceIDListenerService;

import static org.junit.Assert.assertNull;

public class PushTest extends AppTestBase {

    private static final String PUSH = "/api/v1/push_registration/gcm";

    @Test
    public void aNewTokenIsMadeCurrentOnlyOnceTheServerTakesIt() {
        start();
        waitForServer("<--- HTTP 401", PUSH);
        // A refused registration must leave no current token, so the retry after sign-in is what
        // makes it current.
        assertNull(MyInstanceIDListenerService.getCurrentGcmToken(app()));
        signIn();
        waitForCurrentToken();
    }

    @Test
    public void aTokenTheServerAlreadyHasCountsAsTaken() {
        start();
        signIn();
        waitForCurrentToken();
        // Clearing the stored token makes the next resume register again; the server already holds
        // it and answers 409.
        MyInstanceIDListenerService.clearGcmToken(app());
        controller.pause().resume();
        waitForServer("<--- HTTP 409", PUSH);
        waitForCurrentToken();
    }

    @Test
    public void anUnchangedTokenSendsNothing() {
        start();
        signIn();
        waitForCurrentToken();
        // Clearing the log first means only requests after the resume are counted.
        ShadowLog.clear();
        controller.pause().resume();
        // For a whole second the log must show no POST to the registration path.
        assertStays("sending nothing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return httpLog("---> HTTP POST", PUSH) == 0;
            }
        }, 1000);
    }

    @Test
    public void signingOutDeletesTheTokenOnTheServer() {
        start();
        signIn();
        waitForCurrentToken();
        click(R.id.drawer_sign_out);
        idle(300);
        // The delete goes to the registration path with the token appended and is answered 204.
        waitForServer("<--- HTTP 204", PUSH + "/" + token());
        assertNull(MyInstanceIDListenerService.getCurrentGcmToken(app()));
    }

    private String token() {
        // The token comes from InstanceID for the app's sender id, so it is the value the app
        // itself registers and stores as current.
        return InstanceID.getInstance(app()).getToken(app().getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }

    private void waitForCurrentToken() {
        waitFor("the token to be current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return token().equals(MyInstanceIDListenerService.getCurrentGcmToken(app()));
            }
        });
    }

    private void waitForServer(final String answer, final String path) {
        waitFor(answer + " " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one matching log line is required, so a request repeated before the
                // check keeps the wait from succeeding.
                return httpLog(answer, path) == 1;
            }
        });
    }
}
