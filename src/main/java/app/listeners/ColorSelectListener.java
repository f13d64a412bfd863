package app.listeners;

/** Told the position of the colour picked in a colour list. */
public interface ColorSelectListener {
    void onColorSelected(int pos);
}
