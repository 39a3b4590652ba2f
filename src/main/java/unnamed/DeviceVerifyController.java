/*
 * Compares a stored verify code with a digest of the package's first-install time, and wipes
 * stored account data when the two differ. ensureDeviceVerified is the entry point and does
 * nothing when the disableDeviceVerify flag is set. An empty generated code is never stored.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceVerifyController {

    /**
     * 验证设备
     */
    public static void ensureDeviceVerified() {
        if (!FlagStore.getFlag("disableDeviceVerify")) {

            String oldDeviceVerifyCode = ConfigStore.getDeviceVerifyCode();

            if (StringUtils.isNotEmpty(oldDeviceVerifyCode)) {
                // A mismatch means the install time changed since the code was saved, so user
                // data, account history, ucid history, sids and ucid games are cleared before the
                // new code is stored.
                if (!isVerifyCodeValid(oldDeviceVerifyCode)) {
                    ConfigStore.clearUserData();

                    AccountRepository.accountHistory().clear();
                    AccountRepository.ucidHistory().clearAll();
                    AccountRepository.sidStore().removeAll();
                    AccountRepository.ucidGames().clear();

                    String deviceVerifyCode = generateVerifyCode(AccountState.app);
                    if (StringUtils.isNotEmpty(deviceVerifyCode)) {
                        ConfigStore.setDeviceVerifyCode(deviceVerifyCode);
                    }
                }
            } else {
                // With no stored code, the current code is saved without clearing anything.
                String deviceVerifyCode = generateVerifyCode(AccountState.app);

                if (StringUtils.isNotEmpty(deviceVerifyCode)) {
                    ConfigStore.setDeviceVerifyCode(deviceVerifyCode);
                }
            }
        }
    }

    private static boolean isVerifyCodeValid(String oldVerifyCode) {
        boolean isVerifyCodeValid;

        if (StringUtils.isEmpty(oldVerifyCode)) {
            isVerifyCodeValid = false;
        } else {
            // If generation fails it yields an empty string, which never equals the non-empty
            // stored code, so the stored data is then treated as invalid and cleared.
            isVerifyCodeValid = oldVerifyCode.equals(generateVerifyCode(AccountState.app));
        }
        return isVerifyCodeValid;
    }

    @TargetApi(9)
    private static String generateVerifyCode(Context context) {
        String verifyString = "";
        int sdkVersion = Build.VERSION.SDK_INT;
        PackageManager pm = context.getPackageManager();

        // firstInstallTime is read only on API 9 and up; below that, or when the package lookup
        // fails, the empty string is returned and callers skip storing it.
        if (sdkVersion >= 9) {
            try {
                verifyString = "" + pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                verifyString = TextCodec.digestText(verifyString);
            } catch (PackageManager.NameNotFoundException e) {
                AccountLogger.warn("VerifyCodeCtrl", "generateVerifyCode", "verifyCode 生成错误");
            }
        }

        return verifyString;
    }
}
