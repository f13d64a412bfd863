/*
 * Shows each layout code as a small thumbnail and tracks which one is selected. Each Thumb decodes
 * its code and redraws the cells from CollageLayoutFactory.variants, so thumbnails match the built
 * layouts without any pictures. A tap stores the position in selectedIndex, rebinds every item to
 * move the highlight, then calls the listener. setLayout only swaps the array, so rebuild or
 * refresh must follow for the list to show it.
 */
package editor.collage.core.lib.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import editor.base.app.lib.collage.layout.CollageLayoutFactory;

/** The layout strip: one thumbnail per layout of the table row; a tap selects it and tells the listener. */
public class CollageLayoutView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * Thumb splits codes with / 10 and % 10, so the variant must be a single digit; 42 is four
     * photos, variant 2.
     */
    public int[] layoutCodes;
    public int selectedIndex = 0;
    private final OnSelectListener listener;
    private final int color;
    private final int selectedColor;

    public CollageLayoutView(int[] layoutCodes, OnSelectListener listener, int color, int selectedColor,
                             boolean showBorder, boolean selectable) {
        this.layoutCodes = layoutCodes;
        this.listener = listener;
        this.color = color;
        this.selectedColor = selectedColor;
    }

    public void setLayout(int[] layoutCodes) {
        this.layoutCodes = layoutCodes;
    }

    public void rebuild() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Thumbs are 56 dp square with an eighth of that as margin; at density 3 that is 168
        // pixels with 21 margin.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        Thumb thumb = new Thumb(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 8, size / 8, size / 8, size / 8);
        thumb.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(thumb) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Thumb thumb = (Thumb) holder.itemView;
        thumb.code = layoutCodes[position];
        thumb.selected = position == selectedIndex;
        thumb.invalidate();
        thumb.setOnClickListener(v -> {
            // Reads the holder's current position rather than the bound one, since items can shift
            // after binding.
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onSelect(selectedIndex);
        });
    }

    @Override
    public int getItemCount() {
        return layoutCodes == null ? 0 : layoutCodes.length;
    }

    /** Draws the cells of layout code (count * 10 + variant) as filled rectangles. */
    class Thumb extends View {
        int code;
        boolean selected;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Thumb(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<float[][]> variants = CollageLayoutFactory.variants(code / 10);
            // gap is taken from every side of each cell, so neighbours show twice it between them.
            float w = getWidth(), h = getHeight(), gap = w / 20;
            paint.setColor(selected ? selectedColor : color);
            for (float[] r : variants.get(code % 10)) {
                canvas.drawRect(r[0] * w + gap, r[1] * h + gap, r[2] * w - gap, r[3] * h - gap, paint);
            }
        }
    }
}
