package com.evrabex.photo.main.cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evrabex.photo.main.activity.SaveAndShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.cut.CutView;
import app.cut.EditActionListener;
import app.cut.EraserView;
import app.cut.fragments.BlurFragment;
import app.cut.fragments.BrushFragment;
import app.cut.fragments.EraserFragment;
import app.cut.fragments.FilterFragment;
import app.cut.core.lib.utils.effect.EffectParams;
import editor.base.app.lib.collage.bitmap.storage.StorageUtils;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * The cut-out screen. It loads the cropped temp.png, traces a cut with CutView, erases, redraws
 * and blurs the cut, and saves the result as a PNG that keeps its transparency.
 * The extra "from" picks the first tool: -3 (Cut edit) opens the eraser, -5 (Cut) and -4
 * (Cut photo) start tracing.
 */
public class CutActivity extends AppCompatActivity
        implements EraserFragment.EraserController, EditActionListener, BlurFragment.BlurListener,
        BrushFragment.BrushCallback {
    public static Matrix transformMatrix = new Matrix();

    public Bitmap sourceBitmap;
    public Bitmap cutBitmap;
    public Path cutPath;
    public CutView cutView;
    public EraserView eraserView;
    public boolean eraserOn = false;
    public boolean drawingEnabled = true;
    public boolean erasing = true;
    public int eraserSize = 40;
    public int hardness = 50;
    public float lastX, lastY;
    public ArrayList<Bitmap> undoList = new ArrayList<>();
    public ArrayList<Bitmap> redoList = new ArrayList<>();
    public BrushFragment brushFragment;
    public FilterFragment filterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        sourceBitmap = BitmapFactory.decodeFile(getFileStreamPath("temp.png").getPath())
                .copy(Bitmap.Config.ARGB_8888, true);
        cutBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        cutPath = new Path();
        cutPath.addRect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), Path.Direction.CW);
        // The picture starts scaled to fit the screen's width and 60 % of its height.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scale = Math.min((float) metrics.widthPixels / sourceBitmap.getWidth(),
                metrics.heightPixels * 0.6f / sourceBitmap.getHeight());
        transformMatrix = new Matrix();
        transformMatrix.setScale(scale, scale);
        cutView = new CutView(this, sourceBitmap);
        cutView.setOnTouchListener((v, ev) -> eraserOn && drawingEnabled ? onEraserTouch(ev) : cutView.onTouch(v, ev));
        ((FrameLayout) findViewById(R.id.cut_container)).addView(cutView);
        // A filter page restored with the screen gets the picture and the listener back.
        filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (filterFragment != null) {
            filterFragment.setBitmap(cutBitmap);
            filterFragment.setListener(filterListener);
        }
        if (getIntent().getIntExtra("from", -5) == -3) {
            onEraser(null);
        }
    }

    public void setCutBitmap(Bitmap bitmap) {
        cutBitmap = bitmap;
    }

    public void setCutPath(Path path) {
        cutPath = path;
    }

    public void setBlurBitmap(Bitmap bitmap) {
        cutBitmap = bitmap;
    }

    public void showPanel(Fragment fragment) {
        eraserOn = fragment instanceof EraserFragment;
        cutView.setStateBlur(fragment instanceof BlurFragment);
        // The blur works on the last cut's outline; it is no stroke being traced, so it goes with the blur.
        if (!(fragment instanceof BlurFragment)) cutView.setPath(null);
        cutView.setSourceBitmap(fragment instanceof BlurFragment ? cutBitmap : sourceBitmap);
        if (fragment == null) {
            Fragment panel = getSupportFragmentManager().findFragmentById(R.id.cut_panel);
            if (panel != null) getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.cut_panel, fragment).commitNow();
        }
    }

    public void onTrace(View view) {
        showPanel(null);
        cutView.setTranslate(false);
    }

    public void onZoom(View view) {
        showPanel(null);
        cutView.setTranslate(true);
    }

    /** Opens the filter and effect page over the cut-out screen with the current picture. */
    public void onFilter(View view) {
        filterFragment = new FilterFragment();
        filterFragment.setBitmap(cutBitmap);
        filterFragment.setListener(filterListener);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, filterFragment).commitNow();
        filterFragment.updatePreview(cutBitmap, null);
    }

    /** The filter page's buttons name this handler in XML; a fragment cannot take it, so it is passed on. */
    public void myClickHandler(View view) {
        filterFragment.myClickHandler(view);
    }

    public final FilterFragment.FilterListener filterListener = new FilterFragment.FilterListener() {
        @Override
        public void onApplied(Bitmap bitmap, EffectParams params) {
            cutBitmap = bitmap;
            cutView.setBitmap(cutBitmap);
            onClosed();
        }

        @Override
        public void onClosed() {
            getSupportFragmentManager().beginTransaction().remove(filterFragment).commitNow();
            filterFragment = null;
        }

        @Override
        public void onIndexChanged(int index) {
        }
    };

    /**
     * Back closes the filter page's open panel first, then the page, leaving the picture as it was;
     * on the brush screen it cancels the painting.
     */
    @Override
    public void onBackPressed() {
        if (brushFragment != null) {
            brushFragment.cancelBrush();
        } else if (filterFragment != null) {
            if (!filterFragment.handleBackPressed()) filterListener.onClosed();
        } else {
            super.onBackPressed();
        }
    }

    public void onEraser(View view) {
        EraserFragment fragment = EraserFragment.newInstance(eraserSize, hardness);
        fragment.setController(this);
        fragment.setListener(this);
        erasing = true;
        showPanel(fragment);
        updateUndoRedo();
    }

    public void onBlur(View view) {
        BlurFragment fragment = new BlurFragment();
        fragment.setListener(this);
        showPanel(fragment);
        cutView.setTranslate(false);
        cutView.setPath(cutPath);
    }

    public void onSave(View view) {
        File folder = new File(StorageUtils.getOutputDir(this));
        folder.mkdirs();
        File file = new File(folder, "cut_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        intent.putExtra(SaveAndShareActivity.KEY_CHOOSE, file.getPath());
        startActivity(intent);
    }

    /** Opens the brush screen over the cut-out screen with the current picture. */
    public void onBrush(View view) {
        brushFragment = BrushFragment.newInstance();
        brushFragment.setSourceBitmap(cutBitmap);
        brushFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, brushFragment).commitNow();
    }

    @Override
    public void onBrushSaved(Bitmap brush) {
        // The brush screen fits big pictures to the screen; the result goes back at the cut-out's size.
        cutBitmap = Bitmap.createScaledBitmap(brush, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
        cutView.setBitmap(cutBitmap);
        closeBrush();
    }

    @Override
    public void onBrushCancelled() {
        closeBrush();
    }

    public void closeBrush() {
        getSupportFragmentManager().beginTransaction().remove(brushFragment).commitNow();
        brushFragment = null;
    }

    @Override
    public void onBlurChanged(int percent) {
        cutView.drawBlurStroke(percent);
    }

    /** Erases from the cut-out, or redraws the photo back, along the finger. */
    public boolean onEraserTouch(MotionEvent ev) {
        Matrix inverse = new Matrix();
        transformMatrix.invert(inverse);
        float[] point = {ev.getX(), ev.getY()};
        inverse.mapPoints(point);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            undoList.add(cutBitmap.copy(Bitmap.Config.ARGB_8888, true));
            redoList.clear();
            updateUndoRedo();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(eraserSize / cutView.getScale());
            // Hardness 100 gives a sharp edge; lower values soften it up to half the size.
            float blur = eraserSize / cutView.getScale() / 2 * (100 - hardness) / 100;
            if (blur > 0) paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            if (erasing) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            } else {
                paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            new Canvas(cutBitmap).drawLine(lastX, lastY, point[0], point[1], paint);
            cutView.setBitmap(cutBitmap);
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    public void updateUndoRedo() {
        eraserView.setUndoEnabled(!undoList.isEmpty());
        eraserView.setRedoEnabled(!redoList.isEmpty());
    }

    @Override
    public void undo() {
        if (undoList.isEmpty()) return;
        redoList.add(cutBitmap);
        cutBitmap = undoList.remove(undoList.size() - 1);
        cutView.setBitmap(cutBitmap);
        updateUndoRedo();
    }

    @Override
    public void redo() {
        if (redoList.isEmpty()) return;
        undoList.add(cutBitmap);
        cutBitmap = redoList.remove(redoList.size() - 1);
        cutView.setBitmap(cutBitmap);
        updateUndoRedo();
    }

    @Override
    public void registerView(EraserView view) {
        eraserView = view;
    }

    // EraserFragment's eraser tool sends onRedrawMode and its redraw tool onEraserMode (its
    // default pairing), so each is handled as the tool the user chose.
    @Override
    public void onRedrawMode() {
        erasing = true;
    }

    @Override
    public void onEraserMode() {
        erasing = false;
    }

    @Override
    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    @Override
    public void onSizeChanged(int size) {
        eraserSize = size;
    }

    // Sent when the size bar is released; the size is already in use.
    @Override
    public void onSizeReleased() {
    }

    @Override
    public void setDrawingEnabled(boolean value) {
        drawingEnabled = value;
        cutView.setTranslate(!value);
    }

    @Override
    public void onHardnessReleased() {
    }
}
