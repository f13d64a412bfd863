package app.testing;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric's AssetManager.list(dir) also returns the files of dir's subfolders ("round/a.png");
 * Android returns only dir's own entries ("round"), sorted. Tests that list asset folders use this
 * through @Config(shadows = ShadowAssetList.class).
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String name : all) {
            names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        }
        return names.toArray(new String[0]);
    }
}
