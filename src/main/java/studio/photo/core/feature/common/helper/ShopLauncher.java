package studio.photo.core.feature.common.helper;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import studio.photo.core.feature.common.item.BrushItem;
import studio.photo.core.feature.common.util.AppState;
import studio.photo.core.feature.common.util.StickerCatalog;

/**
 * Loads the sticker catalogue into AppState.data for the shop, once: assets/stickers/catalog.json,
 * a list of {"name", "type"} (type 1 is premium); each sticker's image is stickers/name.png.
 */
public class ShopLauncher {
    public static void loadCatalog(Activity activity) {
        if (AppState.data != null) {
            return;
        }
        try (InputStream in = activity.getAssets().open("stickers/catalog.json")) {
            JSONArray list = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            StickerCatalog catalog = new StickerCatalog();
            for (int i = 0; i < list.length(); i++) {
                JSONObject sticker = list.getJSONObject(i);
                catalog.items.add(new BrushItem(sticker.getInt("type"), sticker.getString("name")));
            }
            AppState.data = catalog;
        } catch (IOException | JSONException e) {
            // The catalogue stays unloaded, and the shop keeps asking to wait.
        }
    }

    /** Whether the shop has its catalogue, so a screen may point the user to it. */
    public static boolean isAvailable(Context context) {
        return AppState.data != null;
    }
}
