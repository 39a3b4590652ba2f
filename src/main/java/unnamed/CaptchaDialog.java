/*
 * Shows a captcha image with a text field and reports the typed value, or a cancel, to a listener.
 * Images load off the UI thread through CaptchaLoader, and every load callback writes the returned
 * key and bitmap back into captchaKey and captchaImage, so the key the listener receives belongs
 * to the last image loaded. There are two image sources. useGuildCaptcha, written only by
 * showGuildCaptcha, decides which source a tap on the image reloads from and whether confirm
 * closes the dialog. Event-bus messages can refresh the image or close the dialog from outside.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * Full-screen captcha prompt. It listens for refresh and close events from construction until
 * dismissDialog or cancel, the only places that unregister them.
 */
public class CaptchaDialog extends Dialog implements MessageListener {
    private Context context;
    private ImageButton closeButton;
    ImageView captchaImage;
    Button confirmButton;
    EditText inputField;
    /**
     * Key of the current captcha. It is overwritten by each show or refresh call and again by each
     * successful image load, then handed to the listener on confirm or cancel.
     */
    String captchaKey;
    private TextView tipView;
    /**
     * Set by the show methods and may stay null; confirm and cancel then only hide the keyboard
     * and, where they normally would, dismiss.
     */
    private CaptchaDialogListener listener;
    /**
     * Starts false. showWithTip does not reset it, so a dialog reused after showGuildCaptcha(...,
     * true) keeps guild behaviour.
     */
    private boolean useGuildCaptcha = false;

    /**
     * One listener shared by the close button, confirm button and image; it tells them apart by
     * comparing the clicked view with the stored references.
     */
    final class ButtonClickListener implements View.OnClickListener {
        private ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (CaptchaDialog.this.closeButton == view) {
                CaptchaDialog.this.cancelInput();
            } else if (CaptchaDialog.this.confirmButton == view) {
                CaptchaDialog.this.confirm();
            } else if (CaptchaDialog.this.captchaImage == view) {
                // The reload callback replaces captchaKey, so the next confirm sends the key of
                // the freshly shown image.
                if (CaptchaDialog.this.useGuildCaptcha) {
                    CaptchaLoader.loadGuildCaptcha(CaptchaDialog.this.captchaKey, new GameRefreshFromButtonListener(this));
                } else {
                    CaptchaLoader.loadCaptcha(CaptchaDialog.this.captchaKey, new GameReloadFromButtonListener(this));
                }
            }
        }

        CaptchaDialog getDialog() {
            return CaptchaDialog.this;
        }
    }

    public interface CaptchaDialogListener {
        void onCancel(String captchaKey);

        void onConfirm(String captchaKey, String captchaValue);
    }

    public CaptchaDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(-1728053248));
        setContentView(R.layout.dialog_captcha);
        tipView = (TextView) findViewById(R.id.tipView);
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(buttonClickListener);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(buttonClickListener);
        inputField = (EditText) findViewById(R.id.captchaValueEditText);
        // Sets the confirm button's starting state from the field's current text, before the input
        // watcher is attached, so an empty field cannot be confirmed at first.
        if (inputField.getText().length() > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        inputField.addTextChangedListener(new CaptchaInputWatcher(this));
        inputField.setBackgroundResource(R.drawable.captcha_input_normal);
        captchaImage = (ImageView) findViewById(R.id.captchaImage);
        captchaImage.setOnClickListener(buttonClickListener);
        // Registered here rather than in show, so events arrive even before a show call.
        // dismissDialog or cancel must run to unregister.
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.VERIFY_CODE_REFRESH, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.VERIFY_CODE_CLOSE, this);
    }

    /**
     * Same as showWithTip with no tip, which leaves the layout's tip text unchanged.
     */
    public void show(String captchaKey, CaptchaDialogListener listener) {
        showWithTip(captchaKey, null, listener);
    }

    /**
     * Stores the key and listener, then starts loading a standard image. It does not call
     * Dialog.show, so the caller must still do that to display the dialog.
     */
    public void showWithTip(String captchaKey, String tip, CaptchaDialogListener listener) {
        setTip(tip);
        this.captchaKey = captchaKey;
        this.listener = listener;
        CaptchaLoader.loadCaptcha(this.captchaKey, new InitialImageListener(this));
    }

    /**
     * Always loads the guild image, whatever isGuild is; isGuild only affects later taps on the
     * image and what confirm does.
     */
    public void showGuildCaptcha(String captchaKey, String tip, boolean isGuild, CaptchaDialogListener listener) {
        setTip(tip);
        this.captchaKey = captchaKey;
        this.useGuildCaptcha = isGuild;
        this.listener = listener;
        CaptchaLoader.loadGuildCaptcha(this.captchaKey, new ReloadImageListener(this));
    }

    /**
     * A null or empty tip keeps whatever text the tip view already shows.
     */
    private void setTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }

    /**
     * Replaces the key, starts a background load of a new standard image, and clears the field at
     * once, before the new image arrives; the error flag picks the hint text and background.
     */
    public void refreshCaptcha(String captchaKey, boolean error) {
        this.captchaKey = captchaKey;
        CaptchaLoader.loadCaptcha(this.captchaKey, new GameRefreshImageListener(this));
        if (error) {
            inputField.setText("");
            inputField.setHint(this.context.getResources().getString(R.string.captcha_hint));
            inputField.setBackgroundResource(R.drawable.captcha_input_error);
            return;
        }
        inputField.setText("");
        inputField.setHint(this.context.getResources().getString(R.string.captcha_wrong_hint));
        inputField.setBackgroundResource(R.drawable.captcha_input_normal);
    }

    /**
     * Guild counterpart of refreshCaptcha; the VERIFY_CODE_REFRESH message always calls it with
     * error set to true.
     */
    public void refreshGuildCaptcha(String captchaKey, boolean error) {
        this.captchaKey = captchaKey;
        CaptchaLoader.loadGuildCaptcha(this.captchaKey, new GuildRefreshImageListener(this));
        if (error) {
            inputField.setText("");
            inputField.setHint(this.context.getResources().getString(R.string.captcha_hint));
            inputField.setBackgroundResource(R.drawable.captcha_input_error);
            return;
        }
        inputField.setText("");
        inputField.setHint(this.context.getResources().getString(R.string.captcha_wrong_hint));
        inputField.setBackgroundResource(R.drawable.captcha_input_normal);
    }

    private CaptchaDialogListener getListener() {
        return this.listener;
    }

    @Override
    public void cancel() {
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.VERIFY_CODE_REFRESH, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.VERIFY_CODE_CLOSE, this);
        super.cancel();
    }

    /**
     * Order is listener first, then keyboard, then dismiss. Keyboard errors are swallowed so the
     * dialog still closes.
     */
    private void cancelInput() {
        CaptchaDialogListener cancelListener = getListener();
        if (cancelListener != null) {
            cancelListener.onCancel(this.captchaKey);
        }
        try {
            JsonUtils2.hideSoftInput(this.context, this.inputField.getWindowToken());
        } catch (Exception e) {
        }
        dismissDialog();
    }

    /**
     * In guild mode the dialog stays open after confirming; it then closes only on a
     * VERIFY_CODE_CLOSE message, the close button or cancel.
     */
    private void confirm() {
        CaptchaDialogListener confirmListener = getListener();
        if (confirmListener != null) {
            confirmListener.onConfirm(this.captchaKey, this.inputField.getText().toString());
        }
        try {
            JsonUtils2.hideSoftInput(this.context, this.inputField.getWindowToken());
        } catch (Exception e) {
        }
        if (!this.useGuildCaptcha) {
            dismissDialog();
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case VERIFY_CODE_REFRESH:
                // Non-String payloads are ignored. A String becomes the new key and is loaded from
                // the guild source, even if the dialog was opened in standard mode.
                if (message.payload instanceof String) {
                    refreshGuildCaptcha((String) message.payload, true);
                }
                break;
            case VERIFY_CODE_CLOSE:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters before checking visibility, so the listeners are removed even when the dialog is
     * not showing. Returns true only if a visible dialog was actually dismissed.
     */
    public boolean dismissDialog() {
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.VERIFY_CODE_REFRESH, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.VERIFY_CODE_CLOSE, this);
        if (isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }
}
