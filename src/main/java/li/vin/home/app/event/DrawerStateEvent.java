/*
 * Immutable event carrying a single open-or-closed flag.
 */
package li.vin.home.app.event;

public final class DrawerStateEvent {
	public final boolean open;
	public DrawerStateEvent(boolean open) {
		this.open = open;
	}
}
