/*
 * Fixes the order in which a screen is created: the title bar is dropped when the subclass asks
 * for no action bar, then the layout is set, then initialize and onInitialized run.
 */
package studio.photo.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/** A screen that sets its layout, then initializes itself. */
public abstract class BaseActivity extends FragmentActivity {
    public Activity activity;

    public abstract int getLayoutId();

    public abstract void initialize();

    public ActionBarConfig.ActionBarMode getActionBarMode() {
        return ActionBarConfig.ActionBarMode.DEFAULT;
    }

    public void onInitialized() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set before initialize, so subclasses can use it from there on.
        activity = this;
        // requestWindowFeature must come before setContentView, or the window rejects the request.
        if (getActionBarMode() == ActionBarConfig.ActionBarMode.NONE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        initialize();
        onInitialized();
    }
}
