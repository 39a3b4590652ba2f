/*
 * Builds the general settings screen and maps each toggle or row to its effect: preferences
 * committed synchronously, stat counters, messages on messagePump, and a broadcast for IM
 * notifications. The view is inflated once and kept, toggles are set from preferences there, and
 * onCheckedChanged acts only on changes the user presses, so those setup calls write nothing. The
 * floating-window section stays unwired until FloatWindowSetupCallback runs after
 * FloatWindowConfigManager loads, and the manager is released in onDestroy. Clearing the cache is
 * split between CacheClearRunnable on a worker thread and CacheClearDoneRunnable back on the UI
 * thread.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.system.service.UpgradeService;

import org.json.JSONObject;

import java.io.File;

public class GeneralSettingsFragment extends LoadTimeFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageListener {

    /**
     * Package-private so CacheClearDoneRunnable can re-enable it after a clear.
     */
    View                clearCacheButton;
    private ScrollView  scrollView;
    /**
     * These three are assigned by FloatWindowSetupCallback, not in onCreateView, and are null
     * until the configs have loaded.
     */
    RelativeLayout      floatWindowLayout;
    RelativeLayout      floatWindowEntry;
    TextView            floatWindowHint;
    private ToggleButton forumNotifyToggle;
    private boolean initialState = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation, so lookups, listeners and initial toggle states
        // are set only on the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.general_settings, null);

            findView(R.id.navigation_back).setOnClickListener(this);
            TextView titleView = (TextView) findView(R.id.navigation_title);
            titleView.setText(getResources().getString(R.string.setting_general));
            titleView.setOnClickListener(this);

            scrollView = (ScrollView) findView(R.id.scrolling_container);
            findView(R.id.shortcut).setOnClickListener(this);
            clearCacheButton = findView(R.id.clear_cache);
            clearCacheButton.setOnClickListener(this);
            ((ToggleButton) findView(R.id.notification_enable)).setOnCheckedChangeListener(this);
            forumNotifyToggle = (ToggleButton) findView(R.id.forum_notification_enable);
            forumNotifyToggle.setOnCheckedChangeListener(this);
            ((ToggleButton) findView(R.id.no_image_enable)).setOnCheckedChangeListener(this);

            // No-image mode defaults to off and the notification toggles to on; the IM flag lives
            // in the global preferences rather than the app's.
            SharedPreferences preferences = app.getPreferences();

            ((ToggleButton) findView(R.id.no_image_enable)).setChecked(preferences.getBoolean("pref_no_images", false));
            ((ToggleButton) findView(R.id.notification_enable)).setChecked(preferences.getBoolean("pref_receive_notifications", true));
            forumNotifyToggle.setChecked(preferences.getBoolean("pref_receive_forum_notifications", true));

            ((ToggleButton) findView(R.id.im_notification_enable)).setChecked(PreferenceHelper.getGlobalPreferences(this.app).getBoolean("pref_receive_im_notifications", true));
            ((ToggleButton) findView(R.id.im_notification_enable)).setOnCheckedChangeListener(this);

            // A resource flag for builds without search hides the search settings row.
            if(!getResources().getBoolean(R.bool.hasSearch)) {
                findView(R.id.search_settings).setVisibility(View.GONE);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests the configs on each view creation; the floating-window section appears only
        // when the manager calls back.
        registerFloatWindowCallback();
    }

    @Override
    public void onDestroy() {

        // Released here to pair with the load requested in onViewCreated.
        FloatWindowConfigManager.release();

        super.onDestroy();
    }

    private void registerFloatWindowCallback() {
        FloatWindowConfigManager.getInstance().loadConfigs(new FloatWindowSetupCallback(this));
    }

    /**
     * Sums the sizes of the upgrade directory and the web image directory, skipping the upgrade
     * directory while UpgradeService runs: 2 MB of upgrades plus 3 MB of images gives 5 MB, but
     * only 3 MB during an upgrade. Called on the worker thread by CacheClearRunnable.
     */
    final long calculateCacheSize() {
        long size = 0;
        // UPGRADE_SIZE
        if (!JsonUtils2.isServiceRunning(app, UpgradeService.class.getCanonicalName())) {
            File upgrade = JsonUtils.getUpgradeDir(app);
            size += JsonUtils2.getFileSize(upgrade, false);
        }

        // IMAGE_CACHE_SIZE
        File cacheDir = JsonUtils.getWebImagesDir(app);
        size += JsonUtils2.getFileSize(cacheDir, false);

        return size;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_title: {
                // Tapping the title scrolls the page back to the top through onInit.
                this.onInit();
            }
            break;
            case R.id.navigation_back: {
                this.goBack();
            }
            break;
            case R.id.float_window_entry: {
                Navigator.openPage(getActivity(), 4000);
            }
            break;
            case R.id.clear_cache: {
                StatManager.getInstance().incrementCount("btn_clearcache`gd_sz_tysz_qchc``");
                app.showAnimationsToast("开始清除缓存...", null, 0, Toast.LENGTH_SHORT);
                // Stays disabled until CacheClearDoneRunnable runs on the UI thread, so a second
                // clear cannot start meanwhile.
                clearCacheButton.setEnabled(false);
                TaskExecutor.executeInBackground(new CacheClearRunnable(this));
            }
            break;
            case R.id.shortcut: {
                createShortcut();
                StatManager.getInstance().incrementCount("btn_shortcut`gd_sz_tysz_cjkjfs``");
            }
            break;
            default: {
            }
            break;

        }
    }

    /**
     * A shortcut state above zero means the shortcut exists and only a notice is shown; zero adds
     * it; a negative value shows the success toast without adding anything.
     */
    private void createShortcut() {

        int ret = ShortcutUtil.getShortcutState(this.app, app.getString(R.string.app_name), app.getPackageName());
        if (ret > 0) {
            app.showAnimationsToast("快捷方式已添加", null, 0, Toast.LENGTH_SHORT);
        } else {
            if (ret == 0) {
                ShortcutUtil.addShortcut(app, app.getString(R.string.app_name), R.drawable.icon);
            }
            app.showAnimationsToast("我的游戏快捷方式已创建", null, 0, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the current no-image flag as JSON, e.g. {"image_disabled":true} after turning the mode
     * on, reading it back from the preference just committed; any failure is only logged.
     */
    private void notifyImageSettingChanged() {
        try {
            JSONObject settings = new JSONObject();
            settings.put("image_disabled", this.app.getPreferences().getBoolean("pref_no_images", false));
            messagePump.sendMessage(Message3.MessageType.SETTINGS_CHANGED, settings.toString(), 2);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out programmatic setChecked calls, such as the initial states and the
        // forum toggle synced below, so only user taps write preferences and stats.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.no_image_enable:
                    this.app.getPreferences().edit().putBoolean("pref_no_images", isChecked).commit();

                    if (isChecked) {
                        StatManager.getInstance().incrementCount("btn_turnon`gd_sz_tysz_wtsll``");
                    } else {
                        StatManager.getInstance().incrementCount("btn_turnoff`gd_sz_tysz_wtsll``");
                    }

                    // Two messages go out: the toggle value itself, then the JSON settings update.
                    this.messagePump.sendMessage(Message3.MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, isChecked, 2);
                    notifyImageSettingChanged();
                    break;
                case R.id.notification_enable:
                    this.app.getPreferences().edit().putBoolean("pref_receive_notifications", isChecked).commit();

                    if (isChecked) {
                        StatManager.getInstance().incrementCount("btn_turnon`gd_sz_tysz_tzlxx``");
                    } else {
                        StatManager.getInstance().incrementCount("btn_turnoff`gd_sz_tysz_tzlxx``");
                    }

                    this.messagePump.sendMessage(Message3.MessageType.SETTING_CONFIG_NOTIFICATIONS_RECEIVE, null, 2);
                    // The main notification switch also sets the forum flag with its own stat and
                    // message; the forum toggle is then synced, and since it is not pressed its
                    // listener does nothing more.
                    applyForumNotification(isChecked);
                    this.forumNotifyToggle.setChecked(isChecked);
                    break;
                case R.id.forum_notification_enable:
                    applyForumNotification(isChecked);
                    break;
                case R.id.im_notification_enable:
                    Logger.debug("receiveIMNotification check is " + isChecked);
                    // Written to the global preferences, then announced with a broadcast that
                    // carries no extras.
                    PreferenceHelper.getGlobalPreferences(this.app).edit().putBoolean("pref_receive_im_notifications", isChecked).commit();
                    getActivity().sendBroadcast(new Intent("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.CONFIG_UPDATE"));
                    break;
                // Reachable only after FloatWindowSetupCallback has attached this listener, so the
                // floating-window fields used here are set.
                case R.id.float_window_enable:
                    this.app.getPreferences().edit().putBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", isChecked).commit();
                    if (isChecked) {
                        this.floatWindowEntry.setEnabled(true);
                        this.floatWindowEntry.setVisibility(View.VISIBLE);
                        this.floatWindowHint.setEnabled(true);
                        StatManager.getInstance().addStatWithAllValues("btn_turnon", "gd_sz_tysz_xfczs", "", "");

                        // When switching on without the system floating-window permission, a
                        // dialog offers to open the app's settings through
                        // FloatWindowPermissionCallback.
                        if (!JsonUtils2.hasFloatWindowPermission(BrivoViaClientApplication.getInstance())) {
                            StatManager.getInstance().addStatWithAllValues("btn_show","kqxfktc_all","","");
                            // Assumes the object returned by getActivity() is an NGBaseFragmentActivity.
                            NGBaseFragmentActivity activity = (NGBaseFragmentActivity) getActivity();
                            activity.getDialogHelper().showEnableFloatingWindowDialog(new FloatWindowPermissionCallback(this), getActivity());
                        }
                    } else {
                        this.floatWindowEntry.setEnabled(false);
                        this.floatWindowEntry.setVisibility(View.GONE);
                        this.floatWindowHint.setEnabled(false);
                        StatManager.getInstance().addStatWithAllValues("btn_turnoff", "gd_sz_tysz_xfczs", "", "");
                    }
            }
        }
    }

    /**
     * Shared by the forum toggle and the main notification switch: logs the stat, commits the
     * forum flag and notifies through messagePump.
     */
    private void applyForumNotification(boolean isChecked) {
        if (isChecked) {
            StatManager.getInstance().addStatWithAllValues("btn_turnon", "gd_sz_tysz_ltxx", "", "");
        } else {
            StatManager.getInstance().addStatWithAllValues("btn_turnoff", "gd_sz_tysz_ltxx", "", "");
        }
        this.app.getPreferences().edit().putBoolean("pref_receive_forum_notifications", isChecked).commit();
        this.messagePump.sendMessage(Message3.MessageType.SETTING_CONFIG_FORUM_NOTIFICATIONS_RECEIVE, null, 2);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
    }
    
    /**
     * Scrolls back to the top after the base initialisation; scrollView is set in onCreateView,
     * which must have run first.
     */
    @Override
    public void onInit() {
        super.onInit();
        scrollView.scrollTo(0, 0);
    }
}
