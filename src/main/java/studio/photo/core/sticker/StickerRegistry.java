package studio.photo.core.sticker;

import studio.photo.core.feature.common.item.BrushItem;

/** The sticker chosen for the next edit; null when none is chosen. */
public class StickerRegistry {
    public static BrushItem current;
}
