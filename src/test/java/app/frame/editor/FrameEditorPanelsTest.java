/*
 * Drives FrameEditorActivity under Robolectric by clicking its buttons, and checks what the text
 * panel and the opacity panel do to the editor's fragment. Typed text with a colour, a font and an
 * alignment becomes a StickerTextView, and that sticker can be reopened and changed. A plain
 * colour or a hex colour replaces a gradient shader, and the opacity slider sets the alpha of the
 * photo the editor shows. Each test first builds its own activity through open, which stores it in
 * the activity field that the other helpers read. Every interaction then goes through click, which
 * advances the main looper after each tap so that posted work settles before the asserts run.
 */
package app.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrabex.photo.widgets.sticker.StickerTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.photo.frame.config.AppConfig;
import frm.sweet.snap.live.filter.face.camera.filters.R;

/** The frame editor's text panel and opacity panel, opened from its buttons. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorPanelsTest {
    /**
     * Assigned only by open, and read by click(int) and panel, so each test must call open before
     * using them.
     */
    private FrameEditorActivity activity;

    /**
     * The "selectedImagePath" extra is added only when a photo path is given, so open(null) starts
     * the editor with no photo, as the text tests do. setup() runs create, start and resume, so
     * the views exist when the test looks them up.
     */
    private void open(String photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        if (photo != null) intent.putExtra("selectedImagePath", photo);
        activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
    }

    /**
     * idleFor moves the paused main looper's clock forward by 100 ms and runs everything posted up
     * to that time, including delayed tasks, not only the work that is already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(View view) {
        // performClick runs the listener at once; the idle that follows lets the work the listener
        // posts finish before the next step.
        view.performClick();
        idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private View panel() {
        // Tests read this container's visibility to tell whether a panel is open (VISIBLE) or
        // closed (GONE).
        return activity.findViewById(R.id.frame_editor_panel);
    }

    @Test
    public void aTypedTextWithColourFontAndAlignmentBecomesAStickerThatCanBeEditedAgain() {
        open(null);
        click(R.id.btn_frame_text);
        assertEquals(View.VISIBLE, panel().getVisibility());
        ((EditText) activity.findViewById(R.id.text)).setText("Hello");
        click(R.id.btn_change_color);
        // Third entry of the colour list, which the assert further down expects to give the red
        // text colour.
        click(((ViewGroup) activity.findViewById(R.id.text_color_list)).getChildAt(2));
        click(R.id.btn_change_font);
        // Second entry of the font list, which the test expects to set Typeface.SERIF.
        click(((ViewGroup) activity.findViewById(R.id.text_font_list)).getChildAt(1));
        // The paragraph tab shows the alignment page that holds btn_text_right.
        click(R.id.btn_paragraph);
        click(R.id.btn_text_right);
        // text_ok commits the text: the panel closes and exactly one sticker is added to the
        // fragment.
        click(R.id.text_ok);

        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(1, activity.fragment.stickerViews.size());
        StickerTextView sticker = (StickerTextView) activity.fragment.stickerViews.get(0);
        assertEquals("Hello", sticker.getText());
        assertEquals(activity.getColor(R.color.text_color_red), sticker.textView.getCurrentTextColor());
        assertSame(Typeface.SERIF, sticker.textView.getTypeface());
        // The mask keeps only the horizontal gravity bits, so this check passes whatever vertical
        // gravity the sticker's text view carries.
        assertEquals(Gravity.RIGHT, sticker.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // The sticker's edit item opens the panel on its text; a tap on the header applies the change.
        click(sticker.editItem);
        EditText input = activity.findViewById(R.id.text);
        assertEquals("Hello", input.getText().toString());
        // text_ok is hidden while an existing sticker is being edited, so the test applies the
        // change by tapping lo_main_text.
        assertEquals(View.GONE, activity.findViewById(R.id.text_ok).getVisibility());
        input.setText("Bye");
        click(R.id.btn_change_color);
        // Fifth entry of the colour list, expected to give the blue text colour.
        click(((ViewGroup) activity.findViewById(R.id.text_color_list)).getChildAt(4));
        click(R.id.lo_main_text);
        assertEquals(View.GONE, panel().getVisibility());
        // The count is still one because the edit changes the existing sticker instead of adding a
        // second one.
        assertEquals(1, activity.fragment.stickerViews.size());
        assertEquals("Bye", sticker.getText());
        assertEquals(activity.getColor(R.color.text_color_blue), sticker.textView.getCurrentTextColor());

        // Close leaves the frame as it was.
        click(R.id.btn_frame_text);
        // text_close dismisses the panel without adding a sticker, so the count stays at one.
        click(R.id.text_close);
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(1, activity.fragment.stickerViews.size());
    }

    @Test
    public void aPlainColourClearsTheGradientAndTheOpenTabTappedAgainClosesItsPage() {
        open(null);
        click(R.id.btn_frame_text);
        EditText input = activity.findViewById(R.id.text);
        ViewFlipper pages = activity.findViewById(R.id.view_flipper);
        click(R.id.btn_change_color);
        // Opening the colour tab switches the ViewFlipper to its child 1.
        assertEquals(1, pages.getDisplayedChild());
        click(R.id.btn_text_gradient);
        // The gradient is set as a shader on the input's paint; a Paint shader takes over from the
        // paint's plain colour when the text is drawn.
        assertNotNull(input.getPaint().getShader());
        click(((ViewGroup) activity.findViewById(R.id.text_color_list)).getChildAt(3));
        // A plain colour has to remove the shader, or the text would still be drawn with the
        // gradient despite the new colour.
        assertNull(input.getPaint().getShader());
        assertEquals(activity.getColor(R.color.text_color_green), input.getCurrentTextColor());
        click(R.id.btn_change_color);
        // Tapping the open tab a second time moves the flipper to child 4 and deselects the tab's
        // icon, which closes the colour page.
        assertEquals(4, pages.getDisplayedChild());
        assertFalse(activity.findViewById(R.id.img_change_color).isSelected());
    }

    @Test
    public void aHexColourAfterAGradientShowsPlain() {
        open(null);
        click(R.id.btn_frame_text);
        EditText input = activity.findViewById(R.id.text);
        click(R.id.btn_change_color);
        click(R.id.btn_text_gradient);
        // The receiver reads the colour from the static AppConfig.hexColor, so it is set before
        // the broadcast is sent.
        AppConfig.hexColor = Color.MAGENTA;
        // Robolectric delivers the broadcast through the main looper, so idle has to run before
        // the asserts.
        activity.sendBroadcast(new Intent("ACTION_CHANGE_COlOR_HEX"));
        idle();
        assertNull(input.getPaint().getShader());
        assertEquals(Color.MAGENTA, input.getCurrentTextColor());
    }

    /**
     * A fixed screen size and density keep the layout sizes, and so the touch coordinates below,
     * the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOpacitySliderSetsTheSelectedPhotosOpacity() throws Exception {
        // A solid 60x40 red PNG written to the cache directory serves as the photo the editor
        // opens.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(file.getPath());
        View photo = activity.fragment.imageView1, canvas = activity.fragment.stickerLayout;
        // at holds the photo's position in the window before the drag, and after holds it once the
        // opacity panel is open.
        int[] at = new int[2], after = new int[2];
        photo.getLocationInWindow(at);
        float[] start = new float[9], moved = new float[9];
        // The matrix values before the drag, so the translation the drag adds can be measured.
        activity.fragment.matrix1.getValues(start);
        // The first touch brings up the image tools; the photo goes by the finger's distance all the same.
        View window = activity.getWindow().getDecorView();
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the finger
        // goes down 5 px inside the photo's top-left corner.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        idle();
        // The move ends 60 px right and 40 px below the down point, so matrix1's translation
        // should grow by exactly 60 in x and 40 in y.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + 65, at[1] + 45, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 65, at[1] + 45, 0));
        idle();
        activity.fragment.matrix1.getValues(moved);
        assertEquals(60, moved[Matrix.MTRANS_X] - start[Matrix.MTRANS_X], 0.01);
        assertEquals(40, moved[Matrix.MTRANS_Y] - start[Matrix.MTRANS_Y], 0.01);
        // The canvas size is recorded so the test can check that opening the opacity panel neither
        // resizes the canvas nor moves the photo vertically.
        int width = canvas.getWidth(), height = canvas.getHeight();
        click(R.id.btn_frame_transparency);
        photo.getLocationInWindow(after);
        // All three values are compared as one string, so a failure message shows the size and the
        // offset together.
        assertEquals(width + "x" + height + " at " + at[1], canvas.getWidth() + "x" + canvas.getHeight() + " at " + after[1]);
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        TextView label = activity.findViewById(R.id.tv_pecent_transparent);
        // 40 is a mid value and 0 and 100 are the ends of the range. The alpha is percent / 100,
        // so 40 gives 0.4 and the label "40%".
        for (int percent : new int[]{40, 0, 100}) {
            bar.setProgress(percent);
            idle();
            assertEquals(percent / 100f, photo.getAlpha(), 0.001);
            assertEquals(percent + "%", label.getText().toString());
        }
        // A second tap on the transparency button hides the panel again.
        click(R.id.btn_frame_transparency);
        assertEquals(View.GONE, activity.findViewById(R.id.frame_transparency_panel).getVisibility());
    }
}
