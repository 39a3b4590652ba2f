/*
 * Shows a full-screen dialog with a title, a message, an optional sub-message, an optional
 * checkbox and positive and negative buttons, and reports button clicks to one ConfirmCallback.
 * Construction inflates a layout and caches its views, so every setter works on those cached
 * views. A single click listener routes each button to its handler. Each handler first calls the
 * callback with the checkbox state and then dismisses the dialog. showDialog and
 * showDialogWithCheckBox set the visibility of the buttons, the button bar and the checkbox
 * container before calling show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用确认对话框封装。使用方法： 1、创建对象：<code>new
 * ConfirmDialog2(this);</code>
 * 2、设置回调函数，如果需要调用：<code>setCallback(ConfirmDialog2.ConfirmCallback cb)</code>。
 * 3、如果需要自定义，先设置参数，然后调用 showDialog 显示对话框。
 */
public class ConfirmDialog2 extends Dialog {

  private TextView titleView;
  private Button positiveButton;
  private Button negativeButton;
  private CheckBox checkBox;
  private LinearLayout checkBoxContainer;
  private TextView messageView;
  private TextView subMessageView;
  private View buttonBar;
  private View buttonDivider;

  /**
   * Null until setCallback is called; while it is null, button clicks only dismiss the dialog.
   */
  private ConfirmCallback callback = null;

  /**
   * The boolean passed to either method is true only when the checkbox is visible and checked at
   * the time of the click.
   */
  public static interface ConfirmCallback {
    /** 当点击“确定”按钮时 */
    void onPositive(boolean isCheckBoxChecked);

    /** 当点击“取消”按钮时 */
    void onNegative(boolean isCheckBoxChecked);
  }

  public ConfirmDialog2(Context context) {
    this(context, null, null, null);
  }

  /**
   * Passing true selects the checkbox layout instead of the default confirm layout; null title and
   * button texts keep the layout's own text.
   */
  public ConfirmDialog2(Context context, boolean useCheckBoxLayout) {
    this(context, useCheckBoxLayout, null, null, null);
  }

  /**
   * 构造器，设置窗口 title、positive、negative
   */
  private ConfirmDialog2(Context context, String title, String positiveButtonText, String negativeButtonText) {
    // Uses the no-title-bar theme, so the title shown is the one set on titleView in the inflated
    // layout.
    super(context, android.R.style.Theme_NoTitleBar);
    setupViews(0, title, positiveButtonText, negativeButtonText);
  }

  private ConfirmDialog2(Context context, boolean useCheckBoxLayout, String title, String positiveButtonText, String negativeButtonText) {
    super(context, android.R.style.Theme_NoTitleBar);

    setupViews(useCheckBoxLayout ? R.layout.confirm_checkbox : 0, title, positiveButtonText, negativeButtonText);
  }

  /**
   * A layoutId of 0 means the default confirm layout. Each findViewById must run after
   * setContentView, or it returns null and later setters throw.
   */
  private void setupViews(int layoutId, String title, String positiveButtonText, String negativeButtonText) {
    // Make dialog background black transparent
    getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));

    if (0 == layoutId) {
      setContentView(R.layout.confirm);
    } else {
      setContentView(layoutId);
    }

    checkBox = (CheckBox) findViewById(R.id.cb_action);

    titleView = (TextView) findViewById(R.id.text_title);
    buttonBar = findViewById(R.id.button_bar);
    buttonDivider = findViewById(R.id.button_bar_diver);
    if (title != null) {
      titleView.setText(title);
    }

    // One listener serves both buttons and tells them apart by identity in onClick.
    ConfirmButtonListener cbl = new ConfirmButtonListener();
    positiveButton = (Button) findViewById(R.id.btn_ok);
    positiveButton.setOnClickListener(cbl);
    positiveButton.setTag(this);
    if (positiveButtonText != null) {
      positiveButton.setText(positiveButtonText);
    }

    negativeButton = (Button) findViewById(R.id.btn_cancel);
    negativeButton.setOnClickListener(cbl);
    negativeButton.setTag(this);
    if (negativeButtonText != null) {
      negativeButton.setText(negativeButtonText);
    }

    messageView = (TextView) findViewById(R.id.text_message);
    subMessageView = (TextView) findViewById(R.id.second_text_message);
    checkBoxContainer = (LinearLayout) findViewById(R.id.cb_container);
  }

  public void setCallback(ConfirmCallback callback) {
    this.callback = callback;
  }

  private ConfirmCallback getCallback() {
    return callback;
  }

  final class ConfirmButtonListener implements android.view.View.OnClickListener {

    public void onClick(View view) {
      if (positiveButton == view) {
        handlePositiveClick();
      } else if (negativeButton == view) {
        handleNegativeClick();
      }
    }
  }

  private void handlePositiveClick() {
    ConfirmCallback callback = getCallback();
    if (callback != null) {
      // The callback runs before dismissal, so it can still read the dialog's views. The flag is
      // false whenever the checkbox is hidden, even if it is checked.
      callback.onPositive(isCheckBoxVisible() && isCheckBoxChecked());
    }
    dismissIfShowing();
  }

  private void handleNegativeClick() {
    ConfirmCallback callback = getCallback();
    if (callback != null) {
      callback.onNegative(isCheckBoxVisible() && isCheckBoxChecked());
    }
    dismissIfShowing();
  }

  public void setPositiveText(final String positive) {
    positiveButton.setText(positive);
  }

  public void setNegativeText(final String negative) {
    negativeButton.setText(negative);
  }

  public void setTitleText(final String title) {
    titleView.setText(title);
  }

  public void setMessageHtml(final String message) {
    // Parses the string as HTML and stores the text as a Spannable buffer.
    messageView.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
  }

  public void setMessageWithColor(final String text, final int begin, final int color) {
    final SpannableStringBuilder sp = new SpannableStringBuilder(text);
    // Colors from begin to the end of the text: for "Delete 3 files" with begin 7, "3 files" is
    // colored. begin must lie in 0..length, or setSpan throws.
    sp.setSpan(new ForegroundColorSpan(color), begin, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    messageView.setText(sp);
  }

  public void setMessageText(final CharSequence message) {
    messageView.setText(message);
  }

  public void setSubMessageText(final CharSequence message) {
    // Only this method makes the sub-message visible, and nothing in this class hides it again.
    subMessageView.setVisibility(View.VISIBLE);
    subMessageView.setText(message);
  }

  public void setMessageTag(final Object tag) {
    messageView.setTag(tag);
  }

  public Object getMessageTag() {
    return messageView.getTag();
  }

  public void setTitleTag(final Object tag) {
    titleView.setTag(tag);
  }

  public Object getTitleTag() {
    return titleView.getTag();
  }

  public void setCheckBoxText(final String text) {
    checkBox.setText(text);
  }

  public void setCheckBoxChecked(final boolean check) {
    checkBox.setChecked(check);
  }

  public void setCheckBoxContainerVisible(final boolean visible) {
    checkBoxContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public boolean isCheckBoxVisible() {
    // Reads the checkbox's own visibility flag; the show methods and setCheckBoxContainerVisible
    // change only the container's.
    return (checkBox.getVisibility() == View.VISIBLE);
  }

  public boolean isCheckBoxChecked() {
    return checkBox.isChecked();
  }

  public void setCheckBoxTag(Object tag) {
    checkBox.setTag(tag);
  }

  /**
   * Returns true only when the dialog was showing and this call dismissed it.
   */
  public boolean dismissIfShowing() {
    boolean ret;
    if (isShowing()) {
      dismiss();
      ret = true;
    } else {
      ret = false;
    }
    return ret;

  }

  /**
   * 显示对话框。
   * @param isShowNeg 是否显示Negative 按钮.
   */
  public boolean showDialog(final boolean isShowNeg, boolean isCheckVisable) {
    // An already-showing dialog is left as it is, and false is returned.
    if (isShowing()) {
      return false;
    }
    if (isShowNeg) {
      negativeButton.setVisibility(View.VISIBLE);
    } else {
      negativeButton.setVisibility(View.GONE);
    }
    // The bar and divider take the opposite of the negative flag: isShowNeg true hides both, and
    // false shows both.
    int visibility = isShowNeg ? View.GONE : View.VISIBLE;
    buttonBar.setVisibility(visibility);
    buttonDivider.setVisibility(visibility);
    if (isCheckVisable) {
      checkBoxContainer.setVisibility(View.VISIBLE);
    } else {
      checkBoxContainer.setVisibility(View.GONE);
    }
    try {
      this.show();
    } catch (Exception e) {
      Logger.logException(e);
    }
    // Returns true even when show threw, since the exception is only logged.
    return true;
  }

  /**
   * 显示对话框，
   * @param isShowPos 是否显示Positive 按钮.
   * @param isShowNeg 是否显示Negative 按钮.
   */
  public boolean showDialogWithCheckBox(final boolean isShowPos, final boolean isShowNeg, boolean isCheckVisable) {
    if (isShowing()) {
      return false;
    }
    if (isShowPos) {
      positiveButton.setVisibility(View.VISIBLE);
    } else {
      positiveButton.setVisibility(View.GONE);
    }
    if (isShowNeg) {
      negativeButton.setVisibility(View.VISIBLE);
    } else {
      negativeButton.setVisibility(View.GONE);
    }
    // When only the negative button shows, its left margin is set to 0 in place, and later calls
    // do not restore it.
    if (!isShowPos && isShowNeg) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
      params.leftMargin = 0;
    }
    // With both buttons shown, the bar and divider become GONE. Any other combination, including
    // neither button, makes them VISIBLE.
    int visibility = (isShowNeg && isShowPos) ? View.GONE : View.VISIBLE;
    buttonBar.setVisibility(visibility);
    buttonDivider.setVisibility(visibility);
    if (isCheckVisable) {
      checkBoxContainer.setVisibility(View.VISIBLE);
    } else {
      checkBoxContainer.setVisibility(View.GONE);
    }
    try {
      this.show();
    } catch (Exception e) {
      Logger.logException(e);
    }
    return true;
  }

}
