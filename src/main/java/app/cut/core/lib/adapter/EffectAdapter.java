/*
 * Draws each entry as a square ImageView. Its background is the current picture and its foreground
 * is the drawable at that index, made half-transparent and tinted by selection. Selection lives in
 * selectedPosition. A click changes it only for an allowed item. setSelectedPosition changes it
 * unconditionally and is the only path that tells the index listener. The item count is the length
 * of the drawable array.
 */
package app.cut.core.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cut.core.lib.utils.effect.EffectConfig;

/**
 * A strip of texture or pattern thumbnails over the picture. A click on an item up to
 * freeItemCount (or on any item while EffectConfig.unlocked) selects it; every click is reported.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    /**
     * Public so the host can change it. Positions 0 through freeItemCount inclusive are
     * selectable: with 3, position 3 (the fourth item) still selects and position 4 does not.
     */
    public int freeItemCount;

    private Bitmap bitmap;
    private final int[] drawableIds;
    private final EffectSelectListener listener;
    private EffectIndexListener indexListener;
    private final int normalColor, selectedColor;
    private final int itemSize;
    private final Context context;
    private int selectedPosition;

    public EffectAdapter(Bitmap bitmap, int[] drawableIds, EffectSelectListener listener, int normalColorRes,
                         int selectedColorRes, int duration, int itemSize, Context context, int freeItemCount) {
        this.bitmap = bitmap;
        this.drawableIds = drawableIds;
        this.listener = listener;
        // The colour resources are resolved once here, so the tints keep the values current at
        // construction.
        this.normalColor = ContextCompat.getColor(context, normalColorRes);
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        this.itemSize = itemSize;
        this.context = context;
        this.freeItemCount = freeItemCount;
    }

    public void setIndexListener(EffectIndexListener indexListener) {
        this.indexListener = indexListener;
    }

    /** Highlights position and tells the index listener. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row because both the old and the new highlight must be redrawn.
        notifyDataSetChanged();
        if (indexListener != null) indexListener.onIndexChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setPadding(4, 4, 4, 4);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(drawableIds[position]);
        // Alpha 160 of 255 lets the picture set as background show through the drawable.
        image.setImageAlpha(160);
        image.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        // MULTIPLY with the selected or normal colour shifts the drawable toward that colour; this
        // tint is the only selection marker.
        image.setColorFilter(position == selectedPosition ? selectedColor : normalColor, PorterDuff.Mode.MULTIPLY);
        image.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // A locked item leaves the highlight where it was. The listener below is still called
            // with its position either way.
            if (EffectConfig.unlocked || pos <= freeItemCount) {
                selectedPosition = pos;
                notifyDataSetChanged();
            }
            listener.onItemSelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface EffectSelectListener {
        void onItemSelected(int position);
    }

    public interface EffectIndexListener {
        void onIndexChanged(int position);
    }
}
