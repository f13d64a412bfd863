/*
 * Wraps one lazily created, non-cancelable progress dialog for a screen, reused across showLoading
 * and hideLoading calls.
 */
package studio.photo.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/** The home screen's loading indicator. */
public class HomeHelper {
    public final Activity activity;
    public ProgressDialog loading;

    public HomeHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
        }
        // A finishing activity is skipped, since showing a dialog on a window that is going away
        // can fail.
        if (!activity.isFinishing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        // Hiding before any show, or hiding twice, does nothing.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
