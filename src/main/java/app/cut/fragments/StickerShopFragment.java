/*
 * Builds an anonymous adapter over the list that AppState.data.getItems() returns when the view is
 * created, binding each row through ItemHolder. Row taps and the download button go to the host
 * activity as an EditorCallback. A premium item also or instead opens BuyPremiumDialog, which
 * hides this fragment until dismissed. Closing is reported through both StickerShopCallback and
 * the activity's onClosed. The host tells the shop of changes through the update and refresh
 * methods, which only rebind rows.
 */
package app.cut.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.feature.common.helper.FragmentLocator;
import studio.photo.core.feature.common.item.BrushItem;
import studio.photo.core.feature.common.item.EditorCallback;
import studio.photo.core.feature.common.util.AppState;

/**
 * The sticker shop over the home screen. It lists AppState.data's stickers. A tap on a row hands the
 * sticker to the host's EditorCallback; a premium sticker (type 1) also opens the premium offer, and
 * stays locked. The row's button downloads a free sticker through the host.
 */
public class StickerShopFragment extends Fragment {
    public StickerShopCallback callback;
    public List<BrushItem> items;
    public RecyclerView.Adapter<ItemHolder> adapter;

    public void setCallback(StickerShopCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_shop, container, false);
        // Taken once per view creation and held by reference. Changes to it appear only once the
        // adapter is told, through updateItem, updateDownloadedItem or refresh.
        items = AppState.data.getItems();
        adapter = new RecyclerView.Adapter<ItemHolder>() {
            @NonNull
            @Override
            public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_shop, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        RecyclerView list = rootView.findViewById(R.id.rcv_sticker_shop);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        rootView.findViewById(R.id.btn_sticker_shop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShop();
            }
        });
        return rootView;
    }

    /**
     * Calls the StickerShopCallback first, then the activity's onClosed if the activity implements
     * EditorCallback. It removes nothing itself.
     */
    public void dismissShop() {
        if (callback != null) {
            callback.onClose();
        }
        if (getActivity() instanceof EditorCallback) {
            ((EditorCallback) getActivity()).onClosed();
        }
    }

    /**
     * Same as updateItem: both rebind one row so its label and button state are read again. They
     * rely on onCreateView having created the adapter.
     */
    public void updateDownloadedItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** The shop hides under the offer and comes back when the offer is dismissed. */
    public void showPremiumDialog() {
        BuyPremiumDialog dialog = BuyPremiumDialog.newInstance(false);
        dialog.setListener(new BuyPremiumDialog.PremiumListener() {
            @Override
            public void onDismissed() {
                // commitAllowingStateLoss lets the shop reappear even if the dismissal comes after
                // the activity has saved its state.
                getParentFragmentManager().beginTransaction().show(StickerShopFragment.this).commitAllowingStateLoss();
            }
        });
        // The offer is added over the whole activity content, tagged FragmentLocator.TAG_PREMIUM,
        // in the same transaction that hides the shop.
        getParentFragmentManager().beginTransaction().hide(this)
                .add(android.R.id.content, dialog, FragmentLocator.TAG_PREMIUM).commit();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        public void bind(final BrushItem item) {
            ImageView image = itemView.findViewById(R.id.img_sticker_shop_item);
            // Opens stickers/<assetName>.png from the assets and decodes it on the binding thread.
            // Try-with-resources closes the stream, and a missing file leaves the image empty.
            try (InputStream in = itemView.getContext().getAssets().open("stickers/" + item.assetName + ".png")) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                image.setImageDrawable(null);
            }
            ((TextView) itemView.findViewById(R.id.tv_sticker_shop_item_name)).setText(item.getName());
            Button button = itemView.findViewById(R.id.btn_sticker_shop_item_download);
            // The premium label wins over the download state. Type 1 shows the premium label; any
            // other type shows downloaded or download according to isDownloaded.
            button.setText(item.getType() == 1 ? R.string.sticker_shop_premium
                    : item.isDownloaded() ? R.string.sticker_shop_downloaded : R.string.sticker_shop_download);
            // A downloaded item's button is disabled whatever its type, so only items not yet
            // downloaded reach the button handler.
            button.setEnabled(!item.isDownloaded());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // May be RecyclerView.NO_POSITION (-1) if the row was removed, and is passed
                    // on unchecked. The cast below requires the activity to implement
                    // EditorCallback.
                    int position = getAdapterPosition();
                    ((EditorCallback) getActivity()).onItemSelected(item, position);
                    if (item.getType() == 1) {
                        showPremiumDialog();
                    }
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() == 1) {
                        showPremiumDialog();
                    } else {
                        ((EditorCallback) getActivity()).onItemDownload(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface StickerShopCallback {
        void onClose();
    }
}
