/*
 * Writes each event name to the debug log under the Analytics tag; the context is not used.
 */
package studio.photo.core.feature.common.util;

import android.content.Context;
import android.util.Log;

/** Records a named user action. */
public class AnalyticsLogger {
    public static void logEvent(Context context, String event) {
        Log.d("Analytics", event);
    }
}
