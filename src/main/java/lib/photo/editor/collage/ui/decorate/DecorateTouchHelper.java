/*
 * Runs the text tool for the collage frame. A TextEditorFragment is added under a fixed tag in the
 * container, and its Done hands the typed text back to onTextDone. onTextDone closes the editor
 * and either changes the text being edited or adds a new DecorateView to the frame. Each added
 * view reopens the editor on itself when clicked. Texts are written to a saved state as their
 * DecorateItem data and rebuilt as views on restore; frame and containerId must be set by attach
 * or restoreDecorations before any text is added.
 */
package lib.photo.editor.collage.ui.decorate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import java.util.ArrayList;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import lib.photo.editor.collage.ui.sticker.StickerHelper;
import lib.photo.editor.collage.ui.sticker.StickerView2;

/**
 * The collage's text tool. attach opens the text editor in the given container; its Done puts
 * the text as a DecorateView in the frame (or changes the text that was tapped to edit it).
 * It closes the editor on back and keeps the texts over a saved instance state.
 */
public class DecorateTouchHelper {
    /**
     * The tag is how closeEditor and isActive find the editor again.
     */
    public static final String EDITOR_TAG = "collage_text_editor";
    private static final String KEY_TEXTS = "collage_texts";
    private FrameLayout frame;
    private int containerId;

    public void attach(FragmentActivity activity, FrameLayout frame, int containerId) {
        this.frame = frame;
        this.containerId = containerId;
        // Null means the editor starts empty and its Done adds a new text.
        openEditor(activity, null);
    }

    private void openEditor(FragmentActivity activity, DecorateView editing) {
        // An open editor is removed first, so two editors are not stacked under the same tag.
        closeEditor(activity);
        TextEditorFragment fragment = new TextEditorFragment();
        fragment.helper = this;
        fragment.editing = editing;
        View container = activity.findViewById(containerId);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            // Brought to the front so the editor is drawn over the frame and its decorations.
            container.bringToFront();
        }
        // commitNow makes the fragment findable by tag as soon as this returns, which isActive and
        // closeEditor rely on.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, EDITOR_TAG).commitNow();
    }

    void onTextDone(FragmentActivity activity, String text, DecorateView editing) {
        closeEditor(activity);
        // Blank or whitespace-only text adds nothing and leaves an edited text as it was.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        if (editing != null) {
            editing.getData().text = text;
            // Redraws the view with its new text.
            editing.invalidate();
        } else {
            DecorateView view = new DecorateView(activity);
            view.getData().text = text;
            add(activity, view);
        }
    }

    private void add(final FragmentActivity activity, final DecorateView view) {
        // Selection handling is shared with the stickers through StickerHelper.
        view.setTextAndStickerSelectedListener(StickerHelper.createSelectedListener(frame));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a text reopens the editor filled with that text.
                openEditor(activity, view);
            }
        });
        frame.addView(view);
    }

    /** Closes the text editor; true when it was open. */
    public boolean closeEditor(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (fragment == null) {
            return false;
        }
        // Allowing state loss lets back or Done close the editor even after the state has been
        // saved.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        return true;
    }

    public boolean isActive(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG) != null;
    }

    /** Lets go of the selected decoration in the frame; true when there was one. */
    public static boolean deselectDecoration(FrameLayout frame) {
        // Stops at the first selected text it finds.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof DecorateView && ((DecorateView) child).isViewSelected()) {
                ((DecorateView) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }

    public void saveState(Bundle outState, FrameLayout frame, Object unused) {
        ArrayList<DecorateItem> items = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // Only text decorations are saved; StickerView2 children are skipped.
            if (child instanceof DecorateView && !(child instanceof StickerView2)) {
                items.add(((DecorateView) child).getData());
            }
        }
        // DecorateItem and its StickerTransform matrices are Serializable, so the list goes into
        // the bundle directly.
        outState.putSerializable(KEY_TEXTS, items);
    }

    @SuppressWarnings("unchecked")
    public void restoreState(FragmentActivity activity, Bundle savedState, FrameLayout frame, int containerId, Object unused) {
        // Frame and container are taken first because add needs the frame.
        restoreDecorations(activity, frame, containerId);
        Object items = savedState == null ? null : savedState.getSerializable(KEY_TEXTS);
        // A missing bundle or key gives null, which fails the instanceof check, so nothing is
        // added.
        if (items instanceof ArrayList) {
            for (DecorateItem item : (ArrayList<DecorateItem>) items) {
                add(activity, new DecorateView(activity, item, null, null));
            }
        }
    }

    /** The texts come back through restoreState, which runs first; this takes the frame and the editor's container. */
    public void restoreDecorations(FragmentActivity activity, FrameLayout frame, int containerId) {
        this.frame = frame;
        this.containerId = containerId;
    }

    /** A line to type the text in and its Done button. */
    public static class TextEditorFragment extends Fragment {
        /**
         * Set by openEditor before the fragment is added and not kept in arguments, so a fragment
         * recreated by the system has both fields null.
         */
        DecorateTouchHelper helper;
        DecorateView editing;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.collage_text_editor, container, false);
            final EditText input = root.findViewById(R.id.collage_text_input);
            if (editing != null) {
                input.setText(editing.getData().text);
            }
            root.findViewById(R.id.collage_text_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper != null) {
                        // editing is passed back as it was given, which is null for a new text.
                        helper.onTextDone(requireActivity(), input.getText().toString(), editing);
                    } else {
                        // Without a helper, the Done button only removes this editor.
                        getParentFragmentManager().beginTransaction().remove(TextEditorFragment.this).commitAllowingStateLoss();
                    }
                }
            });
            return root;
        }
    }
}
