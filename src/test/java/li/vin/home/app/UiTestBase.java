package li.vin.home.app;

import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import li.vin.home.R;
import li.vin.home.app.view.LocationView;
import li.vin.home.app.view.OAuthView;
import li.vin.home.app.view.RuleCreateView;
import li.vin.home.app.view.RulesView;
import li.vin.home.app.view.ServicesView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the rule and location screens: list rows are found by the text they show, and the
 * geocoder answers what a test sets. The screen is tall enough for every row to show.
 */
@Config(shadows = ShadowNameGeocoder.class, qualifiers = "h1000dp")
public abstract class UiTestBase extends AppTestBase {

    /** The list of the top screen. */
    protected RecyclerView list() {
        return findList(screen());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a view shows, in layout order. */
    protected static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first text of each row the list shows. */
    protected List<String> rowTitles() {
        final List<String> titles = new ArrayList<>();
        final RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            final List<String> texts = texts(list.getChildAt(i));
            titles.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return titles;
    }

    /** Waits for the top screen's list to show a row with the text, and returns the row. */
    protected View row(final String text) {
        final View[] row = new View[1];
        waitFor("a row showing " + text, () -> {
            idle(100);
            final RecyclerView list = list();
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    protected void clickRow(String text) {
        row(text).performClick();
        idle(0);
    }

    protected RulesView openRules() {
        click(R.id.drawer_my_rules);
        return waitForScreen(RulesView.class);
    }

    /**
     * On the services screen, links the service through its OAuth screen, which is handed a token
     * in the redirect to redirectUri as the provider's page would.
     */
    protected void link(final String service, String redirectUri) {
        waitForScreen(ServicesView.class);
        row(service).findViewById(R.id.services_linkunlink_image).performClick();
        final WebView web = waitForScreen(OAuthView.class).getWebView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectUri + "#access_token=token-1");
        waitForScreen(ServicesView.class);
        waitFor(service + " linked", () -> texts(row(service)).get(1).startsWith("Linked on"));
    }

    /** Fills the new-rule form: who by spinner position (0 anyone, 1 everyone, then the cars). */
    protected RuleCreateView fillRule(int who, int trigger, int... days) {
        final RuleCreateView form = waitForScreen(RuleCreateView.class);
        waitFor("the cars", () -> form.getWhenSpinner().getCount() == 4);
        form.getWhenSpinner().setSelection(who);
        click(trigger);
        for (int day : days) click(day);
        return form;
    }

    /** Saves the form, and waits for the rules list that follows a new rule. */
    protected RulesView saveRule() {
        click(R.id.rule_createrule_save);
        return waitForScreen(RulesView.class);
    }

    /** From the rules list, makes a rule for a device with an on/off or lock/unlock action. */
    protected void newRule(int service, String device, int who, int trigger, int toggle, int... days) {
        click(R.id.rules_fab);
        click(service);
        clickRow(device);
        fillRule(who, trigger, days);
        click(toggle);
        saveRule();
    }

    /** Saves the home on the location screen, at the address the geocoder answers. */
    protected LocationView saveHomeAt(Address address) {
        ShadowNameGeocoder.setFromLocationName(Collections.singletonList(address));
        ShadowToast.reset();
        click(R.id.drawer_my_location);
        final LocationView location = waitForScreen(LocationView.class);
        location.getSearchBox().setText(address.getAddressLine(0));
        click(R.id.location_save);
        waitFor("the home saved", () -> "Home saved.".equals(latestToast()));
        return location;
    }

    protected static Address address(String number, String street, String city, String state, String zip) {
        final Address address = new Address(Locale.US);
        address.setSubThoroughfare(number);
        address.setThoroughfare(street);
        address.setAddressLine(0, number + " " + street);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setPostalCode(zip);
        address.setLatitude(30.27);
        address.setLongitude(-97.74);
        return address;
    }
}
