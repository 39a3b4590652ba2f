package unnamed;

//sign in
//sign up
//send sms code
//change password
public class AccountRequests {
    /**
     * 向服务器提交登陆数据。
     *
     * @param request  登陆信息
     * @param callback 结果回调
     */
    public static void requestSignIn(LoginRequest request, RequestCallback2<ApiResponse, LoginRequest> callback) {
        // Only sign-in and token login set loggingIn. Sign-in also records the login key as the
        // last account before the task starts.
        AccountState.loggingIn = true;
        ConfigStore.setLastAccount(request.getAccount());
        TaskExecutor.execute(new SignInTask(callback, request));
    }

    public static void requestSignUp(RegisterForm request, RequestCallback2<ApiResponse, LoginRequest> callback) {
        TaskExecutor.execute(new SignUpTask(callback, request));
    }

    /**
     * The task passes these two values to LoginController.sendSmsCode.
     */
    public static void requestSmsCode(String mobile, String captcha, RequestCallback2<ApiResponse, Object> callback) {
        AccountState.loggingIn = true;
        TaskExecutor.execute(new LoginByTokenTask(callback, mobile, captcha));
    }

    public static void requestChangePassword(String oldPassword, String newPassword, RequestCallback2<ApiResponse, LoginRequest> callback) {
        TaskExecutor.execute(new LoginByPasswordTask(callback, oldPassword, newPassword));
    }
}
