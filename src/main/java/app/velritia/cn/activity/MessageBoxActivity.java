/*
 * Shows one of five managed dialogs, chosen by the integer dialog_id extra of the launching intent
 * or of a newly delivered one. That intent is kept in currentIntent so later dialog setup can read
 * its extras. showDialog goes through onCreateDialog, which builds each dialog's fixed text and
 * listeners once per id. It then goes through onPrepareDialog, which runs before every showing and
 * fills in per-intent text, listeners and preference updates. While started, the activity also
 * listens to the request manager and turns a finished game-info request into a background download
 * task.
 */
package app.velritia.cn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.game.Game;


import unnamed.RequestManagerHelper;
import unnamed.CustomDialog;
import unnamed.PreferenceHelper;
import unnamed.DialogContentHolder;
import unnamed.CloseOnCancelListener;
import unnamed.ConfirmDialog2;
import unnamed.DownloadGameTask;
import unnamed.DownloadRecordDismissListener;
import unnamed.FinishMessageBoxCallback;
import unnamed.FinishOnDismissListener;
import unnamed.GameDetailChoiceListener;
import unnamed.GameInfoOperation;
import unnamed.JsonUtils;
import unnamed.MessageBoxCloseCallback;
import unnamed.MessageDialog;
import unnamed.Message3;
import unnamed.Navigator;
import unnamed.SilentInstallChoiceListener;
import unnamed.StatHelper;
import unnamed.TaskExecutor;

/**
 * 根据Intent中的dialog_id显示对应的对话框。
 */
public class MessageBoxActivity extends Activity implements RequestManager.RequestListener {

    /**
     * Set before any dialog is shown, because onPrepareDialog reads extras from it; it must hold
     * the intent that carried the current dialog_id.
     */
    private Intent currentIntent;// 当前的响应意图对象

    /**
     * Static accessor so helper classes that hold the activity can read the intent that triggered
     * the dialog.
     */
    public static Intent getCurrentIntent(MessageBoxActivity activity) {
        return activity.currentIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to an existing instance take the same path as the first one, so a new
        // dialog_id still shows its dialog.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Stored before showDialog because onPrepareDialog, which showDialog runs, reads the label
        // and bundle from this field.
        currentIntent = intent;
        // -1 marks a missing id, and then no dialog is shown; for example, dialog_id 4 shows the
        // titled dialog filled from extra_bundle.
        int dialogId = intent.getIntExtra("dialog_id", -1);
        if (dialogId != -1) {
            showDialog(dialogId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows onStart/onStop, so request results that arrive while the activity
        // is stopped are not delivered to it.
        RequestManagerHelper.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        RequestManagerHelper.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // The framework's default implementation forwards to onCreateDialog(int), so the switch
        // further down creates the dialog.
        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Runs on every showing of a cached dialog, so content that depends on the current intent
        // is set here rather than in onCreateDialog.
        switch (id) {
            case 1:
                MessageDialog messageDialog = (MessageDialog) dialog;
                String gameName = currentIntent.getStringExtra("extra_pkg_label");
                // A non-empty label is wrapped by the format's delimiters; an empty or missing
                // label leaves no label in the notice text.
                gameName = TextUtils.isEmpty(gameName) ? "" : String.format("\u300a%s\u300b", gameName);
                String gameNotice = String.format("%s\u53ef\u80fd\u9700\u8981\u8c37\u6b4c\u5b98\u65b9\u63d2\u4ef6\u624d\u80fd\u6b63\u5e38\u8fd0\u884c\uff0c\u5efa\u8bae\u7acb\u5373\u4e0b\u8f7d\u5b89\u88c5\u3002", gameName);
                messageDialog.setMessageText(gameNotice);
                break;
            case 2:
                // 静默安装对话框需要设置Callback和DismissListener
                StatHelper.reportWithJson(null, "btn_silentinstalldialog", "scxz_jmaz", null, null);
                ConfirmDialog2 confirmDialog = (ConfirmDialog2) dialog;
                BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
                // Both listeners are attached again on every showing, each built from this
                // activity and the application instance.
                confirmDialog.setOnDismissListener(new DownloadRecordDismissListener(this, application));
                confirmDialog.setCallback(new SilentInstallChoiceListener(this, application));
                break;
            case 3:
            case 5:
                // Showing either logout notice clears need_force_logout_dialog in the global
                // preferences; commit writes synchronously before the dialog appears.
                PreferenceHelper.getGlobalPreferences(getApplicationContext())
                        .edit()
                        .putBoolean("need_force_logout_dialog", false)
                        .commit();
                break;
            case 4:
                Bundle bundle = currentIntent.getBundleExtra("extra_bundle");
                // If extra_bundle is missing, the holder is not touched, so the dialog keeps
                // whatever title and message it already had.
                if (dialog instanceof CustomDialog && null != bundle) {
                    DialogContentHolder holder = ((CustomDialog) dialog).getContentHolder();
                    String title = bundle.getString("title");
                    String content = bundle.getString("content");
                    holder.setTitle(title);
                    holder.setMessage(content);
                }
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than 1 to 5 leave this null.
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new MessageDialog(this);
                MessageDialog messageDialog = (MessageDialog) dialog;
                messageDialog.setTitleText(getString(R.string.google_plugin_title));
                messageDialog.setPositiveText(getString(R.string.google_plugin_download));
                messageDialog.setNegativeText(getString(R.string.google_plugin_cancel));
                // Cancelable, unlike the logout notices built by buildNoticeDialog.
                messageDialog.setCancelable(true);
                messageDialog.setCheckBoxContainerVisible(false);
                messageDialog.setOnDismissListener(new FinishOnDismissListener(this));
                messageDialog.setListener(new GameDetailChoiceListener(this));
                break;
            case 2:
                // Only fixed text is set here; the dismiss listener and callback are attached in
                // onPrepareDialog.
                dialog = new ConfirmDialog2(this);
                ConfirmDialog2 confirmDialog = (ConfirmDialog2) dialog;
                confirmDialog.setTitleText(getString(R.string.silent_install_title));
                confirmDialog.setMessageWithColor(getString(R.string.silent_install_message),
                        20, R.color.silent_install_highlight);
                confirmDialog.setPositiveText(getString(R.string.silent_install_enable));
                confirmDialog.setNegativeText(getString(R.string.silent_install_later));
                confirmDialog.setCheckBoxContainerVisible(false);
                break;
            // Cases 3 and 5 differ only in their message string, and both use the single-button
            // notice.
            case 3:
                CharSequence errorMessage = getString(R.string.im_forced_logout);
                dialog = buildNoticeDialog(errorMessage);
                break;
            case 5:
                errorMessage = getString(R.string.im_kicked);
                dialog = buildNoticeDialog(errorMessage);
                break;
            case 4:
                // Title and message start null and are filled from extra_bundle in
                // onPrepareDialog.
                dialog = buildTwoLineDialog(null, null);
                break;
        }
        return dialog;
    }

    /**
     * 构建只带一个按钮的提示框。
     *
     * @param message 根据具体的需求提供特定的文字。
     * @return 提示框窗口
     */
    private Dialog buildNoticeDialog(CharSequence message) {
        // Configured with cancelling disabled, outside touches ignored, and no footer, close
        // button or checkbox. Its one visible negative button is labelled dialog_ok and handled by
        // MessageBoxCloseCallback.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        return builder.setFooterVisible(false)
                .setCloseButtonVisible(false)
                .setMessage(message)
                .setCheckBoxVisible(false)
                .setCancelable(false)
                .setCancelableFlag(true)
                .setOnCancelListener2(new CloseOnCancelListener(this))
                .setCanceledOnTouchOutside(false)
                .clearPositiveButton(false)
                .setNegativeButtonVisible(true)
                .setNegativeButton(getString(R.string.dialog_ok))
                .setNegativeListener(new MessageBoxCloseCallback(this))
                .create();
    }

    /**
     * 用于IM强制下线的业务，关闭Activity并将主页面切换到发现页签。
     */
    public static void forceCloseAndOpenDiscovery(MessageBoxActivity messageBoxActivity) {
        // 发送IM强制下线的通知
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .sendMessage(Message3.MessageType.IM_FORCE_CLOSE, null);

        // 关闭Activity
        messageBoxActivity.finish();

        // The navigation request for the discovery page is built after finish; finish only
        // schedules the closing, so this code still runs.
        Bundle args = new Bundle();
        args.putString("launchPageType", "discovery");
        Navigator.navigate(args);
    }

    private Dialog buildTwoLineDialog(String title, String message) {
        // Unlike the notice dialog, this one shows a close button; its negative button, labelled
        // dialog_close, uses FinishMessageBoxCallback.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        return builder.setTitle(title)
                .setMessage(message)
                .setCloseButtonVisible(true)
                .clearPositiveButton(false)
                .setNegativeButton(getString(R.string.dialog_close))
                .setNegativeListener(new FinishMessageBoxCallback(this))
                .create();
    }

    /**
     * 打开公会首页。
     */
    public static void openGuildPage(MessageBoxActivity messageBoxActivity) {
        JsonUtils.switchToPageByTab("common", -1, "/guild/base/index.html", null);
    }

    /**
     * 触发GSF详情页面
     */
    public static void launchGsfDetail(MessageBoxActivity activity) {
        // Static entry so callers outside the class can trigger the private launch.
        activity.startGsfDetail();
    }

    private void startGsfDetail() {
        // MainActivity receives the request as the request extra with the value
        // request_gsf_detail.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("request", "request_gsf_detail");
        startActivity(intent);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 2301:
                // The class loader must be set before getParcelable, otherwise the Bundle cannot
                // unmarshal the Game parcelable.
                resultData.setClassLoader(Game.class.getClassLoader());
                Game game = resultData.getParcelable(GameInfoOperation.GAME_INFO_KEY);
                // Without a Game the download cannot start, so the user sees a failure toast and
                // nothing else runs.
                if (game == null) {
                    BrivoViaClientApplication
                            .getAppInstance()
                            .showAnimationsToast(
                                    "\"\u8c37\u6b4c\u6846\u67b6\"\u4e0b\u8f7d\u5931\u8d25",
                                    null, 0, Toast.LENGTH_SHORT);
                    return;
                }
                // The download runs through TaskExecutor instead of inside this callback.
                TaskExecutor.execute(new DownloadGameTask(MessageBoxActivity.this, game));
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                  String message) {

    }

}
