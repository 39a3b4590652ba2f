package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 好友缓存：当前用户的好友列表（内存，按需从服务器加载），以及陌生人的好友请求和验证消息（数据库）。
 * 变化通过 {@link FriendChangeListener} 通知。
 */
public class FriendCache {

    /** 收到好友请求 */
    public static final int EVENT_NEW_REQUEST = 1;
    /** 好友请求已读 */
    public static final int EVENT_REQUESTS_READ = 2;
    /** 收到验证消息 */
    public static final int EVENT_MESSAGE_RECEIVED = 3;
    /** 发出验证消息 */
    public static final int EVENT_MESSAGE_SENT = 4;
    /** 好友请求被通过 */
    public static final int EVENT_ACCEPTED = 5;
    /** 好友被删除 */
    public static final int EVENT_DELETED = 6;
    /** 新增好友 */
    public static final int EVENT_ADDED = 7;

    private static FriendCache instance;

    private final Map<Long, FriendInfo> friends = new LinkedHashMap<Long, FriendInfo>();
    private long friendsOwner;
    private boolean friendsLoaded;
    private final List<FriendChangeListener> listeners = new CopyOnWriteArrayList<FriendChangeListener>();

    public static synchronized FriendCache getInstance() {
        if (instance == null) {
            instance = new FriendCache();
        }
        return instance;
    }

    private StrangerDao strangerDao() {
        return ServiceLocator.getService(StrangerDao.class);
    }

    private FriendMessageDao messageDao() {
        return ServiceLocator.getService(FriendMessageDao.class);
    }

    private static long currentUcid() {
        return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
    }

    public void addListener(FriendChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FriendChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(final int type, final FriendMessage message) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (FriendChangeListener listener : listeners) {
                    listener.onFriendChanged(type, message);
                }
            }
        });
    }

    // ------------------------------------------------------------------ friends

    /** 当前用户的好友，按ucid索引 */
    public synchronized Map<Long, FriendInfo> getFriends() {
        if (friendsOwner != currentUcid()) {
            return new LinkedHashMap<Long, FriendInfo>();
        }
        return new LinkedHashMap<Long, FriendInfo>(friends);
    }

    public void refresh(boolean force, RequestCallback<List<FriendInfo>> callback) {
        loadFriendList(force, callback);
    }

    /**
     * 读取好友列表：已加载且不强制刷新时直接返回缓存，否则向服务器请求。
     */
    public void loadFriendList(boolean force, final RequestCallback<List<FriendInfo>> callback) {
        final long owner = currentUcid();
        synchronized (this) {
            if (!force && friendsLoaded && friendsOwner == owner) {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<FriendInfo>(friends.values()));
                }
                return;
            }
        }
        Request request = GroupRequests.getFriendList();
        // A forced load asks the server again instead of the cached reply.
        request.setClearCacheEnabled(force);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request,
                new RequestManager.RequestListener() {
                    @Override
                    public void onRequestFinished(Request request, Bundle resultData) {
                        resultData.setClassLoader(FriendInfo.class.getClassLoader());
                        ArrayList<FriendInfo> list = resultData.getParcelableArrayList("friendList");
                        if (list == null) {
                            list = new ArrayList<FriendInfo>();
                        }
                        saveFriends(owner, list);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
                        if (callback != null) {
                            callback.onFailure(statusCode, message);
                        }
                    }
                });
    }

    public synchronized void saveFriends(long owner, List<FriendInfo> list) {
        friends.clear();
        friendsOwner = owner;
        friendsLoaded = true;
        if (list != null) {
            for (FriendInfo info : list) {
                friends.put(info.getUcid(), info);
            }
        }
    }

    public synchronized void saveFriend(long owner, BaseUserInfo userInfo) {
        if (owner != friendsOwner) {
            return;
        }
        FriendInfo friend = friends.get(userInfo.getUcid());
        if (friend == null) {
            friend = new FriendInfo();
            friend.setUcid(userInfo.getUcid());
            friends.put(userInfo.getUcid(), friend);
        }
        friend.merge(userInfo);
    }

    public void removeFriend(long owner, long friendUcid) {
        synchronized (this) {
            if (owner == friendsOwner) {
                friends.remove(friendUcid);
            }
        }
        strangerDao().deleteStranger(owner, friendUcid);
        messageDao().deleteConversation(owner, friendUcid);
        FriendMessage message = new FriendMessage();
        message.fromId = friendUcid;
        message.toId = owner;
        notifyChanged(EVENT_DELETED, message);
    }

    /** 通过好友请求（41002），结果交给listener */
    public void acceptFriend(long strangerUcid, RequestManager.RequestListener listener) {
        BrivoViaClientApplication.getAppInstance().getRequestManager()
                .execute(ApiRequestFactory.createAcceptFriendRequest(strangerUcid), listener);
    }

    /** 记下陌生人已成为好友 */
    public void setFriend(long owner, long strangerUcid, boolean accepted) {
        strangerDao().updateAcceptState(owner, strangerUcid, accepted);
        FriendMessage message = new FriendMessage();
        message.fromId = strangerUcid;
        message.toId = owner;
        message.timestamp = System.currentTimeMillis();
        notifyChanged(accepted ? EVENT_ACCEPTED : EVENT_DELETED, message);
    }

    /** 通过请求后把陌生人加为好友 */
    public void addFriend(long owner, StrangerInfo stranger) {
        stranger.setAccepted(true);
        strangerDao().updateAcceptState(owner, stranger.getUcid(), true);
        synchronized (this) {
            if (owner == friendsOwner) {
                FriendInfo friend = new FriendInfo();
                friend.setUcid(stranger.getUcid());
                friend.merge(stranger);
                friends.put(stranger.getUcid(), friend);
            }
        }
        FriendMessage message = new FriendMessage();
        message.fromId = stranger.getUcid();
        message.toId = owner;
        message.timestamp = System.currentTimeMillis();
        notifyChanged(EVENT_ADDED, message);
    }

    // ------------------------------------------------------------------ strangers

    /** 好友请求列表，每项带上最近的验证消息 */
    public List<StrangerInfo> getStrangers(long owner) {
        List<StrangerInfo> strangers = strangerDao().listStrangers(owner);
        if (strangers != null) {
            for (StrangerInfo stranger : strangers) {
                List<FriendMessage> messages = messageDao().listMessages(owner, stranger.getUcid(), 0);
                java.util.Collections.reverse(messages);
                stranger.setLastMessage(messages);
            }
        }
        return strangers;
    }

    /** 保存（已查看的）好友请求：全部标记为已读 */
    public void saveStrangers(long owner, List<StrangerInfo> strangers) {
        if (strangers == null) {
            return;
        }
        boolean changed = false;
        for (StrangerInfo stranger : strangers) {
            if (!stranger.isReaded()) {
                stranger.setReaded(StrangerInfo.TRUE);
                strangerDao().updateReadState(owner, stranger);
                changed = true;
            }
        }
        if (changed) {
            notifyChanged(EVENT_REQUESTS_READ, null);
        }
    }

    public void updateStranger(long owner, BaseUserInfo userInfo) {
        if (userInfo != null) {
            strangerDao().updateStrangerProfile(owner, userInfo);
        }
    }

    /** 未读的好友请求数 */
    public int getUnreadRequestCount(long owner) {
        return strangerDao().countUnreadStrangers(owner);
    }

    public boolean hasUnreadRequest(long owner) {
        return getUnreadRequestCount(owner) > 0;
    }

    /** 与某个陌生人的验证消息，按时间先后 */
    public List<FriendMessage> getRecentMessages(long owner, long strangerUcid) {
        List<FriendMessage> messages = messageDao().listMessages(owner, strangerUcid, 20);
        java.util.Collections.reverse(messages);
        return messages;
    }

    public void addMessage(long owner, FriendMessage message) {
        messageDao().saveMessage(owner, message);
        notifyChanged(message.fromId == owner ? EVENT_MESSAGE_SENT : EVENT_MESSAGE_RECEIVED, message);
    }

    /**
     * 好友相关推送：im-friend-add-request-inform（好友请求或验证消息）、
     * im-friend-add-result-inform / im-friend-request-approved（请求被通过）、
     * im-friend-delete-request-inform（被删除）。
     */
    public void onPushData(long owner, String type, JSONObject data) {
        if (data == null) {
            return;
        }
        long ucid = data.optLong("ucid");
        if ("im-friend-add-request-inform".equals(type)) {
            StrangerInfo stranger = new StrangerInfo();
            stranger.setUcid(ucid);
            stranger.setName(data.optString("name"));
            stranger.setLogoUrl(data.optString("logoUrl"));
            stranger.setOrigin(data.optString("origin"));
            stranger.setReaded(StrangerInfo.FALSE);
            stranger.setAccepted(false);
            stranger.setRequester(true);
            strangerDao().saveStranger(owner, stranger, false);
            FriendMessage message = new FriendMessage();
            message.fromId = ucid;
            message.toId = owner;
            message.msg = data.optString("msg");
            message.timestamp = System.currentTimeMillis();
            messageDao().saveMessage(owner, message);
            notifyChanged(EVENT_NEW_REQUEST, message);
        } else if ("im-friend-add-result-inform".equals(type) || "im-friend-request-approved".equals(type)) {
            synchronized (this) {
                friendsLoaded = false;
            }
            setFriend(owner, ucid, true);
        } else if ("im-friend-delete-request-inform".equals(type)) {
            removeFriend(owner, ucid);
        }
    }
}
