package photo.editor.common.collage.lib.color;

/** Told the ARGB colour picked on a colour line. */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
