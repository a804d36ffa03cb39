/*
 * Tests the rules list and the rule form: rules made through newRule are listed under a header per
 * service, and an existing rule opens for update with its car fixed and its saved choices
 * restored. Deleting asks for confirmation, and each failed load, save or delete shows a toast
 * while leaving the user on the same screen. Failures are made by stopping the test server after
 * sign-in.
 */
package li.vin.home.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import li.vin.home.R;
import li.vin.home.app.view.RuleCreateView;
import li.vin.home.app.view.RulesView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends UiTestBase {

    /**
     * Text of the only row the list shows when it holds no rules, including after a failed load.
     */
    private static final String NO_RULES = "No rules yet. Tap + to add one.";

    @Test
    public void listsTheRulesGroupedByServiceAndOpensOneForEditing() {
        start();
        signIn();
        click(R.id.drawer_services);
        link("SmartThings", "https://home-app.example/auth/smartthings/callback");
        openRules();
        newRule(R.id.rule_selectservice_smartthings_ctr, "Porch Light", 0, R.id.rule_createrule_when_enters,
                R.id.rule_createrule_toggle_pos);
        newRule(R.id.rule_selectservice_icontrol_ctr, "Garage Door", 1, R.id.rule_createrule_when_leaves,
                R.id.rule_createrule_toggle_pos);
        newRule(R.id.rule_selectservice_smartthings_ctr, "Front Door", 3, R.id.rule_createrule_when_leaves,
                R.id.rule_createrule_toggle_neg, R.id.rule_createrule_sched_sa_check);
        // The newest rule's row is looked up before the titles are compared, so the list is known
        // to hold it.
        row("Front Door");
        // Each service header is followed by that service's rules, the two made for the same
        // service in the order they were made.
        assertEquals(Arrays.asList("SmartThings", "Porch Light", "Front Door", "iControl", "Garage Door"), rowTitles());
        assertEquals(Arrays.asList("Front Door", "Set lock to unlock", "When Blue Van leaves home", "Sa"),
                texts(row("Front Door")));
        clickRow("Garage Door");
        final RuleCreateView form = waitForScreen(RuleCreateView.class);
        assertEquals("Garage Door", form.getHeaderTitle().getText().toString());
        // An opened rule names its device in the header and labels its button for an update rather
        // than a new rule.
        assertEquals("Update rule", form.getSaveText().getText().toString());
    }

    @Test
    public void showsTheNoRulesRowWhenThereAreNone() {
        start();
        signIn();
        openRules();
        row(NO_RULES);
        assertEquals(Collections.singletonList(NO_RULES), rowTitles());
    }

    @Test
    public void editsARuleWithItsTriggerFixed() {
        start();
        signIn();
        openRules();
        newRule(R.id.rule_selectservice_icontrol_ctr, "Garage Door", 2, R.id.rule_createrule_when_leaves,
                R.id.rule_createrule_toggle_neg, R.id.rule_createrule_sched_mo_check, R.id.rule_createrule_sched_wed_check);
        final RuleCreateView form = openRule("Garage Door");
        // Position 2 is the car chosen at creation; the spinner and the enters trigger are locked
        // so the trigger cannot change on edit.
        assertEquals(2, form.getWhenSpinner().getSelectedItemPosition());
        assertFalse(form.getWhenSpinner().isEnabled());
        assertTrue(form.getWhenLeaves().isChecked());
        assertFalse(form.getWhenEnters().isClickable());
        assertTrue(form.getMondayCheck().isChecked() && form.getWednesdayCheck().isChecked());
        assertFalse(form.getFridayCheck().isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.rule_createrule_toggle_neg)).isChecked());
        // The delete button is visible on an existing rule's form.
        assertEquals(View.VISIBLE, form.getDelete().getVisibility());

        // Clicking Monday off and Friday on leaves Wednesday and Friday, which the row later shows
        // as "We, Fr".
        click(R.id.rule_createrule_sched_mo_check);
        click(R.id.rule_createrule_sched_fr_check);
        click(R.id.rule_createrule_save);
        waitFor("the rule saved", () -> "Rule saved.".equals(latestToast()));
        assertEquals(form, screen());
        // Back is consumed until the save has completed.
        waitFor("the rules list", () -> {
            // Pressing only while the form is current avoids a second back once the list has been
            // reached.
            if (screen() == form) activity().onBackPressed();
            return screen() instanceof RulesView;
        });
        assertEquals(Arrays.asList("Garage Door", "Set lock to unlock", "When Red Sedan leaves home", "We, Fr"),
                texts(row("Garage Door")));
    }

    @Test
    public void deletesARuleOnlyOnceConfirmed() {
        start();
        signIn();
        openRules();
        newRule(R.id.rule_selectservice_icontrol_ctr, "Garage Door", 0, R.id.rule_createrule_when_enters,
                R.id.rule_createrule_toggle_pos);
        openRule("Garage Door");
        click(R.id.rule_createrule_delete);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen() instanceof RuleCreateView);
        click(R.id.rule_createrule_delete);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(RulesView.class);
        assertEquals("Rule deleted.", latestToast());
        row(NO_RULES);
    }

    @Test
    public void rulesThatCannotBeLoadedToast() {
        start();
        signIn();
        // Stopping the server after sign-in makes only the rules load fail, while the app stays
        // signed in.
        server.stop();
        openRules();
        row(NO_RULES);
        assertEquals("Could not load rules.", latestToast());
    }

    @Test
    public void devicesThatCannotBeLoadedToast() {
        start();
        signIn();
        openRules();
        // The server stops only after the rules list has loaded, so just the device load fails.
        server.stop();
        click(R.id.rules_fab);
        click(R.id.rule_selectservice_icontrol_ctr);
        row("No devices found.");
        assertEquals("Could not load devices.", latestToast());
    }

    @Test
    public void carsThatCannotBeLoadedToast() throws IOException {
        start();
        signIn();
        openRules();
        click(R.id.rules_fab);
        click(R.id.rule_selectservice_icontrol_ctr);
        row("Garage Door");
        // A server started anew knows no session, so the form's load of the cars is refused.
        server.stop();
        startServer();
        clickRow("Garage Door");
        // ShadowToast.showedToast looks through every toast shown, so a later toast cannot hide
        // this one.
        waitFor("the failure", () -> ShadowToast.showedToast("Could not get Vinli devices."));
    }

    @Test
    public void aRuleThatCannotBeSavedStaysOnItsForm() {
        start();
        signIn();
        openRules();
        click(R.id.rules_fab);
        click(R.id.rule_selectservice_icontrol_ctr);
        clickRow("Garage Door");
        final RuleCreateView form = fillRule(0, R.id.rule_createrule_when_enters);
        server.stop();
        // The form is filled before the server stops, so only the save request fails.
        click(R.id.rule_createrule_save);
        waitFor("the failure", () -> "Could not save rule.".equals(latestToast()));
        assertEquals(form, screen());
    }

    @Test
    public void aRuleThatCannotBeDeletedStaysOnItsForm() {
        start();
        signIn();
        openRules();
        newRule(R.id.rule_selectservice_icontrol_ctr, "Garage Door", 0, R.id.rule_createrule_when_enters,
                R.id.rule_createrule_toggle_pos);
        final RuleCreateView form = openRule("Garage Door");
        // The form has its cars before the server stops, so only the delete request fails.
        server.stop();
        click(R.id.rule_createrule_delete);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor("the failure", () -> "Could not delete rule.".equals(latestToast()));
        assertEquals(form, screen());
    }

    /** Opens the rule from the list, once the form has the cars it can select from. */
    private RuleCreateView openRule(String device) {
        clickRow(device);
        final RuleCreateView form = waitForScreen(RuleCreateView.class);
        // The tests use positions 0 to 3, so four entries means every car choice they need is
        // present.
        waitFor("the cars", () -> form.getWhenSpinner().getCount() == 4);
        return form;
    }

    /**
     * Answers the latest alert with the given button after checking it is still showing, then
     * idles so the click's work runs.
     */
    private void answerDialog(int button) {
        assertTrue(latestAlert().isShowing());
        latestAlert().getButton(button).performClick();
        idle(0);
    }
}
