package app.cut;

/** Marks a panel that hosts the cut eraser's settings. */
public interface EraserHost {
}
