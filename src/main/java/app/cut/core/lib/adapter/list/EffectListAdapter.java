/*
 * Each row is built in code as a vertical LinearLayout holding a 96×96 px ImageView and a
 * TextView. Binding renders the item's filter on a fresh thumbnail of its picture and shows the
 * filter's name. A click passes the filter and the row's current position to the listener.
 */
package app.cut.core.lib.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.cut.core.listener.FilterClickListener;
import app.cut.core.model.FilterItem;

/** The filter list: a small preview of each filter over the picture, with its name. */
public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.Holder> {
    private static final int THUMB = 96;

    private final List<FilterItem> items;
    private final Context context;
    private final FilterClickListener listener;

    public EffectListAdapter(List<FilterItem> items, Context context, FilterClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        // addView with two ints sets width and height in pixels, not dp.
        item.addView(image, THUMB, THUMB);
        item.addView(new TextView(context));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FilterItem item = items.get(position);
        LinearLayout view = (LinearLayout) holder.itemView;
        // The picture is squashed to 96×96 whatever its aspect ratio, then copied into a mutable
        // ARGB_8888 bitmap. So the filter gets a new bitmap on every bind, and item.bitmap itself
        // is never handed to it.
        Bitmap thumb = Bitmap.createScaledBitmap(item.bitmap, THUMB, THUMB, true).copy(Bitmap.Config.ARGB_8888, true);
        ((ImageView) view.getChildAt(0)).setImageBitmap(item.filter.apply(thumb));
        ((TextView) view.getChildAt(1)).setText(item.filter.getName());
        // The position is read at click time and is -1 if the row is no longer bound.
        view.setOnClickListener(v -> listener.onFilterClicked(item.filter, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
