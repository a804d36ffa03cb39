// Stand-in for the analytics service's sign-in event: its attributes are logged by Answers.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEvent {

    final Map<String, String> attributes = new LinkedHashMap<>();

    public LoginEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
