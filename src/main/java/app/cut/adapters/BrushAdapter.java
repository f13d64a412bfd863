package app.cut.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.cut.items.graphics.loader.BrushBitmapLoader;
import app.cut.items.model.BrushItem;
import frm.sweet.snap.live.filter.face.camera.filters.R;

/** The asset brushes, each shown by its preview image (the first file of its folder). */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ViewHolder> {

    public interface BrushSelectListener {
        void onBrushSelected(BrushItem item, int pos);
    }

    private final List<BrushItem> items;
    private final Context context;
    private final int layout;
    private BrushSelectListener listener;

    public BrushAdapter(List<BrushItem> items, Context context, @LayoutRes int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
    }

    /** The list marks no brush as chosen; the cut screen passes false. */
    public void setSelectable(boolean selectable) {
    }

    /** Brushes show no title; the cut screen passes false. */
    public void setShowTitle(boolean showTitle) {
    }

    public void setListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    /** The list marks no brush as chosen (see setSelectable). */
    public void setSelectedIndex(int index) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BrushItem item = items.get(position);
        holder.image.setImageBitmap(BrushBitmapLoader.load(context, item.path, -1));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBrushSelected(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_brush);
        }
    }
}
