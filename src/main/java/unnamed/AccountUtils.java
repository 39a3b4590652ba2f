package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {

    /**
     * 判断是否位手机号
     */
    public static boolean isPhoneNumber(String mobile) {

        if (StringUtils.isEmpty(mobile)) {
            return false;
        }
        // Anchored at both ends, so only a string of exactly 11 digits matches.
        // Null or empty returns false first.
        Pattern pattern = Pattern.compile("^\\d{11}$");
        Matcher matcher = pattern.matcher(mobile);
        boolean rs = matcher.find();

        return rs;
    }
    /**
     * 获取设备Id
     */
    public static String getDeviceId() {
        return JsonUtils.getUuid(BrivoViaClientApplication.getAppInstance());
    }

    /**
     * 获取渠道Id
     */
    public static String getChannelId() {
        return JsonUtils.getChannelId(BrivoViaClientApplication.getAppInstance());
    }
}
