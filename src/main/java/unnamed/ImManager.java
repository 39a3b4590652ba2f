/*
 * Runs the app's instant-messaging session as a singleton. It configures the MessageBroker, logs
 * it in and out, and registers itself and its nested handlers for broker, app-state, event-bus and
 * friend callbacks, undoing those registrations on logout. Incoming messages and conversations
 * pass through the nested preprocessors and processors, which flag blocked chats, fill in titles
 * and sender details from three time-stamped LRU caches, and send notification broadcasts. The
 * loaded conversation list is shared state guarded by lock; unread counts and flag refreshes are
 * computed from it. The public open methods check the login state before routing to chat pages,
 * and show a login dialog otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;
import cn.brivovia.imcore.entity.CommonDataInfo;
import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ImManager implements AppStateMonitor.Listener, MessageListener, FriendChangeListener2,
        MessageBroker.StateListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile ImManager instance;

    /**
     * Holds the application context, never the caller's, so the singleton does not keep an
     * activity alive.
     */
    private Context appContext;
    private boolean registered = false;
    /**
     * Read once from a boolean resource in the constructor. When false, login, logout, pause,
     * resume and every open method return early and do nothing.
     */
    private boolean imEnabled = false;
    /**
     * The chat the user is viewing, set through setCurrentChat; both start at 0. The message
     * preprocessors and sendChatMessageNotification compare each message's biz type and target id
     * against this pair to treat the open chat differently.
     */
    private long currentTargetId = 0L;
    private int currentBizType = 0;

    /**
     * Each cache entry pairs the data with the System.currentTimeMillis() value at which it was
     * stored. The lookups treat an entry as fresh for five minutes. The LRU capacities are 16
     * friends, 16 groups and 32 group members, counted in entries.
     */
    LruCache<Long, Pair<BaseUserInfo, Long>> friendInfoCache = new LruCache<Long, Pair<BaseUserInfo, Long>>(16);
    LruCache<Long, Pair<BaseGroupInfo, Long>> groupInfoCache = new LruCache<Long, Pair<BaseGroupInfo, Long>>(16);
    LruCache<GroupMemberKey, Pair<GroupMemberInfo, Long>> groupMemberCache = new LruCache<GroupMemberKey, Pair<GroupMemberInfo, Long>>(32);
    static final Object staticLock = new Object();
    private BlockListManager imStatusManager;
    /**
     * Guards reads and writes of conversations. Every method that iterates or replaces the list
     * holds this lock.
     */
    final Object lock = new Object();
    /**
     * Stays null until the broker's conversation load delivers a list, and becomes null again
     * after releaseConversations.
     */
    ConversationList conversations;
    /**
     * Set when a broker load is started. While it is set, loadConversations stores the caller's
     * callback in conversationsCallback instead of starting a second load.
     */
    boolean conversationsRequested = false;
    ResultCallback3<ConversationList> conversationsCallback;
    private GroupNotificationHandler groupNotificationHandler = new GroupNotificationHandler();
    private PushDataHandler friendNotificationHandler = new PushDataHandler();
    /**
     * When true, the matching verification broadcast is replaced by a debug log line. The public
     * setters below switch these flags.
     */
    private boolean groupNotificationBypass = false;
    private boolean friendNotificationBypass = false;
    /**
     * A plain ArrayList with no locking, so listeners should be added, removed and notified from
     * the same thread.
     */
    private List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * Lazy double-checked singleton. The context passed on the first call decides the instance's
     * context and resources, and the context passed on later calls is ignored.
     */
    public static ImManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager(context);
                }
            }
        }
        return instance;
    }

    private ImManager(Context context) {
        // Everything else is derived from this context. BlockListManager is taken once here and
        // reused for every blocked check in updateFlag and sendChatMessageNotification.
        this.appContext = context.getApplicationContext();
        this.imEnabled = context.getResources().getBoolean(R.bool.im_enabled);
        this.imStatusManager = BlockListManager.getInstance(appContext);
    }

    /**
     * Synchronized, and it builds the broker configuration only while MessageBroker.isConfigured()
     * is false, so repeated calls from login and logout configure the broker once. The database
     * name comes from the app's uuid, the retry count is 0, and group chat plus supported types 2
     * and 3 are passed to the builder.
     */
    public synchronized void initClient() {
        if (!MessageBroker.isConfigured()) {
            MessageBroker.newConfigBuilder()
                    .setAppKey(appContext.getString(R.string.im_server_host))
                    .setAppId(appContext.getResources().getInteger(R.integer.im_server_port))
                    .setContext(appContext)
                    .setBaseUrl(ApiHostFactory.getProvider(3).getDefaultHost())
                    .setMaxRetry(0)
                    .setDbName(BrivoViaClientApplication.getAppInstance().getUuid())
                    .setUserStates(new int[]{ChatTypes.ChatType.GroupChat.value})
                    .setSupportedTypes(new int[]{2, 3})
                    .setPersistMessages(true).reset()
                    .setDebugMode(true).build();
        }
    }

    /**
     * Called by the chat screen. The values stay in effect until the next call, since nothing else
     * in this class resets them.
     */
    public void setCurrentChat(int bizType, long targetId) {
        currentBizType = bizType;
        currentTargetId = targetId;
    }

    /**
     * An automatic login (isManuallyLogin false) is refused while the force-logout flag set by
     * onError is on. A manual login goes ahead and clears that flag after calling broker login.
     * The "login" event is posted once per call: always for a manual login, and for an automatic
     * login only on the first IM use recorded in preferences.
     */
    public void login(boolean isManuallyLogin) {
        if (!imEnabled) {
            LogUtil.warn("IM Module is disabled!");
            return;
        }

        // Runs before MessageBroker.getInstance() below, so the broker is configured before its
        // state is read.
        initClient();

        if (!isManuallyLogin
                && PreferenceUtils
                .getGlobalPreferences(appContext)
                .getBoolean("is_force_logout", false)) {
            LogUtil.warn("Current is force logout state! Abort auto login IM");
            return;
        }

        int imState = MessageBroker.getInstance().getState();
        // A broker in state 1, 2 or 3 is shut down first. That logout also unregisters listeners
        // and clears registered, so the check below registers them again for the new session.
        if (imState == 2 || imState == 1 || imState == 3) {
            // drop the current session before logging in again
            logout(isManuallyLogin);
        }

        if (!registered) {
            registerListeners();
        }

        SharedPreferences prefs = PreferenceUtils.getGlobalPreferences(appContext);
        AccountManager2 userInfo = BrivoViaClientApplication.getAppInstance().getUserInfo();

        if (isManuallyLogin) {
            postEvent("login");
            LogUtil.info("IM login manually", new Object[0]);
        }

        if (prefs.getBoolean("is_first_time_use_im", true)) {
            LogUtil.info("IM first login.", new Object[0]);
            if (!isManuallyLogin) {
                postEvent("login");
            }
            // Written with commit(), which is synchronous, so the first-use event cannot be posted
            // twice even if a second login follows straight away.
            prefs.edit().putBoolean("is_first_time_use_im", false).commit();
        }

        MessageBroker.getInstance().login(userInfo.getUcid(), userInfo.getSid());

        // Cleared only after broker login has been called. checkLoginState and later automatic
        // logins then stop treating the account as forced out.
        if (prefs.getBoolean("is_force_logout", false)) {
            prefs.edit().putBoolean("is_force_logout", false).commit();
        }

        // Reloads the block list before the conversation load, so updateFlag works from current
        // block data. A manual login syncs it at once; an automatic login uses autoSync.
        BlockListManager.getInstance(appContext).reload();
        if (isManuallyLogin) {
            BlockListManager.getInstance(appContext).syncNow();
        } else {
            BlockListManager.getInstance(appContext).autoSync();
        }
        // Starts the conversation load with no callback, so the list is fetched early and later
        // callers get it from memory.
        loadConversations(null);
    }

    /**
     * Both pause and resume check isConfigured before calling getInstance, so an app-state change
     * that arrives before the first initClient does nothing to the broker.
     */
    public void pauseIm() {
        if (!imEnabled) {
            return;
        }
        if (MessageBroker.isConfigured()) {
            MessageBroker.getInstance().pause();
        }
    }

    public void resumeIm() {
        if (!imEnabled) {
            return;
        }
        if (MessageBroker.isConfigured()) {
            MessageBroker.getInstance().resume();
        }
    }

    /**
     * A manual logout also posts the "logoff" event and broadcasts a cancel of all notifications.
     * Broker uid is read before shutdown, while the session still holds it. Shutdown, listener
     * removal and conversation release run for both kinds of logout.
     */
    public void logout(boolean isManual) {
        if (!imEnabled) {
            LogUtil.warn("IM Module is disabled!");
            return;
        }
        initClient();
        if (isManual) {
            long uid = MessageBroker.getInstance().getUid();
            postEventWithDelay("logoff", null, uid);
            cancelAllNotifications();
            LogUtil.info("IM logout manually, uid=%d", uid);
        }
        MessageBroker.getInstance().shutdown();

        unregisterListeners();
        releaseConversations();
    }

    /**
     * Drops the group member cache and detaches and discards the conversation list. After this,
     * getUnreadCount returns 0 and loadConversations no longer hands out the old list.
     */
    private void releaseConversations() {
        groupMemberCache.evictAll();
        synchronized (lock) {
            if (conversations != null) {
                MessageBroker.getInstance().removeConversationListener(conversations);
                conversations = null;
            }
        }
    }

    /**
     * Forwards each broker state change as a boxed int on the IM_STATE_CHANGED event, then asks
     * UnreadCountManager to reload its counts.
     */
    @Override
    public void onStateChanged(int state) {
        BrivoViaClientApplication
                .getAppInstance()
                .getEventBus()
                .post(Message3.MessageType.IM_STATE_CHANGED, Integer.valueOf(state));

        UnreadCountManager.getInstance().reloadCounts();
    }

    @Override
    public void onError(int code, String description) {
        if (LogUtil.isDebug()) {
            String err = (description == null ? "未知错误" : description);
            Toast.makeText(appContext, String.format("IM出错了：[%1$d] %2$s", code, err), Toast.LENGTH_LONG)
                    .show();
        }
        // Codes 101 and 102 switch on the force-logout flag and the pending-dialog flag together,
        // with a synchronous commit. The check on is_force_logout means a repeated error does not
        // cancel notifications or show a dialog again. Code 101 shows message dialog 5 and code
        // 102 shows message dialog 3.
        if (code == 102 || code == 101) {
            SharedPreferences prefs = PreferenceUtils.getGlobalPreferences(appContext);
            if (!prefs.getBoolean("is_force_logout", false)) {
                cancelAllNotifications();
                prefs.edit().putBoolean("is_force_logout", true)
                        .putBoolean("need_force_logout_dialog", true).commit();
                switch (code) {
                    case 101:
                        showKickDialog();
                        break;
                    case 102:
                        showForceLogoutDialog();
                        break;
                }
            }
        }
    }

    /**
     * Both dialogs appear only while AppStateMonitor reports the app in the foreground. If it is
     * not, need_force_logout_dialog stays set and onAppForeground shows dialog 3 later, even when
     * the trigger was code 101.
     */
    private void showForceLogoutDialog() {
        if (AppStateMonitor.getInstance().isForeground()) {
            PageNavigator.showMessageDialog(3, (Bundle) null);
        }
    }

    private void showKickDialog() {
        if (AppStateMonitor.getInstance().isForeground()) {
            PageNavigator.showMessageDialog(5, (Bundle) null);
        }
    }

    /**
     * Must stay in step with unregisterListeners, which removes exactly the same key lists, chat
     * types and event types. Group data keys go to groupNotificationHandler and friend data keys
     * go to friendNotificationHandler. Message preprocessors and conversation processors are
     * installed per chat type: group chat uses the group handlers, while single and official chat
     * share the single-chat handlers.
     */
    private synchronized void registerListeners() {
        AppStateMonitor.getInstance().addListener(this);
        MessageBroker.getInstance().setListener(this);
        MessageBroker.getInstance().addCommonDataListeners(
                new String[]{"im-group-notification",
                        "im-group-add-request-inform",
                        "im-group-member-added-behave", "im-group-dismiss-behave",
                        "im-group-member-deleted-behave", "im-group-create-behave",
                        "im-group-member-deleted-behave", "im-group-dismiss-behave",
                        "im-group-owner-setted-behave", "im-group-owner-reclaimed-behave",
                        "im-group-admin-setted-behave", "im-group-admin-reclaimed-behave",
                        "im-group-temp-admin-setted-behave",
                        "im-group-temp-admin-reclaimed-behave",
                        "im-group-member-title-updated-behave"}, groupNotificationHandler);
        MessageBroker.getInstance().addCommonDataListeners(
                new String[]{"im-friend-add-request-inform",
                        "im-friend-add-result-inform", "im-friend-request-approved",
                        "im-friend-delete-request-inform"}, friendNotificationHandler);
        MessageBroker.getInstance().queryMessages(new int[]{ChatTypes.ChatType.GroupChat.value},
                new GroupChatMessageHandler());
        MessageBroker.getInstance().queryMessages(
                new int[]{ChatTypes.ChatType.SingleChat.value, ChatTypes.ChatType.OfficialChat.value},
                new SingleChatMessageHandler());
        MessageBroker.getInstance().queryMessagesWithCallback(
                new int[]{ChatTypes.ChatType.GroupChat.value}, new GroupConversationHandler());
        MessageBroker.getInstance().queryMessagesWithCallback(
                new int[]{ChatTypes.ChatType.SingleChat.value, ChatTypes.ChatType.OfficialChat.value},
                new SingleConversationHandler());

        // These seven event types are the ones onReceiveMessage handles in its switch. A type
        // added here also needs a case there and a matching unregister call.
        EventBus e = BrivoViaClientApplication.getAppInstance().getEventBus();
        e.register(Message3.MessageType.GROUP_UPDATE_INFO, this);
        e.register(Message3.MessageType.GROUP_CARD_CHANGED, this);
        e.register(Message3.MessageType.USER_INFO_EDIT, this);
        e.register(Message3.MessageType.GUILD_DISMISS, this);
        e.register(Message3.MessageType.GUILD_QUIT, this);
        e.register(Message3.MessageType.IM_BLOCK_CONFIG_CHANGED, this);
        e.register(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, this);

        FriendManager.getInstance(appContext).addListener(this);
        registered = true;
    }

    /**
     * Passing null preprocessors and processors for the same chat types detaches the nested
     * handlers. registered becomes false, so the next login registers everything again.
     */
    private synchronized void unregisterListeners() {
        AppStateMonitor.getInstance().removeListener(this);
        MessageBroker.getInstance().setListener(null);
        MessageBroker.getInstance().removeCommonDataListeners(
                new String[]{"im-group-notification",
                        "im-group-add-request-inform",
                        "im-group-member-added-behave", "im-group-dismiss-behave",
                        "im-group-member-deleted-behave", "im-group-create-behave",
                        "im-group-member-deleted-behave", "im-group-dismiss-behave",
                        "im-group-owner-setted-behave", "im-group-owner-reclaimed-behave",
                        "im-group-admin-setted-behave", "im-group-admin-reclaimed-behave",
                        "im-group-temp-admin-setted-behave",
                        "im-group-temp-admin-reclaimed-behave",
                        "im-group-member-title-updated-behave"}, groupNotificationHandler);
        MessageBroker.getInstance().removeCommonDataListeners(
                new String[]{"im-friend-add-request-inform",
                        "im-friend-add-result-inform", "im-friend-request-approved",
                        "im-friend-delete-request-inform"}, friendNotificationHandler);
        MessageBroker.getInstance().queryMessages(new int[]{ChatTypes.ChatType.GroupChat.value},
                (MessagePreprocessor) null);
        MessageBroker.getInstance().queryMessages(
                new int[]{ChatTypes.ChatType.SingleChat.value, ChatTypes.ChatType.OfficialChat.value},
                (MessagePreprocessor) null);
        MessageBroker.getInstance().queryMessagesWithCallback(
                new int[]{ChatTypes.ChatType.GroupChat.value}, (ConversationProcessor) null);
        MessageBroker.getInstance().queryMessagesWithCallback(
                new int[]{ChatTypes.ChatType.SingleChat.value, ChatTypes.ChatType.OfficialChat.value},
                (ConversationProcessor) null);

        EventBus e = BrivoViaClientApplication.getAppInstance().getEventBus();
        e.unregister(Message3.MessageType.GROUP_UPDATE_INFO, this);
        e.unregister(Message3.MessageType.GROUP_CARD_CHANGED, this);
        e.unregister(Message3.MessageType.USER_INFO_EDIT, this);
        e.unregister(Message3.MessageType.GUILD_DISMISS, this);
        e.unregister(Message3.MessageType.GUILD_QUIT, this);
        e.unregister(Message3.MessageType.IM_BLOCK_CONFIG_CHANGED, this);
        e.unregister(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, this);

        FriendManager.getInstance(appContext).removeListener(this);
        registered = false;
    }

    @Override
    public void onAppForeground() {
        // The broker is resumed only from PAUSED and paused only from ONLINE, so other states are
        // left alone.
        if (MessageBroker.getInstance().getState() == MessageBroker.State.PAUSED) {
            resumeIm();
        }
        // The pending-dialog flag is read on every return to the foreground. It is not cleared in
        // this method, so the dialog is shown again each time until other code clears the flag.
        SharedPreferences pref = PreferenceUtils.getGlobalPreferences(appContext);
        if (pref.getBoolean("need_force_logout_dialog", false)) {
            showForceLogoutDialog();
        }

    }

    @Override
    public void onAppBackground() {
        // Pausing only from ONLINE leaves a broker that is logging in or offline unchanged when
        // the app goes to the background.
        if (MessageBroker.getInstance().getState() == MessageBroker.State.ONLINE) {
            pauseIm();
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // The payload type depends on the event: BaseGroupInfo for group updates and card changes,
        // a GroupMemberInfo or a Long uid for member changes, UserInfoChange for profile edits,
        // and a Bundle or null for block config changes. The casts throw if a sender posts any
        // other type.
        switch (message.type) {
            case GROUP_UPDATE_INFO:
                BaseGroupInfo groupInfo = (BaseGroupInfo) message.payload;
                // Removing the group entry forces the next getGroupInfo to fetch from the server.
                groupInfoCache.remove(Long.valueOf(groupInfo.groupId));
                break;
            case GROUP_CARD_CHANGED:
                groupInfo = (BaseGroupInfo) message.payload;
                long userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
                GroupMemberKey key = GroupMemberKey.create(userId, groupInfo.groupId);
                // keep the cached entry but mark it as expired
                Pair<GroupMemberInfo, Long> cached = groupMemberCache.remove(key);
                if (cached != null) {
                    // A timestamp of 0 makes the entry stale, since now minus 0 is always at least
                    // five minutes. Non-async lookups therefore refetch, while a reader can still
                    // see the old card until the forced refresh below replaces it.
                    groupMemberCache.put(key, new Pair<GroupMemberInfo, Long>(cached.first, 0L));
                }
                getGroupMemberInfo(userId, groupInfo.groupId, true, new GroupMemberRefresh(this));
                break;
            case GROUP_MEMBER_INFO_CHANGED:
                // A GroupMemberInfo payload updates the name and logo. A Long payload carries only
                // the uid, so it triggers a refresh of that member's cached entries without
                // changing any fields first.
                if (message.payload instanceof GroupMemberInfo) {
                    GroupMemberInfo info = (GroupMemberInfo) message.payload;
                    updateGroupMemberCache(info.ucid, info.userName, info.logoUrl);

                } else if (message.payload instanceof Long) {
                    updateGroupMemberCache((Long) message.payload, null, null);
                }
                break;
            case USER_INFO_EDIT:
                // The current user's own profile edit is applied to both the group member cache
                // and the friend cache, and both then refresh from the server.
                if (message.payload instanceof UserInfoChange) {
                    UserInfoChange change = (UserInfoChange) message.payload;
                    long uid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();

                    updateGroupMemberCache(uid, change.name, change.logoUrl);
                    updateFriendCache(uid, change.name, change.logoUrl);
                }
                break;

            case GUILD_DISMISS:
            case GUILD_QUIT:
                // Leaving or dismissing a guild marks as read the conversations carrying flag 8 or
                // 16.
                markHiddenConversationsRead();
                break;
            case IM_BLOCK_CONFIG_CHANGED:
                Bundle config = (Bundle) message.payload;
                // A null bundle recomputes the blocked flag for every conversation. A bundle
                // limits the update to the one conversation named by biz_type and target_id; a
                // missing key defaults to 0 and then matches no real conversation.
                if (config == null) {
                    refreshConversations();
                    break;
                }
                // 只刷新接口指定的部分
                int bizType = config.getInt("biz_type", 0);
                long targetId = config.getLong("target_id", 0);
                int receiveType = config.getInt("receive_type", 0);
                updateConversation(bizType, targetId, receiveType);
                break;
        }

    }

    /**
     * Iterates over a snapshot, which LruCache returns as a copy, because get() reorders the cache
     * and the refresh below may put into it while the loop runs. A user can appear in many groups,
     * so each matching entry is patched in place and then refreshed asynchronously with no
     * callback.
     */
    private void updateGroupMemberCache(long uid, String userName, String logoUrl) {
        for (GroupMemberKey key : groupMemberCache.snapshot().keySet()) {
            Pair<GroupMemberInfo, Long> cached = groupMemberCache.get(key);
            if (cached != null && cached.first.ucid == uid) {
                if (userName != null) {
                    cached.first.userName = userName;
                }
                if (logoUrl != null) {
                    cached.first.logoUrl = logoUrl;
                }
                getGroupMemberInfo(key.uid, key.groupId, true, null);
            }
        }
    }

    /**
     * Always asynchronous, so the cache is bypassed and the member is fetched again.
     * GroupMemberRefreshAlt receives the result.
     */
    public void refreshGroupMember(long groupId, long memberId) {
        getGroupMemberInfo(memberId, groupId, true, new GroupMemberRefreshAlt(this));
    }

    /**
     * Acts only when the uid is already cached. The cached BaseUserInfo is edited in place, so any
     * holder of that object sees the new name or logo before the async reload returns.
     */
    private void updateFriendCache(long uid, String name, String logoUrl) {
        Pair<BaseUserInfo, Long> cached = friendInfoCache.get(Long.valueOf(uid));
        if (cached != null) {
            if (name != null) {
                cached.first.setName(name);
            }
            if (logoUrl != null) {
                cached.first.setLogoUrl(logoUrl);
            }
            getFriendInfo(uid, true, null);
        }
    }

    /**
     * Collects the matches first and marks them read in a second loop, so the broker calls are not
     * made while conversations is being iterated. The lock is held for both loops.
     */
    private void markHiddenConversationsRead() {
        synchronized (lock) {
            if (conversations != null && conversations.size() > 0) {
                ArrayList<ConversationInfo> toMarkRead = new ArrayList<ConversationInfo>();
                for (Iterator<ConversationInfo> iterator = conversations.iterator(); iterator.hasNext(); ) {
                    ConversationInfo conversation = iterator.next();
                    // Conversations with flag 8 or 16 are marked read here rather than taken out of
                    // the list.
                    if (conversation.hasFlag(8)
                            || conversation.hasFlag(16)) {
                        toMarkRead.add(conversation);
                    }
                }
                for (Iterator<ConversationInfo> iterator = toMarkRead.iterator(); iterator.hasNext(); ) {
                    ConversationInfo conversation = iterator.next();
                    MessageBroker.getInstance().markConversationReadByInfo(conversation, null);
                }
            }
        }
    }

    /**
     * Recomputes the blocked flag on every loaded conversation, then sends a single notifyChanged
     * for the whole list instead of one event per item.
     */
    final void refreshConversations() {
        synchronized (lock) {
            if (conversations != null) {
                for (Iterator<ConversationInfo> iterator = conversations.iterator(); iterator.hasNext(); ) {
                    ConversationInfo conversation = iterator.next();
                    updateFlag(conversation);
                }
                conversations.notifyChanged();
            }
        }
    }

    /**
     * Stops at the first conversation matching both biz type and target id, updates its blocked
     * flag and reports only that item as updated. If none match, or the list is not loaded,
     * nothing happens.
     */
    private void updateConversation(int bizType, long targetId, int receiveType) {
        synchronized (lock) {
            if (conversations != null) {
                for (Iterator<ConversationInfo> iterator = conversations.iterator(); iterator.hasNext(); ) {
                    ConversationInfo conversation = iterator.next();
                    if (conversation.getBizType() == bizType && conversation.getTargetId() == targetId) {
                        updateFlag(conversation);
                        conversations.onConversationUpdated(conversation);
                        break;
                    }
                }
            }
        }
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The size is read once before the loop, so a listener added during notification is not called
     * in that pass.
     */
    final void notifyListeners() {
        for (int i = 0, len = listeners.size(); i < len; i++) {
            listeners.get(i).onDataChanged();
        }
    }

    public interface ChangeListener {
        void onDataChanged();
    }

    @Override
    public void onFriendChanged(BaseUserInfo user) {
        if (user != null) {
            LogUtil.debug("Update fast friend info cache, uid=%d", user.getUcid());
            friendInfoCache.put(Long.valueOf(user.getUcid()),
                    new Pair<BaseUserInfo, Long>(user, System.currentTimeMillis()));
        }
    }

    /**
     * Holds this object's monitor and then lock. If the list is loaded, the callback runs directly
     * on the main thread, or is posted there from other threads. If a load is already running,
     * only one waiting callback is kept, so a second call during the load replaces the first one's
     * callback. Otherwise one broker load is started for group, single and official chats, sorted
     * by ConversationComparator.
     */
    public synchronized void loadConversations(ResultCallback3<ConversationList> callback) {
        synchronized (lock) {
            if (conversations != null) {
                if (callback != null) {
                    boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
                    if (isMainThread) {
                        callback.onResult(conversations);
                    } else {
                        // Posting keeps the rule that callers always receive the list on the main
                        // thread.
                        ThreadUtil.postToMainThread(new ReadyCallbackRunner(this, callback));
                    }
                }
                return;
            }
        }

        if (conversationsRequested) {
            conversationsCallback = callback;
        } else {
            conversationsRequested = true;
            MessageBroker.getInstance().loadConversationList(
                    new int[]{ChatTypes.ChatType.GroupChat.value, ChatTypes.ChatType.SingleChat.value,
                            ChatTypes.ChatType.OfficialChat.value}, new ConversationComparator(this),
                    new ConversationLoadListener(this, callback));

        }
    }

    /**
     * Sums unread counts, skipping conversations with flag 2, which updateFlag sets for blocked
     * chats. Example: unread counts of 3, 5 and 2 with the 5 blocked give 5. Before the list is
     * loaded the result is 0 and a line is logged.
     */
    public int getUnreadCount() {
        int total = 0;
        synchronized (lock) {
            if (conversations == null) {
                LogUtil.info("IM has not init yet, wait for status changed");
            } else {
                for (Iterator<ConversationInfo> iterator = conversations.iterator(); iterator.hasNext(); ) {
                    ConversationInfo conversation = iterator.next();
                    if (conversation.hasFlag(2)) {
                        continue;
                    }
                    total += conversation.getUnreadCount();
                }
            }
        }
        return total;
    }

    /**
     * Flag 2 means blocked. The flag is added or removed on every call, so calling again after the
     * block list changes corrects earlier values.
     */
    private void updateFlag(ConversationInfo conversation) {
        ChatTypes.ChatType type = ChatTypes.ChatType.fromValue(conversation.getBizType());
        if (imStatusManager.isBlocked(type, conversation.getTargetId())) {
            conversation.addFlag(2);
        } else {
            conversation.removeFlag(2);
        }
    }

    /**
     * Only content type 5 is checked; other types are valid. That type carries an
     * OwnerJsonCodec.OwnerInfo. The current user, when equal to a positive ownerId, sees toOwner;
     * everyone else sees toOther. An ownerId of 0 therefore always selects toOther. An empty
     * chosen text makes the preprocessors abandon the message.
     */
    private boolean isValidMessage(MessageInfo message) {
        if (message.getContentType() == 5) {
            ChatMessage chatMessage = new ChatMessage(message);
            OwnerJsonCodec.OwnerInfo ownerMessage = (OwnerJsonCodec.OwnerInfo) chatMessage.getMessageContentInfo();
            if (ownerMessage != null) {
                String txt = (ownerMessage.ownerId > 0 && MessageBroker.getInstance().getUid() == ownerMessage.ownerId ? ownerMessage.toOwner
                        : ownerMessage.toOther);
                if (TextUtils.isEmpty(txt)) {
                    LogUtil.debug("Find empty notification message: %s", message);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles the friend data keys registered in registerListeners. Every push is counted, then
     * passed to FriendCache with the current user's id. Only add-request pushes also produce a
     * verification broadcast. It returns false in every case.
     */
    class PushDataHandler implements CommonDataFilter {

        @Override
        public boolean accept(CommonDataInfo data) {
            trackImReceive("hyqq");
            long myId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            FriendCache.getInstance().onPushData(myId, data.getType(), data.getData());
            if ("im-friend-add-request-inform".equals(data.getType())) {
                sendFriendVerificationNotification(new CommunityInfo(data.getData()));
            }
            return false;
        }

    }

    /**
     * Handles the group data keys registered in registerListeners. Add requests and general group
     * notifications are handed to a worker thread, member-added and create events post
     * GROUP_LIST_CHANGED, removals and dismissals write a local notice, and role or title changes
     * refresh the affected member. It returns false in every case.
     */
    class GroupNotificationHandler implements CommonDataFilter {

        @Override
        public boolean accept(CommonDataInfo data) {
            final String type = data.getType();
            trackImReceive("qtz");
            LogUtil.info("GroupNotification Type is " + type, new Object[0]);
            if ("im-group-add-request-inform".equals(type)) {
                final BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
                final GroupNotification notification = new GroupNotification(data.getData());
                ThreadUtil.execute(new GroupNotificationRunnable(this, app, notification));

                // Only add-request notifications of type 1 produce the verification broadcast. The
                // worker task is started for every add request.
                if (notification.type == 1) {
                    sendGroupVerificationNotification(notification);
                }
            } else if ("im-group-notification".equals(type)) {
                final BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
                final GroupNotification notification = new GroupNotification(data.getData());
                ThreadUtil.execute(new GroupNotificationRunnableAlt(this, app, notification));

            } else if ("im-group-member-added-behave".equals(type)
                    || "im-group-create-behave".equals(type)) {
                BrivoViaClientApplication.getAppInstance().getEventBus()
                        .post(Message3.MessageType.GROUP_LIST_CHANGED, null);

            } else if ("im-group-member-deleted-behave".equals(type)) {
                sendGroupNotice(data, R.string.im_group_member_removed_notice);

            } else if ("im-group-dismiss-behave".equals(type)) {
                sendGroupNotice(data, R.string.im_group_dismissed_notice);

            } else if ("im-group-owner-setted-behave".equals(type)
                    || "im-group-owner-reclaimed-behave".equals(type)
                    || "im-group-admin-setted-behave".equals(type)
                    || "im-group-admin-reclaimed-behave".equals(type)
                    || "im-group-temp-admin-setted-behave".equals(type)
                    || "im-group-temp-admin-reclaimed-behave".equals(type)
                    || "im-group-member-title-updated-behave".equals(type)) {
                onGroupMemberChanged(data);
            }
            return false;
        }

    }

    /**
     * optLong returns 0 for a missing id. refreshGroupMember passes a non-null callback, so
     * getGroupMemberInfo then answers that callback with null and sends no request.
     */
    private void onGroupMemberChanged(CommonDataInfo data) {
        JSONObject json = data.getData();
        final long memberId = json.optLong("memberId");
        final long groupId = json.optLong("groupId");
        refreshGroupMember(groupId, memberId);
    }

    /**
     * Stores a local group chat line with the given string, then posts GROUP_LIST_CHANGED so group
     * lists reload after a removal or dismissal.
     */
    private void sendGroupNotice(CommonDataInfo data, int stringId) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        GroupNotification notification = new GroupNotification(data.getData());
        sendTextMessage(ChatTypes.ChatType.GroupChat, notification.groupId, app.getString(stringId));
        app.getEventBus().post(Message3.MessageType.GROUP_LIST_CHANGED, null);
    }

    /**
     * Builds a message that exists only locally and persists it through the broker; nothing here
     * sends it to a server. It uses content type 5 with an OwnerInfo of ownerId 0, so
     * isValidMessage would read its toOther text. State 1280 is the same value the preprocessors
     * set for type 5 messages and for the open chat.
     */
    public void sendTextMessage(ChatTypes.ChatType type, long targetId, String message) {
        final MessageInfo messageInfo = new MessageInfo();
        messageInfo.setBizType(type.value);
        messageInfo.setTargetId(targetId);
        messageInfo.setTimestamp(System.currentTimeMillis());
        messageInfo.setContent(new OwnerJsonCodec().toJson(new OwnerJsonCodec.OwnerInfo(0L, null, message)).toString());
        messageInfo.setContentType(5);
        messageInfo.setMessageState(1280);
        MessageBroker.getInstance().persistMessage(messageInfo, null);
    }

    /**
     * Processor for single and official chat conversations. It updates the blocked flag and
     * supplies a default title built from the target id, so 42 becomes 玩家42.
     */
    class SingleConversationHandler implements ConversationProcessor {
        final ImManager owner = ImManager.this;

        final String titleFormat = "玩家%d";

        @Override
        public void process(ConversationInfo conversation, ProcessCallback callback) {
            updateFlag(conversation);
            if (conversation.getMessageTitle() == null) {
                conversation.setMessageTitle(String.format(titleFormat, conversation.getTargetId()));
            }
            // If the last message came from the current user, or carries uid 0, the title is taken
            // from the friend info of the target, handled by FriendConversationUpdater. For anyone
            // else the sender's nickname becomes the title, a notification is considered, and
            // callback.onFinished runs synchronously.
            if (conversation.getMessageUid() == 0
                    || conversation.getMessageUid() == MessageBroker.getInstance().getUid()) {
                getFriendInfo(conversation.getTargetId(), false, new FriendConversationUpdater(this, conversation,
                        callback));
            } else {
                conversation.setMessageTitle(conversation.getMessageNickname());
                sendChatMessageNotification(conversation);
                callback.onFinished();
            }
        }

    }

    /**
     * Preprocessor for single and official chat messages. Invalid owner notices are abandoned; the
     * rest are given state 1280 when they are content type 5 or belong to the open chat, then
     * passed on with a non-async friend lookup of the sender.
     */
    class SingleChatMessageHandler implements MessagePreprocessor {
        final ImManager owner = ImManager.this;

        @Override
        public void process(MessageInfo message, PreprocessCallback callback) {
            if (!isValidMessage(message)) {
                callback.onAbandoned();
                return;
            }
            if (message.getContentType() == 5) {
                message.setMessageState(1280);
            }
            if (message.getBizType() == currentBizType && message.getTargetId() == currentTargetId) {
                // 当前直接显示消息
                message.setMessageState(1280);
            }
            getFriendInfo(message.getUid(), false, new FriendMessageUpdater(this, message, callback));
        }
    }

    /**
     * Processor for group conversations. It updates the blocked flag, supplies a default title
     * from the group id, so 7 becomes 群7, and then looks up the group through the cache, with
     * GroupConversationUpdater receiving the result.
     */
    class GroupConversationHandler implements ConversationProcessor {
        final ImManager owner = ImManager.this;


        final String titleFormat = "群%d";

        @Override
        public void process(ConversationInfo conversation, ProcessCallback callback) {
            updateFlag(conversation);
            if (conversation.getMessageTitle() == null) {
                conversation.setMessageTitle(String.format(titleFormat, conversation.getTargetId()));
            }
            getGroupInfo(conversation.getTargetId(), new GroupConversationUpdater(this, conversation, callback));
        }

    }

    /**
     * Group counterpart of SingleChatMessageHandler. The sender is looked up as a member of the
     * message's target group instead of as a friend.
     */
    class GroupChatMessageHandler implements MessagePreprocessor {
        final ImManager owner = ImManager.this;

        @Override
        public void process(MessageInfo message, PreprocessCallback callback) {
            if (!isValidMessage(message)) {
                callback.onAbandoned();
                return;
            }
            if (message.getContentType() == 5) {
                message.setMessageState(1280);
            }
            if (message.getBizType() == currentBizType && message.getTargetId() == currentTargetId) {
                // 当前直接显示消息
                message.setMessageState(1280);
            }
            getGroupMemberInfo(message.getUid(), message.getTargetId(), false, new GroupMemberConversationUpdater(
                    this, message, callback));
        }

    }

    /**
     * Returns a cached member only for a non-async call with a callback and an entry younger than
     * five minutes. Example: stored at 1,000,000 ms, a call at 1,250,000 hits the cache (250,000
     * is less than 300,000), while a call at 1,300,000 refetches. An async call or a null callback
     * always refetches.
     */
    public void getGroupMemberInfo(long uid, long groupId, boolean async,
                                   ResultCallback3<GroupMemberInfo> callback) {
        // Ids of zero or below are answered with null only when a callback is given. With a null
        // callback the check is skipped and the request continues.
        if ((!(uid > 0 && groupId > 0)) && callback != null) {
            LogUtil.debug("Invalid fast group member cache request, uid=%d, groupId=%d", uid, groupId);
            callback.onResult(null);
            return;
        }
        GroupMemberKey key = GroupMemberKey.create(uid, groupId);
        Pair<GroupMemberInfo, Long> cached = groupMemberCache.get(key);
        if (async || cached == null || System.currentTimeMillis() - cached.second >= 5 * 60 * 1000
                || callback == null) {
            // The member is not fetched directly. The group info is requested first through
            // getGroupInfo, and GroupInfoCallback3 receives the uid, group id, async flag and
            // callback.
            getGroupInfo(groupId, new GroupInfoCallback3(this, uid, groupId, async, callback));
        } else {
            LogUtil.debug("Hit fast group member cache, uid=%d, groupId=%d", uid, groupId);
            callback.onResult(cached.first);
        }
    }

    /**
     * Queries one member with the biz type given by the caller. GroupMemberCacheCallback receives
     * the uid, group id and caller callback.
     */
    final void fetchGroupMember(long uid, int bizType, long groupId, boolean async,
                                ResultCallback3<GroupMemberInfo> callback) {
        GroupRequests2
                .queryGroupMember(uid, bizType, groupId, async, new GroupMemberCacheCallback(this, uid, groupId, callback));

    }

    /**
     * Same five-minute rule as the member cache, but with no async option. A null callback always
     * fetches, so the call only refreshes the cache.
     */
    public void getGroupInfo(final long groupId, ResultCallback3<BaseGroupInfo> callback) {
        if (!(groupId > 0) && callback != null) {
            LogUtil.debug("Invalid fast group info cache request, groupId=%d", groupId);
            callback.onResult(null);
            return;
        }

        Pair<BaseGroupInfo, Long> cached = groupInfoCache.get(Long.valueOf(groupId));
        if (cached == null || System.currentTimeMillis() - cached.second >= 5 * 60 * 1000 || callback == null) {
            GroupRequests2.fetchGroupInfo(groupId, new GroupInfoCacheCallback(this, groupId, callback));
        } else {
            LogUtil.debug("Hit fast group info cache, groupId=%d", groupId);
            callback.onResult(cached.first);
        }
    }

    /**
     * Same freshness rule as getGroupMemberInfo. The current cached pair, possibly null or stale,
     * is handed to FriendCacheCallback along with the uid when a load is started.
     */
    public void getFriendInfo(long uid, boolean async, ResultCallback3<BaseUserInfo> callback) {
        if (!(uid > 0) && callback != null) {
            LogUtil.debug("Invalid fast friend info cache request, uid=%d", uid);
            callback.onResult(null);
            return;
        }

        Pair<BaseUserInfo, Long> cached = friendInfoCache.get(Long.valueOf(uid));
        if (async || cached == null || System.currentTimeMillis() - cached.second >= 5 * 60 * 1000
                || callback == null) {
            FriendManager.getInstance(appContext).loadUserInfo(uid, async,
                    new FriendCacheCallback(this, cached, uid, callback));

        } else {
            LogUtil.debug("Hit fast friend cache, uid=%d", uid);
            callback.onResult(cached.first);
        }
    }

    /**
     * Both sender lookups are non-async, so a fresh cache entry answers the callback before the
     * method returns.
     */
    public void getSenderInfo(final MessageInfo message, final ResultCallback3<MessageInfo> callback) {
        getFriendInfo(message.getUid(), false, new FriendNicknameCallback(this, message, callback));
    }

    public void getGroupSenderInfo(final MessageInfo message, final ResultCallback3<MessageInfo> callback) {
        getGroupMemberInfo(message.getUid(), message.getTargetId(), false, new GroupMemberNicknameCallback(this,
                message, callback));
    }

    /**
     * Cache key for group members. Equality and hash both use uid and groupId, so the same user in
     * two groups gives two entries.
     */
    static class GroupMemberKey {
        long uid;
        long groupId;

        GroupMemberKey(long uid, long groupId) {
            this.uid = uid;
            this.groupId = groupId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            GroupMemberKey that = (GroupMemberKey) o;

            if (groupId != that.groupId)
                return false;
            return uid == that.uid;
        }

        @Override
        public int hashCode() {
            // Folds each long into an int by xoring its halves, then combines them with 31.
            // Example: uid 1 and groupId 2 give 1, then 31 * 1 + 2 = 33.
            int result = (int) (uid ^ (uid >>> 32));
            result = 31 * result + (int) (groupId ^ (groupId >>> 32));
            return result;
        }

        static GroupMemberKey create(long uid, long groupId) {
            return new GroupMemberKey(uid, groupId);
        }
    }

    /**
     * postEvent and postEventWithBundle both reach postEventWithDelay with a delay of 0. The
     * action request is run through the app's request manager with no response callback.
     */
    public void postEvent(String eventCode) {
        postEventWithBundle(eventCode, null);
    }

    public void postEventWithBundle(String eventCode, Bundle bundle) {
        postEventWithDelay(eventCode, bundle, 0);
    }

    public void postEventWithDelay(String eventCode, Bundle bundle, long delay) {
        BrivoViaClientApplication.getAppInstance().getRequestManager()
                .execute(GroupRequests.addUserAction(eventCode, bundle, delay), null);
    }

    /**
     * Broadcasts the id and biz type under the modify action. sendMsgFailNotification uses the
     * same extras layout, putting the target id in "id".
     */
    public void sendModifyNotification(long id, int bizType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("bizType", bizType);
        intent.putExtras(bundle);
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.MODIFY_NOTIFICATION");
        appContext.sendBroadcast(intent);
    }

    public void sendMsgFailNotification(int bizType, long targetId) {
        LogUtil.info("sendNotificationOnMessageSentFail " + bizType + " / " + targetId, new Object[0]);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("id", targetId);
        bundle.putInt("bizType", bizType);
        intent.putExtras(bundle);
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.SEND_MSG_FAIL_NOTIFICATION");
        appContext.sendBroadcast(intent);
    }

    /**
     * A notification is sent for content types 1 to 4 only. Messages from the current user,
     * messages in state 1792, the chat currently open and blocked chats return early. This is the
     * only path here that broadcasts a received-message notification.
     */
    void sendChatMessageNotification(ConversationInfo conversation) {
        LogUtil.info("IMNotification sendChatMessageNotificationIfNeed" + conversation.getMessageUid(), new Object[0]);
        // 不是自己发的
        if (conversation == null || conversation.getMessageUid() == MessageBroker.getInstance().getUid()) {
            return;
        }

        int messageContentType = conversation.getMessageContentType();
        if (messageContentType != 1 &&
                messageContentType != 2 &&
                messageContentType != 3 &&
                messageContentType != 4) {
            return; // 不是需要弹通知的消息类型
        }
        if (conversation.getMessageState() == 1792) {
            return;
        }
        int bizType = conversation.getBizType();
        long uid = conversation.getTargetId();
        if (bizType == currentBizType && uid == currentTargetId) return;  //当前的窗口

        if (imStatusManager.isBlocked(bizType, uid)) return;  //属于黑名单

        Intent intent = new Intent();
        // The class loader lets the receiver unparcel ConversationInfo from the intent extras.
        intent.setExtrasClassLoader(ConversationInfo.class.getClassLoader());
        intent.putExtra("messageInfo", conversation);

        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.RECEIVED_MSG");
        appContext.sendBroadcast(intent);
    }

    /**
     * Both verification senders log the notification, then either broadcast it as a parcelable
     * extra or, when bypassed, only log the bypass.
     */
    private void sendGroupVerificationNotification(GroupNotification notification) {
        LogUtil.info("IMNotification sendGroupVerificationNotification" + notification, new Object[0]);
        if (!groupNotificationBypass) {
            Intent intent = new Intent();
            intent.setExtrasClassLoader(GroupNotification.class.getClassLoader());
            intent.putExtra("GroupNotification", notification);
            intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.RECEIVED_IM_CORE_ADD_GROUP");
            appContext.sendBroadcast(intent);
        } else {
            LogUtil.debug("group notification bypass", new Object[0]);
        }
    }

    private void sendFriendVerificationNotification(CommunityInfo notification) {
        LogUtil.info("IMNotification sendFriendVerificationNotification" + notification, new Object[0]);
        if (!friendNotificationBypass) {
            Intent intent = new Intent();
            intent.setExtrasClassLoader(CommunityInfo.class.getClassLoader());
            intent.putExtra("FriendNotification", notification);
            intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.RECEIVED_IM_CORE_ADD_FRIEND");
            appContext.sendBroadcast(intent);
        } else {
            LogUtil.debug("friend notification bypass", new Object[0]);
        }
    }

    public void setGroupNotificationBypass(boolean bypass) {
        groupNotificationBypass = bypass;
    }

    public void setFriendNotificationBypass(boolean bypass) {
        friendNotificationBypass = bypass;
    }

    /**
     * Sent on manual logout and on a forced logout, so no notifications from the old session stay
     * visible.
     */
    private void cancelAllNotifications() {
        Intent intent = new Intent();
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.CANCEL_ALL_NOTIFICATION");
        appContext.sendBroadcast(intent);
    }

    public void openChat(ChatTypes.ChatType chatType, long targetId, boolean withMessageList, String statRefer) {
        // Uses edit mode 4, which openChatChecked turns into rich mode, and passes no preset
        // content.
        openChatChecked(chatType, targetId, withMessageList, 4, null, statRefer);
    }

    /**
     * When the login check fails, ConversationSetupCallback keeps every argument so the chat can
     * open after the login dialog; otherwise the page opens at once.
     */
    public void openChatChecked(ChatTypes.ChatType chatType, long targetId, boolean withMessageList,
                                int editMode, String content, String statRefer) {
        if (!imEnabled) {
            LogUtil.warn("IM Module is disabled!");
            return;
        }
        final boolean richMode = (editMode == 4);
        if (checkLoginState(new ConversationSetupCallback(this, chatType, targetId, content, richMode,
                withMessageList, statRefer))) {
            launchChatPage(chatType, targetId, content, richMode, withMessageList, statRefer);
        }
    }

    void launchChatPage(ChatTypes.ChatType chatType, long targetId, String content, boolean richMode,
                                boolean withMessageList, String statRefer) {
        Bundle args = new Bundle();
        args.putSerializable("extra_args_target_type", chatType);
        args.putLong("extra_args_target_id", targetId);
        args.putBoolean("extra_args_edit_in_rich_mode", richMode);
        args.putString("extra_args_edit_cntent", content);
        args.putString("extra_args_stat_refer", statRefer);
        // With the message list, pages 3019 and 3020 are opened together, 3019 being the page
        // openMessagePageFrom opens alone. Without it only 3020 is opened.
        if (withMessageList) {
            PageRouter.openPages(new int[]{3019, 3020},
                    args);
        } else {
            PageRouter.openPage(3020, args);

        }
    }

    /**
     * openMessageTab starts from an empty bundle with the caller's refer value, and
     * openMessagePage keeps the caller's bundle with the refer fixed to "fx_all".
     */
    public void openMessageTab(String statRefer) {
        openMessagePageFrom(new Bundle(), statRefer);
    }

    public void openMessagePage(Bundle props) {
        openMessagePageFrom(props, "fx_all");
    }

    public void openMessagePageFrom(Bundle props, String statRefer) {
        if (!imEnabled) {
            LogUtil.warn("IM Module is disabled!");
            return;
        }
        // The stat is recorded only when the page opens at once. A deferred open goes through
        // SendBundleCallback with the same props.
        if (checkLoginState(new SendBundleCallback(this, props))) {
            StatManager.getInstance().addStatWithValue("pg_immsg", statRefer);
            PageRouter.openPage(3019, props);
        }

    }

    public void openNewFriendPage(String statRefer) {
        openNewFriendPageFrom(new Bundle(), statRefer);
    }

    public void openNewFriendPageFrom(Bundle props, String statRefer) {
        if (!imEnabled) {
            LogUtil.warn("IM Module is disabled!");
            return;
        }

        // Opens page 3019 with page 3903 on top, using the caller's props.
        if (checkLoginState(new SendBundleCallbackAlt(this, props))) {
            StatManager.getInstance().addStatWithValue("pg_newfriend", statRefer);
            PageRouter.openPages(new int[]{3019, 3903}, props);
        }
    }

    public void openGroupPage(String statRefer) {
        if (!imEnabled) {
            LogUtil.warn("IM Module is disabled!");
            return;
        }

        Bundle bundle = new Bundle();
        // jump_destination is added only on the immediate path, after SendBundleCallbackSecond has
        // been given the bundle.
        if (checkLoginState(new SendBundleCallbackSecond(this, bundle))) {
            bundle.putInt("jump_destination", 1);
            StatManager.getInstance().addStatWithValue("pg_grp", statRefer);
            PageRouter.openPages(new int[]{3019, 3065},
                    bundle);
        }
    }

    // call it when need to check login
    private boolean checkLoginState(ResultCallback3<Void> callback) {
        // The checks run in order: not logged in, then force-logout flag, then broker state 4. The
        // first failure shows the login dialog, with the relogin text for the last two, and
        // returns false so the caller waits for the callback.
        AccountManager2 accountManager = BrivoViaClientApplication.getAppInstance().getUserInfo();
        if (!accountManager.isLoggedIn()) {
            LogUtil.warn("Haven't login yet! Require login now.");
            showLoginDialog(false, callback);
            return false;
        } else if (PreferenceUtils.getGlobalPreferences(appContext).getBoolean("is_force_logout",
                false)) {
            LogUtil.warn("Current is force logout state! Require relogin now.");
            showLoginDialog(true, callback);
            return false;
        } else if (MessageBroker.getInstance().getState() == 4) {
            LogUtil.warn("Current is neither online or logining state! Require relogin now.");
            showLoginDialog(true, callback);
            return false;
        }
        return true;
    }

    /**
     * Builds a login prompt of type 1 with a title and text from resources, then asks
     * AccountManager for a login. JsonResponseCallback receives the prompt and the callback to run
     * afterwards.
     */
    private void showLoginDialog(boolean forceLogout, ResultCallback3<Void> callback) {
        LoginInfo loginInfo = new LoginInfo(1);
        loginInfo.setCustomTitle(appContext.getString(R.string.login_prompt_title));
        loginInfo.setContent(appContext.getString(forceLogout ? R.string.im_login_again
                : R.string.im_login_needed));
        loginInfo.setTitle("floatview");
        AccountManager.getInstance().pullLogin(new JsonResponseCallback(this, loginInfo, callback));
    }

    void trackReceivedMessage(String key, MessageInfo info) {
        if (info.getUid() != MessageBroker.getInstance().getUid()) {
            // 非己方消息
            StatManager.getInstance().addStatWithValue("im_receive", key);
        }
    }

    /**
     * Counts every received push under im_receive, unlike trackReceivedMessage, which skips the
     * user's own messages.
     */
    private void trackImReceive(String key) {
        StatManager.getInstance().addStatWithValue("im_receive", key);
    }

}
