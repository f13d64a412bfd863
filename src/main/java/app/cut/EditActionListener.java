package app.cut;

/** Undo and redo of the cut-out's edits. */
public interface EditActionListener {
    void undo();

    void redo();
}
