package studio.photo.core.feature.common.item;

/**
 * A sticker of the catalogue. Type 0 is read from assets by assetName, type 2 from filePath;
 * type 1 opens no picker from the home screen. Status 2 means downloaded.
 */
public class BrushItem {
    public int type;
    public String name;
    public String assetName;
    public String filePath;
    public String fileName;
    public int status;

    public BrushItem(int type, String name) {
        this.type = type;
        this.name = name;
        this.assetName = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isDownloaded() {
        return status == 2;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
