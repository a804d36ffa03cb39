/*
 * Builds the nested request body for a token, which serializes from its field names as
 * {"registration":{"token":"..."}}.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;

class RegistrationWrapper {
    private RegistrationTokenWrapper registration;

    /**
     * The token is stored as given; the NonNull annotation is the only guard against null.
     */
    static RegistrationWrapper create(@NonNull String token) {
        RegistrationWrapper wrapper = new RegistrationWrapper();
        wrapper.registration = new RegistrationTokenWrapper();
        wrapper.registration.token = token;
        return wrapper;
    }

    static class RegistrationTokenWrapper {
        private String token;
    }
}
