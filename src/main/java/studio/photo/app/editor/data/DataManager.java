package studio.photo.app.editor.data;

/** Held by the collage screen; nothing reads from it yet. */
public class DataManager {
}
