// Stand-in for the crash reporting kit: nothing is reported, the app only starts it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
