package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

/**
 * Group actions shared by the group pages: member operations by path, join-request handling,
 * reports, opening a chat or adding a stranger, and the unread count of group notifications.
 */
public class GroupNotifier {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public interface ResultCallback {
        void onResponse(Bundle data);

        void onError(Bundle data);
    }

    public interface RequestFactory {
        Request createRequest(String path);
    }

    private static GroupNotifier instance;

    private int unreadCount = -1;

    public static synchronized GroupNotifier getInstance() {
        if (instance == null) {
            instance = new GroupNotifier();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return BrivoViaClientApplication.getInstance().getSharedPreferences("im_group_notification", Context.MODE_PRIVATE);
    }

    private String unreadKey() {
        return "unread_" + BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
    }

    public synchronized int getUnreadCount() {
        if (unreadCount < 0) {
            unreadCount = getPreferences().getInt(unreadKey(), 0);
        }
        return unreadCount;
    }

    public synchronized void addUnreadCount(int count) {
        unreadCount = getUnreadCount() + count;
        getPreferences().edit().putInt(unreadKey(), unreadCount).apply();
    }

    public synchronized void clearUnreadCount() {
        unreadCount = 0;
        getPreferences().edit().putInt(unreadKey(), 0).apply();
    }

    /** 群成员操作（普通群） */
    public void sendQueryPaged(Activity activity, String path, long groupId, long ucid, boolean showLoading, Callback callback) {
        send(activity, GroupRequests.buildGroupUserRequest(path, groupId, ucid), showLoading, callback);
    }

    /** 群成员操作（公会群、战队群） */
    public void sendQuery(Activity activity, String path, long groupId, long ucid, long guildId, Callback callback) {
        send(activity, GroupRequests.buildGuildGroupUserRequest(path, groupId, ucid, guildId), true, callback);
    }

    public void sendQueryWithFactory(Activity activity, String path, long groupId, long ucid, long guildId,
                                     boolean showLoading, Callback callback, RequestFactory factory) {
        send(activity, factory.createRequest(path), showLoading, callback);
    }

    public void sendQueryPagedWithFactory(Activity activity, String path, long groupId, long ucid,
                                          boolean showLoading, Callback callback, RequestFactory factory) {
        send(activity, factory.createRequest(path), showLoading, callback);
    }

    private void send(Activity activity, Request request, boolean showLoading, final Callback callback) {
        final LoadingDialog dialog = showLoading && activity != null ? new LoadingDialog(activity) : null;
        if (dialog != null) {
            dialog.show();
        }
        BrivoViaClientApplication.getInstance().getRequestManager().execute(request, new RequestManager.RequestListener() {
            @Override
            public void onRequestFinished(Request request, Bundle resultData) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                BrivoViaClientApplication.getInstance().showToast(message);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** 处理入群申请 */
    public void sendRequest(Activity activity, GroupNotification notification, final ResultCallback callback) {
        final LoadingDialog dialog = activity != null ? new LoadingDialog(activity) : null;
        if (dialog != null) {
            dialog.show();
        }
        Request request = ApiRequestFactory.createHandleApplyJoinRequest(notification.userId, notification.groupId,
                notification.applyMsgId);
        BrivoViaClientApplication.getInstance().getRequestManager().execute(request, new RequestManager.RequestListener() {
            @Override
            public void onRequestFinished(Request request, Bundle resultData) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onResponse(resultData);
                }
            }

            @Override
            public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                BrivoViaClientApplication.getInstance().showToast(message);
                if (callback != null) {
                    callback.onError(resultData);
                }
            }
        });
    }

    /**
     * 举报：选择举报原因后提交
     *
     * @param targetType 1:用户 2:群
     * @param sceneType  举报场景
     */
    public void showChoiceDialog(final Activity activity, final int targetType, final long targetId, final int sceneType) {
        final String[] subjects = activity.getResources().getStringArray(R.array.im_report_subjects);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.im_report_title)
                .setItems(subjects, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Request request = GroupRequests.commitComplaint(targetType, targetId, sceneType, subjects[which]);
                        send(activity, request, true, new Callback() {
                            @Override
                            public void onSuccess() {
                                BrivoViaClientApplication.getInstance().showToastRes(R.string.im_report_success);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                }).show();
    }

    public void openChat(BaseGroupFragment fragment, long ucid) {
        ImManager.getInstance(fragment.getActivity()).openChat(ChatTypes.ChatType.SingleChat, ucid, true, null);
    }

    public void addStranger(BaseGroupFragment fragment, long ucid, String name, String logoUrl) {
        StrangerInfo info = new StrangerInfo();
        info.setUcid(ucid);
        info.setName(name);
        info.setLogoUrl(logoUrl);
        FriendManager.getInstance(fragment.getActivity()).addStranger(fragment.getBaseActivity(), info, null);
    }
}
