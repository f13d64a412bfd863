package app.frame.editor;

import androidx.fragment.app.FragmentActivity;

/** The frame editor on the camera photo (the frame-editor issue fills it in). */
public class ExportActivity extends FragmentActivity {
}
