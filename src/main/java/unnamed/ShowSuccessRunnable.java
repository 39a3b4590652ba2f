package unnamed;

/**
 * Shows the success toast. It is posted through TaskRunner from ChangePasswordCallback.
 */
class ShowSuccessRunnable implements Runnable {
    final ChangePasswordCallback callback;

    ShowSuccessRunnable(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils2.showMessage("修改密码成功", ToastUtils2.ToastType.SUCCESS);
    }
}
