/*
 * Lets the user paint over a bitmap with brush images read from the app's assets, erase, and
 * switch among five tab modes, then returns the result through BrushCallback. onCreateView runs
 * the setup in a set order: bindViews finds the views and reads the screen size, createListeners
 * builds the listeners, setupBrushView fits the bitmap and creates the BrushView,
 * setupColorAdapter applies the first color, and setupBrushList loads the first brush folder. Each
 * tab attaches its own listener pair to the shared size and alpha bars and puts an adapter into
 * the shared list. The eraser size is kept in SharedPreferences, and a one-time layout pass fills
 * the matrix that places the bitmap.
 */
package app.cut.fragments;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.listeners.ColorSelectListener;
import app.cut.adapters.BrushAdapter;
import app.cut.items.graphics.loader.BrushBitmapLoader;
import app.cut.items.model.BrushItem;
import app.cut.background.adapters.BackgroundAdapter;
import app.models.ColorItem;
import app.utils.BitmapUtils;
import app.utils.TabColorUtil;
import app.views.brush.BrushView;
import app.sdk.core.ui.font.FontManager;

import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must call setSourceBitmap before the view is created, because setupBrushView fits that
 * bitmap at once. It must call setCallback before either button is clicked.
 */
public class BrushFragment extends Fragment {


    /**
     * The save button delivers the BrushView's current bitmap through onBrushSaved. The back
     * button and cancelBrush both end in onBrushCancelled.
     */
    public interface BrushCallback {

        void onBrushSaved(Bitmap brush);

        void onBrushCancelled();



    }

    /**
     * Holds the bitmap given through setSourceBitmap. setupBrushView then replaces it with the
     * result of BitmapUtils.fitBitmap, so from then on it holds the screen-fitted bitmap.
     */
    private Bitmap sourceBitmap;


    private BrushView brushView;
    private RelativeLayout brushLayout;
    private ImageView circleView;
    private TabLayout tabLayout;
    private RecyclerView brushList;
    private ImageButton saveButton;
    private ImageButton backButton;



    private SeekBar sizeBar;
    private TextView sizeText;

    private SeekBar alphaBar;
    private TextView alphaText;

    private LinearLayout customBrushes;
    private LinearLayout eraserBrushes;

    private SeekBar eraserSizeBar;
    private TextView eraserText;

    private BrushAdapter brushAdapter;
    private ArrayList<BrushItem> brushItems;
    /**
     * Folder names under the "brushes" asset folder, filled by loadBrushItems. An adapter position
     * selects the folder at that index, and loadBrushBitmaps uses index 0.
     */
    private String[] brushNames;

    private BrushCallback callback;

    private BackgroundAdapter colorAdapter;
    private List<ColorItem> colors;

    /**
     * Display size in pixels, read in bindViews. It bounds the bitmap fit and feeds the layout
     * math in the global layout listener.
     */
    private int screenWidth, screenHeight;

    /**
     * Size of the fitted bitmap, set in setupBrushView. bindViews registers the layout listener
     * before this runs, but the listener reads these values only later, on the first layout pass.
     */
    private int bitmapWidth, bitmapHeight;

    /**
     * viewHeight, scale and both offsets are computed once in onGlobalLayout and read only by
     * updateMatrix.
     */
    private int viewHeight;
    private float scale;
    private float offsetY;
    private float offsetX;
    private final int noBrush = -1;
    private FrameLayout pipHeader;

    /**
     * Icon resources indexed by tab position. bindViews reads indexes 0 to 4, so each array needs
     * at least five entries.
     */
    private int[] selectedTabColors = TabColorUtil.selectedColors;
    private int[] normalTabColors = TabColorUtil.normalColors;

    private int maxSize = 1000;
    /**
     * The same Matrix instance is handed to BrushView in setupBrushView and later reset and
     * refilled in place by updateMatrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * Lets the layout listener compute once. The listener stays registered, so every later layout
     * pass sees false and does nothing.
     */
    private boolean firstLayout = true;


    private int currentTab = 0;

    public BrushFragment() {
    }

    /**
     * The bundle stays empty. The bitmap and callback arrive through setters instead of arguments.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }




    /**
     * One size and alpha pair for each drawing tab (0, 2, 3, 4). A tab switch attaches its pair to
     * sizeBar and alphaBar. Each listener acts only when the change comes from the user, so the
     * setProgress calls made while switching tabs change nothing.
     */
    private SeekBar.OnSeekBarChangeListener sizeListener;
    private SeekBar.OnSeekBarChangeListener alphaListener;
    private SeekBar.OnSeekBarChangeListener solidSizeListener;
    private SeekBar.OnSeekBarChangeListener solidAlphaListener;
    private SeekBar.OnSeekBarChangeListener textureSizeListener;
    private SeekBar.OnSeekBarChangeListener textureAlphaListener;
    private SeekBar.OnSeekBarChangeListener blurSizeListener;
    private SeekBar.OnSeekBarChangeListener blurRadiusListener;
    private ColorSelectListener colorListener;
    private BrushView.BrushListener brushListener;

    /**
     * While true, the next change the eraser bar reports draws no preview circle. The saved size
     * is restored before the bar's listener is attached, so the user's first change does draw one.
     */
    private boolean skipSizeCallback = false;
    /**
     * Last size picked on sizeBar in tab 0. It stays 0 until the user moves that bar, and until
     * then picking a brush leaves the view's size as it is.
     */
    private int brushSize = 0;

    // alphaLevel is a percentage (0-100), converted to a 0-255 paint alpha
    private void drawBrushCircle(final int brushSize, final int alphaLevel) {
        // addView throws if circleView already has a parent, so it is removed first. Removing a
        // view that is not a child changes nothing, so the first call is harmless.
        brushLayout.removeView(circleView);
        final Bitmap circleBitmap;
        // Example: a level of 50 becomes (int) 127.5, which is 127.
        circleBitmap = createCircleBitmap(brushSize, (int) (alphaLevel * 2.55f));
        circleView.setImageBitmap(circleBitmap);
        brushLayout.addView(circleView);
    }

    /**
     * Draws a filled circle in the default black paint, centered in a square bitmap 10 px wider
     * than the circle. Example: diameter 40 gives a 50x50 bitmap with radius 20 at (25, 25). A
     * diameter of 2 is raised to 5, which gives 15x15.
     */
    public Bitmap createCircleBitmap(int diameter, int alpha) {
        if (diameter < 5) {
            diameter = 5;
        }
        int bmpSize = diameter + 10;
        Bitmap output = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        // The paint alpha is on the 0-255 scale, so callers pass an already converted value.
        paint.setAlpha(alpha);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(
                bmpSize / 2.0f,
                bmpSize / 2.0f,
                diameter / 2.0f,
                paint
        );

        return output;
    }

    /**
     * Builds the horizontal list from the asset folders. Picking a row loads every file in that
     * folder into the BrushView. This runs after setupBrushView, because both the handler and
     * loadBrushBitmaps call brushView.
     */
    public void setupBrushList() {

        brushAdapter = new BrushAdapter(loadBrushItems(), getContext(),
                R.layout.item_brush);

        brushAdapter.setSelectable(false);
        brushAdapter.setShowTitle(false);

        brushAdapter.setListener(new BrushAdapter.BrushSelectListener() {
            @Override
            public void onBrushSelected(
                    BrushItem bi, final int pos) {

                // The row is marked selected before the files are read, so it stays highlighted
                // even if reading fails.
                brushAdapter.setSelectedIndex(pos);

                List<Bitmap> actives = new ArrayList<>();
                try {
                    // Each file in the picked folder becomes one bitmap, loaded in the order the
                    // asset manager lists them.
                    String[] files = getActivity().getAssets().list(
                            "brushes/" + brushNames[pos]
                    );
                    for (int k = 0; k < files.length; k++) {
                        BrushItem item = new BrushItem(-1,
                                "brushes/" + brushNames[pos] +
                                        "/" + files[k]);
                        actives.add(BrushBitmapLoader.load(
                                getContext(), item.path, -1));
                    }
                    // The view's brush bitmaps are replaced by the whole set from this folder.
                    brushView.setBitmaps(actives);

                    // The new bitmaps are set first, then resized to the size chosen on sizeBar.
                    // Without this, a brush change would lose that size.
                    if(brushSize > 0) {
                        brushView.setSizeBitmap(brushSize);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        brushList.setLayoutManager(layoutManager);
        brushList.setAdapter(brushAdapter);

        // Selects row 0 and loads the first folder. It also applies the saved eraser width and
        // saved bitmap size at startup.
        loadBrushBitmaps();

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        brushList.setItemAnimator(itemAnimator);

    }

    /**
     * Fits the bitmap to the screen and records its size for the layout math. It then creates the
     * view with the brush listener and the shared matrix. It needs bindViews (screen size,
     * brushLayout) and createListeners (brushListener) to have run already.
     */
    private void setupBrushView() {

        sourceBitmap = BitmapUtils.fitBitmap(sourceBitmap, screenWidth, screenHeight);
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        brushView = new BrushView(getContext(), sourceBitmap);
        brushView.setOnBrushListener(brushListener);
        brushView.setMatrix(matrix);
        brushLayout.addView(brushView);

    }


    /**
     * Stored paint alpha on the 0-255 scale, 255 if never saved. onDestroy writes 255 back.
     */
    private int loadSavedAlpha() {
        SharedPreferences settings = getContext().getSharedPreferences("alpha", 0);
        return settings.getInt("alpha", 255);
    }

    /**
     * Appends to the existing list and returns that same list object. colorListener later indexes
     * it by adapter position. bindViews resets it to empty, so each view fills it once.
     */
    private List<ColorItem> loadColors() {
        String[] actives = getResources().getStringArray(
                R.array.list_colors
        );
        for (int i = 0; i < actives.length; i++) {
            colors.add(new ColorItem(actives[i], false));
        }
        return colors;
    }


    /**
     * Makes one preview item per brush folder, pointing at that folder's first file. The result
     * feeds BrushAdapter.
     */
    private List<BrushItem> loadBrushItems() {
        brushItems = new ArrayList<>();
        try {
            // If this top-level listing throws, the catch below swallows it. The list comes back
            // empty and brushNames keeps its old value.
            brushNames = getActivity().getAssets()
                    .list("brushes");
            if (brushNames != null && brushNames.length > 0) {
                for (int i = 0; i < brushNames.length; i++) {
                    try {
                        // the first file of each brush folder serves as its preview
                        String[] files = getActivity().getAssets().list("brushes/" + brushNames[i]);
                        // A folder with no files makes files[0] throw. That is not an IOException, so
                        // the outer catch ends the scan and the list keeps only the brushes read
                        // so far.
                        BrushItem item = new BrushItem(-1, "brushes/" +
                                brushNames[i] + "/" + files[0]);
                        item.setType(3);
                        brushItems.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return brushItems;
    }

    /**
     * Eraser stroke width, default 50. persistSize writes it on every eraser bar change.
     */
    private int loadSavedSize() {
        SharedPreferences settings = getContext().getSharedPreferences("setting", 0);
        return settings.getInt("size", 50);
    }

    /**
     * Brush bitmap size, default 50. This class only reads it.
     */
    private int loadSavedWidth() {
        SharedPreferences settings = getContext().getSharedPreferences("brush", 0);
        return settings.getInt("width", 50);
    }

    /**
     * Both buttons call through callback. It must be set before any click, and onDetach clears it.
     */
    private void setupButtons() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is taken at click time, so it includes every stroke made so far.
                final Bitmap cut = brushView.getSourceBitmap();
                callback.onBrushSaved(cut);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onBrushCancelled();
            }
        });
    }

    /**
     * Builds the color list for tabs 2 to 4 from the colors resource. It applies the first color
     * at once, so the color tabs start with it. It runs after setupBrushView, because it calls
     * brushView. Color.parseColor throws on a string it cannot parse.
     */
    private void setupColorAdapter() {
        colorAdapter = new BackgroundAdapter(
                (ArrayList) loadColors(),
                getContext(), colorListener
        );
        if (colors.size() > 0) {
            int color = Color.parseColor(colors.get(0).getColor());
            brushView.setColor(color);
        }
    }
    /**
     * The listeners must exist before setupBrushView passes brushListener on and before any tab
     * attaches a pair.
     */
    private void createListeners() {
        brushListener = new BrushView.BrushListener() {
            @Override
            public void onBrushUpdated() {

            }
        };


        // pos indexes the colors list built by loadColors. showBrushPanel also turns eraser mode
        // off, so picking a color always returns to drawing.
        colorListener = new ColorSelectListener() {
            @Override
            public void onColorSelected(int pos) {
                showBrushPanel();

                int color = Color.parseColor(colors.get(pos).getColor());
                brushView.setColor(color);
            }
        };
        sizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is the fromUser flag. Setting progress from code reports false, so only a drag
                // changes the brush.
                if(b) {
                    // Kept in the field so that a later brush pick in setupBrushList applies the
                    // same size again.
                    brushSize = i;
                    sizeText.setText(i + "");
                    brushView.setSizeBitmap(brushSize);
                    drawBrushCircle(
                            brushSize,
                            brushView.getAlphaPaint()
                    );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Lifting the finger hides the preview circle that each change draws.
                removeCircle();
            }
        };

        alphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    // Turns the 0-100 bar value into paint alpha. Example: 50 gives 127.5.
                    brushView.setAlphaPaint(2.55f * i);
                    alphaText.setText(i + "");
                    drawBrushCircle(
                            brushView.getSizeBitmap(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };

        // Tab 2. The bar sets the solid stroke width, and the preview uses that width.
        solidSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    sizeText.setText(i + "");
                    brushView.setStrokeWidthSolid(i);
                    drawBrushCircle(
                            (int) brushView.getStrokeWidthSolid(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };

        solidAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    brushView.setAlphaPaint(2.55f * i);
                    alphaText.setText(i + "");
                    drawBrushCircle(
                            (int) brushView.getStrokeWidthSolid(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };


        // Tab 3. This body matches the solid tab's, but a separate instance is attached when tab 3
        // is selected.
        textureSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    sizeText.setText(i + "");
                    brushView.setStrokeWidthSolid(i);
                    drawBrushCircle(
                            (int) brushView.getStrokeWidthSolid(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };

        textureAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    brushView.setAlphaPaint(2.55f * i);
                    alphaText.setText(i + "");
                    drawBrushCircle(
                            (int) brushView.getStrokeWidthSolid(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };


        // Tab 4. The size bar sets the stroke width, just as in tabs 2 and 3.
        blurSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    sizeText.setText(i + "");
                    brushView.setStrokeWidthSolid(i);
                    drawBrushCircle(
                            (int) brushView.getStrokeWidthSolid(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };

        // In tab 4 the alpha bar sets the blur radius, and alphaText shows the radius. The preview
        // circle still uses the stroke width and paint alpha.
        blurRadiusListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b) {
                    brushView.setBlurRadiusLight(i);
                    alphaText.setText(i + "");
                    drawBrushCircle(
                            (int) brushView.getStrokeWidthSolid(),
                            brushView.getAlphaPaint());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeCircle();
            }
        };


    }

    /**
     * Runs first in onCreateView. It finds the views, restores the saved eraser size and reads the
     * screen size. It then resets colors and wires the tabs, the eraser bar and the one-time
     * layout listener.
     */
    public void bindViews(View view) {
        TextView header = (TextView) view.findViewById(R.id.textView_header);
        header.setTypeface(FontManager.getInstance().typeface);
        brushLayout = (RelativeLayout) view.findViewById(R.id.linear_brushes);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_brushes);
        brushList = (RecyclerView) view.findViewById(R.id.listBrushes);

        customBrushes = (LinearLayout) view.findViewById(R.id.custom_brushes);
        eraserBrushes = (LinearLayout) view.findViewById(R.id.eraser_brushes);

        backButton = (ImageButton) view.findViewById(R.id.btnBack_brush);
        pipHeader = (FrameLayout) view.findViewById(R.id.pip_header_cut);

        sizeBar = (SeekBar) view.findViewById(R.id.sizeBitmap);
        eraserSizeBar = (SeekBar) view.findViewById(R.id.sizeEraser);
        alphaBar = (SeekBar) view.findViewById(R.id.alphaBitmap);

        eraserText = (TextView) view.findViewById(R.id.txtEraser);
        alphaText = (TextView) view.findViewById(R.id.txtAlpha);
        sizeText = (TextView) view.findViewById(R.id.txtSizeBitmap);

        // Both calls read the saved eraser size, 50 if none was stored.
        eraserText.setText(loadSavedSize() + "");
        eraserSizeBar.setProgress(loadSavedSize());

        saveButton = (ImageButton) view.findViewById(R.id.btnSave_brush);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        circleView = (ImageView) view.findViewById(R.id.imvCircle);

        // A new list for each view, so loadColors fills it once per view.
        colors = new ArrayList<>();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab that loses selection goes back to its normal icon. The selected one gets
                // its highlighted icon just below.
                tab.setIcon(normalTabColors[tab.getPosition()]);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(selectedTabColors[tab.getPosition()]);

                int position = tab.getPosition();
                // Tab 0 draws with asset brushes and the bitmap size. Tab 1 erases. Tabs 2 to 4
                // draw in modes 2 to 4 with the color list and the stroke width.
                switch (position) {
                    case 0:
                        showBrushPanel();
                        if (brushView != null) {
                            brushView.setEraserMode(false);
                        }
                        // Tabs 2 to 4 put colorAdapter into the same RecyclerView, so tab 0 puts
                        // the brush adapter back.
                        brushList.setAdapter(brushAdapter);
                        brushView.setMode(1);
                        // The listeners are attached before setProgress. Because they check
                        // fromUser, syncing the bars here does not redraw the preview.
                        sizeBar.setOnSeekBarChangeListener(sizeListener);
                        alphaBar.setOnSeekBarChangeListener(alphaListener);
                        sizeText.setText(brushView.getSizeBitmap() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBar.setProgress(brushView.getSizeBitmap());
                        alphaBar.setProgress(brushView.getAlphaPaint());

                        break;
                    case 1:
                        // Only the eraser flag is set, so the mode from the previous tab stays.
                        // showEraserPanel reloads the saved size into the eraser bar.
                        showEraserPanel();
                        brushView.setEraserMode(true);

                        break;
                    case 2:
                        showBrushPanel();

                        brushView.setMode(2);
                        brushView.setEraserMode(false);
                        // All three color tabs share this adapter, and it keeps its state between
                        // them.
                        brushList.setAdapter(colorAdapter);
                        sizeBar.setOnSeekBarChangeListener(solidSizeListener);
                        alphaBar.setOnSeekBarChangeListener(solidAlphaListener);
                        sizeText.setText(((int) brushView.getStrokeWidthSolid()) + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaBar.setProgress(brushView.getAlphaPaint());

                        break;
                    case 3:
                        showBrushPanel();

                        brushView.setMode(3);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeBar.setOnSeekBarChangeListener(textureSizeListener);
                        alphaBar.setOnSeekBarChangeListener(textureAlphaListener);
                        sizeText.setText(((int) brushView.getStrokeWidthSolid()) + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaBar.setProgress(brushView.getAlphaPaint());

                        break;
                    case 4:
                        showBrushPanel();

                        brushView.setMode(4);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeBar.setOnSeekBarChangeListener(blurSizeListener);
                        alphaBar.setOnSeekBarChangeListener(blurRadiusListener);
                        sizeText.setText(((int) brushView.getStrokeWidthSolid()) + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaBar.setProgress(brushView.getAlphaPaint());
                        break;
                }

            }
        });


        // The explicit icons afterward show tab 0 as selected and the rest as normal. They assume
        // the layout has five tabs.
        TabColorUtil.applyTabColors(normalTabColors, selectedTabColors, tabLayout);

        tabLayout.getTabAt(0).setIcon(selectedTabColors[0]);
        tabLayout.getTabAt(1).setIcon(normalTabColors[1]);
        tabLayout.getTabAt(2).setIcon(normalTabColors[2]);
        tabLayout.getTabAt(3).setIcon(normalTabColors[3]);
        tabLayout.getTabAt(4).setIcon(normalTabColors[4]);

        eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This listener does not check the fromUser flag. setProgress from code runs it
                // too whenever the value actually changes. It then sets the stroke width and saves
                // it.
                eraserText.setText(i + "");
                brushView.setStrokeWidth(i);
                // Saved on every change, so showEraserPanel and the next startup restore the last
                // value.
                persistSize(i);

                // a change marked to be skipped draws no preview circle; the stored alpha is a
                // 0-255 paint alpha, so it is turned into the percentage drawBrushCircle takes
                if(skipSizeCallback == false) {
                    drawBrushCircle(
                            i,
                            Math.round(loadSavedAlpha() / 2.55f)
                    );
                } else {
                    skipSizeCallback = false;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ending the drag removes the preview right away.
                brushLayout.removeView(circleView);

            }
        });

        // Heights of the header, list and tabs are known only after layout, so the placement math
        // waits for this pass.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (firstLayout) {

                    // Vertical space left for the bitmap: the screen height minus the header,
                    // brush list and tab bar.
                    viewHeight = screenHeight
                            - pipHeader.getHeight()
                            - brushList.getHeight()
                            - tabLayout.getHeight();

                    // Example: a free height of 1200 and a bitmap height of 1600 give scale 0.75.
                    // With a screen width and bitmap width of 1080, offsetX = (1080 - 810) / 2 =
                    // 135.
                    scale = (float) viewHeight / bitmapHeight;
                    offsetX = (screenWidth - bitmapWidth * scale) / 2f;
                    // Half the free height left over below the bitmap. Example: a free height of
                    // 1200 and a bitmap height of 800 give 200. This is negative for a taller
                    // bitmap, but that case uses no vertical offset.
                    offsetY = (screenHeight
                            - pipHeader.getHeight()
                            - brushList.getHeight()
                            - tabLayout.getHeight() - bitmapHeight) / 2f;

                    // The values above must be set before this call, since updateMatrix reads them
                    // all.
                    updateMatrix();

                    // Cleared so that later layout passes leave the matrix alone.
                    firstLayout = false;
                }
            }
        });

    }



    /**
     * Takes the same path as the back button. callback must still be set.
     */
    public void cancelBrush(){
        callback.onBrushCancelled();
    }

    // scale the bitmap down to the free area when it is too tall, otherwise center it vertically
    private void updateMatrix() {
        // A reset keeps a repeated call from stacking a second scale or shift on the first.
        matrix.reset();
        if (bitmapHeight > viewHeight) {
            // Scaling first and translating after keeps offsetX in screen pixels. In the example
            // above, 135 px after a 0.75 scale.
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, 0);
        } else {
            matrix.postTranslate(0, offsetY);
        }
    }




    /**
     * drawBrushCircle removes circleView before each add, so it is a child at most once. The loop
     * removes that one entry if it is there.
     */
    private void removeCircle() {
        for (int i = 0; i < brushLayout.getChildCount(); i++) {
            View v = brushLayout.getChildAt(i);
            if (v == circleView) {
                brushLayout.removeView(v);
            }
        }
    }

    /**
     * Stores paint alpha on the 0-255 scale. The eraser preview reads it back through
     * loadSavedAlpha.
     */
    private void persistAlpha(final int level) {
        SharedPreferences settings = getContext().getSharedPreferences("alpha", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("alpha", level);
        editor.apply();
    }

    /**
     * apply() writes asynchronously. The eraser bar calls this on every change, and loadSavedSize
     * reads the result.
     */
    private void persistSize(final int level) {
        SharedPreferences settings = getContext().getSharedPreferences("setting", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("size", level);
        editor.apply();
    }

    /**
     * Must be called before onCreateView, because setupBrushView passes this bitmap to fitBitmap
     * right away.
     */
    public void setSourceBitmap(Bitmap mBitmap) {
        sourceBitmap = mBitmap;
    }

    public void setCallback(BrushCallback listener) {
        callback = listener;
    }

    /**
     * Startup version of the brush-pick handler. It selects row 0, loads every file in the first
     * folder, then applies the saved eraser width and saved bitmap size.
     */
    private void loadBrushBitmaps() {

        brushAdapter.setSelectedIndex(0);

        List<Bitmap> actives = new ArrayList<>();
        try {
            String[] files = getActivity().getAssets().list(
                    "brushes/" + brushNames[0]
            );
            for (int k = 0; k < files.length; k++) {
                BrushItem item = new BrushItem(-1,
                        "brushes/" + brushNames[0] +
                                "/" + files[k]);
                actives.add(BrushBitmapLoader.load(
                        getContext(), item.path, -1));
            }
            brushView.setBitmaps(actives);

            // The sizes are applied after setBitmaps, the same order the pick handler uses.
            brushView.setStrokeWidth(loadSavedSize());
            brushView.setSizeBitmap(loadSavedWidth());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_brushes,
                container, false);

        // The order matters. Views and screen size come first, then listeners, then the BrushView,
        // which the color and brush setup both use.
        bindViews(view);
        createListeners();


        setupBrushView();

        setupColorAdapter();

        setupBrushList();

        setupButtons();

        // Starts in mode 1 with tab 0's listeners, matching the tab 0 icon set in bindViews.
        brushView.setMode(1);
        sizeBar.setOnSeekBarChangeListener(sizeListener);
        alphaBar.setOnSeekBarChangeListener(alphaListener);

        sizeText.setText(brushView.getSizeBitmap() + "");
        alphaText.setText(brushView.getAlphaPaint() + "");

        // These setProgress calls report fromUser as false, so the tab 0 listeners only show the
        // values and do not apply them.
        sizeBar.setProgress(brushView.getSizeBitmap());
        alphaBar.setProgress(brushView.getAlphaPaint());

        return view;
    }

    /**
     * INVISIBLE hides the eraser panel but keeps its layout space. Clearing eraser mode here means
     * any path through this method returns to drawing.
     */
    public void showBrushPanel(){


        brushList.setVisibility(View.VISIBLE);

        customBrushes.setVisibility(View.VISIBLE);
        eraserBrushes.setVisibility(View.INVISIBLE);

        brushView.setEraserMode(false);
    }

    /**
     * Reloads the saved eraser size each time the panel opens, so the bar shows the last persisted
     * value.
     */
    public void showEraserPanel(){

        eraserText.setText(loadSavedSize() + "");
        eraserSizeBar.setProgress(loadSavedSize());

        brushList.setVisibility(View.INVISIBLE);

        customBrushes.setVisibility(View.INVISIBLE);
        eraserBrushes.setVisibility(View.VISIBLE);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference. Clicks after this would find callback null.
        callback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored alpha to 255. The next eraser preview then uses Math.round(255 /
        // 2.55f), which is 100 percent.
        persistAlpha(255);
    }



}
