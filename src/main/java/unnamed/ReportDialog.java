package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Asks for the reason of a report. Its cancel and submit buttons go to the given click listener,
 * which calls the report handler.
 */
public class ReportDialog extends Dialog {

    public interface ReportHandler {
        void onCancel();

        void onSubmit();
    }

    private final RadioGroup reasons;
    private final ReportHandler reportHandler;

    public ReportDialog(Activity activity, View.OnClickListener clickListener, final ReportDialogCallback callback) {
        super(activity, R.style.CommonDialogStyle);
        setContentView(R.layout.report_dialog);
        reasons = (RadioGroup) findViewById(R.id.report_reasons);
        findViewById(R.id.report_cancel).setOnClickListener(clickListener);
        findViewById(R.id.report_submit).setOnClickListener(clickListener);
        reportHandler = new ReportHandler() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSubmit() {
                callback.onConfirm();
            }
        };
    }

    public ReportHandler getReportHandler() {
        return reportHandler;
    }

    /** The text of the chosen reason, or "" while none is chosen. */
    public String getSelectedReason() {
        RadioButton checked = (RadioButton) findViewById(reasons.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getText().toString();
    }

    public String getReportReason() {
        return getSelectedReason();
    }
}
