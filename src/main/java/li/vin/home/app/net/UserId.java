/*
 * Wraps a user's id in its own object; seed copies user.id() into it.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;

import li.vin.net.User;

class UserId {
    /* private */ private String userId;

    static UserId seed(@NonNull User user) {
        final UserId ref = new UserId();
        ref.userId = user.id();
        return ref;
    }
}
