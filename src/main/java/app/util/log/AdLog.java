/*
 * Sends debug messages to Android's log under the tag "Ads".
 */
package app.util.log;

import android.util.Log;

public class AdLog {
    public static void log(String message) {
        Log.d("Ads", message);
    }
}
