/*
 * Shows each ColorItem as a square swatch filled with its colour. The items' own selected flags
 * are the only selection state, so a click rewrites them across the whole list, redraws every row
 * and then passes the clicked position to the listener.
 */
package app.cut.background.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listeners.ColorSelectListener;
import app.models.ColorItem;

/** A list of colour swatches; a click marks the swatch selected and reports its position. */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private final ArrayList<ColorItem> items;
    private final Context context;
    private final ColorSelectListener listener;

    public BackgroundAdapter(ArrayList<ColorItem> items, Context context, ColorSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 48 dp in pixels. At density 3 that is 144 px, with a margin of 144 / 8 = 18 px on each
        // side.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        View view = new View(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ColorItem item = items.get(position);
        GradientDrawable swatch = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException when the item's string is not a colour
        // it accepts, such as "#RRGGBB" or "#AARRGGBB".
        swatch.setColor(Color.parseColor(item.getColor()));
        // The selected swatch gets a white ring.
        swatch.setStroke(item.isSelected() ? 6 : 0, Color.WHITE);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time so it matches the row after inserts or moves. It is
            // RecyclerView.NO_POSITION (-1) if the row is gone; then the loop deselects every item
            // and the listener receives -1.
            int pos = holder.getAdapterPosition();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(i == pos);
            }
            // Every row is rebound because the ring moves from the old swatch to the new one, and
            // the old position is not tracked.
            notifyDataSetChanged();
            // Called without a null check, so the constructor must be given a listener.
            listener.onColorSelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
