/*
 * Takes a context and an event tag and does nothing with either.
 */
package app.ads.facebook;

import android.content.Context;

// No-op event logger.
public class AdEventLogger {
    public static void logEvent(Context context, String tag) {
    }
}
