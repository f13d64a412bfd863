/*
 * Produces a blurred, mutable ARGB copy of a picture. process scales down and copies, then
 * alternates horizontal and vertical box passes between two int buffers; cancel can be called from
 * another thread through the volatile flag, stops further passes, and the partly blurred result is
 * still returned.
 */
package editor.collage.core.lib.image.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs the collage's background picture. The picture is first brought down to at most
 * MAX_SIDE pixels a side, then box-blurred three times with the given radius (0..25), which
 * comes close to a Gaussian blur. getLastRadius() is the radius of the last blur.
 */
public class EffectProcessor {
    private static final int MAX_SIDE = 512;
    private int lastRadius;
    private volatile boolean cancelled;

    public Bitmap process(Context context, Bitmap src, int radius) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        cancelled = false;
        lastRadius = radius;
        // A 2048 x 1024 source gives scale 0.25 and a 512 x 256 result; smaller pictures keep
        // their size because the scale is capped at 1.
        float scale = Math.min(1.0f, MAX_SIDE / (float) Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        // copy gives a mutable ARGB_8888 bitmap, which setPixels needs and the channel shifts
        // below expect.
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius <= 0) {
            return out;
        }
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows blur into tmp and columns back into pixels, so the result is in pixels after each
        // full pass.
        for (int pass = 0; pass < 3 && !cancelled; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    public int getLastRadius() {
        return lastRadius;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Averages each pixel with its neighbours within r along one axis, channel by channel. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Seeds the sums with the window around index 0; clamp repeats edge pixels, so a
            // window past either end counts them again.
            int a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, clamp(k, len), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            int n = 2 * r + 1;
            // Writes the average, then slides the window: the pixel at i - r leaves and the one at
            // i + r + 1 enters, so a line's cost does not grow with the radius; r 2 averages 5
            // pixels.
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
                int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
