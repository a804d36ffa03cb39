/*
 * Runs the screen for creating or editing a rule that sets a service device's action when someone
 * enters or leaves. On attach it titles the action bar, fills the view from the screen's device
 * and rule, and fetches the user's Vinli devices into the "when" spinner. Save reads the view's
 * inputs into a ServiceRule and creates or updates it through NetManager; delete asks for
 * confirmation and then deletes. The three subscription fields double as busy flags: save and
 * delete start only while all three are null, each observer nulls its field when it completes or
 * fails, and detaching unsubscribes them all.
 */
package li.vin.home.app.presenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dagger.Provides;

import flow.Flow;
import flow.History;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import li.vin.appcore.ViewGroupLoader;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.R;
import li.vin.home.ViewUtil;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.RetrofitErrors;
import li.vin.home.app.net.Service;
import li.vin.home.app.net.ServiceDevices;
import li.vin.home.app.net.ServiceRule;
import li.vin.home.app.screen.RuleCreateScreen;
import li.vin.home.app.screen.RulesScreen;
import li.vin.home.app.view.RuleCreateView;
import li.vin.net.Device;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RuleCreatePresenter extends ScreenViewPresenter<RuleCreateView> {

    private static final String TAG = RuleCreatePresenter.class.getSimpleName();

    private final RuleCreateScreen ruleCreateScreen;
    private final ActionBarPresenter actionBarPresenter;
    private final NetManager netManager;

    /**
     * Non-null while the device list request is running; save and delete refuse to start until it
     * finishes.
     */
    private Subscription vinliDevicesSubscription;
    /**
     * Non-null while a create or update request runs; it blocks a second save, a delete and the
     * back button.
     */
    private Subscription saveSubscription;
    /**
     * Non-null while a delete request runs, with the same blocking effect as the save
     * subscription.
     */
    private Subscription deleteSubscription;

    private RuleCreatePresenter(
            RuleCreateScreen ruleCreateScreen,
            ActionBarPresenter actionBarPresenter,
            NetManager netManager
    ) {
        this.ruleCreateScreen = ruleCreateScreen;
        this.actionBarPresenter = actionBarPresenter;
        this.netManager = netManager;
    }

    @Nullable
    @Override
    protected Bundle onProvideTransientParams(@NonNull final RuleCreateView ruleCreateView, @NonNull View view, final Bundle screenParams) {
        return ActivityFeedPresenter.loadImmediate(view, super.onProvideTransientParams(ruleCreateView, view, screenParams));
    }

    @Override
    protected void onAttachedToWindow(@NonNull final RuleCreateView ruleCreateView) {
        super.onAttachedToWindow(ruleCreateView);

        // The title follows isNewRule only, while bind also treats a null rule as new.
        actionBarPresenter.startConfiguration()
                .up()
                .title(getString(ruleCreateScreen.isNewRule() ? R.string.new_rule : R.string.update_rule))
                .commit();

        // bind must run before the refresh, because the device observer casts the spinner's
        // adapter to the WhenSpinnerAdapter that bind installs.
        bind(ruleCreateView);

        refreshVinliDevices();
    }

    @Override
    protected void onDetachedFromWindow(@NonNull final RuleCreateView ruleCreateView) {
        super.onDetachedFromWindow(ruleCreateView);

        // Unsubscribing keeps late results from touching a detached view, and nulling the fields
        // lets a later attach start over; a save or delete cut off here is not reported.
        cleanupVinliDevicesSubscription();
        cleanupSaveSubscription();
        cleanupDeleteSubscription();
    }

    @Override
    protected boolean onBackPressed(@NonNull final RuleCreateView ruleCreateView) {
        // Returning true while a save or delete is running keeps the user on this screen until the
        // request finishes.
        return saveSubscription != null || deleteSubscription != null || super.onBackPressed(ruleCreateView);
    }

    public void onSaveClick(@NonNull final RuleCreateView ruleCreateView) {
        save();
    }

    public void onDeleteClick(@NonNull final RuleCreateView ruleCreateView) {
        delete();
    }

    /**
     * Fills the view from the screen's device and rule. A rule counts as existing only when it is
     * non-null and the screen says it is not new, so the rule is dereferenced only in the
     * existing-rule branches. Existing rules get their trigger, days and action shown but locked,
     * and the delete button is shown.
     */
    private void bind(@NonNull final RuleCreateView ruleCreateView) {
        if (hasView()) {
            final Resources resources = ruleCreateView.getResources();
            final Service service = ruleCreateScreen.getDevice().getService();
            final ServiceRule rule = ruleCreateScreen.getRule();
            // For example, a screen that reports an existing rule but holds a null rule is still
            // bound as a new rule, with delete hidden and the save label set to save_rule.
            final boolean isNewRule = rule == null || ruleCreateScreen.isNewRule();
            String deviceName = getDeviceName();
            if (deviceName == null) {
                deviceName = getString(R.string.unknown_device);
            }
            ruleCreateView.getHeaderContainer().setBackgroundColor(service.getColor(resources));
            ruleCreateView.getHeaderImage().setImageResource(service.getLogoResId());
            ruleCreateView.getHeaderTitle().setText(deviceName);
            // The set_x_to string is filled with the same label, name or unknown_device fallback
            // used in the header.
            ruleCreateView.getActionLabel().setText(String.format(getString(R.string.set_x_to), deviceName));
            if (!isNewRule) {
                // Existing rules cannot change their trigger
                ruleCreateView.getWhenSpinner().setEnabled(false);
                ruleCreateView.getWhenSpinner().setClickable(false);
                ruleCreateView.getWhenSpinner().setAlpha(0.5f);
                ruleCreateView.getWhenEnters().setClickable(false);
                ruleCreateView.getWhenEnters().setAlpha(0.5f);
                ruleCreateView.getWhenLeaves().setClickable(false);
                ruleCreateView.getWhenLeaves().setAlpha(0.5f);
                // Exactly one of enters or leaves is checked for an existing rule, from its stored
                // type.
                ruleCreateView.getWhenEnters().setChecked(rule.getType() == ServiceRule.RuleType.ENTER);
                ruleCreateView.getWhenLeaves().setChecked(rule.getType() == ServiceRule.RuleType.LEAVE);
            }
            // A fresh adapter starts with no items, so the spinner has no selection until the
            // device list arrives.
            final WhenSpinnerAdapter whenSpinnerAdapter = new WhenSpinnerAdapter();
            ruleCreateView.getWhenSpinner().setAdapter(whenSpinnerAdapter);
            if (!isNewRule) {
                ruleCreateView.getMondayCheck().setChecked(rule.isMonday());
                ruleCreateView.getTuesdayCheck().setChecked(rule.isTuesday());
                ruleCreateView.getWednesdayCheck().setChecked(rule.isWednesday());
                ruleCreateView.getThursdayCheck().setChecked(rule.isThursday());
                ruleCreateView.getFridayCheck().setChecked(rule.isFriday());
                ruleCreateView.getSaturdayCheck().setChecked(rule.isSaturday());
                ruleCreateView.getSundayCheck().setChecked(rule.isSunday());
            }
            if (isNewRule) {
                ruleCreateView.getDelete().setVisibility(View.GONE);
                ruleCreateView.getSaveText().setText(R.string.save_rule);
            } else {
                ruleCreateView.getDelete().setVisibility(View.VISIBLE);
                ruleCreateView.getSaveText().setText(R.string.update_rule);
            }
            // Clearing first means repeated binds never stack action views; save requires exactly
            // one child here.
            ruleCreateView.getActionContainer().removeAllViews();
            final int actionLayoutRes = ServiceDevices.getActionLayoutResId(ruleCreateScreen.getDevice());
            // A layout id of 0 means the device has no action layout; the container then stays
            // empty and save does nothing.
            if (actionLayoutRes != 0) {
                final View action = LayoutInflater.from(ruleCreateView.getActionContainer().getContext())
                        .inflate(actionLayoutRes, ruleCreateView.getActionContainer(), false);
                // For a new rule the rule passed here may be null.
                ServiceDevices.bindActionLayout(ruleCreateScreen.getDevice(), rule, action);
                ruleCreateView.getActionContainer().addView(action);
            }
            if (!isNewRule) {
                // Existing rules cannot change their action either, matching the locked trigger
                // above.
                ServiceDevices.disableActionLayout(ruleCreateScreen.getDevice(), ruleCreateView.getActionContainer());
            }
        }
    }

    @Nullable
    private String getDeviceName() {
        String deviceName = ruleCreateScreen.getDevice().getLabel();
        if (deviceName == null) {
            deviceName = ruleCreateScreen.getDevice().getName();
        }
        return deviceName;
    }

    private void refreshVinliDevices() {
        if (hasView()) {
            // Cancelling any earlier request first means only one device list at a time feeds the
            // spinner.
            cleanupVinliDevicesSubscription();
            vinliDevicesSubscription = netManager.getDevices()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(vinliDevicesObserver);
        }
    }

    private void save() {
        // Save proceeds only with a view, no request of any kind running, and exactly one inflated
        // action view to read a value from.
        if (
                hasView() &&
                        saveSubscription == null &&
                        deleteSubscription == null &&
                        vinliDevicesSubscription == null &&
                        getView().getActionContainer().getChildCount() == 1
                ) {
            cleanupSaveSubscription();
            final String value = ServiceDevices.getValue(ruleCreateScreen.getDevice(), getView().getActionContainer().getChildAt(0));
            // A null value means the action view could not be read; the user is told and nothing
            // is sent.
            if (value == null) {
                toastShort("Invalid state.");
                return;
            }
            // ServiceDevices marks validation failures with a prefix; the rest of the message is
            // shown and no request is made.
            if (value.startsWith(ServiceDevices.VALIDATION_ERR_PFX)) {
                toastShort(value.replace(ServiceDevices.VALIDATION_ERR_PFX, ""));
                return;
            }
            // The selection is the "Anyone" or "Everyone" string or a Device; it is null while the
            // spinner has no items, as before the device list loads.
            final Object who = getView().getWhenSpinner().getSelectedItem();
            if (who == null) {
                toastShort("Noone selected as trigger.");
                return;
            }
            final ServiceRule.RuleType type;
            // Any state other than enters being checked, including nothing checked, saves as
            // LEAVE.
            if (getView().getWhenRadioGroup().getCheckedRadioButtonId() == getView().getWhenEnters().getId()) {
                type = ServiceRule.RuleType.ENTER;
            } else {
                type = ServiceRule.RuleType.LEAVE;
            }
            // Days are stored as one-letter codes, with R for Thursday and U for Sunday so no two
            // days share a letter; the set keeps no order.
            final Set<String> dows = new HashSet<>();
            if (getView().getMondayCheck().isChecked()) {
                dows.add("M");
            }
            if (getView().getTuesdayCheck().isChecked()) {
                dows.add("T");
            }
            if (getView().getWednesdayCheck().isChecked()) {
                dows.add("W");
            }
            if (getView().getThursdayCheck().isChecked()) {
                dows.add("R");
            }
            if (getView().getFridayCheck().isChecked()) {
                dows.add("F");
            }
            if (getView().getSaturdayCheck().isChecked()) {
                dows.add("S");
            }
            if (getView().getSundayCheck().isChecked()) {
                dows.add("U");
            }

            // The builder starts from the screen's rule, which is null for new rules, then
            // overwrites device, service, value, who, type and days from the view.
            final ServiceRule rule = new ServiceRule.Builder().update(ruleCreateScreen.getRule())
                    .serviceDevice(ruleCreateScreen.getDevice())
                    .service(ruleCreateScreen.getDevice().getService())
                    .value(value)
                    .who(who)
                    .ruleType(type)
                    .dows(dows)
                    .build();

            final Observable<ServiceRule> saveOrUpdateObs;
            // Create or update is chosen by whether the built rule has an id, not by the screen's
            // isNewRule flag.
            if (rule.getId() == null) {
                saveOrUpdateObs = netManager.createRule(rule);
            } else {
                saveOrUpdateObs = netManager.updateRule(rule);
            }
            // The request is handed to ViewGroupLoader together with the save/delete container and
            // the loading layout; the subscription it returns marks the save as running until
            // saveObserver clears it.
            saveSubscription = ViewGroupLoader.wrapAndGo(
                    saveOrUpdateObs,
                    getView().getSaveDeleteContainer(),
                    R.layout.main_loading_progress,
                    0,
                    1500,
                    500
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saveObserver);
        }
    }

    private void delete() {
        // Delete needs the same idle state as save and also an existing, non-null rule.
        if (
                hasView() &&
                        saveSubscription == null &&
                        deleteSubscription == null &&
                        vinliDevicesSubscription == null &&
                        ruleCreateScreen.getRule() != null &&
                        !ruleCreateScreen.isNewRule()
                ) {
            // The confirmation dialog's first emission is taken as agreement; its completion and
            // errors are ignored, so closing it without an emission does nothing.
            ViewUtil.yesNoAlert(
                    getView().getContext(),
                    R.style.AppAlertDialogTheme,
                    "Delete Rule",
                    "Are you sure you want to delete this rule?"
            )
                    .single()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {}

                        @Override
                        public void onNext(final Void nothing) {
                            // The guard is checked again because the dialog stays open for a
                            // while, during which the view may detach or another request may
                            // start.
                            if (
                                    hasView() &&
                                            saveSubscription == null &&
                                            deleteSubscription == null &&
                                            vinliDevicesSubscription == null &&
                                            ruleCreateScreen.getRule() != null &&
                                            !ruleCreateScreen.isNewRule()
                                    ) {
                                cleanupDeleteSubscription();
                                // The delete result arrives at deleteObserver on the main thread,
                                // and this subscription blocks save, delete and back until then.
                                deleteSubscription = ViewGroupLoader.wrapAndGo(
                                        netManager.deleteRule(ruleCreateScreen.getRule()),
                                        getView().getSaveDeleteContainer(),
                                        R.layout.main_loading_progress,
                                        0,
                                        1500,
                                        500
                                ).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(deleteObserver);
                            }
                        }
                    });
        }
    }

    /**
     * Unsubscribes only if still live, then always nulls the field, since a null field is what
     * marks the request as finished.
     */
    private void cleanupVinliDevicesSubscription() {
        if (vinliDevicesSubscription != null) {
            if (!vinliDevicesSubscription.isUnsubscribed()) {
                vinliDevicesSubscription.unsubscribe();
            }
            vinliDevicesSubscription = null;
        }
    }

    private void cleanupSaveSubscription() {
        if (saveSubscription != null) {
            if (!saveSubscription.isUnsubscribed()) {
                saveSubscription.unsubscribe();
            }
            saveSubscription = null;
        }
    }

    private void cleanupDeleteSubscription() {
        if (deleteSubscription != null) {
            if (!deleteSubscription.isUnsubscribed()) {
                deleteSubscription.unsubscribe();
            }
            deleteSubscription = null;
        }
    }

    /**
     * Loads the device list into the spinner and, for an existing rule, selects its trigger. A 401
     * error triggers sign-out; any error clears the subscription and shows a toast.
     */
    private final Observer<List<Device>> vinliDevicesObserver = new Observer<List<Device>>() {
        @Override
        public void onCompleted() {
            cleanupVinliDevicesSubscription();
        }

        @Override
        public void onError(Throwable e) {
            if (hasView() && RetrofitErrors.is401(e)) {
                RequestSignOutEvent.do401(getView().getContext());
            }
            cleanupVinliDevicesSubscription();
            toastShort("Could not get Vinli devices.");
        }

        @Override
        public void onNext(final List<Device> devices) {
            // A null list is treated as a failure and leaves the spinner unchanged.
            if (devices != null) {
                if (hasView()) {
                    final AppCompatSpinner whenSpinner = getView().getWhenSpinner();
                    final WhenSpinnerAdapter whenSpinnerAdapter = (WhenSpinnerAdapter) whenSpinner.getAdapter();
                    whenSpinnerAdapter.setItems(devices);
                    if (!ruleCreateScreen.isNewRule()) {
                        final ServiceRule rule = ruleCreateScreen.getRule();
                        if (rule != null) {
                            // Spinner positions are 0 for "Anyone", 1 for "Everyone" and i + 2 for
                            // device i; for example a rule whose who matches devices.get(1)
                            // selects position 3.
                            if (rule.isAnyone()) {
                                whenSpinner.setSelection(0);
                            } else
                            if (rule.isEveryone()) {
                                whenSpinner.setSelection(1);
                            } else {
                                // Devices follow the "Anyone" and "Everyone" entries
                                for (int i = 0; i < devices.size(); i++) {
                                    if (devices.get(i).id().equals(rule.getWho())) {
                                        whenSpinner.setSelection(i + 2);
                                        // Stops at the first matching device; if none matches, the
                                        // spinner keeps its default selection.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                toastShort("Could not get Vinli devices.");
            }
        }
    };

    /**
     * Reports the save result. A 401 error triggers sign-out, and completion or any error clears
     * the save subscription.
     */
    private final Observer<ServiceRule> saveObserver = new Observer<ServiceRule>() {
        @Override
        public void onCompleted() {
            cleanupSaveSubscription();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "saveObserver onError", e);
            if (hasView() && RetrofitErrors.is401(e)) {
                RequestSignOutEvent.do401(getView().getContext());
            }
            cleanupSaveSubscription();
            toastShort("Could not save rule.");
        }

        @Override
        public void onNext(final ServiceRule serviceRule) {
            if (serviceRule != null) {
                toastShort("Rule saved.");
                // Only new rules navigate away; after an update the user stays on this screen.
                if (ruleCreateScreen.isNewRule() && hasView()) {
                    // Rebuild history up to the rules screen, dropping this screen, then show the rules screen
                    final RulesScreen rulesScreen = new RulesScreen();
                    final Flow flow = Flow.get(getView());
                    final History history = flow.getHistory();
                    final History.Builder historyBuilder = History.emptyBuilder();
                    // Entries are copied into a new history in reverseIterator order until one
                    // equals a fresh RulesScreen, which is left out along with everything after
                    // it.
                    final Iterator<Object> iterator = history.reverseIterator();
                    while (iterator.hasNext()) {
                        final Object screen = iterator.next();
                        if (screen.equals(rulesScreen)) {
                            break;
                        }
                        // This screen is matched by identity, so an equal but different screen
                        // instance would still be copied.
                        if (screen == ruleCreateScreen) {
                            continue;
                        }
                        historyBuilder.push(screen);
                    }
                    // The fresh RulesScreen goes on top, so it is what the user sees next and this
                    // screen is no longer in the history.
                    historyBuilder.push(rulesScreen);
                    flow.setHistory(historyBuilder.build(), Flow.Direction.FORWARD);
                }
            } else {
                toastShort("Could not save rule.");
            }
        }
    };

    /**
     * Reports the delete result. A 401 error triggers sign-out, and completion or any error clears
     * the delete subscription.
     */
    private final Observer<Boolean> deleteObserver = new Observer<Boolean>() {
        @Override
        public void onCompleted() {
            cleanupDeleteSubscription();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "deleteObserver onError", e);
            if (hasView() && RetrofitErrors.is401(e)) {
                RequestSignOutEvent.do401(getView().getContext());
            }
            cleanupDeleteSubscription();
            toastShort("Could not delete rule.");
        }

        @Override
        public void onNext(final Boolean aBoolean) {
            // Only a non-null true counts as success; null or false is reported as a failure.
            if (aBoolean != null && aBoolean) {
                toastShort("Rule deleted.");
                if (hasView()) {
                    Flow.get(getView()).goBack();
                }
            } else {
                toastShort("Could not delete rule.");
            }
        }
    };

    /**
     * Spinner data: the two fixed entries "Anyone" and "Everyone" followed by the devices, which
     * is the layout the selection index math in the device observer relies on.
     */
    private static class WhenSpinnerAdapter extends BaseAdapter {

        private List<Object> items = new ArrayList<>();

        /**
         * Clearing first keeps repeated device loads from duplicating entries; the caller passes
         * only non-null lists.
         */
        public void setItems(final List<Device> vinliDevices) {
            items.clear();
            items.add("Anyone");
            items.add("Everyone");
            items.addAll(vinliDevices);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Every position reports id 0, so item ids cannot tell entries apart.
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled view is reused as a TextView; a new one is inflated only when there is
            // none.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_layout, parent, false);
            }
            final Object item = getItem(position);
            // The fixed entries show their own text and devices show their name.
            if (item instanceof String) {
                textView.setText((String) item);
            } else {
                textView.setText(((Device) item).name());
            }
            return textView;
        }
    }

    /**
     * The presenter's constructor is private, so this provide method is how instances are made,
     * one per screen scope.
     */
    @dagger.Module
    public static class RuleCreatePresenterModule {
        @Provides @PerScreen
        RuleCreatePresenter provideRuleCreatePresenter(
                RuleCreateScreen ruleCreateScreen,
                ActionBarPresenter actionBarPresenter,
                NetManager netManager
        ) {
            return new RuleCreatePresenter(
                    ruleCreateScreen,
                    actionBarPresenter,
                    netManager
            );
        }
    }
}
