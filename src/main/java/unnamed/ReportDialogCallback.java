package unnamed;

/**
 * Told when the report dialog is submitted or cancelled.
 */
public interface ReportDialogCallback {
    void onConfirm();

    void onCancel();
}
