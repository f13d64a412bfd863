package app.cut;

/** The eraser panel as its controller sees it: undo/redo state, bar positions and the zoom icon. */
public interface EraserView {
    void setUndoEnabled(boolean value);

    void setRedoEnabled(boolean value);

    void setSizeProgress(int progress);

    void setHardnessProgress(int progress);

    void resetZoomIcon();
}
