package unnamed;

/**
 * Shows the success toast. It is posted through TaskExecutor from ChangePasswordCallback.
 */
class ShowSuccessRunnable implements Runnable {
    final ChangePasswordCallback callback;

    ShowSuccessRunnable(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showMessageWithLevel("修改密码成功", ToastUtil.Level.SUCCESS);
    }
}
