// Stand-in for the analytics service: events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, "login " + event.attributes);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.name + " " + event.attributes);
    }
}
