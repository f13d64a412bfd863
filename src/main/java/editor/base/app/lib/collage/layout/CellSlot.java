package editor.base.app.lib.collage.layout;

/** Ties a cell of a shaped layout to the shape it is cut from. */
public class CellSlot {
    public int cellIndex;
    public int shapeIndex;
}
