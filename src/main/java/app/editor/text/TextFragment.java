/*
 * Runs a text panel that either creates new text or edits the text of an existing sticker,
 * depending on what setStickerView receives. Style changes arrive as broadcasts, and the inner
 * receiver applies them to the EditText using values read from the static AppConfig. The receiver
 * and filter built by initReceiver must exist before onResume registers them; onStop unregisters
 * them. A ViewFlipper shows one of four tool pages or an empty page, sliding in a direction chosen
 * by page order. On confirm, the text and style go onto the sticker or into AppConfig, and a
 * broadcast tells the host which outcome happened.
 */
package app.editor.text;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.evrabex.photo.widgets.sticker.StickerTextView;

import app.photo.frame.base.fragment.BaseFragment;
import studio.photo.core.config.AnalyticsInit;
import app.photo.frame.config.AppConfig;
import app.editor.core.ui.styling.ParagraphFragment;
import app.editor.core.ui.styling.color.ColorFragment;
import app.editor.core.ui.styling.font.FontFragment;
import studio.photo.core.utils.AppUtils;
import app.editor.core.util.BitmapUtils;

import frm.sweet.snap.live.filter.face.camera.filters.R;

public class TextFragment extends BaseFragment implements View.OnClickListener {

  public TextReceiver receiver;
  public IntentFilter filter;
  public EditText textInput;

  public View mainTextLayout;
  public View createTextLayout;
  public View editTextLayout;

  public View okButton;
  public View closeButton;
  public View keyboardButton;
  public View aiButton;

  public View addTextButton;
  public View changeColorButton;
  public View changeFontButton;
  public View paragraphButton;
  public ImageView addTextIcon;
  public ImageView colorIcon;
  public ImageView fontIcon;
  public ImageView paragraphIcon;

  public ViewFlipper flipper;

  public View colorPanel;
  public View fontPanel;
  public View paragraphPanel;

  /**
   * Flipper child indexes for the tool pages; pageEmpty (4) is the blank page shown when no tool
   * is open.
   */
  public int pageAddText = 0;
  public int pageColor = 1;
  public int pageFont = 2;
  public int pageParagraph = 3;
  public int pageEmpty = 4;
  /**
   * Index of the page that was displayed when the latest tab was selected; switchAnimationByPage
   * compares the target against it.
   */
  public int previousChild;

  public TextFragmentListener listener;

  public Animation inAnimForward;
  public Animation outAnimForward;
  public Animation inAnimBackward;
  public Animation outAnimBackward;

  public StickerTextView stickerView;

  /**
   * Static accessor the inner receiver uses to reach the outer fragment's input field.
   */
  public static EditText getTextInput(TextFragment fragment) {
    return fragment.textInput;
  }

  public static TextFragment newInstance() {
    return new TextFragment();
  }

  @Override
  public void onPreInit() {

  }

  @Override
  public int getLayoutRes() {
    return R.layout.fragment_text;
  }

  @Override
  public void onInitData() {
    initReceiver();
  }

  @Override
  public void initViews(View view) {

    inAnimForward =
        AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_to_left_for_start);
    outAnimForward =
        AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_to_left_for_exit);
    inAnimBackward =
        AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_to_right_for_start);
    outAnimBackward =
        AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_to_right_for_exit);

    flipper = view.findViewById(R.id.view_flipper);
    // Start with no tool page visible.
    flipper.setDisplayedChild(pageEmpty);
    textInput = view.findViewById(R.id.text);
    // Prefill the input with the text last stored in AppConfig.
    textInput.setText(AppConfig.text);

    mainTextLayout = view.findViewById(R.id.lo_main_text);
    createTextLayout = view.findViewById(R.id.lo_create_text);
    editTextLayout = view.findViewById(R.id.lo_edittext);

    okButton = view.findViewById(R.id.text_ok);
    closeButton = view.findViewById(R.id.text_close);
    keyboardButton = view.findViewById(R.id.btn_keybroad);
    aiButton = view.findViewById(R.id.btn_ai);
    addTextButton = view.findViewById(R.id.btn_add_text);
    changeColorButton = view.findViewById(R.id.btn_change_color);
    changeFontButton = view.findViewById(R.id.btn_change_font);
    paragraphButton = view.findViewById(R.id.btn_paragraph);
    addTextIcon = view.findViewById(R.id.img_add_text);
    colorIcon = view.findViewById(R.id.img_change_color);
    fontIcon = view.findViewById(R.id.img_change_font);
    paragraphIcon = view.findViewById(R.id.img_paragraph);

    mainTextLayout.setOnClickListener(this);
    okButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    keyboardButton.setOnClickListener(this);
    aiButton.setOnClickListener(this);
    addTextButton.setOnClickListener(this);
    changeColorButton.setOnClickListener(this);
    changeFontButton.setOnClickListener(this);
    paragraphButton.setOnClickListener(this);

    // Runs after the lookups above, since it sizes panels found in the same inflated view.
    initChildFragments(view);
  }

  public final void setForwardAnimation() {
    flipper.setInAnimation(inAnimForward);
    flipper.setOutAnimation(outAnimForward);
  }

  public final void setBackwardAnimation() {
    flipper.setInAnimation(inAnimBackward);
    flipper.setOutAnimation(outAnimBackward);
  }

  @Override
  public void onClick(View view) {
    // A tap on the main layout counts as confirming, just like the OK button.
    if (view == okButton || view == mainTextLayout) {
      // Editing an existing sticker copies only the text, typeface and color list onto it and
      // reports a close; with no sticker, the full style is stored in AppConfig and an OK is
      // reported instead.
      if (stickerView != null) {
        stickerView.setText(textInput.getText().toString());
        stickerView.setTypeface(textInput.getTypeface());
        stickerView.setTextColor(textInput.getTextColors());
        stickerView.refreshText();
        getActivity().sendBroadcast(new Intent("ACTION_CLICK_BUTTON_CLOSE"));
      } else {
        saveTextSettings();
        getActivity().sendBroadcast(new Intent("ACTION_CLICK_BUTTON_OK"));
      }
      // The keyboard is hidden on both confirm paths.
      AppUtils.hideKeyboard(getActivity());
    } else if (view == closeButton) {
      getActivity().sendBroadcast(new Intent("ACTION_CLICK_BUTTON_CLOSE"));
    } else if (view == addTextButton) {
      onTabSelected(TextTab.ADD_TEXT);
    } else if (view == changeColorButton) {
      onTabSelected(TextTab.CHANGE_COLOR);
    } else if (view == changeFontButton) {
      onTabSelected(TextTab.CHANGE_FONT);
    } else if (view == paragraphButton) {
      onTabSelected(TextTab.PARAGRAPH);
    } else if (view == aiButton) {
      // The close broadcast goes out before the sticker's onAiClicked is called.
      getActivity().sendBroadcast(new Intent("ACTION_CLICK_BUTTON_CLOSE"));
      stickerView.onAiClicked();
    } else if (view == keyboardButton) {
      AppUtils.showKeyboard(mActivity, textInput);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("frghide", "onResume");
    // From API 33 registration takes an export flag, and RECEIVER_NOT_EXPORTED keeps broadcasts
    // from other apps out.
    if (Build.VERSION.SDK_INT >= 33) {
      mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mActivity.registerReceiver(receiver, filter);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.e("frghide", "onStop");
    // Pairs with the registration in onResume.
    mActivity.unregisterReceiver(receiver);
  }

  // Picks the slide direction from the target page relative to the current one.
  public final void switchAnimationByPage(int page) {
    // Example: with the font page (2) showing, choosing color (1) gives 1 < 2 and the forward
    // right-to-left slide; choosing paragraph (3) or re-choosing font gives the backward slide.
    // From the empty page (4) every tool page is lower, so it always slides forward.
    if (page < previousChild) {
      setForwardAnimation();
    } else {
      setBackwardAnimation();
    }
  }

  public final void initChildFragments(View view) {
    colorPanel = view.findViewById(R.id.fragment_color);
    fontPanel = view.findViewById(R.id.fragment_font);
    paragraphPanel = view.findViewById(R.id.fragment_paragraph);

    // Each panel is added in its own transaction on the activity's support fragment manager, into
    // containers inside this fragment's layout.
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.fragment_color, ColorFragment.newInstance())
        .commit();
    // The font panel takes half the screen height, e.g. 1920 px gives 960 px; the paragraph panel
    // uses the shared panel height instead.
    fontPanel.getLayoutParams().height = AnalyticsInit.screenHeight / 2;
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.fragment_font, FontFragment.newInstance())
        .commit();
    paragraphPanel.getLayoutParams().height = AnalyticsInit.getPanelHeight();
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.fragment_paragraph, ParagraphFragment.newInstance())
        .commit();
  }

  /**
   * Inner, non-static receiver so it can reach the outer fragment's input field and resources.
   */
  public class TextReceiver extends BroadcastReceiver {

    @SuppressLint("ResourceType")
    @Override
    public void onReceive(Context context, Intent intent) {
      // Cases that return skip the invalidate at the end; cases that break fall through to it. The
      // action strings must match the filter in initReceiver exactly, character for character.
      switch (intent.getAction()) {
        case "ACTION_CHANGE_COlOR_TEXT":
          // A shader on the paint overrides its plain color, so it is cleared before a solid color
          // is applied.
          getTextInput(TextFragment.this).getPaint().setShader(null);
          getTextInput(TextFragment.this).setTextColor(getResources().getColor(AppConfig.textColorRes));
          return;
        case "ACTION_CHANGE_COlOR_HEX":
          getTextInput(TextFragment.this).getPaint().setShader(null);
          getTextInput(TextFragment.this).setTextColor(AppConfig.hexColor);
          return;
        case "ACTION_CHANGE_COlOR_SHADOW":
          // Unlike the two color cases above, this one leaves any shader in place.
          getTextInput(TextFragment.this).setTextColor(getResources().getColor(AppConfig.textColorRes));
          getTextInput(TextFragment.this).setShadowLayer(AppConfig.shadowRadius, AppConfig.shadowDx, AppConfig.shadowDy,
              getResources().getColor(AppConfig.shadowColorRes));

          break;
        case "ACTION_TEXT_LEFT":
          // Alignment cases also store the gravity in AppConfig, so saveTextSettings does not need
          // to copy it.
          getTextInput(TextFragment.this).setGravity(Gravity.LEFT);
          AppConfig.gravity = Gravity.LEFT;
          break;
        case "ACTION_TEXT_RIGHT":
          AppConfig.gravity = Gravity.RIGHT;
          getTextInput(TextFragment.this).setGravity(Gravity.RIGHT);
          break;
        case "ACTION_TEXT_CENTER":
          AppConfig.gravity = Gravity.CENTER;
          getTextInput(TextFragment.this).setGravity(Gravity.CENTER);
          break;
        case "ACTION_CHANGE_FONT":
          getTextInput(TextFragment.this).setTypeface(AppConfig.typeface);
          return;
        case "ACTION_CHANGE_SHADER":
          // Replaces the plain color with a shader built from the resource currently stored in
          // AppConfig.
          getTextInput(TextFragment.this).getPaint().setShader(BitmapUtils.createShader(AppConfig.shaderResource));
          break;
        default:
          return;
      }
      getTextInput(TextFragment.this).invalidate();
    }
  }

  public final void initReceiver() {
    // Builds the receiver and the filter of eight actions; registration happens later in onResume.
    receiver = new TextReceiver();
    filter = new IntentFilter("ACTION_CHANGE_FONT");
    filter.addAction("ACTION_CHANGE_COlOR_TEXT");
    filter.addAction("ACTION_CHANGE_COlOR_HEX");
    filter.addAction("ACTION_CHANGE_COlOR_SHADOW");
    filter.addAction("ACTION_CHANGE_SHADER");
    filter.addAction("ACTION_TEXT_LEFT");
    filter.addAction("ACTION_TEXT_CENTER");
    filter.addAction("ACTION_TEXT_RIGHT");
  }

  public final void saveTextSettings() {
    // Stores text, typeface, size, color list, shadow color and shader; gravity was already stored
    // by the receiver.
    AppConfig.text = textInput.getText().toString();
    AppConfig.setTypeface(textInput.getTypeface());
    AppConfig.textSize = textInput.getTextSize();
    AppConfig.textColors = textInput.getTextColors();
    AppConfig.shadowColor = textInput.getShadowColor();
    AppConfig.shader = textInput.getPaint().getShader();
  }

  /**
   * Must be called after initViews, since both modes change views looked up there; null means a
   * new text is being created.
   */
  public void setStickerView(StickerTextView view) {
    this.stickerView = view;
    if (stickerView == null) {
      showNewTextMode();
    } else {
      showEditMode();
    }
  }

  public void setListener(TextFragmentListener listener) {
    this.listener = listener;
  }

  /**
   * New text mode hides the sticker-edit layout and shows OK.
   */
  public final void showNewTextMode() {
    createTextLayout.setVisibility(View.VISIBLE);
    editTextLayout.setVisibility(View.GONE);
    okButton.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.VISIBLE);
  }

  /**
   * Edit mode shows the extra edit layout and hides OK, so confirming goes through a tap on the
   * main layout.
   */
  public final void showEditMode() {
    createTextLayout.setVisibility(View.VISIBLE);
    editTextLayout.setVisibility(View.VISIBLE);
    okButton.setVisibility(View.GONE);
    closeButton.setVisibility(View.VISIBLE);
  }

  // Selecting the tab that is already open switches to the empty page.
  public final void onTabSelected(TextTab tab) {
    // Recorded before switching so both the animation choice and the toggle check compare against
    // the page that was open. Example: with font (2) open, pressing font again shows page 4 and
    // deselects its icon. Each case clears the other three icons.
    previousChild = flipper.getDisplayedChild();
    switch (tab) {
      case ADD_TEXT:
        switchAnimationByPage(pageAddText);
        if (previousChild == pageAddText) {
          flipper.setDisplayedChild(pageEmpty);
          addTextIcon.setSelected(false);
        } else {
          addTextIcon.setSelected(true);
          flipper.setDisplayedChild(pageAddText);
        }
        colorIcon.setSelected(false);
        fontIcon.setSelected(false);
        paragraphIcon.setSelected(false);
        // The keyboard opens even when this tab is being toggled off.
        AppUtils.showKeyboard(mActivity, textInput);
        break;
      case CHANGE_COLOR:
        switchAnimationByPage(pageColor);
        if (previousChild == pageColor) {
          flipper.setDisplayedChild(pageEmpty);
          colorIcon.setSelected(false);
        } else {
          colorIcon.setSelected(true);
          flipper.setDisplayedChild(pageColor);
        }
        addTextIcon.setSelected(false);
        fontIcon.setSelected(false);
        paragraphIcon.setSelected(false);
        break;
      case CHANGE_FONT:
        switchAnimationByPage(pageFont);
        if (previousChild == pageFont) {
          flipper.setDisplayedChild(pageEmpty);
          fontIcon.setSelected(false);
        } else {
          fontIcon.setSelected(true);
          flipper.setDisplayedChild(pageFont);
        }
        colorIcon.setSelected(false);
        addTextIcon.setSelected(false);
        paragraphIcon.setSelected(false);
        break;
      case PARAGRAPH:
        switchAnimationByPage(pageParagraph);
        if (previousChild == pageParagraph) {
          flipper.setDisplayedChild(pageEmpty);
          paragraphIcon.setSelected(false);
        } else {
          paragraphIcon.setSelected(true);
          flipper.setDisplayedChild(pageParagraph);
        }
        colorIcon.setSelected(false);
        fontIcon.setSelected(false);
        addTextIcon.setSelected(false);
        break;
    }
  }

  public enum TextTab {
    CHANGE_COLOR, ADD_TEXT, CHANGE_FONT, PARAGRAPH
  }

  public interface TextFragmentListener {
  }

}
