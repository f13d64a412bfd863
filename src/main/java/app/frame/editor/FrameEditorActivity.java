package app.frame.editor;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/** The frame editor screen, hosting FrameEditorFragment (the frame-editor issue fills it in). */
public class FrameEditorActivity extends FragmentActivity {
    public ArrayList<String> imagePaths = new ArrayList<>();
}
