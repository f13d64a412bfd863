package lib.photo.editor.collage.ui.sticker;

import studio.photo.core.feature.common.item.BrushItem;

/** How a sticker picker hands the chosen sticker to the collage screen. */
public interface EditorCallback {
    void addSticker(BrushItem item, int index);

    void onBrushSelected(BrushItem item, int index);
}
