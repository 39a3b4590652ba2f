package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 入群申请与群成员名片
 */
public class GroupActions {

    /** 申请加入普通群，message为验证信息（可为null） */
    public static void joinGroup(BaseGroupFragment fragment, long groupId, String message) {
        send(fragment, GroupRequests.applyJoinGroup(groupId, message));
    }

    /** 申请加入公会群或战队群 */
    public static void joinGroupAsync(BaseGroupFragment fragment, long groupId, String message) {
        send(fragment, GroupRequests.applyJoinGuildGroup(groupId, 0L, message));
    }

    private static void send(final BaseGroupFragment fragment, Request request) {
        final LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
        dialog.show();
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, new RequestManager.RequestListener() {
            @Override
            public void onRequestFinished(Request request, Bundle resultData) {
                dialog.dismiss();
                BrivoViaClientApplication.getAppInstance().showToastRes(R.string.im_join_group_sent);
                BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_LIST_CHANGED, null);
                if (fragment.isAdded()) {
                    fragment.goBack();
                }
            }

            @Override
            public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
                dialog.dismiss();
                BrivoViaClientApplication.getAppInstance().showToast(message);
            }
        });
    }

    /** 打开公会群、战队群成员的名片页（2060） */
    public static void sendMemberAction(BaseGroupFragment fragment, long ucid, long groupId, int type) {
        Bundle args = new Bundle();
        args.putLong("ucid", ucid);
        args.putLong("groupId", groupId);
        args.putInt("type", type);
        Navigator.navigate(fragment.getActivity(), 2060, args);
    }
}
