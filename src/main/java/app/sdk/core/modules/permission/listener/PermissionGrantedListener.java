package app.sdk.core.modules.permission.listener;

import android.util.Log;

/** Hears of the permissions the user grants; started once by the Application. */
public class PermissionGrantedListener {
    public static PermissionGrantedListener current;

    public void start() {
        current = this;
    }

    public void onPermissionGranted(String permission) {
        Log.d("Permission", "granted " + permission);
    }
}
