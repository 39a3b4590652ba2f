package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Prompt about the floating window; its button goes to the given click listener.
 */
public class FloatingWindowDialog extends Dialog {

    public interface Callback {
    }

    private Callback callback;

    public FloatingWindowDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity, R.style.CommonDialogStyle);
        setContentView(R.layout.floating_window_dialog);
        findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void hideWindow() {
        dismiss();
    }
}
