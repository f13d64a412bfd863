package app.sdk.core.modules.permission.listener;

/** Started once by the Application; this build does nothing more with the permissions the user grants. */
public class PermissionGrantedListener {
    public void start() {
    }
}
