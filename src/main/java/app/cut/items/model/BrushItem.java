package app.cut.items.model;

/** One asset brush of the brush list: the asset path of its image. */
public class BrushItem {
    public String path;

    /** The id is not kept: the brush list goes by position and path. */
    public BrushItem(int id, String path) {
        this.path = path;
    }

    /** Nothing reads a brush's type. */
    public void setType(int type) {
    }
}
