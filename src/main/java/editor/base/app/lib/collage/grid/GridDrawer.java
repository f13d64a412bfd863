package editor.base.app.lib.collage.grid;

/** Held by CollageView; the collage draws its grid itself, so it has no members. */
public class GridDrawer {
}
