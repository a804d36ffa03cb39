/*
 * Marker event with no fields; its type alone carries meaning.
 */
package li.vin.home.app.event;

public final class SplashDismissedEvent {
}
