package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.Map;

public class AppDataBridge extends IBackProcProxy.Stub {

    @Override
    public Map getAll() {
        // Returns the map held by the installed-games manager, the same map getInstalledGameInfo
        // looks package names up in.
        return BrivoViaClientApplication.getAppInstance().getInstalledGamesManager().getGameInfoMap();
    }

    @Override
    public InstalledGameInfo getInstalledGameInfo(String pkgName) {
        // A package name that has no entry in the map yields null.
        return BrivoViaClientApplication.getAppInstance().getInstalledGamesManager().getGameInfoMap().get(pkgName);
    }

    @Override
    public boolean checkProcess(int pid, String process) {
        // The result comes entirely from the request manager's cache, which judges the pid and
        // process-name pair.
        return BrivoViaClientApplication.getAppInstance().getRequestManager().
                getCache().isValid(pid, process);
    }

    @Override
    public void putString2(String key, String val) {
        // commit() writes synchronously, so the value is stored before the remote call returns,
        // and each put costs its own write.
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString(key, val).commit();
    }

    @Override
    public String getString3(String key, String defVal) {
        // An absent key returns defVal; a key stored under another type makes SharedPreferences
        // throw ClassCastException, and the same holds for every typed getter here.
        return BrivoViaClientApplication.getAppInstance().getPreferences().getString(key, defVal);
    }

    @Override
    public void putInt2(String key, int val) {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putInt(key, val).commit();
    }

    @Override
    public int getInt2(String key, int defVal) {
        return BrivoViaClientApplication.getAppInstance().getPreferences().getInt(key, defVal);
    }

    @Override
    public void putLong3(String key, long val) {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putLong(key, val).commit();
    }

    @Override
    public long getLong3(String key, long defVal) {
        return BrivoViaClientApplication.getAppInstance().getPreferences().getLong(key, defVal);
    }

    @Override
    public void putBoolean2(String key, boolean val) {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putBoolean(key, val).commit();
    }

    @Override
    public boolean getBoolean2(String key, boolean defVal) {
        return BrivoViaClientApplication.getAppInstance().getPreferences().getBoolean(key, defVal);
    }

    @Override
    public void putFloat2(String key, float val) {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putFloat(key, val).commit();
    }

    @Override
    public float getFloat2(String key, float defVal) {
        return BrivoViaClientApplication.getAppInstance().getPreferences().getFloat(key, defVal);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void commit2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            BrivoViaClientApplication.getAppInstance().getPreferences().edit().commit();
        } else {
            BrivoViaClientApplication.getAppInstance().getPreferences().edit().commit();
        }
    }

    @Override
    public void clear2() {
        // Empties the whole preferences file, not only the keys written through this bridge.
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().clear().commit();
    }

    public boolean commit3() {
        return BrivoViaClientApplication.getAppInstance().getPreferences().edit().commit();
    }

    @Override
    public void remove2(String key) {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().remove(key).commit();
    }

    @Override
    public String getStringValue(String key) {
        // Reads through FlexParams.getParam, not through the preference or settings accessors used
        // by the other getters.
        return FlexParams.getParam(key);
    }

    @Override
    public void storeInt(String key, int val) {
        BrivoViaClientApplication.getAppInstance().getSettings().storeInt(key, val);
    }

    @Override
    public int getIntOrDefault(String key, int defVal) {
        return BrivoViaClientApplication.getAppInstance().getSettings().getIntOrDefault(key, defVal);
    }

    @Override
    public void storeString(String key, String val) {
        BrivoViaClientApplication.getAppInstance().getSettings().storeString(key, val);
    }

    @Override
    public String getStringOrDefault(String key, String defVal) {
        return BrivoViaClientApplication.getAppInstance().getSettings().getStringOrDefault(key, defVal);
    }

    @Override
    public boolean getBooleanOrDefault(String key, boolean defVal) {
        return BrivoViaClientApplication.getAppInstance().getSettings().getBooleanOrDefault(key, defVal);
    }

    @Override
    public long getLongOrDefault(String key, long defVal) {
        return BrivoViaClientApplication.getAppInstance().getSettings().getLongOrDefault(key, defVal);
    }

    @Override
    public void storeLong(String key, long val) {
        BrivoViaClientApplication.getAppInstance().getSettings().storeLong(key, val);
    }

    @Override
    public void storeBoolean(String key, boolean val) {
        BrivoViaClientApplication.getAppInstance().getSettings().storeBoolean(key, val);
    }

    @Override
    public UserCenterInfo getUserCenterInfo(String key) {
        return BrivoViaClientApplication.getAppInstance().getSettings().getUserCenterInfo(key);
    }

    @Override
    public void putUserCenterInfo(String key, UserCenterInfo info) {
        BrivoViaClientApplication.getAppInstance().getSettings().putUserCenterInfo(key, info);
    }

    /** whether the app has been started by the user (see BrivoViaClientApplication.enabled) */
    @Override
    public boolean isEnabled() {
        // Reads the field when the call is made, so the remote side gets its value at that moment.
        return BrivoViaClientApplication.getAppInstance().enabled;
    }
}
