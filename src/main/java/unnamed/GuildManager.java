/*
 * Process-wide holder of the current user's guild state: it caches the guild id and group id,
 * queues callers waiting for guild info, and routes request-manager results to them by request
 * type. A guild lookup is sent only for the first queued caller; if the user is not logged in, a
 * login is pulled first and FloatViewCallback continues the lookup. GuildMessageListener,
 * registered at construction, clears or refetches the cached ids on account and dismissal events,
 * and -1 marks an id as unknown.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟相关数据管理类。
 */
public class GuildManager implements RequestManager.RequestListener {

    private static GuildManager instance = null;

    /**
     * Cached guild id; -1 means unknown. Set from a successful guild info result and reset to -1
     * by clearGuildState.
     */
    long guildId = -1;

    /**
     * Cached group id; -1 means unknown. Written through CachedGroupIdCallback, which also stores
     * -1 when a lookup falls back.
     */
    int groupId = -1;

    ArrayList<GuildInfoCallback> pendingCallbacks = new ArrayList<GuildInfoCallback>();

    /**
     * Callers waiting for the user's guild info; each is notified once and the list is then
     * cleared, so an empty list means no lookup is waiting.
     */
    ArrayList<GuildInfoCallback> pendingGuildCallbacks = new ArrayList<GuildInfoCallback>();

    /**
     * Only the latest updateGuildInfo callback is kept; a second update started before the first
     * answers replaces it, and both results go to the newer one.
     */
    GuildOperationCallback infoCallback;

    /**
     * Initialized before the constructor body runs, so it is non-null when registered with the
     * event bus.
     */
    private MessageListener messageListener = new GuildMessageListener(this);

    GuildRequester requester = null;

    private GroupInfoRequester groupRequester = null;

    private GuildManager() {
        requester = new GuildRequester();
        groupRequester = new GroupInfoRequester();
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .register(Message3.MessageType.ACCOUNT_STATUS_CHANGE, messageListener);
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .register(Message3.MessageType.GUILD_DISMISS, messageListener);
    }

    /**
     * 获取单实例。
     *
     * @return
     */
    public static GuildManager getInstance() {
        if (instance == null) {
            instance = new GuildManager();
        }
        return instance;
    }

    public void fetchGroupId(long ucId, GroupIdCallback groupIdCallback) {
        // A ucId of zero or less or a null callback makes the call do nothing.
        if (ucId > 0 && groupIdCallback != null) {
            // With no cached group id a lookup is sent, and -1 is passed as the fallback the
            // listener reports when no single group comes back.
            if (groupId == -1) {
                // 查找群ID
                GroupInfoListener infoListener = new GroupInfoListener(new CachedGroupIdCallback(
                        this, groupIdCallback), groupId);
                groupRequester.fetchGroupInfo(ucId, infoListener);
            } else {
                // A cached id is answered synchronously without a request.
                groupIdCallback.onGroupId(groupId);
            }
        }
    }

    /**
     * 获取GuildInfo，会自动缓存。
     *
     * @param callback
     */
    public void addGuildInfoCallback(GuildInfoCallback callback) {
        if (callback != null) {
            // Callbacks are queued before the size check, so only the caller that makes the queue
            // size one starts a request; later callers wait on the same result.
            pendingGuildCallbacks.add(callback);

            if (pendingGuildCallbacks.size() <= 1) {
                if (BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
                    // UC已登录，请求用户帮会信息
                    int ucid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
                    requester.fetchGuildInfoById(ucid, this);
                } else {
                    // Not logged in: pull a login whose FloatViewCallback runs the guild lookup on
                    // success or fails the queue on failure.
                    LoginInfo login = new LoginInfo(1);
                    login.setLoginType("uc");
                    login.setTitle("floatview");

                    LoginCallback3 loginCallback = new FloatViewCallback(this, login);

                    AccountManager.getInstance().pullLogin(loginCallback);
                }
            }

        }
    }

    /**
     * 获取联盟ID。
     * 
     * 如果已经指定，直接返回，如果没有，尝试登录，发起请求，失败返回-1，成功返回联盟ID。
     */
    public void fetchGuildId(GuildIdCallback callback) {
        // Example: the first call with guildId -1 queues an adapter; once a result sets guildId
        // to, say, 42, later calls answer 42 directly without a request.
        if (guildId == -1) {
            // 从服务器获取GuildInfo
            GuildInfoCallback infoCallback = new GuildIdCallbackAdapter(this,
                    callback);

            addGuildInfoCallback(infoCallback);
        } else {
            if (callback != null) {
                callback.onGuildId(guildId);
            }
        }
    }

    /**
     * 更新帮会设置。
     * 
     * @param guildInfo
     * @param callback
     */
    public void updateGuildInfo(GuildInfo guildInfo, GuildOperationCallback callback) {
        if (callback != null) {
            // A null callback sends no update at all.
            infoCallback = callback;

            // requester.fetchGuildInfo builds an update request from guildInfo and sends it with
            // this manager as listener.
            requester.fetchGuildInfo(guildInfo, this);
        }
    }

    /**
     * Callback to retrieve guild id.
     *
     */
    public interface GuildIdCallback {
        public void onGuildId(long guildId);
    }

    /**
     * Callback to operate on guild info.
     */
    public interface GuildOperationCallback {
        public void onSuccess();
        public void onError(int code, String message);
    }

    /**
     * Callback to retrieve guild group id.
     *
     */
    public interface GroupIdCallback {
        public void onGroupId(int groupId);
    }

    /**
     * Callback to retrieve guild group info.
     */
    public interface GroupInfoCallback {
        public void onGroupInfo(GuildGroupInfo group);
        public void onFailure();
    }

    /**
     * Callback to retrieve guild info.
     *
     */
    public interface GuildInfoCallback {
        public void onGuildInfo(GuildInfo info);
        public void onFailure();
    }

    /**
     * 解析帮会信息
     */
    @Override
    public void onRequestFinished(Request request, Bundle responseData) {
        if (request.getRequestType() == 50004) {
            // 处理帮会信息请求结果
            responseData.setClassLoader(GuildInfo.class.getClassLoader());
            GuildInfo info = responseData.getParcelable("guildInfo");
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                pendingCallbacks.get(i).onGuildInfo(info);
            }
            pendingCallbacks.clear();
        }
        // The branch that serves pendingGuildCallbacks: a null guildInfo counts as failure;
        // otherwise the guild id is cached before any callback runs, so callbacks that call
        // fetchGuildId see it.
        if (request.getRequestType() == 50005) {
            // 处理通过ucId请求的帮会信息，并缓存帮会ID
            responseData.setClassLoader(GuildInfo.class.getClassLoader());
            GuildInfo guildInfo = responseData.getParcelable("guildInfo");
            if (guildInfo == null) {
                // 处理失败
                failPendingCallbacks();
                return;
            }

            guildId = guildInfo.guildID;

            for (int i = 0; i < pendingGuildCallbacks.size(); i++) {
                pendingGuildCallbacks.get(i).onGuildInfo(guildInfo);
            }
            pendingGuildCallbacks.clear();
        }

        // 帮会设置更新结果
        if (request.getRequestType() == 50036) {
            if (infoCallback != null) {
                infoCallback.onSuccess();
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle responseData, int errorCode,
            int subErrorCode, String msg) {
        if (request.getRequestType() == 50004) {
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                pendingCallbacks.get(i).onFailure();
            }
            pendingCallbacks.clear();
        }

        // Any error on this type fails the queued guild callbacks and clears the queue, the same
        // as a null result.
        if (request.getRequestType() == 50005) {
            failPendingCallbacks();
        }

        if (request.getRequestType() == 50036) {
            if (infoCallback != null) {
                // 解析ERROR
                String errorMessage = ErrorMessages.resolveMessage(errorCode,
                        msg);

                // The raw error code is passed along with a message that ErrorMessages resolves
                // from the code and the server message.
                infoCallback.onError(errorCode, errorMessage);
            }
        }
    }

    /**
     * Notifies each queued guild callback of failure and empties the queue, so a later
     * addGuildInfoCallback sends a new request instead of only joining the queue.
     */
    final void failPendingCallbacks() {
        for (int i = 0; i < pendingGuildCallbacks.size(); i++) {
            pendingGuildCallbacks.get(i).onFailure();
        }

        pendingGuildCallbacks.clear();
    }

    /**
     * 重设联盟信息（用于切换账号）.
     */
    final void resetGuild() {
        // Acts only when a guild id was cached: clears both ids, then refetches with a null
        // callback just to repopulate the cache.
        if (guildId != -1) {
            clearGuildState();

            fetchGuildId(null);
        }
    }

    /**
     * 清理联盟状态（用于退出账号或帮会解散）.
     */
    final void clearGuildState() {
        guildId = -1;
        groupId = -1;
    }

    /**
     * Callback used to retrieve guild group info with group id.
     */
    public static class GroupInfoListener implements
            app.velritia.cn.lib.datadroid.requestmanager.RequestManager.RequestListener {

        /**
         * Callback to be deliver group info.
         */
        private GroupInfoCallback groupCallback;

        private GroupIdCallback groupIdCallback;

        private int groupId;

        public GroupInfoListener(GroupIdCallback groupIdCallback, int groupId) {
            this.groupIdCallback = groupIdCallback;
            this.groupId = groupId;
        }

        @Override
        public void onRequestFinished(Request request, Bundle responseData) {
            responseData.setClassLoader(GuildGroupInfo.class.getClassLoader());

            List<GuildGroupInfo> groups = responseData.getParcelableArrayList("groupInfoList");
            // Only exactly one group counts as success; zero groups, several groups or a missing
            // list fall back to the constructor's groupId.
            if (groups != null && groups.size() == 1) {
                GuildGroupInfo info = groups.get(0);

                if (groupCallback != null) {
                    groupCallback.onGroupInfo(info);
                }

                if (groupIdCallback != null) {
                    groupIdCallback.onGroupId(info.groupId);
                }
            } else {
                if (groupCallback != null) {
                    groupCallback.onFailure();
                }
                if (groupIdCallback != null) {
                    groupIdCallback.onGroupId(groupId);
                }
            }
        }

        @Override
        public void onRequestError(Request request, Bundle responseData, int errorCode,
                int subErrorCode, String msg) {
            // A request error reports the fallback groupId rather than leaving the id callback
            // unanswered.
            if (groupCallback != null) {
                groupCallback.onFailure();
            }
            if (groupIdCallback != null) {
                groupIdCallback.onGroupId(groupId);
            }
        }
    }

}
