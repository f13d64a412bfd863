package editor.base.app.lib.collage.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import lib.photo.editor.collage.ui.decorate.DecorateItem;

/**
 * Draws a text decoration in its own coordinates: one line under another from (left, top). The
 * screen and the saved picture both draw it here, so they match.
 */
public class TextRenderer {
    private static Paint paintFor(DecorateItem item) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(item.textColor);
        paint.setTextSize(item.textSize);
        return paint;
    }

    /** Size of the text block; width is the widest line. */
    public static Rect measure(DecorateItem item) {
        Paint paint = paintFor(item);
        String[] lines = item.text == null ? new String[0] : item.text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float lineHeight = paint.getFontSpacing();
        return new Rect(0, 0, (int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length));
    }

    public static void drawText(Canvas canvas, DecorateItem item, int width) {
        if (item.text == null) {
            return;
        }
        Paint paint = paintFor(item);
        float lineHeight = paint.getFontSpacing();
        float y = item.top - paint.ascent();
        for (String line : item.text.split("\n")) {
            canvas.drawText(line, item.left, y, paint);
            y += lineHeight;
        }
    }
}
