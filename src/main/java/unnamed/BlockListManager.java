/*
 * Keeps the set of blocked chat targets in memory, each stored as a "chatType_targetId" key, and
 * mirrors it into account preferences as a comma-joined string along with the time of the last
 * full sync. Callers read it through isBlocked, change one target through setReceiveType, and
 * refresh everything through autoSync or syncNow. A single change updates the set, writes
 * preferences, posts an event and a broadcast, and reports success to the caller; only after that
 * is the server request sent. A full sync starts a friend-list load and a group-list load.
 * checkSyncDone records the sync time only once both groupSynced and friendSynced are true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.HashSet;
import java.util.Set;

public class BlockListManager {

    private static BlockListManager instance;

    /**
     * Double-checked lazy singleton. On later calls the context argument is ignored, and only the
     * first caller's application context is kept.
     */
    public static BlockListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BlockListManager.class) {
                if (instance == null) {
                    instance = new BlockListManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Tells whether getInstance has already built the singleton, without creating it as a side
     * effect.
     */
    public static boolean isInstanceCreated() {
        synchronized (BlockListManager.class) {
            return instance != null;
        }
    }

    /**
     * Each entry is chatType.value + "_" + targetId, so a group chat with id 42 is stored as
     * "1_42".
     */
    private Set<String> blockedKeys = new HashSet<>();
    /**
     * -1 means no finished sync is recorded, so in autoSync now - (-1) exceeds the 12-hour window
     * and a sync starts.
     */
    private long lastSyncTime = -1;
    private Context context;

    public BlockListManager(Context context) {
        // Holds the application context rather than the caller's context, because the instance
        // lives as long as the static field.
        this.context = context.getApplicationContext();
        reload();
    }

    /**
     * Replaces the in-memory set with the persisted list. If account preferences are unavailable,
     * both the set and lastSyncTime keep their current values. A stored "1_42,2_7" yields the keys
     * "1_42" and "2_7".
     */
    public void reload() {
        SharedPreferences preferences = PreferenceUtils.getAccountPreferences(context);
        if (preferences != null) {
            String blockedItems = preferences.getString("disturb_blocklist", "");
            Logger.debug("Reload block state: %s", blockedItems);
            // Cleared before parsing, so an empty stored string leaves no keys behind.
            blockedKeys.clear();

            try {
                // Splitting an empty string gives one empty element, which would add "" as a key
                // without this check.
                if (blockedItems.length() > 0) {
                    String[] items = blockedItems.split(",");
                    for (String key : items) {
                        blockedKeys.add(key);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            // Restoring the stored time lets the 12-hour auto-sync window carry across restarts.
            lastSyncTime = preferences.getLong("disturb_blocklist_lastSyncTime", -1);
        }
    }

    /**
     * Both overloads build the same key from the raw type value, so the enum form and its int form
     * give the same answer.
     */
    public boolean isBlocked(ChatTypes.ChatType chatType, long targetId) {
        return blockedKeys.contains(blockKey(chatType.value, targetId));
    }

    public boolean isBlocked(int chatType, long targetId) {
        return blockedKeys.contains(blockKey(chatType, targetId));
    }

    private final String blockKey(int chatType, long targetId) {
        return chatType + "_" + targetId;
    }

    /**
     * The caller's callback gets true as soon as the local change is saved, before the server
     * replies. The server response is handed to ChatTargetCallback or ChatTargetTypeCallback
     * together with this manager, the target and the callback.
     */
    public void setReceiveType(ChatTypes.ChatType chatType, final long targetId, final int rcvType, final ResultCallback3<Boolean> callback) {
        switch (chatType) {
            case GroupChat:
                setGroupReceiveType(targetId, rcvType, callback);
                break;
            case SingleChat:
            case OfficialChat:
                setSingleReceiveType(chatType, targetId, rcvType, callback);
                break;
            default:
                Logger.warn("unknown message type, cannot set receive type: type=%d, id=%d", chatType.value, targetId);
                break;
        }
    }

    /**
     * The set is changed and persisted before anyone is notified. Listeners that read isBlocked or
     * preferences during the event therefore see the new state.
     */
    private void setGroupReceiveType(final long groupId, final int rcvType, final ResultCallback3<Boolean> callback) {
        updateLocalBlock(ChatTypes.ChatType.GroupChat, groupId, rcvType);

        // Persist first
        persist();

        // Notify block state changed
        broadcastChange(ChatTypes.ChatType.GroupChat.value, groupId, rcvType);

        // 立即
        if (callback != null) {
            callback.onResult(true);
        }
        // server
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        // The request is sent last, after the local state, the event and the caller's result.
        application.getRequestManager().sendRequest(GroupRequests.setGroupMsgReceiveType(groupId, rcvType),
                new ChatTargetCallback(this, groupId, rcvType, callback));
    }

    /**
     * Works like setGroupReceiveType but uses the friend request. It keeps the real chat type so
     * that single and official chats produce different keys, for example "2_7" and "3_7".
     */
    private void setSingleReceiveType(ChatTypes.ChatType chatType, final long friendId, final int rcvType, final ResultCallback3<Boolean> callback) {
        updateLocalBlock(chatType, friendId, rcvType);

        // Persist first
        persist();

        // Notify block state changed
        broadcastChange(chatType.value, friendId, rcvType);

        // 立即
        if (callback != null) {
            callback.onResult(true);
        }
        // server
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getRequestManager().sendRequest(GroupRequests.setFriendMsgReceiveType(friendId, rcvType),
                new ChatTargetTypeCallback(this, chatType, friendId, rcvType, callback));
    }

    /**
     * A rcvType of 2 adds the key and any other value removes it. Adding a key that is present or
     * removing one that is absent changes nothing, because the set ignores duplicates.
     */
    void updateLocalBlock(ChatTypes.ChatType chatType, long targetId, int rcvType) {
        // 屏蔽
        if (rcvType == 2) {
            blockedKeys.add(blockKey(chatType.value, targetId));
        } else {
            blockedKeys.remove(blockKey(chatType.value, targetId));
        }
    }

    /**
     * 12小时自动同步
     */
    public void autoSync() {
        long now = System.currentTimeMillis();
        long duration = now - lastSyncTime;
        // 1000*60*60*12 is 43,200,000 ms, which fits in int arithmetic. If the clock moves back,
        // the duration goes negative and no sync starts.
        if (duration > 1000 * 60 * 60 * 12) {
            syncNow();
        } else {
            Logger.info("No need to auto sync block config right now", new Object[0]);
        }
    }

    /**
     * 立即同步一次
     */
    public void syncNow() {
        Logger.info("Start sync block config right now", new Object[0]);
        // Both flags are cleared before the two loads start, so checkSyncDone waits for fresh
        // results from each of them.
        groupSynced = false;
        friendSynced = false;
        FriendManager.getInstance(context).loadFriendList(true, new FriendListCallback(this));
        GroupRequests2.queryGroupList(new GroupListSyncCallback(this), true);
    }

    /**
     * This class itself only clears these flags. They are package-private, and checkSyncDone needs
     * both set to true before it finishes a sync.
     */
    boolean groupSynced = false;
    boolean friendSynced = false;

    /**
     * When either flag is still false this does nothing, so it is harmless to call it after each
     * side completes; only the second call stamps the time, persists and posts.
     */
    final void checkSyncDone() {
        if (groupSynced && friendSynced) {
            Logger.info("Sync block state finished!", new Object[0]);
            lastSyncTime = System.currentTimeMillis();
            persist();
            notifyChanged();
        }
    }

    /**
     * Joins the keys with commas and trims the trailing one, so {"1_42","2_7"} becomes "1_42,2_7"
     * in HashSet iteration order. An empty set stores "". commit() writes synchronously, so the
     * data is saved before the broadcasts that follow in the set methods.
     */
    void persist() {
        SharedPreferences preferences = PreferenceUtils.getAccountPreferences(context);
        if (preferences != null) {
            StringBuilder sb = new StringBuilder();
            for (String key : blockedKeys) {
                sb.append(key).append(',');
            }
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            Logger.debug("Apply block state: %s", sb.toString());
            preferences.edit()
                    .putString("disturb_blocklist", sb.toString())
                    .putLong("disturb_blocklist_lastSyncTime", lastSyncTime)
                    .commit();
        }
    }

    /**
     * Posts the same event type as broadcastChange but with a null payload, marking a whole-list
     * refresh rather than a change to one target.
     */
    private void notifyChanged() {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getEventBus().post(Message3.MessageType.IM_BLOCK_CONFIG_CHANGED, null);
    }

    /**
     * Announces one target's change in two ways: an event-bus post carrying type, target and
     * receive type, and a system broadcast with a fixed action and no extras.
     */
    void broadcastChange(int chatType, long chatTargetId, int rcvType) {
        // Notify fragments
        Bundle blockData = new Bundle();
        blockData.putInt("biz_type", chatType);
        blockData.putLong("target_id", chatTargetId);
        blockData.putInt("receive_type", rcvType);
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getEventBus().post(Message3.MessageType.IM_BLOCK_CONFIG_CHANGED, blockData);
        // Notify broadcast receiver
        Intent intent = new Intent("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.CONFIG_UPDATE");
        context.sendBroadcast(intent);
    }

}
