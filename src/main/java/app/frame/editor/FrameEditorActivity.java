package app.frame.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.editor.text.TextFragment;
import app.editor.transparency.TransparencyFragment;
import app.photo.frame.config.AppConfig;
import app.photo.frame.config.StoragePaths;
import app.photo.frame.listener.FrameSizeListener;
import studio.photo.core.config.AnalyticsInit;
import studio.photo.core.feature.common.util.ImageUtils;

import com.evrabex.photo.widgets.sticker.StickerTextView;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * The frame editor screen. It reads the home screen's extras, hosts FrameEditorFragment and has
 * the tool bars whose buttons send the ACTION_* broadcasts the fragment acts on.
 */
public class FrameEditorActivity extends AppCompatActivity implements FrameSizeListener {
    public ArrayList<String> imagePaths = new ArrayList<>();
    public FrameEditorFragment fragment;
    public String selectedSticker;
    public int orientation;
    public int maxSize;
    public View imageTools;
    public View frameList;
    public View swapButton;
    public BroadcastReceiver hostReceiver;
    public TextFragment textFragment;
    public TransparencyFragment transparencyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        AnalyticsInit.init(this);
        AnalyticsInit.containerWidth = AnalyticsInit.getScreenWidth();
        AnalyticsInit.containerHeight = AnalyticsInit.getScreenHeight()
                - getResources().getDimensionPixelSize(R.dimen.frame_editor_chrome);
        StoragePaths.init(this);
        AppConfig.selectedPosition = -1;
        AppConfig.isSwapMode = false;
        readExtras();
        loadSticker(selectedSticker);

        imageTools = findViewById(R.id.frame_image_tools);
        frameList = findViewById(R.id.frame_list);
        swapButton = findViewById(R.id.btn_frame_swap);
        fillFrameList();
        registerHostReceiver();

        // A recreated activity gets its fragment back from the saved state, without the listeners.
        fragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentById(R.id.frame_editor_container);
        if (fragment == null) {
            fragment = FrameEditorFragment.create(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_editor_container, fragment).commit();
        }
        fragment.frameSizeListener = this;
        fragment.setTextEditListener(this::showTextPanel);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A sticker chosen on the home screen goes onto the frame once the editor is built.
        if (savedInstanceState == null && getIntent().hasExtra("selectedStickerPos")) {
            fragment.addImageSticker();
        }
    }

    /** The home screen's photo goes into imagePaths (gallery mode); without one the frame opens empty. */
    public void readExtras() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("selectedImagePath");
        orientation = intent.getIntExtra("orientationImage", 0);
        maxSize = intent.getIntExtra("MAX_SIZE", 0);
        selectedSticker = intent.getStringExtra("selectedSticker");
        if (path != null) {
            imagePaths.add(orientation == 0 ? path : rotatedCopy(path, orientation));
            AppConfig.currentMode = AppConfig.galleryMode;
        } else {
            AppConfig.currentMode = AppConfig.frameMode;
        }
    }

    /** Writes the photo turned upright by degrees, at most maxSize on its longer side. */
    public String rotatedCopy(String path, int degrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        Bitmap source = ImageUtils.decodeFile(path, sampleSize, false);
        if (source == null) return path;
        Bitmap upright = ImageUtils.rotateBitmap(source, degrees);
        File file = new File(getCacheDir(), "frame_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }

    /** The image sticker: assets/stickers/name.png, or the default sticker. */
    public void loadSticker(String name) {
        AppConfig.stickerBitmap = null;
        for (String asset : new String[]{"stickers/" + name + ".png", "stickers/sticker.png"}) {
            try (InputStream in = getAssets().open(asset)) {
                AppConfig.stickerBitmap = BitmapFactory.decodeStream(in);
                return;
            } catch (IOException e) {
                // try the next one
            }
        }
    }

    /** One button per frame asset; choosing one rebuilds the frame, keeping the photos. */
    public void fillFrameList() {
        LinearLayout items = findViewById(R.id.frame_list_items);
        String[] names;
        try {
            names = getAssets().list("frames");
        } catch (IOException e) {
            names = new String[0];
        }
        for (String name : names) {
            Button button = new Button(this);
            button.setText(name.replace(".png", ""));
            button.setTag(name);
            button.setOnClickListener(v -> chooseFrame((String) v.getTag()));
            items.addView(button);
        }
    }

    /** The selected slot is let go first: the new frame may not have it. */
    public void chooseFrame(String name) {
        AppConfig.frameName = name;
        sendBroadcast(new Intent("ACTION_HIDE_CONTROL"));
        sendBroadcast(new Intent("ACTION_CHANGE_FRAME"));
    }

    public final void registerHostReceiver() {
        hostReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onEditorBroadcast(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("ACTION_SHOW_CONTROL_IMAGE");
        filter.addAction("ACTION_HIDE_CONTROL_IMAGE");
        filter.addAction("ACTION_HIDE_SWAP");
        filter.addAction("ACTION_CLICK_BUTTON_OK");
        filter.addAction("ACTION_CLICK_BUTTON_CLOSE");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(hostReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(hostReceiver, filter);
        }
    }

    /** The fragment's broadcasts (show or hide the image tools, end swapping) and the text panel's OK and Close. */
    public void onEditorBroadcast(String action) {
        switch (action) {
            case "ACTION_SHOW_CONTROL_IMAGE":
                imageTools.setVisibility(View.VISIBLE);
                break;
            case "ACTION_HIDE_CONTROL_IMAGE":
                imageTools.setVisibility(View.GONE);
                endSwap();
                break;
            case "ACTION_HIDE_SWAP":
                endSwap();
                break;
            case "ACTION_CLICK_BUTTON_OK":
                // A new text was confirmed: the fragment adds it from AppConfig.
                sendBroadcast(new Intent("ACTION_ADD_TEXT"));
                findViewById(R.id.frame_editor_panel).setVisibility(View.GONE);
                break;
            case "ACTION_CLICK_BUTTON_CLOSE":
                findViewById(R.id.frame_editor_panel).setVisibility(View.GONE);
                break;
        }
    }

    public void endSwap() {
        AppConfig.isSwapMode = false;
        swapButton.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(hostReceiver);
        super.onDestroy();
    }

    /** Tool buttons name the broadcast they send in their tag. */
    public void onToolClick(View view) {
        sendBroadcast(new Intent((String) view.getTag()));
    }

    public void onFrameClick(View view) {
        frameList.setVisibility(frameList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The next slot tapped swaps photos with the selected one. */
    public void onSwapClick(View view) {
        AppConfig.isSwapMode = true;
        view.setSelected(true);
    }

    public void onTextClick(View view) {
        showTextPanel(null);
    }

    /** The text panel for a new text (null) or for editing the given text sticker. */
    public void showTextPanel(StickerTextView sticker) {
        if (textFragment == null) {
            textFragment = TextFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_editor_panel, textFragment).commitNow();
        }
        textFragment.setStickerView(sticker);
        if (sticker != null) TextFragment.getTextInput(textFragment).setText(sticker.getText());
        findViewById(R.id.frame_editor_panel).setVisibility(View.VISIBLE);
    }

    /** The opacity slider for the selected photo; the button hides it again. */
    public void onTransparencyClick(View view) {
        if (transparencyFragment == null) {
            transparencyFragment = TransparencyFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_transparency_panel, transparencyFragment).commitNow();
        }
        View panel = findViewById(R.id.frame_transparency_panel);
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        fragment.resizeContainer();
    }
}
