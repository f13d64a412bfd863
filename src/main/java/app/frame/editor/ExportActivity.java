package app.frame.editor;

import java.io.File;

import app.photo.frame.config.AppConfig;

/**
 * The frame editor on the photo the camera just took (the home screen opens it in export mode):
 * the camera photo goes into the single-photo frame.
 */
public class ExportActivity extends FrameEditorActivity {
    public static final String CAMERA_FILE = "tmppic141218.jpg";

    @Override
    public void readExtras() {
        super.readExtras();
        AppConfig.currentMode = AppConfig.cameraMode;
        AppConfig.cameraImagePath = new File(getExternalFilesDir(null), CAMERA_FILE).getPath();
    }
}
