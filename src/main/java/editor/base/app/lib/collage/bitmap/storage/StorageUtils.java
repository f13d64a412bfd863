package editor.base.app.lib.collage.bitmap.storage;

import android.content.Context;
import android.os.Environment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** Where saved collages go: the app's folder (R.string.directory) under the public Pictures folder. */
public class StorageUtils {
    public static String getOutputDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                + context.getString(R.string.directory) + "/";
    }
}
