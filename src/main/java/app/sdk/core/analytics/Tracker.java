package app.sdk.core.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/** Logs each screen the app shows; attached once by the Application. */
public class Tracker implements Application.ActivityLifecycleCallbacks {
    public static Tracker instance;
    public String currentScreen;

    public static void attach(Application application) {
        if (instance == null) {
            instance = new Tracker();
        }
        application.registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentScreen = activity.getClass().getSimpleName();
        Log.d("Tracker", "screen " + currentScreen);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
