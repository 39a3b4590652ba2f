/*
 * Drives the loading dialog and the outcome of a change-password request, showing the dialog on
 * start and cancelling it on finish. On success it sends a follow-up request, posts the success
 * toast and schedules a return from the page. On failure it shows the reply message, or a fallback
 * when there is no reply, and reply code 11 starts a new login.
 */
package unnamed;

class ChangePasswordCallback implements RequestCallback2<ApiResponse, LoginRequest> {
    final ChangePasswordFragment owner;
    final LoadingDialog loadingDialog;

    ChangePasswordCallback(ChangePasswordFragment fragment, LoadingDialog dialog) {
        this.owner = fragment;
        this.loadingDialog = dialog;
    }

    @Override
    public void onStart() {
        TaskExecutor.post(new ShowDialogTask(loadingDialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(loadingDialog);
    }

    @Override
    public void onResult(ApiResponse response, LoginRequest request) {
        if (response != null && response.isSuccess()) {
            owner.app.getRequestManager().execute(ApiRequestFactory.createEmptyRequest10003(), null);
            TaskExecutor.post(new ShowSuccessRunnable(this));
            TaskExecutor.schedule(1000L, new PopBackRunnable(this));
        } else {
            ToastUtil.showMessageWithLevel(response != null ? response.getMessage() : "修改密码失败", ToastUtil.Level.ERROR);
            if (response != null && response.getCode() == 11) {
                AccountManager.getInstance().login();
            }
        }
    }
}
