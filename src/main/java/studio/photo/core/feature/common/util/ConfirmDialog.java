/*
 * Builds and shows an alert dialog with one positive button wired to the listener, and an optional
 * Cancel button.
 */
package studio.photo.core.feature.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A yes/no question; the listener runs on the confirming button. */
public class ConfirmDialog {
    public static AlertDialog show(Activity activity, String title, String message, String ok,
                                   boolean cancelable, boolean showCancel,
                                   DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Without a title, the dialog shows only the message.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(ok, listener);
        if (showCancel) {
            // A null listener here means Cancel just dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // show() displays the dialog and also returns it, so the caller can dismiss it later.
        return builder.show();
    }
}
