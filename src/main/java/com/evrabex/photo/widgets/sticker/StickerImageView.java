/*
 * An image sticker whose content is an ImageView fitted into the sticker with FIT_CENTER.
 */
package com.evrabex.photo.widgets.sticker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.photo.frame.config.AppConfig;

/** An image sticker showing the image the editor chose last (AppConfig.stickerBitmap). */
public class StickerImageView extends StickerView {
    public ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The bitmap is read once here; assigning a new AppConfig.stickerBitmap later does not
        // change this sticker.
        imageView.setImageBitmap(AppConfig.stickerBitmap);
    }

    @Override
    public View getMainView() {
        return imageView;
    }
}
