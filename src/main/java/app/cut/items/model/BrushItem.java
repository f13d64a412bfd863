package app.cut.items.model;

/** One asset brush of the brush list: the asset path of its image. */
public class BrushItem {
    public int id;
    public String path;
    public int type;

    public BrushItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }
}
