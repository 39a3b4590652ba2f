package unnamed;

/**
 * Handles the change-password reply and owns the loading dialog created in submit().
 */
class ChangePasswordCallback implements RequestCallback<ApiResult, LoginRequest> {
    final ChangePasswordFragment owner;
    final LoadingDialog2 loadingDialog;

    ChangePasswordCallback(ChangePasswordFragment fragment, LoadingDialog2 dialog) {
        this.owner = fragment;
        this.loadingDialog = dialog;
    }

    @Override
    public void onStart() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onFinish() {
        DialogUtils.cancelDialog(loadingDialog);
    }

    @Override
    public void onResult(ApiResult data, LoginRequest request) {
        if (data.isSuccess()) {
            owner.app.getRequestManager().execute(RequestFactory.createEmptyRequest10003(), null);
            // The success toast is posted now, and the page closes 1000 ms later so the toast is
            // seen first.
            TaskRunner.post(new ShowSuccessRunnable(this));
            TaskRunner.schedule(1000L, new PopBackRunnable(this));
        } else {
            ToastUtils2.showMessage(data != null ? data.getMessage() : "修改密码失败", ToastUtils2.ToastType.ERROR);
            // Code 11 starts a new login through AccountManager2 after the error toast.
            if (data.getCode() == 11) {
                AccountManager2.getInstance().login();
            }
        }
    }
}
