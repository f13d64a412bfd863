/*
 * Builds and runs the collage background chooser. The constructor lists the pattern pictures in
 * the assets folder and makes the pattern adapter, whose first item switches the panel from
 * patternContainer to colorContainer. init then fills colorList with the colours from the string
 * array. A pattern tap, a colour tap or a gallery picture handed to onResult each calls
 * onBackgroundChosen on the listener, then the callback that carries the pattern, colour or
 * bitmap. The newest instance is also kept in a static weak reference, so the static back handler
 * can close its colour list.
 */
package lib.photo.editor.collage.eraser.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.cut.background.adapters.BackgroundAdapter;
import app.listeners.ColorSelectListener;
import app.models.ColorItem;
import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * Drives the collage's background panel. Its pattern list (adapter) starts with a colour item
 * that opens the colour list in colorContainer; the other items are the pattern pictures under
 * assets/PATTERN_DIR. A picture picked from the gallery comes back through onResult and is kept
 * in bitmap. Every choice is reported to the EraserListener.
 */
public class EraserOverlayView {
    /**
     * Folder under assets that holds the pattern pictures; each file name found there becomes one
     * pattern item.
     */
    public static final String PATTERN_DIR = "collage_patterns";
    /**
     * Longest side, in pixels, that a gallery picture is decoded down toward; decode halves the
     * size until the longer side is no more than this.
     */
    private static final int MAX_PICTURE_SIDE = 1024;
    /**
     * The most recently built instance, held weakly so this static does not keep the instance or
     * its activity reachable; closeColorList reads it.
     */
    private static WeakReference<EraserOverlayView> current = new WeakReference<>(null);

    /**
     * Each of the three choice paths calls onBackgroundChosen first and then one of the other
     * three methods.
     */
    public interface EraserListener {
        void onBackgroundChosen();

        void onBitmapReady(Bitmap bitmap);

        /**
         * tag is the pattern's index in the asset list, counted from 0 without the colour item.
         */
        void onBackgroundBitmap(int tag, Bitmap bitmap);

        void onBackgroundColor(int color);
    }

    public RecyclerView.Adapter adapter;
    public Bitmap bitmap;
    /** Nothing here sets it; the collage screen recycles it when it closes if it is set. */
    public Bitmap cacheBitmap;
    private final Activity activity;
    private final EraserListener listener;
    private final LinearLayout patternContainer;
    private final LinearLayout colorContainer;
    private final RecyclerView colorList;
    private final ArrayList<String> patterns = new ArrayList<>();
    /**
     * Index into patterns of the highlighted pattern, or -1 when none is; a colour choice and
     * clearPatternSelection reset it.
     */
    private int selectedPattern = -1;

    public EraserOverlayView(Activity activity, EraserListener listener, LinearLayout patternContainer,
                             LinearLayout colorContainer, RecyclerView colorList, int color, int maxCount) {
        this.activity = activity;
        this.listener = listener;
        this.patternContainer = patternContainer;
        this.colorContainer = colorContainer;
        this.colorList = colorList;
        try {
            String[] names = activity.getAssets().list(PATTERN_DIR);
            if (names != null) {
                for (String name : names) {
                    // Stored as the full asset path (folder name, a slash, then the file name), so
                    // loadPattern can open it directly.
                    patterns.add(PATTERN_DIR + "/" + name);
                }
            }
        } catch (IOException e) {
            // If the folder cannot be listed, the list stays empty and the adapter shows only the
            // colour item.
            e.printStackTrace();
        }
        adapter = new PatternAdapter();
        current = new WeakReference<>(this);
    }

    /** Fills the colour list from R.array.list_colors. */
    public void init(Activity activity, int color, int maxCount, boolean showColors) {
        final ArrayList<ColorItem> items = new ArrayList<>();
        for (String hex : activity.getResources().getStringArray(R.array.list_colors)) {
            // Each entry is a hex colour string; none starts selected.
            items.add(new ColorItem(hex, false));
        }
        if (colorList != null) {
            colorList.setAdapter(new BackgroundAdapter(items, activity, new ColorSelectListener() {
                @Override
                public void onColorSelected(int pos) {
                    // A colour replaces any pattern, so the pattern highlight index is dropped.
                    selectedPattern = -1;
                    listener.onBackgroundChosen();
                    // Color.parseColor turns the hex string into an ARGB int and throws
                    // IllegalArgumentException for a string it can't read.
                    listener.onBackgroundColor(Color.parseColor(items.get(pos).getHexColor()));
                }
            }));
        }
        // The panel opens on the colour list when showColors is true, otherwise on the patterns.
        showColors(showColors);
    }

    /** Called before the gallery opens: the pattern selection is dropped. */
    public void clearPatternSelection() {
        selectedPattern = -1;
        // The whole list is rebound so the old highlight's white background goes away.
        adapter.notifyDataSetChanged();
    }

    /** The gallery's answer to request 244: the picked picture becomes the background source. */
    public void onResult(int resultCode, Intent data) {
        // A cancelled pick, a missing intent or a missing uri leaves the kept bitmap and the
        // listener untouched.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picked = decode(data.getData());
        if (picked == null) {
            return;
        }
        // Only a successful decode replaces the kept bitmap.
        bitmap = picked;
        listener.onBackgroundChosen();
        listener.onBitmapReady(bitmap);
    }

    /** Back closes an open colour list first; true when it did. */
    public static boolean closeColorList(Activity activity) {
        EraserOverlayView view = current.get();
        // The activity check keeps a back press on another screen from closing this instance's
        // list; a collected instance or a hidden list returns false, so the caller handles back
        // itself.
        if (view == null || view.activity != activity || view.colorContainer == null
                || view.colorContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.showColors(false);
        return true;
    }

    private void showColors(boolean show) {
        if (colorContainer != null) {
            // The two containers are shown as alternatives: one visible, the other gone.
            colorContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (patternContainer != null) {
            patternContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, no pixels, so the sample size can be chosen
            // before memory is spent.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Powers of two: a 4000 x 3000 picture tries 4000, 2000 and then 1000, so sample is 4
            // and the result is about 1000 x 750. If the size could not be read, outWidth and
            // outHeight are -1 and sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE) {
                sample *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off and real pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The uri is opened again because the first stream was consumed.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // A missing file or a refused read gives null, which onResult ignores.
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap loadPattern(String path) {
        // Decoded at full size on every call; no cache is kept.
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Item 0 opens the colour list; item i > 0 is pattern i - 1. */
    private class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 48 dp tiles: on a screen of density 2 that is 96 pixels.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            ImageView view = new ImageView(activity);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A tenth of the side as padding leaves a border of background colour around the
            // picture, which is how the highlight shows.
            view.setPadding(size / 10, size / 10, size / 10, size / 10);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            if (position == 0) {
                // The colour item: a plain dark swatch, apart from the patterns.
                view.setImageBitmap(null);
                view.setBackgroundColor(Color.DKGRAY);
            } else {
                view.setImageBitmap(loadPattern(patterns.get(position - 1)));
                // White behind the selected pattern marks it; the others are transparent.
                view.setBackgroundColor(position - 1 == selectedPattern ? Color.WHITE : Color.TRANSPARENT);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind, so it
                    // follows changes to the list made since binding.
                    int pos = holder.getAdapterPosition();
                    if (pos == 0) {
                        showColors(true);
                        return;
                    }
                    // The pattern is decoded again at full size for the listener; if decoding
                    // fails, nothing changes and nothing is reported.
                    Bitmap pattern = loadPattern(patterns.get(pos - 1));
                    if (pattern != null) {
                        selectedPattern = pos - 1;
                        // Rebinds all items so the old and the new highlight both update.
                        notifyDataSetChanged();
                        listener.onBackgroundChosen();
                        listener.onBackgroundBitmap(pos - 1, pattern);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One more than the patterns, for the colour item at position 0.
            return patterns.size() + 1;
        }
    }
}
