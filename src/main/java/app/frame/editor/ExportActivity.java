package app.frame.editor;

import app.photo.frame.config.AppConfig;
import studio.photo.core.feature.common.util.ImageUtils;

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
        // The same file the home screen's camera request writes.
        AppConfig.cameraImagePath = ImageUtils.createFile(CAMERA_FILE, this, "", "").getPath();
    }
}
