/*
 * Immutable holder of one non-null Screen, passed around as an event.
 */
package li.vin.home.app.event;

import android.support.annotation.NonNull;

import li.vin.appcore.mortarflow.Screen;

public final class FlowDispatchEvent {
	@NonNull public final Screen screen;

	public FlowDispatchEvent(@NonNull Screen screen) {
		this.screen = screen;
	}
}
