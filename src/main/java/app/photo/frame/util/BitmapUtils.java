/*
 * Decodes frame overlays from assets and slot photos from content URIs, and starts the gallery
 * picker. loadImage and loadImageWithBitmap both go through decode. decode samples the photo down
 * by powers of two, then scales it and, unless the mode is MODE_INSIDE, centre-crops it to the
 * slot. Read and decode errors come back as null and reach the failed listener.
 */
package app.photo.frame.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import app.photo.frame.listener.OnBitmapReadyListener;
import app.photo.frame.listener.OnLoadDoneListener;

/**
 * Loading of frame overlays and slot photos. Mode 2 ("fill") scales a photo to cover the slot and
 * crops it to the slot size; mode 3 ("inside") scales it to fit inside the slot.
 */
public class BitmapUtils {
    public static final int MODE_INSIDE = 3;

    /** Shows assets/frames/frameName in the overlay. */
    public static void loadFrame(ImageView view, String frameName) {
        try (InputStream in = view.getContext().getAssets().open("frames/" + frameName)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Loads the photo into the slot; failed is told when it cannot be read. */
    public static void loadImage(ImageView view, Uri uri, int mode, int width, int height, OnLoadDoneListener failed) {
        loadImageWithBitmap(view, uri, mode, width, height, failed, null);
    }

    public static void loadImageWithBitmap(ImageView view, Uri uri, int mode, int width, int height,
                                           OnLoadDoneListener failed, OnBitmapReadyListener ready) {
        Bitmap bitmap = decode(view.getContext(), uri, mode, width, height);
        if (bitmap == null) {
            failed.onLoadDone();
            return;
        }
        view.setImageBitmap(bitmap);
        if (ready != null) {
            ready.onBitmapReady(bitmap);
        }
    }

    /** Opens the gallery; the picked photo comes back to the fragment's onActivityResult. */
    public static void pickImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Bitmap decode(Context context, Uri uri, int mode, int width, int height) {
        // A slot not yet measured has zero size; returning null here sends the load to the failed
        // listener before any ratio is taken.
        if (width <= 0 || height <= 0) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size only while the next halving still covers the slot on both
            // sides, so the decoded bitmap never drops below the slot size. A 4000x3000 photo for
            // a 900x600 slot stops at 4 (1000x750), since 8 would give 500x375.
            while (bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            Bitmap source;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                source = BitmapFactory.decodeStream(in, null, options);
            }
            if (source == null) return null;
            float sx = (float) width / source.getWidth();
            float sy = (float) height / source.getHeight();
            // Fill takes the larger ratio so both sides cover the slot, inside the smaller so both
            // fit. For 1000x750 into 900x600, sx is 0.9 and sy 0.8. Fill scales to 900x675 and
            // crops 37 px from the top; inside scales to 800x600.
            float scale = mode == MODE_INSIDE ? Math.min(sx, sy) : Math.max(sx, sy);
            // The floor of 1 keeps a very thin photo from scaling to a zero side, which
            // createScaledBitmap rejects.
            int w = Math.max(1, Math.round(source.getWidth() * scale));
            int h = Math.max(1, Math.round(source.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
            if (mode == MODE_INSIDE) return scaled;
            return Bitmap.createBitmap(scaled, Math.max(0, (w - width) / 2), Math.max(0, (h - height) / 2),
                    Math.min(w, width), Math.min(h, height));
        } catch (IOException | RuntimeException e) {
            // Runtime errors such as a refused URI permission also end as null, so callers have a
            // single failure path.
            e.printStackTrace();
            return null;
        }
    }
}
