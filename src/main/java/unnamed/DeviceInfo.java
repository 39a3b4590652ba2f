package unnamed;

import android.os.Build;

public final class DeviceInfo {

    public static String extraInfo = "";

    /**
     * Static fields are set once when the class loads.
     */
    public static String channelId = JsonUtils.getChannelId(AccountState.app);

    public final static String systemInfo = "API Level-" + Build.VERSION.SDK + " - " + Build.MANUFACTURER + "-" + Build.VERSION.RELEASE;

    public final static String deviceModel = android.os.Build.MODEL;

}
