package app.sdk.core.analytics;

import android.app.Application;

/** The app's analytics hook, attached once by the Application; this build records nothing. */
public class Tracker {
    public static void attach(Application application) {
    }
}
