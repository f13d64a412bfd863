package photo.editor.app.model;

import android.net.Uri;

/** One photo of the device's media store: its id, content Uri, file path and orientation. */
public class MediaItem {
    public long id = -1;
    public Uri uri;
    public String path;
    public int orientation;
    public boolean selected;

    public MediaItem(long id, Uri uri, String path, int orientation) {
        this.id = id;
        this.uri = uri;
        this.path = path;
        this.orientation = orientation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasUri() {
        return uri != null;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
