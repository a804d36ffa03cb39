/*
 * Maps loosely written day names to weekdays, and weekdays to short localized labels; NONE stands
 * for any text that names no day.
 */
package li.vin.home.app.net;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

import li.vin.home.R;

public enum Weekday {
    NONE,
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;

    /**
     * Returns NONE, never null, for null, empty or unmatched text.
     */
    public static @NonNull Weekday fromString(@Nullable String day) {
        if (day != null) {
            // Lower-casing with Locale.US keeps the matching independent of the device's locale.
            final String lower = day.toLowerCase(Locale.US);
            if (lower.startsWith("mo")) {
                return MONDAY;
            } else if (lower.startsWith("tu")) {
                return TUESDAY;
            } else if (lower.startsWith("we")) {
                return WEDNESDAY;
            } else if (lower.startsWith("th")) {
                return THURSDAY;
            } else if (lower.startsWith("fr")) {
                return FRIDAY;
            } else if (lower.startsWith("sa")) {
                return SATURDAY;
            } else if (lower.startsWith("su")) {
                return SUNDAY;
            } else if (lower.startsWith("m")) {
                return MONDAY;
            } else if (lower.startsWith("t")) {
                return TUESDAY;
            } else if (lower.startsWith("w")) {
                return WEDNESDAY;
            } else if (lower.startsWith("r")) {
                return THURSDAY;
            } else if (lower.startsWith("f")) {
                return FRIDAY;
            } else if (lower.startsWith("s")) {
                return SATURDAY;
            } else if (lower.startsWith("u")) {
                return SUNDAY;
            }
        }
        return NONE;
    }

    /**
     * Reads the abbreviation from string resources, so the text follows the app's localized
     * strings. NONE has no case here and reaches the default branch, which throws.
     */
    public @NonNull String getAbbrevName(@NonNull Resources res) {
        final String name;
        switch (this) {
            case SUNDAY:
                name = res.getString(R.string.abbrev_sunday);
                break;
            case MONDAY:
                name = res.getString(R.string.abbrev_monday);
                break;
            case TUESDAY:
                name = res.getString(R.string.abbrev_tuesday);
                break;
            case WEDNESDAY:
                name = res.getString(R.string.abbrev_wednesday);
                break;
            case THURSDAY:
                name = res.getString(R.string.abbrev_thursday);
                break;
            case FRIDAY:
                name = res.getString(R.string.abbrev_friday);
                break;
            case SATURDAY:
                name = res.getString(R.string.abbrev_saturday);
                break;
            default:
                throw new RuntimeException("unknown service.");
        }
        return name;
    }
}
