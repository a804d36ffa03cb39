/*
 * Holds one SmartThings service registration as a data object: its id, its list of controls and a
 * creation time kept as a raw string. The class never assigns id, controls or createdAt itself, so
 * they arrive filled in from outside. The getters add null handling on top, such as an empty list
 * for missing controls and a null location part for a control without a location. unlinked()
 * builds a registration flagged as unlinked, while empty() returns one with every field unset. The
 * registration and each control both compare and hash by id alone.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmartThingsRegistration implements ServiceRegistration {
    /**
     * Shares Event's formatter instance rather than creating its own.
     */
    public static final SimpleDateFormat DATE_PARSER = Event.DATE_PARSER;

    /* private */ private String id;
    /* private */ private List<SmartThingsControl> controls;
    /* private */ private String createdAt;

    public static SmartThingsRegistration empty() {
        return new SmartThingsRegistration();
    }

    static SmartThingsRegistration unlinked() {
        SmartThingsRegistration r = new SmartThingsRegistration();
        r.unlinked = true;
        return r;
    }

    SmartThingsRegistration() {
    }

    /**
     * Transient, so serialization that honours transient leaves it out; only unlinked() sets it to
     * true, and every other instance reports false.
     */
    private transient boolean unlinked;

    @Override
    public boolean isUnlinked() { return unlinked; }

    @Override
    public @NonNull Service getService() {
        return Service.SMART_THINGS;
    }

    @Nullable
    public String getId() {
        return id;
    }

    /**
     * When controls is null, a fresh empty list is returned on each call, so anything added to
     * that list is not kept in the registration.
     */
    public @NonNull List<SmartThingsControl> getControls() {
        return this.controls != null ? this.controls : new ArrayList<SmartThingsControl>();
    }

    /**
     * Holds a single registration under a field named registration.
     */
    static class SmartThingsRegistrationWrapper {
        SmartThingsRegistration registration;
    }

    static class SmartThingsControlLocation {
        /* private */ private String major;
        /* private */ private String minor;
    }

    public static final class SmartThingsControl implements ServiceDevice {
        /* private */ private String id;
        /* private */ private String type;
        /* private */ private String name;
        /* private */ private String label;
        /* private */ private String value;
        /* private */ private SmartThingsControlLocation location;

        SmartThingsControl() {
        }

        @Override
        public @NonNull Service getService() {
            return Service.SMART_THINGS;
        }

        @Override
        public @Nullable String getId() {
            return id;
        }

        @Nullable
        @Override
        public String getLabel() {
            return label;
        }

        @Nullable
        @Override
        public String getName() {
            return name;
        }

        @Override
        public @Nullable String getType() {
            return type;
        }

        @Override
        public @Nullable String getValue() {
            return value;
        }

        @Override
        public @Nullable String getLocationMajor() {
            return location != null ? location.major : null;
        }

        @Override
        public @Nullable String getLocationMinor() {
            return location != null ? location.minor : null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            SmartThingsControl that = (SmartThingsControl) o;

            // Two controls are equal when both ids are null or the ids are equal strings; label,
            // value and the other fields are ignored, which matches hashCode.
            return !(id != null ? !id.equals(that.id) : that.id != null);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    public @Nullable Date getCreatedAt() {
        // Parses the raw string through Event.parseDate on every call; nothing is cached.
        return Event.parseDate(createdAt);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        SmartThingsRegistration that = (SmartThingsRegistration) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
