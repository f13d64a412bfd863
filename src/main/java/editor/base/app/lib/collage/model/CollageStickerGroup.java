package editor.base.app.lib.collage.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The edge handles of one layout, built from its cells' points. The rectangle layouts of
 * CollageLayoutFactory have no movable edges, so no handle is built and hasSticker stays false.
 */
public class CollageStickerGroup {
    public ArrayList<CollageSticker> stickers = new ArrayList<>();
    public boolean hasSticker;
    public int selected = -1;
    public float inset;
    public final ArrayList pointLists;
    public final int width;
    public final int height;
    public final int frameInfo;

    public CollageStickerGroup(Context context, ArrayList pointLists, int width, int height, int frameInfo) {
        this.pointLists = pointLists;
        this.width = width;
        this.height = height;
        this.frameInfo = frameInfo;
    }

    public void build() {
        hasSticker = !stickers.isEmpty();
    }

    public void move(float dx, float dy) {
        if (selected >= 0) {
            stickers.get(selected).position.offset(dx, dy);
        }
    }

    public void finish() {
    }
}
