package studio.photo.app.editor.layout.state;

/** Held by CollageView; nothing reads from it. */
public class CellState {
}
