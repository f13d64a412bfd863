package app.photo.frame.config;

import android.content.Context;

import java.io.File;

/** Where the frame editor writes the pictures it saves. */
public class StoragePaths {
    public static String saveFolder;

    public static void init(Context context) {
        saveFolder = new File(context.getExternalFilesDir(null), "frames").getPath();
    }
}
