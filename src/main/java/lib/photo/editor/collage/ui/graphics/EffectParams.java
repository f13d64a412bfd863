package lib.photo.editor.collage.ui.graphics;

import java.util.concurrent.atomic.AtomicInteger;

/** What belongs to one collage photo besides its bitmap, kept index for index with the bitmaps: its edit id. */
public class EffectParams {
    public static final AtomicInteger idCounter = new AtomicInteger();
    public int id = idCounter.getAndIncrement();

    public void setId(int id) {
        this.id = id;
    }
}
