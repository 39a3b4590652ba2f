/*
 * Builds and shows the app's dialogs, reusing one instance of each dialog type across calls. Most
 * confirm methods create the shared ConfirmDialog2 only when none exists, then overwrite its
 * title, button texts, message, tag and callback before showing it; the notice-style and duplicate
 * methods always replace it with a new instance built with an extra boolean flag. Callers pass a
 * ConfirmCallback that receives both button presses, and in some dialogs, such as the
 * delete-record one, the negative button carries out the action. Loading, progress,
 * floating-window and report dialogs live in their own fields, and the dismiss and getter methods
 * act on whatever instance was last stored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

public class DialogManager {
    /**
     * Shared by every confirm-style method; it is created lazily with the first caller's context
     * and kept, so later calls reuse that context unless a method replaces the instance.
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * Created on the first upgrade download and reused afterwards; the same instance is handed to
     * each ApkDownloadTask.
     */
    private ProgressDialog2 progressDialog;
    /**
     * Created on the first show with that call's activity and click listener; later calls only
     * swap the callback, so the first click listener stays in effect.
     */
    private FloatingWindowDialog floatingDialog;
    /**
     * Created lazily by showProgress; both dismiss methods do nothing while it is still null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced by a new ReportDialog on every showReportDialog call, so dismissReportDialog and
     * getReportDialog only see the latest one.
     */
    private ReportDialog reportDialog;

    /**
     * Sets cancelable to true; most other methods here leave cancelable as an earlier call set it
     * on the shared dialog, and showDuplicateDialog sets it to false.
     */
    public void showResumeDownloadDialog(String messageHtml, ConfirmDialog2.ConfirmCallback confirmCallback, Context context) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText("温馨提示");
        this.confirmDialog.setPositiveText("仍然下载");
        this.confirmDialog.setNegativeText("暂不下载");
        this.confirmDialog.setCancelable(true);
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.setMessageHtml(messageHtml);
        // Every dialog here without a checkbox passes false as the second showDialog argument; the
        // checkbox variants pass true.
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * A null record shows nothing. The shared dialog's callback is replaced by a
     * DeleteRecordConfirmListener for this record, so its negative button deletes that record.
     */
    public void showDeleteDownloadRecordDialog(DownloadRecord downloadRecord, Context context) {
        if (downloadRecord != null) {
            if (this.confirmDialog == null) {
                this.confirmDialog = new ConfirmDialog2(context);
            }
            this.confirmDialog.setTitleText("温馨提示");
            this.confirmDialog.setPositiveText("取消");
            this.confirmDialog.setNegativeText("确认");
            // State 3 gets the short one-line HTML message; any other state builds a two-line
            // message and passes setMessageWithColor the first line's length, newline included,
            // plus the highlight color.
            if (downloadRecord.downloadState == 3) {
                this.confirmDialog.setMessageHtml("删除安装包后无法恢复, 确认删除?");
            } else {
                int length = "确认删除该游戏下载任务?\n".length();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("确认删除该游戏下载任务?\n").append("同时会删除源文件.");
                this.confirmDialog.setMessageWithColor(stringBuilder.toString(), length, context.getResources().getColor(R.color.dialog_highlight));
            }
            this.confirmDialog.setMessageTag("ASK_DELETE_DOWNLOAD_RECORD");
            this.confirmDialog.setCallback(new DeleteRecordConfirmListener(this, downloadRecord));
            this.confirmDialog.showDialog(true, false);
        }
    }

    /**
     * Fixed texts with message tag REMOVEAPP; the caller's callback decides what each button does,
     * and unlike the resume dialog cancelable is not set.
     */
    public void showSignatureConflictDialog(ConfirmDialog2.ConfirmCallback confirmCallback, Context context) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText("版本升级");
        this.confirmDialog.setPositiveText("取消");
        this.confirmDialog.setNegativeText("确定");
        this.confirmDialog.setMessageHtml("当前安装包与现有安装包签名冲突,请卸载现有安装包后再安装.");
        this.confirmDialog.setMessageTag("REMOVEAPP");
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Same pattern as the signature dialog, but with message tag NETTRACE and the caller's
     * callback handling both buttons.
     */
    public void showFeedbackDialog(ConfirmDialog2.ConfirmCallback confirmCallback, Context context) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText("意见反馈");
        this.confirmDialog.setPositiveText("取消");
        this.confirmDialog.setNegativeText("提交");
        this.confirmDialog.setMessageHtml("出问题了，马上告诉产品经理~");
        this.confirmDialog.setMessageTag("NETTRACE");
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Chooses one of two layouts from hasActiveDownloadTasks(): with active downloads, a
     * pre-checked checkbox tagged DOWNLOADING and postiveCallback; otherwise plain resource texts
     * and negetiveCallback. Both use message tag EXIT.
     */
    public void showExitDialog(Context context, ConfirmDialog2.ConfirmCallback postiveCallback, ConfirmDialog2.ConfirmCallback negetiveCallback) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText("退出");
        this.confirmDialog.setMessageTag("EXIT");
        if (DownloadTaskHelper.hasActiveDownloadTasks()) {
            this.confirmDialog.setPositiveText(context.getString(R.string.exit_downloading_positive));
            this.confirmDialog.setNegativeText(context.getString(R.string.exit_downloading_negative));
            this.confirmDialog.setMessageHtml(context.getString(R.string.exit_downloading_message));
            this.confirmDialog.setCheckBoxText("退出后继续未完成项下载");
            this.confirmDialog.setCheckBoxChecked(true);
            this.confirmDialog.setCheckBoxTag("DOWNLOADING");
            this.confirmDialog.setCallback(postiveCallback);
            this.confirmDialog.showDialog(true, true);
            // The early return keeps the no-download texts and callback from overwriting the ones
            // just set.
            return;
        }
        // This branch does not clear the checkbox text or tag an earlier downloading exit dialog
        // set; it only passes false as showDialog's second argument.
        this.confirmDialog.setPositiveText(context.getString(R.string.exit_positive));
        this.confirmDialog.setNegativeText(context.getString(R.string.exit_negative));
        this.confirmDialog.setMessageHtml(context.getString(R.string.exit_message));
        this.confirmDialog.setCallback(negetiveCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Each id must be an existing string resource, or getString throws. A neuId of zero or less
     * falls back to R.string.negative_label, the negative label the other dialogs here use.
     */
    public void showCustomIdDialog(Context context, ConfirmDialog2.ConfirmCallback postiveCallback, int titleId, int msgId, int chkBxId, int neuId) {
        showConfirmDialog(context, postiveCallback, context.getString(titleId), context.getString(msgId), context.getString(chkBxId), context.getString(neuId > 0 ? neuId : R.string.negative_label));
    }

    /**
     * Generic checkbox dialog: the checkbox always starts unchecked, the positive text always
     * comes from R.string.positive_label, and the tags are EXIT and DOWNLOADING, as in the exit
     * dialog's downloading layout.
     */
    public void showConfirmDialog(Context context, ConfirmDialog2.ConfirmCallback postiveCallback, String title, String msg, String chkBxLabel, String negButtnLabel) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(title);
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(negButtnLabel);
        this.confirmDialog.setMessageHtml(msg);
        this.confirmDialog.setCheckBoxText(chkBxLabel);
        this.confirmDialog.setCheckBoxChecked(false);
        this.confirmDialog.setCheckBoxTag("DOWNLOADING");
        this.confirmDialog.setCallback(postiveCallback);
        this.confirmDialog.showDialog(true, true);
    }

    /**
     * R.string.cancel_download is used as both the title and the negative text; no checkbox is
     * shown.
     */
    public void showSimpleDialog(Context context, ConfirmDialog2.ConfirmCallback postiveCallback) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(context.getString(R.string.cancel_download));
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(context.getString(R.string.cancel_download));
        this.confirmDialog.setMessageHtml(context.getString(R.string.cancel_download_message));
        this.confirmDialog.setCallback(postiveCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * multi chooses the many or one pair of format strings; both branches format title into the
     * main message and dlCount into the sub-message, then pass those values to highlightText.
     */
    public void showCountDialog(Context context, ConfirmDialog2.ConfirmCallback postiveCallback, boolean multi, String title, int dlCount) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(context.getString(R.string.download_count_title));
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(context.getString(R.string.negative_label));
        if (multi) {
            // For example, title "Foo" with dlCount 3 gives a message containing Foo and a
            // sub-message containing 3, and highlightText is given "Foo" and "3" with
            // highlight_orange set.
            String message = String.format(context.getString(R.string.download_many_message), title);
            this.confirmDialog.setMessageText(new SpanTextBuilder(context).append(message).setColorRes(R.color.highlight_orange).highlightText(title).getSpannable());
            String confirmCountStr = String.format(context.getString(R.string.download_many_count), dlCount);
            this.confirmDialog.setSubMessageText(new SpanTextBuilder(context).append(confirmCountStr).setColorRes(R.color.highlight_orange).highlightText(String.valueOf(dlCount)).getSpannable());
        } else {
            String message = String.format(context.getString(R.string.download_one_message), title);
            this.confirmDialog.setMessageText(new SpanTextBuilder(context).append(message).setColorRes(R.color.highlight_orange).highlightText(title).getSpannable());
            String confirmCountStr = String.format(context.getString(R.string.download_one_count), dlCount);
            this.confirmDialog.setSubMessageText(new SpanTextBuilder(context).append(confirmCountStr).setColorRes(R.color.highlight_orange).highlightText(String.valueOf(dlCount)).getSpannable());
        }
        this.confirmDialog.setCallback(postiveCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * name fills the single placeholder of R.string.member_confirm_message; the title, buttons and
     * EXIT tag match showNameWarningDialog.
     */
    public void showNameConfirmDialog(Context context, ConfirmDialog2.ConfirmCallback confirmCallback, String name) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(context.getString(R.string.member_confirm_title));
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(context.getString(R.string.negative_label));
        this.confirmDialog.setMessageHtml(String.format(context.getString(R.string.member_confirm_message), name));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Same as showNameConfirmDialog except that cloudName fills R.string.member_warning_message.
     */
    public void showNameWarningDialog(Context context, ConfirmDialog2.ConfirmCallback confirmCallback, String cloudName) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(context.getString(R.string.member_confirm_title));
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(context.getString(R.string.negative_label));
        this.confirmDialog.setMessageHtml(String.format(context.getString(R.string.member_warning_message), cloudName));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    public void showCountSpannableDialog(Context context, ConfirmDialog2.ConfirmCallback postiveCallback, String title, int dlCount) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(context.getString(R.string.settle_games_title));
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(context.getString(R.string.negative_label));
        // A count of exactly 1 uses the single-game format with only title; any other count,
        // including 0, uses the plural format, so title "Foo" and 4 fill both of its placeholders.
        String message = dlCount == 1 ? String.format(context.getString(R.string.settle_game_message), title) : String.format(context.getString(R.string.settle_games_message), title, dlCount);
        this.confirmDialog.setMessageText(new SpanTextBuilder(context).append(message).setColorRes(R.color.highlight_orange).highlightText(title).getSpannable());
        this.confirmDialog.setCallback(postiveCallback);
        this.confirmDialog.showDialog(true, false);
    }

    public void showHighlightDialog(Context context, ConfirmDialog2.ConfirmCallback confirmCallback, String name) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(context);
        }
        this.confirmDialog.setTitleText(context.getString(R.string.settle_games_title));
        this.confirmDialog.setMessageTag("EXIT");
        this.confirmDialog.setPositiveText(context.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(context.getString(R.string.negative_label));
        String msgText = String.format(context.getString(R.string.set_admin_message), name);
        // Colors by fixed offsets: characters 0 to 3 normal, the name.length() characters from
        // index 4 highlighted, and the rest normal. The formatted text must hold the name at index
        // 4 and be at least name.length() + 4 characters long; with name "Ann", indices 4 to 6 are
        // highlighted.
        this.confirmDialog.setMessageText(new SpanTextBuilder(context).setColorRes(R.color.text_normal).append(msgText.subSequence(0, 4)).setColorRes(R.color.text_highlight).append(msgText.subSequence(4, name.length() + 4)).setColorRes(R.color.text_normal).append(msgText.substring(name.length() + 4)).getSpannable());
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * The progress dialog is created before the null check, so a null URL still creates it but
     * only shows a short toast and returns.
     */
    public void downloadUpgradePackage(String downloadUrl, Activity activity) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog2(activity);
        }
        if (downloadUrl == null) {
            BrivoViaClientApplication.getAppInstance().showAnimationsToast("更新地址出错.", null, 0, Toast.LENGTH_SHORT);
            return;
        }
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The task gets the same progress dialog, which is shown non-cancelable just before the
        // task starts, with the URL as its single argument.
        new ApkDownloadTask(activity, this.progressDialog).execute(new String[]{downloadUrl});
    }

    /**
     * The activity and click listener are fixed at first creation; each later call only sets the
     * new callback and shows the dialog again.
     */
    public void showFloatingWindowDialog(Activity activity, View.OnClickListener onClickListener, FloatingWindowDialog.Callback callback) {
        if (this.floatingDialog == null) {
            this.floatingDialog = new FloatingWindowDialog(activity, onClickListener);
        }
        this.floatingDialog.setCallback(callback);
        this.floatingDialog.show();
    }

    /**
     * Must follow showFloatingWindowDialog, since floatingDialog is null until then.
     */
    public void hideFloatingWindow() {
        this.floatingDialog.hideWindow();
    }

    public FloatingWindowDialog getFloatingDialog() {
        return this.floatingDialog;
    }

    /**
     * Skips dismissal while the activity is finishing as well as before any loading dialog exists;
     * dismissProgress has no finishing check.
     */
    public void dismissProgressIfActive(Activity activity) {
        if (this.loadingDialog != null && !activity.isFinishing()) {
            this.loadingDialog.dismissLoading();
        }
    }

    /**
     * The text is updated on every call; any exception from showLoading is logged and not
     * rethrown, so the caller gets no sign that the show failed.
     */
    public void showProgress(String msg, Activity activity) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(activity);
        }
        this.loadingDialog.setLoadingText(msg);
        try {
            this.loadingDialog.showLoading();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /**
     * Fixed notice title and the shared positive and negative labels; only the HTML message and
     * callback come from the caller.
     */
    public void showVersionInfoDialog(String message, ConfirmDialog2.ConfirmCallback callback, Activity activity) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(activity);
        }
        this.confirmDialog.setTitleText(activity.getString(R.string.notice_title));
        this.confirmDialog.setMessageHtml(message);
        this.confirmDialog.setPositiveText(activity.getString(R.string.positive_label));
        this.confirmDialog.setNegativeText(activity.getString(R.string.negative_label));
        this.confirmDialog.setCallback(callback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Builds a fresh ReportDialog on each call, so this class no longer holds the earlier
     * instance.
     */
    public void showReportDialog(Activity activity, View.OnClickListener onClickListener, ReportDialogCallback callback) {
        this.reportDialog = new ReportDialog(activity, onClickListener, callback);
        this.reportDialog.show();
    }

    public void dismissReportDialog() {
        if (this.reportDialog != null) {
            this.reportDialog.dismiss();
        }
    }

    /**
     * Returns null until the first showReportDialog call.
     */
    public ReportDialog getReportDialog() {
        return this.reportDialog;
    }

    public void dismissProgress() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
    }

    /**
     * Only texts and callback are set, so cancelable, tags and checkbox settings stay as earlier
     * calls left them on the shared dialog.
     */
    public void showEnableFloatingWindowDialog(ConfirmDialog2.ConfirmCallback confirmCallback, Context ctx) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(ctx);
        }
        this.confirmDialog.setTitleText("请开启悬浮窗");
        this.confirmDialog.setPositiveText("取消");
        this.confirmDialog.setNegativeText("马上去开启");
        this.confirmDialog.setMessageHtml("已安装的游戏有神秘的辅助工具可以使用，请到设置中打开：显示【悬浮窗】");
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Sets cancelable to true, like the resume dialog, before showing the fixed unblock texts.
     */
    public void showUnblockDialog(ConfirmDialog2.ConfirmCallback confirmCallback, Context ctx) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(ctx);
        }
        this.confirmDialog.setTitleText("解除黑名单");
        this.confirmDialog.setMessageHtml("您确定要解除选中黑名单成员吗？");
        this.confirmDialog.setPositiveText("取消");
        this.confirmDialog.setNegativeText("确定");
        this.confirmDialog.setCancelable(true);
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Always creates a new ConfirmDialog2 with the extra flag true and replaces the shared one;
     * later lazily-creating methods then reuse this instance and its context.
     */
    public void showNoticeDialog(Context ctx, ConfirmDialog2.ConfirmCallback confirmCallback) {
        this.confirmDialog = new ConfirmDialog2(ctx, true);
        this.confirmDialog.setTitleText(ctx.getString(R.string.notice_title));
        this.confirmDialog.setMessageHtml(ctx.getString(R.string.book_notice_message));
        this.confirmDialog.setPositiveText(ctx.getString(R.string.notice_got_it));
        this.confirmDialog.setNegativeText(ctx.getString(R.string.notice_later));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Same construction as showNoticeDialog, with the second notice message and the cancel and ok
     * resource labels.
     */
    public void showSecondNoticeDialog(Context ctx, ConfirmDialog2.ConfirmCallback confirmCallback) {
        this.confirmDialog = new ConfirmDialog2(ctx, true);
        this.confirmDialog.setTitleText(ctx.getString(R.string.notice_title));
        this.confirmDialog.setMessageHtml(ctx.getString(R.string.book_notice_message2));
        this.confirmDialog.setPositiveText(ctx.getString(R.string.confirm_cancel));
        this.confirmDialog.setNegativeText(ctx.getString(R.string.confirm_ok));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    public void showGenderConfirmDialog(Context ctx, String sex, ConfirmDialog2.ConfirmCallback confirmCallback) {
        this.confirmDialog = new ConfirmDialog2(ctx, true);
        this.confirmDialog.setTitleText(ctx.getString(R.string.notice_title));
        // sex is placed inside a red font tag in the HTML message, between fixed text.
        this.confirmDialog.setMessageHtml("性别设置后不能修改哦~确定设置为<font color='#ff0000'>" + sex + "</font>吗？");
        this.confirmDialog.setPositiveText(ctx.getString(R.string.confirm_cancel));
        this.confirmDialog.setNegativeText(ctx.getString(R.string.confirm_ok));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    public void showNamedConfirmDialog(Context ctx, String title, ConfirmDialog2.ConfirmCallback confirmCallback) {
        this.confirmDialog = new ConfirmDialog2(ctx, true);
        this.confirmDialog.setTitleText(ctx.getString(R.string.notice_title));
        // The message is the prefix resource, then title, then the suffix resource, concatenated
        // and shown as HTML.
        this.confirmDialog.setMessageHtml(ctx.getString(R.string.delete_friend_prefix) + title + ctx.getString(R.string.delete_friend_suffix));
        this.confirmDialog.setPositiveText(ctx.getString(R.string.delete_friend_cancel));
        this.confirmDialog.setNegativeText(ctx.getString(R.string.confirm_ok));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    public void showSimpleNoticeDialog(Context ctx, ConfirmDialog2.ConfirmCallback confirmCallback) {
        this.confirmDialog = new ConfirmDialog2(ctx, true);
        this.confirmDialog.setTitleText(ctx.getString(R.string.notice_title));
        String msg = ctx.getString(R.string.simple_notice_message);
        this.confirmDialog.setMessageHtml(msg);
        this.confirmDialog.setPositiveText(ctx.getString(R.string.confirm_cancel));
        this.confirmDialog.setNegativeText(ctx.getString(R.string.confirm_ok));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Builds a new dialog with the flag false and makes it non-cancelable; because it becomes the
     * shared instance, later methods that reuse it without calling setCancelable keep that
     * setting.
     */
    public void showDuplicateDialog(Context ctx, ConfirmDialog2.ConfirmCallback confirmCallback, int level, String levelName) {
        this.confirmDialog = new ConfirmDialog2(ctx, false);
        this.confirmDialog.setTitleText(ctx.getString(R.string.notice_title));
        // Three HTML lines joined by br tags: the duplicate message, then levelName with level in
        // parentheses in #F99421, then the question; levelName "Gold" with level 5 gives Gold(5).
        StringBuffer msg = new StringBuffer(ctx.getString(R.string.duplicate_message)).append(" <br />");
        msg.append("<font color=#F99421>").append(levelName + "(" + level + ")").append("</font>");
        msg.append(" <br />");
        msg.append(ctx.getString(R.string.duplicate_question));
        this.confirmDialog.setCancelable(false);
        this.confirmDialog.setMessageHtml(msg.toString());
        this.confirmDialog.setPositiveText(ctx.getString(R.string.duplicate_positive));
        this.confirmDialog.setNegativeText(ctx.getString(R.string.verify_account_title));
        this.confirmDialog.setCallback(confirmCallback);
        this.confirmDialog.showDialog(true, false);
    }
}
