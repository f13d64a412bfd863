package studio.photo.core.feature.common.item;

/** What a screen hosting the sticker shop hears from it. */
public interface EditorCallback {
    void onItemSelected(BrushItem item, int position);

    void onItemDownload(BrushItem item, int position);

    void onClosed();
}
