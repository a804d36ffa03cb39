/*
 * Models one server event record and turns its loosely typed fields into typed answers: nullable
 * strings, parsed UTC dates, enums for the action's trigger and value, and an HTTP status and
 * message. The status and message come from a fallback chain. It checks the top-level response
 * first, then a lazily read data map cached in responseData, and finally the successful flag.
 * Equality rests on id alone, and the nested static classes mirror the nested record shape.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Event {

    /**
     * Parses only the millisecond form with no zone suffix. The static block below pins it to UTC,
     * and this one shared instance serves parseDate.
     */
    public static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    static {
        DATE_PARSER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String id;
    private String user_id;
    private String action_id;
    private String device_id;
    private String direction;
    private Boolean successful;
    private String created_at;

    private EventAction action;
    private EventNotification notification;

    private EventHttpResponse response;
    /**
     * Transient cache filled by grabResponseData, so it is kept out of serialization and computed
     * once per instance.
     */
    private transient EventHttpResponseData responseData;

    /**
     * Creates the cache before any early return, so a missing response or non-Map data still marks
     * the work as done. Each key is cast in its own try. A statusCode that is not an Integer
     * therefore stays null while error and message are still read.
     */
    private void grabResponseData () {
        if (responseData != null) {
            return;
        }
        responseData = new EventHttpResponseData();
        if (response == null) {
            return;
        }
        if (!(response.data instanceof Map)) {
            return;
        }
        Map map = (Map)response.data;
        try {
            responseData.statusCode = (Integer)map.get("statusCode");
        }
        catch (Exception e) {

        }
        try {
            responseData.error = (String)map.get("error");
        }
        catch (Exception e) {

        }
        try {
            responseData.message = (String)map.get("message");
        }
        catch (Exception e) {

        }
    }

    Event() {}

    @Nullable
    public String getId () {
        return id;
    }

    @Nullable
    public String getUserId () {
        return user_id;
    }

    @Nullable
    public String getActionId () {
        return action_id;
    }

    @Nullable
    public String getDeviceId () {
        return device_id;
    }

    @Nullable
    public String getDirection () {
        return direction;
    }

    /**
     * A missing flag counts as false.
     */
    public boolean getSuccessful () {
        return successful != null && successful;
    }

    @Nullable
    public Date getCreatedAt () {
        return parseDate(created_at);
    }

    /**
     * Order: the top-level statusCode, then the data map's statusCode, then 200 or 500 by
     * getSuccessful. Example: no response and successful true gives 200.
     */
    public int getResponseHttpStatusCode () {
        if (response != null && response.statusCode != null) {
            return response.statusCode;
        }
        grabResponseData();
        if (responseData != null && responseData.statusCode != null) {
            return responseData.statusCode;
        }
        return getSuccessful() ? 200 : 500;
    }

    @NonNull
    public String getResponseHttpMessage () {
        grabResponseData();
        if (responseData != null && responseData.message != null && TextUtils.getTrimmedLength(responseData.message) != 0) {
            return responseData.message.trim();
        }
        if (responseData != null && responseData.error != null && TextUtils.getTrimmedLength(responseData.error) != 0) {
            return responseData.error.trim();
        }
        return getSuccessful() ? "OK" : "Internal Server Error";
    }

    @NonNull
    public ActionTriggerType getActionTriggerType() {
        // A missing action maps to NONE, as in getActionService and getActionValue.
        return ActionTriggerType.fromString(action != null ? action.trigger_type : null);
    }

    @Nullable
    public String getActionTriggerWho() {
        return action != null ? action.trigger_who : null;
    }

    @NonNull
    public Service getActionService() {
        return Service.fromString(action != null ? action.service : null);
    }

    @Nullable
    public String getActionDeviceId() {
        return action != null ? action.device_id : null;
    }

    @NonNull
    public ActionTriggerValue getActionValue() {
        return ActionTriggerValue.fromString(action != null ? action.value : null);
    }

    /**
     * Precondition: action is present and its value parses as an int, which holds when
     * getActionValue returns TEMP; otherwise this throws.
     */
    public int getActionValueAsInt() {
        return Integer.parseInt(action.value);
    }

    @NonNull
    public List<String> getActionDaysOfWeek() {
        // Returns the stored list itself when present, not a copy. Any missing level yields a
        // fresh empty list.
        return action == null || action.schedule == null || action.schedule.dows == null ? new ArrayList<String>() : action.schedule.dows;
    }

    @Nullable
    public String getNotificationId() {
        // EventBundle groups events by this id.
        return notification != null && notification.event != null ? notification.event.id : null;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Event event = (Event) o;

		return !(id != null ? !id.equals(event.id) : event.id != null);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	/**
     * if the string couldn't be parsed in our special format, null will be returned
     */
    @Nullable
    static Date parseDate (String str) {
        // A null string returns null without touching the shared parser.
        Date date = null;
        if (str == null) {
            return date;
        }
        try {
            date =  DATE_PARSER.parse(str);
        }
        catch (Exception e) {

        }
        return date;
    }

    /**
     * Envelope types whose single field holds the top-level content of a response body.
     */
    static class EventsWrapper {
        List<Event> events;
    }

    static class EventWrapper {
        Event event;
    }

    /**
     * Equality and hash use the action id alone.
     */
    static class EventAction {
        private String id;
        private String trigger_type;
        private String trigger_who;
        private String device_id;
        private String service;
        private String value;
        private EventActionSchedule schedule;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			EventAction that = (EventAction) o;

			return !(id != null ? !id.equals(that.id) : that.id != null);
		}

		@Override
		public int hashCode() {
			return id != null ? id.hashCode() : 0;
		}
	}

    static class EventActionSchedule {
        private ArrayList<String> dows;
    }

    static class EventNotification {
        private EventNotificationEvent event;
    }

    static class EventNotificationEvent {
        private String id;
    }

    /**
     * data stays untyped here; grabResponseData reads it only when it is a Map.
     */
    static class EventHttpResponse {
        Integer statusCode;
        Object data;
    }

    static class EventHttpResponseData {
        Integer statusCode;
        String error;
        String message;
    }

    public enum ActionTriggerType {
        NONE, LEAVE_HOME, ENTER_HOME;

        @NonNull
        public static ActionTriggerType fromString (@Nullable String value) {
            if (value != null) {
                if (value.equalsIgnoreCase("leave")) {
                    return LEAVE_HOME;
                }
                if (value.equalsIgnoreCase("enter")) {
                    return ENTER_HOME;
                }
            }
            return NONE;
        }
    }

    public enum ActionTriggerValue {
        NONE, LOCKED, UNLOCKED, TEMP, ON, OFF;

        @NonNull
        public static ActionTriggerValue fromString (@Nullable String value) {
            if (value != null) {
                if (value.equalsIgnoreCase("lock")) {
                    return LOCKED;
                }
                else if (value.equalsIgnoreCase("unlock")) {
                    return UNLOCKED;
                }
                else if (value.equalsIgnoreCase("on")) {
                    return ON;
                }
                else if (value.equalsIgnoreCase("off")) {
                    return OFF;
                }
                else {
                    boolean isNum;
                    try {
                        Integer.parseInt(value);
                        isNum = true;
                    }
                    catch (NumberFormatException e) {
                        isNum = false;
                    }
                    if (isNum) {
                        return TEMP;
                    }
                }
            }
            return NONE;
        }
    }
}
