package editor.base.app.lib.collage.bitmap.storage;

import android.content.Context;

import app.photo.frame.config.StoragePaths;

/** Where saved collages go: the app's save folder, the one the collection lists. */
public class StorageUtils {
    public static String getOutputDir(Context context) {
        if (StoragePaths.saveFolder == null) {
            StoragePaths.init(context);
        }
        return StoragePaths.saveFolder + "/";
    }
}
