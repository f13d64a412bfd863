/*
 * Holds the eraser tool's controls: size and hardness seek bars, eraser, redraw and zoom
 * selectors, and undo and redo buttons. User input goes to an EraserController, and undo and redo
 * go to an EditActionListener. The controller calls back through the EraserView methods to set the
 * undo and redo state, the seek bar positions and the zoom icon. The controller must be set with
 * setController before onCreateView, because selecting the initial tool already calls it. A local
 * broadcast received while the view exists can swap what the eraser and redraw buttons do.
 */
package app.cut.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cut.EditActionListener;
import app.cut.EraserHost;
import app.cut.EraserView;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 *
 * EraserFragment holds the settings of the eraser tool
 *
 */

public class EraserFragment extends Fragment implements EraserView, EraserHost {

    public ImageButton eraserButton;
    public ImageButton redrawButton;
    public ImageButton zoomButton;
    public ImageView undoButton;
    public ImageView redoButton;

    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView sizeText;
    public TextView hardnessText;

    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;

    public EraserController controller;
    public EditActionListener listener;
    public EraserToggleReceiver receiver;

    public boolean ready = false;
    /**
     * Initial size and hardness, read from the arguments in onCreate; both stay 0 when the
     * fragment has no arguments.
     */
    public int size;
    public int hardness;
    public FragmentActivity activity;
    public View rootView;

    public Context context;

    public static EraserFragment newInstance(int size, int hardness) {
        EraserFragment eraserFragment = new EraserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("size", size);
        bundle.putInt("hardness", hardness);
        eraserFragment.setArguments(bundle);

        return eraserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.size = getArguments().getInt("size");
            this.hardness = getArguments().getInt("hardness");
        }

        // Kept for the broadcast manager calls: registering in onCreateView and unregistering in
        // onDestroyView both use this activity.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        context = getContext();

        this.hardnessText = (TextView) rootView.findViewById(R.id.tvHardnessCount);
        this.sizeText = (TextView) rootView.findViewById(R.id.tvSizeCount);
        this.sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        this.hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);

        // The seek bar listeners are attached only at the end of onCreateView, after setProgress.
        // This way the starting size and hardness are shown on the bars and labels without being
        // sent to the controller.
        tintSeekBar(sizeSeekBar);
        tintSeekBar(hardnessSeekBar);

        this.sizeSeekBar.setProgress(this.size);
        this.hardnessSeekBar.setProgress(this.hardness);

        this.sizeText.setText(String.valueOf(this.size));
        this.hardnessText.setText(String.valueOf(this.hardness));

        this.undoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_undo_cut);
        this.redoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_redo_cut);

        this.eraserLayout = (LinearLayout) rootView.findViewById(R.id.layout_eraser);
        this.redrawLayout = (LinearLayout) rootView.findViewById(R.id.layout_redraw);
        this.zoomLayout = (LinearLayout) rootView.findViewById(R.id.layout_zoom);

        this.zoomButton = (ImageButton) rootView.findViewById(R.id.btn_zoom_cut);
        this.eraserButton = (ImageButton) rootView.findViewById(R.id.btn_eraser_cut);
        this.redrawButton = (ImageButton) rootView.findViewById(R.id.btn_redraw_cut);

        // Selecting a tool goes through clearToolSelection, which calls
        // controller.setDrawingEnabled(true), so the controller has to be set already at this
        // point.
        selectEraserTool();

        // Undo and redo start disabled until the controller enables them through setUndoEnabled
        // and setRedoEnabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditActionListener is optional; without one the tap does nothing.
                if (listener != null)
                    listener.undo();
            }
        });

        this.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.redo();
            }
        });

        // If the controller was set before the view existed, this registers the fragment again now
        // that its views are inflated; setController has already registered it once.
        if (controller != null)
            controller.registerView(this);


        // Each row and its button share one action, so tapping anywhere in the row works like the
        // button. setToggleState later replaces only the buttons' listeners, not these row
        // listeners.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onRedrawMode();
                selectEraserTool();
            }
        });

        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onEraserMode();
                showRedrawTool();
            }
        });

        this.eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.onRedrawMode();
                selectEraserTool();
            }
        });

        this.redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.onEraserMode();
                showRedrawTool();
            }
        });

        // Zoom has no controller mode call of its own; selectZoomMode turns drawing off instead.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoomMode();
            }
        });

        this.zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectZoomMode();
            }
        });

        initSeekBarListeners();
        registerToggleReceiver();

        return rootView;
    }

    public final void initSeekBarListeners() {
        // Each step of the size bar goes to the controller while it moves, and the release is
        // reported separately through onSizeReleased. The hardness bar follows the same pattern
        // with setHardness and onHardnessReleased.
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EraserFragment.this.sizeText.setText(String.valueOf(progress));
                EraserFragment.this.controller.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EraserFragment.this.controller.onSizeReleased();
            }
        });

        this.hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EraserFragment.this.hardnessText.setText(String.valueOf(progress));
                EraserFragment.this.controller.setHardness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EraserFragment.this.controller.onHardnessReleased();
            }
        });
    }


    public void showRedrawTool() {
        clearToolSelection();
        this.redrawButton.setSelected(true);
    }

    public void selectEraserTool() {
        clearToolSelection();
        this.eraserButton.setSelected(true);
    }

    public void selectRedrawMode() {
        clearToolSelection();
        this.redrawButton.setSelected(true);
    }

    /**
     * Order matters here: clearToolSelection turns drawing back on, so setDrawingEnabled(false)
     * must come after it. Undo and redo are disabled while zooming, and selecting another tool
     * here does not enable them again.
     */
    public void selectZoomMode() {
        clearToolSelection();
        this.zoomButton.setSelected(true);
        this.controller.setDrawingEnabled(false);
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    public void showEraserTool() {
        clearToolSelection();
        this.eraserButton.setSelected(true);
    }

    /**
     * Every tool selection goes through here, so picking eraser or redraw always turns drawing
     * back on for the controller.
     */
    public void clearToolSelection() {
        this.redrawButton.setSelected(false);
        this.eraserButton.setSelected(false);
        this.zoomButton.setSelected(false);
        this.controller.setDrawingEnabled(true);
    }

    /**
     * Registers this fragment with the controller at once. If the view does not exist yet, the
     * EraserView setters below skip their still-null views.
     */
    public void setController(EraserController controller) {
        this.controller = controller;
        controller.registerView(this);
    }

    public void setListener(EditActionListener listener) {
        this.listener = listener;
    }

    /**
     * With isToggle true, tapping redraw calls controller.onRedrawMode and selects redraw, and
     * tapping eraser calls onEraserMode and selects eraser. With false, the buttons get the same
     * actions that onCreateView gave them. Only the two buttons are rewired; the row listeners
     * keep their actions.
     */
    public void setToggleState(boolean isToggle) {
        if (isToggle) {
            this.redrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRedrawModeTapped(view);
                }
            });

            this.eraserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEraserModeTapped(view);
                }
            });
        } else {
            this.eraserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEraserButtonTapped(view);
                }
            });

            this.redrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRedrawButtonTapped(view);
                }
            });
        }
    }

    /**
     * SRC_ATOP paints the button tint over the bar's existing pixels and keeps their shapes.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        int color = getResources().getColor(R.color.button_tint);
        Drawable progress = seekBar.getProgressDrawable();
        progress.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= 16) {
            // api 16+
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * These setters check for null because the controller may call them before onCreateView has
     * found the views.
     */
    @Override
    public void setUndoEnabled(boolean value) {
        if (this.undoButton != null)
            this.undoButton.setEnabled(value);
    }

    @Override
    public void setRedoEnabled(boolean value) {
        if (this.redoButton != null)
            this.redoButton.setEnabled(value);
    }

    @Override
    public void setSizeProgress(int progress) {
        if (this.sizeSeekBar != null)
            this.sizeSeekBar.setProgress(progress);
    }

    @Override
    public void setHardnessProgress(int progress) {
        if (this.hardnessSeekBar != null)
            this.hardnessSeekBar.setProgress(progress);
    }

    @Override
    public void resetZoomIcon() {
        if (zoomButton != null) zoomButton.setImageResource(R.drawable.ic_zoom_in);
    }

    /**
     * Listens for the local action "toggle-broadcastintent". Each onCreateView registers a new
     * receiver and onDestroyView unregisters it, so the two stay paired for each view.
     */
    public final void registerToggleReceiver() {
        this.receiver = new EraserFragment.EraserToggleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("toggle-broadcastintent");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, filter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void onRedrawModeTapped(View v) {
        controller.onRedrawMode();
        selectRedrawMode();
    }

    private void onEraserModeTapped(View v) {
        controller.onEraserMode();
        showEraserTool();
    }

    private void onEraserButtonTapped(View v) {
        controller.onRedrawMode();
        selectEraserTool();
    }

    private void onRedrawButtonTapped(View v) {
        controller.onEraserMode();
        showRedrawTool();
    }

    /**
     * Receives mode switches, live size and hardness values, release events for both bars, and
     * whether touch drawing is enabled; registerView gives it this fragment to call back.
     */
    public interface EraserController {
        void registerView(EraserView eraseFragment);

        void onRedrawMode();

        void onEraserMode();

        void setHardness(int hardness);

        void onSizeChanged(int size);

        void onSizeReleased();

        void setDrawingEnabled(boolean value);

        void onHardnessReleased();
    }

    public class EraserToggleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("toggle-broadcastintent")) {
                // The extra "isToggle" defaults to false, so a broadcast without it gives the
                // buttons their onCreateView actions.
                boolean isToggle = intent.getBooleanExtra("isToggle", false);
                setToggleState(isToggle);
            }
        }
    }
}
