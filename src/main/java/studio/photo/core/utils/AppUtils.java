/*
 * Static helpers for starting screens by class, showing short toasts, and showing or hiding the
 * soft keyboard; no state is kept between calls.
 */
package studio.photo.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/** Screen-opening and message helpers shared by every screen. */
public class AppUtils {
    /** Called by the home screen at start; no helper here keeps the screen. */
    public static void init(Activity current) {
    }

    public static void openActivity(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    public static void openActivityWithBundle(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        // With null extras the screen starts from a bare intent.
        if (extras != null) intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * stringRes is a resource id, while showText takes literal text; both show for the short
     * duration.
     */
    public static void showToast(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity current) {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        View focus = current.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) current.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity current, EditText field) {
        // Focus is requested first because the soft input attaches to the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) current.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
