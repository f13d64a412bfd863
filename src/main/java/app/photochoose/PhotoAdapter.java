/*
 * Feeds a RecyclerView grid of photo thumbnails from a list of MediaItem. Each cell is inflated at
 * a fixed square size and then bound: its check mark follows the item's selected flag, and its
 * image loads through Picasso, from the item's URI when it has one or from its file path
 * otherwise. A tap on a cell reports the position to the listener. The adapter reads the items
 * list but does not change it.
 */
package app.photochoose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import studio.photo.core.config.AnalyticsInit;
import app.listeners.ColorSelectListener;
import photo.editor.app.model.MediaItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    public ArrayList<MediaItem> items;
    public boolean multiSelect = false;
    /**
     * One shared params object sized to a third of AnalyticsInit.screenWidth in both directions,
     * so every cell is square; for example, width 1080 gives 360 × 360.
     */
    public LinearLayout.LayoutParams itemParams;
    public ArrayList<String> selectedPaths;
    public int columnCount;
    public ColorSelectListener listener;

    public Context context;

    public PhotoAdapter(ArrayList<MediaItem> items, Context context, int columnCount, ColorSelectListener listener) {
        this.items = items;
        this.columnCount = columnCount;
        this.context = context;
        this.listener = listener;

        itemParams = new LinearLayout.LayoutParams(AnalyticsInit.screenWidth / 3, AnalyticsInit.screenWidth / 3);
        selectedPaths = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Visibility is set on every bind because holders are recycled and may still show an
        // earlier item's state.
        ViewHolder.getCheck(holder).setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);
        // load image
        MediaItem item = items.get(position);

        RequestCreator requestCreator = null;
        if (item.hasUri()) {
            requestCreator = Picasso.with(context).load(item.getUri());
        } else {
            final File file = new File(item.getPath());
            // A path-based item whose file is missing gets no load request, so nothing is loaded
            // for it.
            if (file.exists()) {
                requestCreator = Picasso.with(context).load(file);
            }
        }

        if (requestCreator != null) {
            // Tagging by context groups this screen's requests so Picasso can pause or cancel them
            // together; the placeholder colour doubles as the error image.
            requestCreator.placeholder(R.color.place_holder_even).tag(context).error(R.color.place_holder_even);
            // fit() waits for the ImageView's measured size, and centerCrop fills the square cell,
            // cropping the overflow.
            requestCreator.fit().centerCrop();
            requestCreator.into(ViewHolder.getImage(holder));
        }

        ViewHolder.getItemLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind time, so the listener gets the index
                    // the holder had when it was last bound.
                    listener.onColorSelected(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, then given the shared square params, which replace the
        // layout's own size.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_photo, parent, false);
        v.setLayoutParams(itemParams);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is read live from items, so changes to the list need a notify call to show up.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View check;
        public View itemLayout;

        public ViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.layout_item);
            image = v.findViewById(R.id.img);
            check = v.findViewById(R.id.choose);
        }

        public static ImageView getImage(ViewHolder photoHolder) {
            return photoHolder.image;
        }

        public static View getItemLayout(ViewHolder photoHolder) {
            return photoHolder.itemLayout;
        }

        public static View getCheck(ViewHolder photoHolder) {
            return photoHolder.check;
        }
    }
}
