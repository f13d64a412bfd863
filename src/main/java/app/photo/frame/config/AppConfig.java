package app.photo.frame.config;

/** Editor state shared by the home screen, the frame editor and its panels. */
public class AppConfig {
    public static final int cameraMode = 1;
    public static final int galleryMode = 2;
    public static final int frameMode = 3;
    public static final int exportMode = 4;

    public static int currentMode;
}
