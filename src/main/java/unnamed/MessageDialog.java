/*
 * Message dialog built like ConfirmDialog2 on its own layout, with an added close button. It
 * reports positive and negative clicks through a ConfirmDialog2.ConfirmCallback. The constructor
 * inflates the layout, caches the views and wires one listener to all three buttons. Positive and
 * negative clicks call the listener with the checkbox state and then dismiss the dialog; the close
 * button cancels without calling it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * message Dialog，提示信息
 */
public class MessageDialog extends Dialog {
  private TextView titleView;
  private Button positiveButton;
  private Button negativeButton;
  private Button closeButton;
  private CheckBox checkBox;
  private LinearLayout checkBoxContainer;
  private TextView messageView;

  /**
   * Null until setListener is called; while it is null, positive and negative clicks only dismiss
   * the dialog.
   */
  private ConfirmDialog2.ConfirmCallback listener = null;

  public MessageDialog(Context context) {
    this(context, null, null, null);
  }

  /**
   * 构造器，设置窗口 title、positive、negative
   */
  private MessageDialog(Context context, String title, String positiveButtonText,
      String negativeButtonText) {
    // Every findViewById below must run after setContentView, or it returns null.
    super(context, android.R.style.Theme_NoTitleBar);
    // Make dialog background black transparent
    getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
    setContentView(R.layout.messagedialog);

    checkBox = (CheckBox) findViewById(R.id.cb_action);

    titleView = (TextView) findViewById(R.id.text_title);
    if (title != null) {
      titleView.setText(title);
    }

    MessageButtonListener cbl = new MessageButtonListener();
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
    checkBoxContainer = (LinearLayout) findViewById(R.id.cb_container);
    closeButton = (Button) findViewById(R.id.close_button);
    closeButton.setOnClickListener(cbl);
  }

  public void setListener(ConfirmDialog2.ConfirmCallback cb) {
    this.listener = cb;
  }

  private ConfirmDialog2.ConfirmCallback getListener() {
    return listener;
  }

  final class MessageButtonListener implements android.view.View.OnClickListener {

    /**
     * Buttons are told apart by identity, and a click from any other view does nothing.
     */
    public void onClick(View view) {
      if (positiveButton == view) {
        handlePositiveClick();
      } else if (negativeButton == view) {
        handleNegativeClick();
      } else if (closeButton == view) {
        handleCloseClick();
      }
    }
  }

  private void handleCloseClick() {
    // cancel closes the dialog without calling the listener, unlike the positive and negative
    // paths.
    this.cancel();
  }

  private void handlePositiveClick() {
    ConfirmDialog2.ConfirmCallback cb = getListener();
    if (cb != null) {
      // The listener runs before dismissal. The flag is false whenever the checkbox itself is
      // hidden, checked or not.
      cb.onPositive(isCheckBoxVisible() && isCheckBoxChecked());
    }
    dismissIfShowing();
  }

  private void handleNegativeClick() {
    ConfirmDialog2.ConfirmCallback cb = getListener();
    if (cb != null) {
      cb.onNegative(isCheckBoxVisible() && isCheckBoxChecked());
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

  public void setMessageText(final String message) {
    messageView.setText(message);
  }

  public void setCheckBoxContainerVisible(final boolean visible) {
    checkBoxContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public boolean isCheckBoxVisible() {
    boolean ret = false;
    // Reads only the checkbox's own visibility, not the container's visibility set by
    // setCheckBoxContainerVisible.
    if (checkBox.getVisibility() == View.VISIBLE) {
      ret = true;
    }
    return ret;

  }

  public boolean isCheckBoxChecked() {
    return checkBox.isChecked();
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
}
