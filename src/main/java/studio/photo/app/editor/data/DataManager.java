package studio.photo.app.editor.data;

/** Held by the collage screen; nothing reads from it. */
public class DataManager {
}
