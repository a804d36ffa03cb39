/*
 * Groups events into bundles keyed by notification id and drops events that have none. Gson's
 * LinkedTreeMap iterates in insertion order, so bundles come out in the order each id first
 * appears, and events keep their input order within a bundle. Each bundle takes its trigger type,
 * device id and time from its first event, compares by that time, and equals another bundle by id.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EventBundle implements Comparable<EventBundle> {

	@NonNull
	private final String id;
	private final List<Event> events = new ArrayList<>();

	@NonNull
	public static List<EventBundle> createBundles(@NonNull List<Event> evs) {
		Map<String, List<Event>> bundles = new LinkedTreeMap<>();
		for (Event ev : evs) {
			String id = ev.getNotificationId();
			if (id != null) {
				List<Event> events = bundles.get(id);
				if (events == null) {
					events = new ArrayList<>();
					bundles.put(id, events);
				}
				events.add(ev);
			}
		}

		List<EventBundle> eventBundles = new ArrayList<>();
		for (Map.Entry<String, List<Event>> entry : bundles.entrySet()) {
			EventBundle eventBundle = new EventBundle(entry.getKey(), entry.getValue());
			eventBundles.add(eventBundle);
		}

		return eventBundles;
	}

	/**
	 * Private, so bundles come only from createBundles, where each one holds at least one event.
	 */
	private EventBundle(@NonNull String id, @NonNull Collection<? extends Event> events) {
		this.id = id;
		this.events.addAll(events);
	}

	@NonNull
	public Event.ActionTriggerType getActionTriggerType() {
		return events.isEmpty() ? Event.ActionTriggerType.NONE : events.get(0).getActionTriggerType();
	}

	@Nullable
	public String getDeviceId() {
		return events.isEmpty() ? null : events.get(0).getDeviceId();
	}

	@NonNull
	public List<Event> getEvents() {
		return new ArrayList<>(events);
	}

	@Nullable
	public Date getWhen() {
		return events.isEmpty() ? null : events.get(0).getCreatedAt();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EventBundle that = (EventBundle) o;

		return id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public int compareTo(@NonNull EventBundle another) {
		Date dt1 = getWhen();
		Date dt2 = another.getWhen();
		if (dt1 == null) dt1 = new Date(0);
		if (dt2 == null) dt2 = new Date(0);
		return dt1.compareTo(dt2);
	}
}
