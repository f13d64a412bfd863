package editor.base.app.lib.collage.model;

/** One layout variant of a collage: its cells, the variant number and the cell it marks as selected. */
public class CollageCellGroup {
    public CollageImageItem[] cells;
    public int variant;
    private int selected = -1;

    public CollageCellGroup(CollageImageItem[] cells) {
        this.cells = cells;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
