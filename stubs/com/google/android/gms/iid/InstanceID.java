// Stand-in for the push service's instance id: the token is this installation's own, a random
// value made on first use and kept in private prefs.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.InstanceID";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * One token for each sender and scope, the same on every call until the app's data is cleared.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        final String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
