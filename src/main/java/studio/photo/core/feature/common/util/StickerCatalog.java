/*
 * Holds the catalogue's stickers in a mutable list that callers fill directly; getItems returns
 * that same list.
 */
package studio.photo.core.feature.common.util;

import java.util.ArrayList;
import java.util.List;

import studio.photo.core.feature.common.item.BrushItem;

/** The sticker catalogue the shop lists. */
public class StickerCatalog {
    public List<BrushItem> items = new ArrayList<>();

    public List<BrushItem> getItems() {
        return items;
    }
}
