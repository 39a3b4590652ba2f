package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Modal dialog with a spinner, a message and an optional button. Back cancels it only when it was
 * made touchToHide. Show and dismiss log errors instead of throwing, e.g. when the window is gone.
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        /** Returns true to dismiss the dialog. */
        boolean onButtonClick(LoadingDialog dialog);
    }

    private TextView messageView;
    private Button button;
    private DialogListener dialogListener;

    public LoadingDialog(Context context) {
        this(context, null, false);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, false);
    }

    public LoadingDialog(Context context, String message, boolean touchToHide) {
        this(context, message, touchToHide, R.style.CommonDialogStyle);
    }

    public LoadingDialog(Context context, String message, boolean touchToHide, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_dialog);
        messageView = (TextView) findViewById(R.id.message);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        setMessage(message);
        setCancelable(touchToHide);
        setCanceledOnTouchOutside(touchToHide);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setLoadingText(String message) {
        setMessage(message);
    }

    public void setButtonText(String text) {
        if (button != null) {
            button.setText(text);
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (dialogListener == null || dialogListener.onButtonClick(this)) {
            dismiss();
        }
    }

    public void showLoading() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void cancelLoading() {
        cancel();
    }

    public void close() {
        dismiss();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }
}
