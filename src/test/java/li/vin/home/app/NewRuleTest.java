/*
 * Walks the new-rule flow from the rules list's add button through picking a service and a device
 * to the create form, then checks the row that the saved rule adds. One test links a service from
 * its empty device list before picking a device, and one checks that a missing or out-of-range
 * temperature is refused with a toast and keeps the form open until a valid value saves.
 */
package li.vin.home.app;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import li.vin.home.R;
import li.vin.home.app.view.RuleCreateView;

import static org.junit.Assert.assertEquals;

public class NewRuleTest extends UiTestBase {

    @Test
    public void makesARuleThroughTheScreensAndListsIt() {
        start();
        signIn();
        openRules();
        click(R.id.rules_fab);
        click(R.id.rule_selectservice_icontrol_ctr);
        clickRow("Garage Door");
        // The number is the when spinner position, which picks the car or group the trigger
        // follows; the ids after it are the trigger and schedule boxes to click.
        fillRule(2, R.id.rule_createrule_when_enters, R.id.rule_createrule_sched_mo_check, R.id.rule_createrule_sched_fr_check);
        click(R.id.rule_createrule_toggle_neg);
        saveRule();
        assertEquals("Rule saved.", latestToast());
        // Row texts come in order: device, action, trigger, then the scheduled days abbreviated,
        // or "Unscheduled" when none are checked.
        assertEquals(Arrays.asList("Garage Door", "Set lock to unlock", "When Red Sedan enters home", "Mo, Fr"),
                texts(row("Garage Door")));
    }

    @Test
    public void anUnlinkedServiceOffersItsLinkAndThenShowsItsDevices() {
        start();
        signIn();
        openRules();
        click(R.id.rules_fab);
        click(R.id.rule_selectservice_smartthings_ctr);
        final View unlinked = row("SmartThings is currently unlinked.");
        unlinked.findViewById(R.id.rule_selectdevice_nodevices_link).performClick();
        // link completes the linking through the given redirect; back then leaves the linking
        // screen for the device list, which now offers the service's devices.
        link("SmartThings", "https://home-app.example/auth/smartthings/callback");
        activity().onBackPressed();
        clickRow("Porch Light");
        fillRule(1, R.id.rule_createrule_when_leaves);
        click(R.id.rule_createrule_toggle_pos);
        saveRule();
        assertEquals(Arrays.asList("Porch Light", "Set switch to on", "When everyone leaves home", "Unscheduled"),
                texts(row("Porch Light")));
    }

    @Test
    public void aTemperatureMissingOrOutOfRangeShowsItsMessageAndIsNotSaved() {
        start();
        signIn();
        click(R.id.drawer_services);
        link("Nest", "https://home-app.example/auth/nest/callback");
        openRules();
        click(R.id.rules_fab);
        click(R.id.rule_selectservice_nest_ctr);
        clickRow("Hallway Thermostat");
        final RuleCreateView form = fillRule(0, R.id.rule_createrule_when_enters, R.id.rule_createrule_sched_su_check);
        final TextView temperature = (TextView) form.findViewById(R.id.rule_createrule_tempf_input);
        // Saving before any temperature is entered is refused first, with a generic message.
        click(R.id.rule_createrule_save);
        assertEquals("Invalid state.", latestToast());
        temperature.setText("95");
        click(R.id.rule_createrule_save);
        // 95 lies above the 90°F limit, so the range message replaces the generic one.
        assertEquals("Temperature must be between 50\u00B0F and 90\u00B0F.", latestToast());
        // A refused save leaves the same form instance as the current screen.
        assertEquals(form, screen());
        temperature.setText("72");
        saveRule();
        assertEquals(Arrays.asList("Hallway Thermostat", "Set thermostat to 72\u00B0F", "When anyone enters home", "Su"),
                texts(row("Hallway Thermostat")));
    }
}
