package app.cut.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
    private boolean selectable;
    private boolean showTitle;
    private int selectedIndex = -1;
    private BrushSelectListener listener;

    public BrushAdapter(List<BrushItem> items, Context context, @LayoutRes int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BrushItem item = items.get(position);
        holder.image.setImageBitmap(BrushBitmapLoader.load(context, item.path, -1));
        // The title is the brush folder's name.
        String[] parts = item.path.split("/");
        holder.title.setText(parts.length > 1 ? parts[parts.length - 2] : item.path);
        holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(selectable && position == selectedIndex ? Color.LTGRAY : Color.TRANSPARENT);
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
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_brush);
            title = itemView.findViewById(R.id.txt_brush);
        }
    }
}
