/*
 * Keeps two lists: packs, the pack names with the asset pack first whenever they are read from
 * disk; and stickers, the items of the pack at index selected. refresh rereads packs and
 * reselects; selectSticker refills stickers and redraws both rows. Both inner adapters read these
 * fields directly.
 */
package app.cut.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import lib.photo.editor.collage.ui.graphics.loader.BrushBitmapLoader;
import lib.photo.editor.collage.ui.sticker.EditorCallback;
import studio.photo.core.feature.common.item.BrushItem;

/**
 * The collage's sticker picker: a row of packs and a row of the chosen pack's stickers. A
 * pack is a folder of pictures, under assets (ASSET_PACK) or under the app's files in
 * FILE_PACKS (downloaded ones). A tap on a sticker hands it to the activity's addSticker.
 */
public class StickerShopFragment2 extends Fragment {
    /**
     * The same name serves two roots: ASSET_PACK is a folder inside the app's assets, and
     * FILE_PACKS is a folder under getFilesDir() holding one subfolder per downloaded pack.
     */
    public static final String ASSET_PACK = "collage_stickers";
    public static final String FILE_PACKS = "collage_stickers";
    private final ArrayList<String> packs = new ArrayList<>();
    private final ArrayList<BrushItem> stickers = new ArrayList<>();
    /**
     * Index into packs. It starts at 0 and survives refresh, clamped to the last pack.
     */
    private int selected;
    private RecyclerView packList;
    private RecyclerView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.collage_sticker_grid, container, false);
        packList = root.findViewById(R.id.collage_sticker_packs);
        packList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        packList.setAdapter(new PackAdapter());
        grid = root.findViewById(R.id.collage_sticker_list);
        grid.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        grid.setAdapter(new StickerAdapter());
        // Runs after both adapters are set, so the first fill also redraws the rows.
        refresh();
        return root;
    }

    /** Position the pack takes in the row once refresh reads the packs, -1 when it is not on disk. */
    public int indexOfSticker(String packName) {
        // Reads the disk again rather than the packs field, so a pack added only through
        // addSticker and not on disk gives -1.
        return readPacks().indexOf(packName);
    }

    /** Reads the packs again: the asset pack, then each downloaded pack. */
    public void refresh() {
        packs.clear();
        packs.addAll(readPacks());
        // Keeps the previous choice when it still exists: selected 3 with only two packs left
        // selects 1. Because readPacks always puts the asset pack first, the index is never below
        // 0.
        selectSticker(Math.min(selected, packs.size() - 1));
    }

    private ArrayList<String> readPacks() {
        ArrayList<String> list = new ArrayList<>();
        list.add(ASSET_PACK);
        File dir = new File(requireContext().getFilesDir(), FILE_PACKS);
        // File.list returns null when the folder is missing or unreadable, leaving just the asset
        // pack. The order of the names is not guaranteed, and plain files are skipped below.
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (new File(dir, name).isDirectory()) {
                    list.add(name);
                }
            }
        }
        return list;
    }

    /** Shows the stickers of pack index. */
    public void selectSticker(int index) {
        // Rejects out-of-range indexes, including -1 from a click on a row no longer bound, and
        // leaves the previous pack shown.
        if (index < 0 || index >= packs.size()) {
            return;
        }
        selected = index;
        stickers.clear();
        String pack = packs.get(index);
        // The source is chosen by position, not by name: index 0 is taken to be the asset pack.
        if (index == 0) {
            try {
                String[] names = requireContext().getAssets().list(ASSET_PACK);
                if (names != null) {
                    for (String name : names) {
                        stickers.add(new BrushItem(0, ASSET_PACK + "/" + name));
                    }
                }
            } catch (IOException e) {
                // On failure the sticker list stays empty, since it was cleared above.
                e.printStackTrace();
            }
        } else {
            // listFiles returns null for a missing pack folder, such as one added by name through
            // addSticker before it exists on disk; the grid then shows no stickers.
            File[] files = new File(new File(requireContext().getFilesDir(), FILE_PACKS), pack).listFiles();
            if (files != null) {
                for (File file : files) {
                    BrushItem item = new BrushItem(2, file.getName());
                    item.filePath = file.getAbsolutePath();
                    item.fileName = file.getName();
                    stickers.add(item);
                }
            }
        }
        // Before onCreateView the lists are filled without redrawing. Both adapters are notified
        // because the pack row's highlight moves too.
        if (packList != null) {
            packList.getAdapter().notifyDataSetChanged();
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    /** Adds the pack to the row when it is not there yet and shows it. */
    public void addSticker(String packName) {
        if (!packs.contains(packName)) {
            packs.add(packName);
        }
        selectSticker(packs.indexOf(packName));
    }

    private class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 0, 24, 0);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(packs.get(position));
            view.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSticker(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 64 dp in pixels. At density 2 that is 128 px, with 16 px of padding on each side.
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setPadding(size / 8, size / 8, size / 8, size / 8);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            BrushItem item = stickers.get(position);
            ImageView view = (ImageView) holder.itemView;
            // Type 0 items, those of the asset pack, load by assetName; all others load by
            // filePath. Both loads pass 128 as the size.
            view.setImageBitmap(item.getType() == 0
                    ? BrushBitmapLoader.loadAsset(view.getContext(), item.assetName, 128)
                    : BrushBitmapLoader.loadFile(item.filePath, 128));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Skips taps on rows no longer bound and hosts that do not implement
                    // EditorCallback.
                    if (getActivity() instanceof EditorCallback && pos >= 0) {
                        ((EditorCallback) getActivity()).addSticker(stickers.get(pos), pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
