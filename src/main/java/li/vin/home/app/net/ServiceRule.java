/*
 * Models a home rule: when an enter or leave trigger fires for a who (everyone, anyone or a device
 * id), a service device is set to a value on the scheduled weekdays. Fields hold raw strings that
 * Builder.build fills after checking the required fields and the weekday letters. Getters turn
 * these into Service, RuleType and Weekday values and treat a missing trigger or schedule as
 * empty. Weekdays are single letters, with R for Thursday and U for Sunday.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import li.vin.net.Device;

/**
 * A rule that sets a service device's value on a trigger.
 */
public final class ServiceRule {

    /**
     * Package-private, so outside this package rules come only from Builder.
     */
    ServiceRule() {}

    /**
     * Every field of the copy stays null except the schedule, whose list comes from getDows as a
     * fresh copy and so is not shared with this rule.
     */
    ServiceRule dowsOnlyCopy() {
        final ServiceRule r = new ServiceRule();
        r.schedule = new ServiceRuleSchedule();
        r.schedule.dows = getDows();
        return r;
    }

    private String id;

    @Nullable
    public String getId() {
        return id;
    }

    /**
     * NONE stands for a missing or unknown type and has no wire form: its toString throws, so
     * Builder.ruleType(NONE) throws as well.
     */
    public static enum RuleType {
        NONE,
        ENTER,
        LEAVE;

        @NonNull
        public static RuleType fromString(@Nullable final String typeStr) {
            if (typeStr != null) {
                if (typeStr.equalsIgnoreCase("enter")) {
                    return ENTER;
                } else if (typeStr.equalsIgnoreCase("leave")) {
                    return LEAVE;
                }
            }
            return NONE;
        }

        @Override public String toString() {
            switch (this) {
                case ENTER: return "enter";
                case LEAVE: return "leave";
                default: throw new RuntimeException("unknown rule type.");
            }
        }
    }

    /**
     * When the trigger is null, getType reads NONE and getWho reads null.
     */
    static class ServiceRuleTrigger {
        private String type;

        private String who;
    }

    @NonNull
    public RuleType getType() {
        return RuleType.fromString(trigger == null ? null : trigger.type);
    }

    @Nullable
    public String getWho() {
        return trigger == null ? null : trigger.who;
    }

    /**
     * Matches exactly, with case counted; Builder always stores lowercase, so rules it builds
     * match.
     */
    public boolean isEveryone() {
        return trigger != null && trigger.who != null && trigger.who.equals("everyone");
    }

    public boolean isAnyone() {
        return trigger != null && trigger.who != null && trigger.who.equals("anyone");
    }

    private ServiceRuleTrigger trigger;

    /**
     * Kept as the raw wire string and parsed on every read; unknown text reads as NONE.
     */
    private String service;

    @NonNull
    public Service getService() {
        return Service.fromString(service);
    }

    private String deviceId;

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }
    private String value;

    @Nullable
    public String getValue() {
        return value;
    }

    static class ServiceRuleSchedule {
        private List<String> dows;
    }

    private ServiceRuleSchedule schedule;

    @NonNull
    public List<String> getDows() {
        return schedule != null && schedule.dows != null ? new ArrayList<>(schedule.dows) : new ArrayList<String>();
    }

    /**
     * Letters that Weekday.fromString maps to NONE are dropped, and the rest are sorted by
     * Weekday's natural order, so the result does not depend on the stored order.
     */
    @NonNull
    public List<Weekday> getWeekdays() {
        final List<Weekday> weekdays = new ArrayList<>();
        for (final String dow : getDows()) {
            final Weekday weekday = Weekday.fromString(dow);
            if (weekday != Weekday.NONE) weekdays.add(weekday);
        }
        Collections.sort(weekdays);
        return weekdays;
    }

    /**
     * These day checks test the raw letter list with case counted, so a stored "m" would not count
     * as Monday here.
     */
    public boolean isMonday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("M");
    }

    public boolean isTuesday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("T");
    }

    public boolean isWednesday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("W");
    }

    public boolean isThursday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("R");
    }

    public boolean isFriday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("F");
    }

    public boolean isSaturday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("S");
    }

    public boolean isSunday() {
        return schedule != null && schedule.dows != null && schedule.dows.contains("U");
    }

    static class ServiceRulesWrapper {
        List<ServiceRule> actions;
    }

    static class ServiceRuleWrapper {
        ServiceRule action;
    }

    /**
     * Type, who, service, device id and value are required. Weekdays are optional, and an id is
     * set only through update, so without it the built rule has a null id.
     */
    public static final class Builder {

        private String id;
        private String type;
        private String who;
        private String service;
        private String deviceId;
        private String value;
        /**
         * A set, so repeated days collapse: calling monday() twice stores one "M".
         */
        private final Set<String> dows = new HashSet<>();

        /**
         * Checked only in build, so dows() accepts any string until then.
         */
        private static final Set<String> ALLOWABLE_DOWS = new HashSet<>();
        static {
            ALLOWABLE_DOWS.add("M");
            ALLOWABLE_DOWS.add("T");
            ALLOWABLE_DOWS.add("W");
            ALLOWABLE_DOWS.add("R");
            ALLOWABLE_DOWS.add("F");
            ALLOWABLE_DOWS.add("S");
            ALLOWABLE_DOWS.add("U");
        }

        /**
         * Reuses the id of an existing rule, so the built rule updates it.
         */
        public Builder update(@Nullable final ServiceRule serviceRule) {
            id = serviceRule == null ? null : serviceRule.id;
            return this;
        }

        /**
         * Set ruleType to RuleType.LEAVE.
         */
        public Builder leave() {
            type = "leave";
            return this;
        }

        /**
         * Set ruleType to RuleType.ENTER.
         */
        public Builder enter() {
            type = "enter";
            return this;
        }

        public Builder ruleType(@NonNull final RuleType ruleType) {
            type = ruleType.toString();
            return this;
        }

        /**
         * Sets who to "everyone".
         */
        public Builder everyone() {
            who = "everyone";
            return this;
        }

        /**
         * Sets who to "anyone".
         */
        public Builder anyone() {
            who = "anyone";
            return this;
        }

        /**
         * Accepts "anyone", "everyone" or a {@link Device}; anything else throws IllegalArgumentException.
         */
        public Builder who(@NonNull final Object who) {
            // Strings match without regard to case and are stored lowercase: "Everyone" becomes
            // "everyone", while "me" or an Integer throws IllegalArgumentException.
            if (who instanceof String) {
                if (((String) who).equalsIgnoreCase("anyone")) {
                    this.who = "anyone";
                } else if (((String) who).equalsIgnoreCase("everyone")) {
                    this.who = "everyone";
                } else {
                    throw new IllegalArgumentException();
                }
            } else if (who instanceof Device) {
                // A Device with a null id passes here but makes build throw "no who".
                this.who = ((Device) who).id();
            } else {
                throw new IllegalArgumentException();
            }

            return this;
        }

        public Builder vinliDevice(@NonNull final Device device) {
            who = device.id();
            return this;
        }

        /**
         * Service.NONE throws here, because its toString throws.
         */
        public Builder service(@NonNull final Service service) {
            this.service = service.toString();
            return this;
        }

        public Builder serviceDevice(@NonNull final ServiceDevice serviceDevice) {
            // A null device id is accepted here but makes build throw "no deviceId".
            deviceId = serviceDevice.getId();
            return this;
        }

        public Builder value(@NonNull final String value) {
            this.value = value;
            return this;
        }

        public Builder monday() {
            dows.add("M");
            return this;
        }

        public Builder tuesday() {
            dows.add("T");
            return this;
        }

        public Builder wednesday() {
            dows.add("W");
            return this;
        }

        public Builder thursday() {
            dows.add("R");
            return this;
        }

        public Builder friday() {
            dows.add("F");
            return this;
        }

        public Builder saturday() {
            dows.add("S");
            return this;
        }

        public Builder sunday() {
            dows.add("U");
            return this;
        }

        /**
         * Letters are not checked until build; adding "X" makes build throw "disallowed dow X".
         */
        public Builder dows(@NonNull final Collection<? extends String> dows) {
            this.dows.addAll(dows);
            return this;
        }

        /**
         * Fields are checked in a fixed order, and the first null or empty one throws with its
         * message. For example, a builder with only a type set throws "no who".
         */
        public ServiceRule build() {
            if (type == null || type.isEmpty()) {
                throw new RuntimeException("no type");
            } else if (who == null || who.isEmpty()) {
                throw new RuntimeException("no who");
            } else if (service == null || service.isEmpty()) {
                throw new RuntimeException("no service");
            } else if (deviceId == null || deviceId.isEmpty()) {
                throw new RuntimeException("no deviceId");
            } else if (value == null || value.isEmpty()) {
                throw new RuntimeException("no value");
            }

            for (final String dow : dows) {
                if (!ALLOWABLE_DOWS.contains(dow)) {
                    throw new RuntimeException("disallowed dow "+dow);
                }
            }

            final ServiceRule r = new ServiceRule();
            r.id = this.id;
            r.trigger = new ServiceRuleTrigger();
            r.trigger.type = this.type;
            r.trigger.who = this.who;
            r.service = this.service;
            r.deviceId = this.deviceId;
            r.value = this.value;
            r.schedule = new ServiceRuleSchedule();
            // The list takes the set's iteration order, not the order in which days were added.
            r.schedule.dows = new ArrayList<>(this.dows);
            return r;
        }
    }
}
