/*
 * Drives a member-picking screen. It pages and searches guild members 20 at a time, then acts on
 * the picked members by pickInfo.type: it posts them and closes (1), confirms removing a group
 * owner (2), confirms and sends gifts (3, 4, 10), or submits additions (5, 6). It is the
 * RequestListener for every request it starts, and forwards result types it does not handle to the
 * callback given at construction. onMembersPicked stores pickedMember, members, sceneId, giftName
 * and pickType, which the package's dialog listeners read later, so those listeners depend on a
 * pick having been made first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.gift.model.parcel.AssignGiftFailureInfo;
import cn.brivovia.guild.biz.gift.model.parcel.AssignGiftInfo;
import cn.brivovia.guild.biz.management.member.MemberPickInfo;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MemberPickController implements RequestManager.RequestListener {
    /**
     * Must be an Activity for showProgress, and a SubActivity wherever the screen is closed
     * through onBackPressed.
     */
    Context context;

    MemberPickInfo pickInfo;
    /**
     * Receives the list and search results plus every finished or failed request type this class
     * does not consume.
     */
    private RequestManager.RequestListener callback;
    long guildId;
    private LoadingDialog progressDialog;
    /**
     * Set only for pick type 2; read by showRemoveConfirm and RemoveMemberListener, and posted
     * with the event after request type 50049 succeeds.
     */
    GuildMemberInfo pickedMember;
    /**
     * Set to true just before the screen is left, by case 1 here or by the spokesman and star
     * completion listeners.
     */
    boolean pickCompleted;

    /**
     * Picked counts for types 5 and 6, recorded here and reported in the statistics event when the
     * matching request succeeds.
     */
    private int idolAddCount;
    private int spokeAddCount;

    /**
     * Used only by the type 6 request; stays 0 unless setSceneGroupId is called before members are
     * picked.
     */
    private long sceneGroupId;

    private String sceneId;
    private String giftName;
    /**
     * Copy of pickInfo.type taken in prepareConfirm, so it is only meaningful for types 3, 4 and
     * 10.
     */
    int pickType;
    private List<GuildMemberInfo> members;

    // 供同包的对话框监听器调用
    static void showProgressFor(MemberPickController controller, int messageResId) {
        controller.showProgress(messageResId);
    }

    static void assignGiftFor(MemberPickController controller, JSONArray memberIds) {
        controller.assignGift(memberIds);
    }

    public MemberPickController(Context ctx, MemberPickInfo pickInfo, RequestManager.RequestListener callback, long guildId) {
        context = ctx;
        this.pickInfo = pickInfo;
        this.callback = callback;
        this.guildId = guildId;
    }

    public MemberPickInfo getPickInfo() {
        return pickInfo;
    }

    /**
     * Types 1 and 2 map to mode 1 and every other type maps to 2; for example, type 5 gives 2.
     */
    public int getPickMode() {
        int mode;
        switch (pickInfo.type) {
            case 1:
            case 2:
                mode = 1;
                break;
            default:
                mode = 2;
                break;
        }
        return mode;
    }

    /**
     * Only types 1–6 and 10 load anything; any other type sends no request. It asks for page 1,
     * with 20 members sorted by "default:asc".
     */
    public void requestFirstPage() {
        switch (pickInfo.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
                BrivoViaClientApplication.getAppInstance().getRequestManager()
                        .execute(ApiRequestFactory.createCombineMemberListRequest(guildId, 0, false,"default:asc", 1, 20), this);
                break;
        }
    }

    /**
     * Asks for the page after pageInfo.currPage; currPage 2, for example, requests page 3 with the
     * same size and sort as the first page.
     */
    public void requestNextPage(PageInfo pageInfo) {
        switch (pickInfo.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
                BrivoViaClientApplication.getAppInstance().getRequestManager()
                        .execute(ApiRequestFactory.createCombineMemberListRequest(guildId, 0, false,"default:asc", pageInfo.currPage + 1, 20), this);
                break;
        }
    }

    /**
     * Unlike the paging methods, this has no type check and always requests page 1 of the search
     * results.
     */
    public void searchMembers(String text) {

        BrivoViaClientApplication.getAppInstance().getRequestManager()
                .execute(ApiRequestFactory.createSearchMemberRequest(guildId, text, 1, 20), this);
    }

    public void searchNextPage(String text, PageInfo pageInfo) {
        switch (pickInfo.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
                BrivoViaClientApplication.getAppInstance().getRequestManager()
                        .execute(ApiRequestFactory.createSearchMemberRequest(guildId, text, pageInfo.currPage + 1, 20), this);
                break;
        }
    }

    /**
     * 显示中奖确认信息
     */
    private void showConfirmDialog() {
        // 确认信息
        String title = null;
        // prepareConfirm calls this only for types 3, 4 and 10, and each branch below fills both
        // title and msg.
        String msg = null;
        JSONArray memberIds = new JSONArray();
        // Ends up holding the first non-empty userName; for names "", "A", "B" it stays "" after
        // the first member and then becomes "A".
        String memberName = "";
        int nameCount = members.size();
        for (GuildMemberInfo member : members) {
            memberIds.put(member.ucId);
            memberName = TextUtils.isEmpty(memberName) ? member.userName : memberName;
        }

        // Single and multi texts are chosen by count, and both counts equal members.size(). Three
        // members, for example, give the multi text with the first name and the count 3.
        if (pickType == 3 || pickType == 4) {
            title = context.getString(R.string.guild_gift_send_confirm_title);
            msg = memberIds.length() == 1
                    ? String.format(context.getString(R.string.guild_gift_send_confirm_text), giftName, memberName)
                    : String.format(context.getString(R.string.guild_gift_send_confirm_text_multi), giftName, memberName, nameCount);
        } else if (pickType == 10) {
            title = context.getString(R.string.guild_gift_send_group_confirm_title);
            msg = nameCount == 1
                    ? String.format(context.getString(R.string.guild_gift_send_to_group_confirm_text_single), giftName, memberName)
                    : String.format(context.getString(R.string.guild_gift_send_to_group_confirm_text), giftName, memberName, nameCount);
        }

        // 显示确认信息
        new CustomDialog.Builder(context)
                .setTitle(title)
                .setCloseButtonVisible(true)
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.common_ok)).setPositiveDismiss()
                .setNegativeButton(context.getString(R.string.common_cancel))
                .setNegativeListener(new PickConfirmListener(this, memberIds))
                .create().show();

    }

    /**
     * Shows a network-error toast and returns false when no network is available;
     * PickConfirmListener sends nothing in that case.
     */
    final boolean checkNetwork() {
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.ng_network_error);
            return false;
        }
        return true;
    }

    /**
     * 确认后发放礼包
     */
    private void assignGift(JSONArray memberIds) {
        // Used for types 4 and 10. The ids go as JSON array text, so ids 101 and 102 are sent as
        // "[101,102]"; this controller handles the result.
        GuildGiftRequests.getInstance().sendDetailRequest(sceneId, memberIds.toString(), this);
    }

    /**
     * 指定发放礼包
     */
    final void sendGift(JSONArray memberIds) {
        // Used for type 3, with the same JSON-text id format as assignGift.
        GuildGiftRequests.getInstance().sendAssignRequest(sceneId, memberIds.toString(), this);
    }

    /**
     * 显示礼包分配失败信息
     */
    private void showAssignFailures(Bundle data) {
        // Needs the Bundle's class loader set to AssignGiftInfo's, which onRequestFinished does
        // before calling this.
        AssignGiftInfo info = data.getParcelable("failureList");
        // With no failures, only a success toast is shown and no dialog is built.
        if (info.failureTotalCount == 0) {
            // 全部成功
            BrivoViaClientApplication.getAppInstance().showToast(context.getString(R.string.guild_gift_send_success_toast));
        } else {
            // 有失败
            List<AssignGiftFailureInfo> failureList = info.failureList;

            // The listed names and the count in the message come from separate fields. With
            // failureTotalCount 5 and three entries, the text says 5 while the list shows three
            // names.
            int maxCount = failureList.size();
            List<String> names = new ArrayList<String>();
            int totalCount = info.failureTotalCount;
            for (int i=0;i<maxCount;i++) {
                names.add(failureList.get(i).name);
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            View customView = LayoutInflater.from(context).inflate(R.layout.guild_gift_send_failure_view, null);
            builder.setCustomView(customView);

            // stylize custom view
            TextView subTitleText = (TextView) customView.findViewById(R.id.info);
            subTitleText.setText(String.format(context.getString(R.string.guild_gift_send_failure_message), totalCount));

            ListView listView = (ListView) customView.findViewById(R.id.list_view);
            StringListAdapter adapter = new StringListAdapter(context);
            adapter.setItems(names);
            listView.setAdapter(adapter);

            // other stylize and buttons
            builder.setTitle(context.getString(R.string.common_tip))
                    .setCloseButtonVisible(true).clearPositiveButton(false)
                    .setNegativeButton(context.getString(R.string.common_dismiss))
                    .setNegativeListener(new EmptyDialogListener(this)).create().show();
        }
    }

    /**
     * Dispatches on pickInfo.type; any type without a case here ignores the pick.
     */
    public void onMembersPicked(List<GuildMemberInfo> memberList, Bundle data) {
        switch (pickInfo.type) {
            case 1:
                // 选举成功
                BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.PICK_MEMBERS_COMPLETE, memberList);
                // Set before onBackPressed so that anything reading isPickCompleted while the
                // screen closes sees true.
                pickCompleted = true;
                ((SubActivity) context).onBackPressed();
                break;
            case 2:
                // Type 2 acts on the first picked member only and needs a non-empty list.
                pickedMember = memberList.get(0);
                showRemoveConfirm();
                break;
            case 3:
                // Types 3, 4 and 10 share the same confirm step; the send path is chosen later by
                // pickType in PickConfirmListener.
                prepareConfirm(memberList, data);
                break;
            case 4:
            case 10:
                prepareConfirm(memberList, data);
                break;
            case 5:
                // An empty pick sends no request, and the screen stays open.
                if (memberList.size() > 0) {
                    int[] memberIdList = new int[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++) {
                        // ucId values are cast to int for the request's id array.
                        memberIdList[i] = (int) memberList.get(i).ucId;
                    }
                    idolAddCount = memberList.size();
                    Request request = ApiRequestFactory.createSetSpokesmanRequest(memberIdList, 1);
                    BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
                }
                break;
            case 6:
                if (memberList.size() > 0) {
                    int[] memberIdList = new int[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++) {
                        memberIdList[i] = (int) memberList.get(i).ucId;
                    }
                    spokeAddCount = memberList.size();
                    // Depends on sceneGroupId being set through setSceneGroupId beforehand.
                    Request request = ApiRequestFactory.createSetExhibitMemberRequest(sceneGroupId, memberIdList, 1);
                    BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
                }
                break;
        }
    }

    /**
     * data must carry "sceneId" and "giftName"; both are kept for the confirm dialog and for the
     * send that follows it.
     */
    private void prepareConfirm(List<GuildMemberInfo> memberList, Bundle data) {
        members = memberList;
        sceneId = data.getString("sceneId");
        giftName = data.getString("giftName");
        pickType = pickInfo.type;
        // Nothing picked: a toast asks the user to choose receivers, and no dialog or request
        // follows.
        if (members.size() == 0) {
            BrivoViaClientApplication.getAppInstance().showToast(context.getString(R.string.guild_gift_send_select_receivers));
        } else {
            // 显示中奖确认信息
            showConfirmDialog();
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle data) {
        // The progress dialog is hidden for every result type, before any handling.
        hideProgress();
        switch (request.getRequestType()) {
            case 50049:
                // 解任会长成功
                BrivoViaClientApplication.getAppInstance().showToastRes(R.string.removal_success);
                // Posts the member chosen in type 2, then forwards the result to the callback.
                BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.PICK_MEMBERS_COMPLETE, pickedMember);
                callback.onRequestFinished(request, data);
                break;
            case 51002:
                StatManager.getInstance().addStatWithAllValues(
                        "addidolsuccess",
                        "ghdyr_all",
                        String.valueOf(guildId),
                        String.valueOf(idolAddCount));
                // Both buttons carry the same text, and SpokeCompleteListener treats both the
                // same, so either one closes the screen.
                ConfirmDialog2 idolSuccessDialog = new ConfirmDialog2(context);
                idolSuccessDialog.setTitleText(context.getString(R.string.common_tip));
                idolSuccessDialog.setPositiveText(context.getString(R.string.btn_i_know));
                idolSuccessDialog.setNegativeText(context.getString(R.string.btn_i_know));
                idolSuccessDialog.setMessageHtml(context.getString(R.string.spokes_add_complete_msg));
                idolSuccessDialog.setCallback(new SpokeCompleteListener(this));
                idolSuccessDialog.showDialogWithCheckBox(false, true, false);
                break;

            case 51007:
                StatManager.getInstance().addStatWithAllValues(
                        "addidolsuccess",
                        "ghdyr_all",
                        String.valueOf(guildId),
                        String.valueOf(spokeAddCount));
                ConfirmDialog2 starSuccessDialog = new ConfirmDialog2(context);
                starSuccessDialog.setTitleText(context.getString(R.string.common_tip));
                starSuccessDialog.setPositiveText(context.getString(R.string.btn_i_know));
                starSuccessDialog.setNegativeText(context.getString(R.string.btn_i_know));
                starSuccessDialog.setMessageHtml(context.getString(R.string.stars_add_complete_msg));
                starSuccessDialog.setCallback(new StarCompleteListener(this));
                starSuccessDialog.showDialogWithCheckBox(false, true, false);
                break;

            case 60003: // 指定送礼包
                // The class loader must be set before the Bundle is read, so that the
                // AssignGiftInfo parcelable can be unmarshalled by subscribers and by
                // showAssignFailures.
                data.setClassLoader(AssignGiftInfo.class.getClassLoader());
                // 通知礼包列表刷新
                BrivoViaClientApplication.getAppInstance().getEventBus().post(
                        Message3.MessageType.GUILD_GIFT_ASSIGN_STATUS_CHANGED,
                        data);
                // The refresh event is posted first, then the failure dialog is shown, then the
                // callback is told.
                showAssignFailures(data);
                callback.onRequestFinished(request, data);
                break;
            case 60007:
                // 通知礼包列表刷新
                BrivoViaClientApplication.getAppInstance().getEventBus().post(
                        Message3.MessageType.GUILD_GIFT_ASSIGN_STATUS_CHANGED,
                        data);
                callback.onRequestFinished(request, data);
                break;
            default:
                callback.onRequestFinished(request, data);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle data, int httpErrorCode, int errorCode, String msg) {
        // Hides progress for every error type; the types handled below show a toast and are not
        // forwarded to the callback.
        hideProgress();
        switch (request.getRequestType()) {
            case 50049:
            case 51002:
                BrivoViaClientApplication.getAppInstance().showToast(msg);
                break;
            case 51007:
                BrivoViaClientApplication.getAppInstance().showToastRes(R.string.guild_idol_submit_failure_msg);
                break;
            case 60003: // 指定礼包失败
            case 60007:
                // Resolves the message from the HTTP code and server text, and falls back to a
                // generic failure text when the result is empty.
                msg = ErrorMessages.resolveMessage(httpErrorCode, msg);
                if (!TextUtils.isEmpty(msg)) {
                    BrivoViaClientApplication.getAppInstance().showToast(msg);
                } else {
                    BrivoViaClientApplication.getAppInstance().showToastRes(R.string.guild_gift_send_toast_failure);
                }
                break;
            default:
                callback.onRequestError(request, data, httpErrorCode, errorCode, msg);
                break;
        }
    }

    private void showRemoveConfirm() {
        // 显示确认信息
        String memberName = pickedMember.userName;
        // The formatted text is coloured in three slices by position. The first 4 characters get
        // the primary colour, the next memberName.length() characters get the important colour,
        // and the rest gets primary. With name "Lee", characters 4–6 are highlighted, so the
        // template must put the name at index 4.
        String msg = String.format(context.getString(R.string.remove_member_confirm), memberName);
        Spannable spn = new SpanTextBuilder(context)
                .setColorRes(R.color.ng_text_content_primary).append(msg.subSequence(0, 4))
                .setColorRes(R.color.ng_text_important).append(msg.subSequence(4, 4 + memberName.length()))
                .setColorRes(R.color.ng_text_content_primary).append(msg.substring(4 + memberName.length()))
                .getSpannable();
        new CustomDialog.Builder(context)
                .setTitle(context.getString(R.string.common_tip))
                .setCloseButtonVisible(true)
                .setMessage(spn)
                .setPositiveDismiss()
                .setPositiveButton(context.getString(R.string.common_ok))
                .setNegativeButton(context.getString(R.string.common_cancel))
                .setNegativeListener(new RemoveMemberListener(this))
                .create().show();
    }

    /**
     * The dialog is built once, so messageResId is used only on the first call; later calls just
     * re-show the existing dialog.
     */
    private void showProgress(int messageResId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog((Activity) context, context.getString(messageResId), true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.showDialog();
        }
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissDialog();
        }
    }

    public boolean isPickCompleted() {
        return pickCompleted;
    }

    /**
     * Must be called before a type 6 pick for the request to carry the group id.
     */
    public void setSceneGroupId(long groupId) {
        this.sceneGroupId = groupId;
    }

}
