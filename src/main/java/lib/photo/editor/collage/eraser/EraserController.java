package lib.photo.editor.collage.eraser;

/** Held by the collage for its sticker eraser; the eraser's work is done by DrawingView. */
public class EraserController {
}
