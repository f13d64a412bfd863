package studio.photo.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/** Screen-opening and message helpers shared by every screen. */
public class AppUtils {
    public static Activity activity;

    public static void init(Activity current) {
        activity = current;
    }

    public static void openActivity(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    public static void openActivityWithBundle(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void showToast(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
