/*
 * Registers an account. It first waits for system config, which supplies the si and the RSA key.
 * It then builds a request with the RSA-encrypted password, posts it, and on success records sid,
 * ucid, timeout and the account name in static fields. Server codes choose the outcome: 133 resets
 * the public key and retries while retryCount allows, 134 shows a toast, and 99 becomes a generic
 * network error. captchaRequired is updated from any JSON data in the reply, whether or not the
 * call succeeded.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterController {
    private static boolean captchaRequired = false;
    private static String sid;
    private static int timeout;
    private static int ucid;
    private static String userName;
    private static String platformName;

    public static ApiResponse registerAccount(int retryCount, RegisterForm request) {
        ApiResponse userData;

        // waitForSystemConfig returns whether a si exists; without one the request is never sent.
        if (!SystemConfigController.waitForSystemConfig()) {
            return ApiResponse.failure("网络错误，请稍后再试");
        }

        RegisterRequest requestToUse;
        try {
            requestToUse = buildRegisterRequest(request);
        } catch (Exception e) {
            // buildRegisterRequest reports encryption failure through its exception message, which
            // is passed back as the failure text.
            return ApiResponse.failure(e.getMessage());
        }

        userData  = HttpClient3.post("account.register", requestToUse, SessionHolder.sessionId);

        JSONObject data = null;
        // Reply data may be something other than a JSON object; only an object is read for the
        // captcha flag.
        if (userData.getData() instanceof JSONObject) {
            data = userData.getData();
        }

        if (data != null) {

            int isCheckCaptcha = data.optInt("isCheckCaptcha", 0);

            if (isCheckCaptcha == 0) {
                captchaRequired = false;
            }else if(isCheckCaptcha == 1) {
                captchaRequired = true;
            }else {
                // Values other than 0 or 1 leave the previous captchaRequired value unchanged.
                AccountLogger.error(
                        "RegisteCtrl",
                        "register",
                        "server return isCheckCaptcha error"
                );
            }
        }

        if (userData.isSuccess()) {

            long registTime = System.currentTimeMillis();
            try {
                // After a successful registration the thread sleeps one second before reading the
                // reply; an interrupt is only logged and the flow continues.
                Thread.sleep(1000L);
                Logger.info("Account# RegisteCtrl regist delay time:" + (System.currentTimeMillis() - registTime));
            } catch (InterruptedException e) {
                Logger.error(e);
            }

            if (userData.getData() != null && !userData.getData().equals("")) {
                data = userData.getData();
                String errMsg = "";
                try {
                    // sid, timeout and ucid are all read before any static field is assigned, so a
                    // missing key throws before anything is changed and the error is only logged.
                    String sid = data.getString("sid");
                    int timeout = data.getInt("timeout");
                    int ucid = data.getInt("ucid");
                    platformName = "UC游戏中心";
                    RegisterController.sid = sid;
                    RegisterController.ucid = ucid;
                    RegisterController.timeout = timeout;
                    RegisterController.userName = requestToUse.getAccountName();
                    new Bundle().putInt("ucid", ucid);
                    AccountState.cachedLoginInfo = "";
                } catch (JSONException e) {
                    errMsg = e.getMessage() + "`" + data.toString();
                    AccountLogger.error("RegisteCtrl", "register", errMsg);
                }
            }
        } else if (userData.getCode() == 133) {
            if (retryCount > 0) {
                // Example: with retryCount 1 and code 133, the key is reset and the call repeats
                // with 0; if that also returns 133, the caller gets a -5 failure.
                if (CryptoUtils.resetPublicKey()) {
                    userData = registerAccount(retryCount - 1, request);
                } else {
                    userData = ApiResponse.failureWithCode(-5, "网络没有响应，请稍后再试");
                }
            } else {
                userData = ApiResponse.failureWithCode(-5, "网络没有响应，请稍后再试");
            }
        } else if (userData.getCode() == 134) {
            ToastUtil.showMessage("安全验证失败，请联系客服。");
        } else if (userData.getCode() == 99) {
            userData = ApiResponse.failureWithCode(-5, "网络没有响应，请稍后再试");
        }

        return userData;
    }

    /**
     * Copies the form fields, fixes registerType at 1, stores the form's register extra in
     * AccountState as a side effect, and encrypts the password.
     */
    public static RegisterRequest buildRegisterRequest(RegisterForm request) throws Exception {
        RegisterRequest requestToUse = new RegisterRequest();
        requestToUse.setCaptcha(request.getCaptcha());
        requestToUse.setAccountName(request.getAccountName());
        requestToUse.setCaptchaId(request.getCaptchaId());
        requestToUse.setMobile(request.getMobile());
        requestToUse.setExtInfo(request.getExtInfo());
        requestToUse.setRegisterType(1);
        AccountState.registerExtra = request.getRegisterExtra();

        try {
            String rsaPwd = CryptoUtils.encrypt(1, request.getPassword());

            // An empty ciphertext is thrown, caught just below, and replaced by a generic
            // encryption-failure exception.
            if (!StringUtils.isNotEmpty(rsaPwd)) throw new Exception("密码为空，请重新输入");

            requestToUse.setPassword(rsaPwd);
        } catch (Exception e) {
            e.printStackTrace();
            AccountLogger.error("RegisteCtrl", "processRegistData", "密码采用RSA加密失败");
            throw new Exception("密码进行RSA加密时失败");
        }

        return requestToUse;
    }
}
