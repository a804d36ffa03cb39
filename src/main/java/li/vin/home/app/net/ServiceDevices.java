/*
 * Static helpers that drive the rule-action editor for a device according to its type string: a
 * thermostat gets a temperature field, and switch and lock share a two-choice toggle. Callers
 * inflate the layout from getActionLayoutResId, fill it with bindActionLayout, may lock it with
 * disableActionLayout, and read the choice back with getValue as the string stored in a rule.
 * Types match without regard to case; any other type, or a null one, gets no layout and a null
 * value.
 */
package li.vin.home.app.net;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import li.vin.home.R;

public final class ServiceDevices {

    /**
     * getValue puts this prefix before user-facing error text, so callers can tell rejected input
     * from a real value and strip the prefix to show the message.
     */
    public static final String VALIDATION_ERR_PFX = "VALIDATION_ERR_PFX::::";

    /**
     * Returns 0 for a null or unknown type, meaning no layout exists for that device.
     */
    @LayoutRes
    public static int getActionLayoutResId(@NonNull final ServiceDevice serviceDevice) {
        int layoutId = 0;
        final String type = serviceDevice.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("thermostat")) {
                layoutId = R.layout.rule_createrule_tempf_layout;
            } else if (type.equalsIgnoreCase("switch")) {
                layoutId = R.layout.rule_createrule_toggle_layout;
            } else if (type.equalsIgnoreCase("lock")) {
                layoutId = R.layout.rule_createrule_toggle_layout;
            }
        }
        return layoutId;
    }

    /**
     * A null existingValue leaves the layout's defaults. The shared toggle layout is relabelled
     * for each type, and since the type checks exclude each other, at most one branch runs.
     */
    public static void bindActionLayout(@NonNull final ServiceDevice serviceDevice,
                                        @Nullable final ServiceRule existingValue,
                                        @NonNull final View v) {
        final String type = serviceDevice.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("thermostat")) {
                final EditText input = (EditText) v.findViewById(R.id.rule_createrule_tempf_input);
                if (existingValue != null) {
                    final String val = existingValue.getValue();
                    if (val != null) {
                        input.setText(val);
                    }
                }
            }
            if (type.equalsIgnoreCase("switch")) {
                final RadioButton pos = (RadioButton) v.findViewById(R.id.rule_createrule_toggle_pos);
                final RadioButton neg = (RadioButton) v.findViewById(R.id.rule_createrule_toggle_neg);
                pos.setText(R.string.on);
                neg.setText(R.string.off);
                if (existingValue != null) {
                    // Anything other than "on" in any case, including a null value, checks the off
                    // button; for example, "ON" gives on and "1" gives off.
                    final boolean on = existingValue.getValue() != null && existingValue.getValue().equalsIgnoreCase("on");
                    pos.setChecked(on);
                    neg.setChecked(!on);
                }
            }
            if (type.equalsIgnoreCase("lock")) {
                final RadioButton pos = (RadioButton) v.findViewById(R.id.rule_createrule_toggle_pos);
                final RadioButton neg = (RadioButton) v.findViewById(R.id.rule_createrule_toggle_neg);
                pos.setText(R.string.locked);
                neg.setText(R.string.unlocked);
                if (existingValue != null) {
                    // Only "lock" counts as locked, so "unlock", other text or null check the
                    // unlocked button.
                    final boolean lock = existingValue.getValue() != null && existingValue.getValue().equalsIgnoreCase("lock");
                    pos.setChecked(lock);
                    neg.setChecked(!lock);
                }
            }
        }
    }

    /**
     * The thermostat input is also disabled, but the toggle buttons are only made non-clickable
     * and dimmed to half alpha.
     */
    public static void disableActionLayout(@NonNull final ServiceDevice serviceDevice,
                                           @NonNull final View v) {
        final String type = serviceDevice.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("thermostat")) {
                v.findViewById(R.id.rule_createrule_tempf_input).setClickable(false);
                v.findViewById(R.id.rule_createrule_tempf_input).setEnabled(false);
                v.findViewById(R.id.rule_createrule_tempf_input).setAlpha(.5f);
            }
            if (type.equalsIgnoreCase("switch")) {
                v.findViewById(R.id.rule_createrule_toggle_pos).setClickable(false);
                v.findViewById(R.id.rule_createrule_toggle_pos).setAlpha(.5f);
                v.findViewById(R.id.rule_createrule_toggle_neg).setClickable(false);
                v.findViewById(R.id.rule_createrule_toggle_neg).setAlpha(.5f);
            }
            if (type.equalsIgnoreCase("lock")) {
                v.findViewById(R.id.rule_createrule_toggle_pos).setClickable(false);
                v.findViewById(R.id.rule_createrule_toggle_pos).setAlpha(.5f);
                v.findViewById(R.id.rule_createrule_toggle_neg).setClickable(false);
                v.findViewById(R.id.rule_createrule_toggle_neg).setAlpha(.5f);
            }
        }
    }

    /**
     * The strings returned here are the same ones bindActionLayout reads back, so a saved rule
     * shows its value again when edited.
     */
    @Nullable
    public static String getValue(@NonNull final ServiceDevice serviceDevice,
                                  @NonNull final View v) {
        String value = null;
        final String type = serviceDevice.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("thermostat")) {
                final EditText tempInput = (EditText) v.findViewById(R.id.rule_createrule_tempf_input);
                final String tempStr = tempInput.getText().toString();
                // Text that is not an integer, such as "", "72.5" or "abc", is caught and leaves
                // the result null.
                try {
                    final int temp = Integer.parseInt(tempStr);
                    // The 50 to 90 range applies only to Nest: "95" gives the prefixed error for
                    // NEST but plain "95" for SmartThings, and "72" gives "72" for either.
                    value = (serviceDevice.getService() == Service.NEST && (temp < 50 || temp > 90)) ? (VALIDATION_ERR_PFX + "Temperature must be between 50\u00B0F and 90\u00B0F.") : ("" + temp);
                } catch (final Exception e) {}
            } else if (type.equalsIgnoreCase("switch")) {
                // The view is cast directly, so for switch and lock it must be the RadioGroup
                // itself; no selection, where the checked id is -1, gives "off".
                value = ((RadioGroup) v).getCheckedRadioButtonId() == R.id.rule_createrule_toggle_pos ? "on" : "off";
            } else if (type.equalsIgnoreCase("lock")) {
                value = ((RadioGroup) v).getCheckedRadioButtonId() == R.id.rule_createrule_toggle_pos ? "lock" : "unlock";
            }
        }
        return value;
    }

    private ServiceDevices() {}
}
