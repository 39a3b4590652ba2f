/*
 * Turns IM push payloads and conversation updates into Android status-bar notifications for single
 * chats, group chats, friend and group verification requests, and failed sends. Every entry point
 * builds a small data object and passes it with a type code from 1 to 5 to dispatchNotification,
 * which drops repeated chat items and calls a per-type builder. Each builder updates in-memory
 * counters kept on this singleton and picks either a detailed or an aggregated text. It then hands
 * the result to postNotification, which may first load a large icon, or, for failed sends,
 * straight to showNotification. The remove and clear methods trim the same counters and cancel
 * posted notifications, so later counts start fresh.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

import cn.brivovia.imcore.entity.ConversationInfo;

import java.util.ArrayList;

import unnamed.ChatTypes.ChatType;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ImNotificationManager implements ProcessStarter.PushListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImNotificationManager instance = null;

    /**
     * Icons are cached in memory and on disk, decoded as RGB_565, and resized by
     * NotificationIconScaler to the platform's large-icon size before use.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .preProcessor(new NotificationIconScaler(this)).build();

    /**
     * Package-visible so NotificationIconScaler can read system dimensions through it.
     */
    BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();

    private NotificationManager notificationManager;

    /**
     * 保存群聊数据
     */
    private List<PagePosition> groupChatItems = new ArrayList<PagePosition>();
    /**
     * 保存群验证数据
     */
    private List<GroupVerifyItem> groupVerifyItems = new ArrayList<GroupVerifyItem>();

    /**
     * Unread single-chat counts keyed by the MessageKey seq, which callers fill with the sender or
     * target ID.
     */
    private Map<Long, Integer> singleChatCounts = new HashMap<Long, Integer>();

    /**
     * Friend-verification counts keyed by ConversationSummary time, which callers fill with the
     * sender or community ID.
     */
    private Map<Long, Integer> friendVerifyCounts = new HashMap<Long, Integer>();

    /**
     * Failed-send counts keyed by CursorState offset, which showSendFailed fills with the session
     * ID.
     */
    private Map<Long, Integer> sendFailCounts = new HashMap<Long, Integer>();

    /*
     * 已显示过的聊天通知的hashCode,用于忽略重复通知
     */
    private Set<Integer> singleChatIds = new HashSet<Integer>();

    /**
     * Hash codes of group chat messages already shown; since GroupChatMessage hashes groupId and
     * time, a repeat with the same group and send time is dropped.
     */
    private Set<Integer> groupChatIds = new HashSet<Integer>();
    
    /**
     * Loaded from the user preference; when false, counters still update but showNotification
     * posts nothing.
     */
    private boolean showEnabled = true;
    
    /**
     * Read from a boolean resource; when false, dispatchNotification returns at once, so no
     * notification is built and no counter changes.
     */
    private boolean resourceEnabled = false;
    
    /**
     * Set when the build's incremental version string is ICS24.0; NotificationImageListener then
     * skips the large icon.
     */
    boolean isIcs24 = false;
    
    private ImNotificationManager() {
        resourceEnabled = app.getResources()
                .getBoolean(R.bool.app_global_support_phone);
        notificationManager = (NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        
        if(Build.VERSION.INCREMENTAL.equals("ICS24.0")){
                isIcs24=true;
        }
        loadPreference();
    }

    /**
     * Checks once without the lock for speed and again inside it so two threads can't both create
     * an instance.
     */
    public static ImNotificationManager getInstance() {
        if (instance == null) {
            synchronized (ImNotificationManager.class) {
                if (instance == null) {
                    instance = new ImNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置一条系统通知
     *
     * @param type 通知类型
     * @param data 通知数据
     */
    private void dispatchNotification(int type, Object data) {
        if (!resourceEnabled) {
            return;
        }

        // Every notification opens MainActivity; each builder adds its own extras to this intent.
        Intent intent = new Intent(app, MainActivity.class);

        switch (type) {
            case 1:
                //ignore duplicate notification
                if (singleChatIds.contains(data.hashCode())) {
                    Logger.debug("Ignore duplicate single chat notification");
                    break;
                }
                // The hash is recorded before the notification is built, and the set is emptied
                // only by clearAll, so removeByTarget does not let the same message show again.
                singleChatIds.add(data.hashCode());

                showSingleChatNotification((MessageKey) data, intent);
                break;
            case 2:
                // ignore duplicate notification
                if (groupChatIds.contains(data.hashCode())) {
                    Logger.debug("Ignore duplicate group chat notification");
                    break;
                }
                // A push and a conversation update for the same group and send time share a hash,
                // so only the first one shows.
                groupChatIds.add(data.hashCode());

                showGroupChatNotification((GroupChatMessage) data, intent);
                break;
            case 3:
                // Verification and send-failure items have no duplicate check; every call raises a
                // counter.
                showFriendVerifyNotification((ConversationSummary) data, intent);
                break;
            case 4:
                showGroupVerifyNotification((ChatRecord) data, intent);
                break;
            case 5:
                showSendFailNotification((CursorState) data, intent);
                break;
        }
    }

    /**
     * 私聊消息
     *
     * @param messageKey 私聊数据
     * @param intent     点击通知时的跳转
     */
    private void showSingleChatNotification(MessageKey messageKey, Intent intent) {
        Logger.info("TYPE_SINGLE_CHAT");
        int singleCount;
        // Counts messages per sender: the third message from sender 42 stores 3 under key 42.
        if (singleChatCounts.containsKey(messageKey.getSeq())) {
            singleCount = singleChatCounts.get(messageKey.getSeq()) + 1;
        } else {
            singleCount = 1;
        }
        singleChatCounts.put(messageKey.getSeq(), singleCount);
        Notification.Builder builder = new Notification.Builder(app);
        builder.setSmallIcon(R.drawable.status_bar_icon_64);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        // chatId carries the send time or conversation timestamp set by the callers.
        builder.setWhen(messageKey.getChatId());
        intent.putExtra("id", messageKey.getSeq());
        intent.putExtra("type", ChatType.SingleChat);
        intent.putExtra("request", "im_notification_single_chat_jump_from_list_page_to_chat_page");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A request code from the message hash keeps pending intents apart, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one already registered.
        int requestCode = messageKey.hashCode();
        builder.setContentIntent(PendingIntent.getActivity(app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        if (TextUtils.isEmpty(messageKey.getChatName())) {
            // Without a name, the title is the default label followed by the sender ID.
            builder.setContentTitle(app.getString(R.string.app_im_notification_single_chat_default_name) + messageKey.getSeq());
        } else {
            builder.setContentTitle(messageKey.getChatName());
        }

        // The first message shows its text as is; from the second on, the formatted summary
        // includes the count, such as 3 for the third message.
        if (singleCount == 1) {
            builder.setContentText(messageKey.getContent());
            builder.setTicker(messageKey.getContent());
        } else if (singleCount > 1) {
            String summary = app.getString(R.string.app_im_notification_single_chat_summary
                    , singleCount, messageKey.getContent());
            builder.setContentText(summary);
            builder.setTicker(summary);
        }
        // The sender field holds the sender's picture URL, set from senderPic or the conversation
        // icon URL.
        String iconUrl = messageKey.getSender();
        // The tag is the sender ID and the id is 1, so each sender has one notification that later
        // messages replace.
        postNotification(String.valueOf(messageKey.getSeq()), 1, builder, iconUrl);
    }

    private void showGroupChatNotification(GroupChatMessage groupChatMessage, Intent intent) {
        Logger.info("TYPE_GROUP_CHAT");

        // Each PagePosition stores a group ID in offset and that group's message count in
        // pageIndex; a known group is incremented and a new one starts at 1.
        boolean contains = false;
        if (groupChatItems.size() != 0) {
            for (PagePosition item : groupChatItems) {
                if (item.getOffset() == groupChatMessage.getGroupId()) {
                    item.setPageIndex(item.getPageIndex() + 1);
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                PagePosition item = new PagePosition();
                item.setPageIndex(1);
                item.setOffset(groupChatMessage.getGroupId());
                groupChatItems.add(item);
            }
        } else {
            PagePosition item = new PagePosition();
            item.setPageIndex(1);
            item.setOffset(groupChatMessage.getGroupId());
            groupChatItems.add(item);
        }
        Notification.Builder builder = new Notification.Builder(app);
        builder.setSmallIcon(R.drawable.status_bar_icon_64);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setWhen(groupChatMessage.getTime());
        String url = null;
        // With only one group pending, the notification names that group and shows its count, the
        // sender and the summary.
        if (groupChatItems.size() == 1) {
            int pageCount = groupChatItems.get(0).getPageIndex();
            if (TextUtils.isEmpty(groupChatMessage.getGroupName())) {
                builder.setContentTitle(app.getString(R.string.app_im_notification_group_chat));
            } else {
                builder.setContentTitle(groupChatMessage.getGroupName());
            }

            // Without a sender nickname, the system summary format is used, which takes only the
            // count and the summary.
            if (TextUtils.isEmpty(groupChatMessage.getSenderNickname())) {
                SpannableString summary = new SpannableString(app.getString(R.string.app_im_notification_group_chat_summary_system,
                        pageCount, groupChatMessage.getSummary()));
                Spannable cs = EmotionSpanner.replaceEmotions(app, EmotionType.ChatEmotion, summary,
                        null, 0, 0);
                builder.setContentText(cs);
                builder.setTicker(cs);
            } else {
                SpannableString summary = new SpannableString(app.getString(R.string.app_im_notification_group_chat_summary,
                        pageCount, groupChatMessage.getSenderNickname(), groupChatMessage.getSummary()));
                Spannable cs = EmotionSpanner.replaceEmotions(app, EmotionType.ChatEmotion, summary,
                        null, 0, 0);
                builder.setContentText(cs);
                builder.setTicker(cs);
            }
            intent.putExtra("id", groupChatMessage.getGroupId());
            intent.putExtra("type", ChatType.GroupChat);
            intent.putExtra("request", "im_notification_group_chat_jump_from_list_page_to_chat_page");

            // Only the single-group case gets a large icon from the group picture.
            url = groupChatMessage.getGroupPic();
        } else {
            // Several groups are summed: group A with 2 messages and group B with 1 give a text
            // built from 2 groups and 3 messages.
            int groupChatCount = 0;
            for (PagePosition pagePosition : groupChatItems) {
                groupChatCount += pagePosition.getPageIndex();
            }
            builder.setContentTitle(app.getString(R.string.app_im_notification_group_chat));
            String summary = app.getString(R.string.app_im_notification_group_chat_summary_new, groupChatItems.size(), groupChatCount);
            builder.setContentText(summary);
            builder.setTicker(summary);
            // With several groups the intent carries no id or type, so it opens the list page
            // rather than a chat.
            intent.putExtra("request", "im_notification_group_chat_jump_to_list_page");
        }

        builder.setContentIntent(PendingIntent.getActivity(app, groupChatMessage.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // All groups share the TYPE_GROUP_CHAT tag and id 2, so there is only one group chat
        // notification at a time.
        postNotification("TYPE_GROUP_CHAT", 2, builder, url);
    }

    private void showFriendVerifyNotification(ConversationSummary conversationSummary, Intent intent) {
        Logger.info("TYPE_FRIEND_VERIFICATION");
        int count;
        // Counts requests per sender or community ID, taken from the summary's time field.
        if (friendVerifyCounts.containsKey(conversationSummary.getTime())) {
            count = friendVerifyCounts.get(conversationSummary.getTime()) + 1;
        } else {
            count = 1;
        }
        friendVerifyCounts.put(conversationSummary.getTime(), count);

        Notification.Builder builder = new Notification.Builder(app);
        builder.setSmallIcon(R.drawable.status_bar_icon_64);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        // The id field carries the send time or the current time, set by the callers.
        builder.setWhen(conversationSummary.getId());
        String url = null;
        intent.putExtra("request", "im_notification_jump_to_private_verify");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(app, conversationSummary.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        String summary;
        // The map size is the number of distinct senders; one sender gets a named, detailed
        // notification, while senders with 2 and 1 requests give a total of 3.
        if (friendVerifyCounts.size() == 1) {
            builder.setContentTitle(conversationSummary.getName());
            summary = app.getString(R.string.app_user_title_personal_verify_summary);
            builder.setContentText(summary);
            builder.setTicker(summary);

            // desc holds the sender's picture URL, used as the large icon.
            url = conversationSummary.getDesc();
        } else {
            int sum = 0;
            for (Integer integer : friendVerifyCounts.values()) {
                sum += integer;
            }
            builder.setContentTitle(app.getString(R.string.app_user_title_personal_verify_title));
            summary = app.getString(R.string.app_user_title_personal_verify_summary_new, sum);
            builder.setContentText(summary);
            builder.setTicker(summary);
        }
        postNotification("TYPE_FRIEND_VERIFICATION", 3, builder, url);
    }

    private void showGroupVerifyNotification(ChatRecord chatRecord, Intent intent) {
        Logger.info("TYPE_GROUP_VERIFICATION");
        // Entries are unique per group and user pair; endTime holds the group ID and startTime the
        // user ID.
        int itemSize = groupVerifyItems.size();
        if (itemSize == 0) {
            GroupVerifyItem item = new GroupVerifyItem();
            item.setGroupId(chatRecord.getEndTime());
            item.setUserId(chatRecord.getStartTime());
            groupVerifyItems.add(item);
        } else if (itemSize > 0) {
            boolean contains = false;
            for (GroupVerifyItem item : groupVerifyItems) {
                if (item.getGroupId() == chatRecord.getEndTime() &&
                        item.getUserId() == chatRecord.getStartTime()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                GroupVerifyItem item = new GroupVerifyItem();
                item.setGroupId(chatRecord.getEndTime());
                item.setUserId(chatRecord.getStartTime());
                groupVerifyItems.add(item);
            }
        }
        //group count
        Set<Long> groupIds = new HashSet<Long>();
        // user count
        Set<Long> userIds = new HashSet<Long>();
        // Counts distinct groups and users: pairs (g1,u1) and (g1,u2) give 1 group and 2 users,
        // which leads to the aggregated text.
        for (GroupVerifyItem item : groupVerifyItems) {
            groupIds.add(item.getGroupId());
            userIds.add(item.getUserId());
        }
        final int groupCount = groupIds.size();
        int userCount = userIds.size();
        String url = null;
        Notification.Builder builder = new Notification.Builder(app);
        builder.setSmallIcon(R.drawable.status_bar_icon_64);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        // recordId carries the send time used as the notification time.
        builder.setWhen(chatRecord.getRecordId());
        intent.putExtra("request", "im_notification_jump_to_group_verify");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(app, chatRecord.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        String summary;
        // Only one group with one requesting user gets the detailed title, text and avatar.
        if (groupCount == 1 && userCount == 1) {
            builder.setContentTitle(chatRecord.getTitle());
            summary = app.getString(R.string.app_im_notification_group_verify_summary
                    , chatRecord.getEndTime());
            builder.setContentText(summary);
            builder.setTicker(summary);

            url = chatRecord.getAvatarUrl();
        } else {
            builder.setContentTitle(app.getString(R.string.app_es_title_message_verify));
            // The aggregated text uses only the distinct user count.
            summary = app.getString(R.string.app_im_notification_group_verify_summary_new
                    , userCount);
            builder.setContentText(summary);
            builder.setTicker(summary);
        }
        postNotification("TYPE_GROUP_VERIFICATION", 4, builder, url);
    }

    private void showSendFailNotification(CursorState cursorState, Intent intent) {
        int count;
        if (sendFailCounts.containsKey(cursorState.getOffset())) {
            count = sendFailCounts.get(cursorState.getOffset()) + 1;
        } else {
            count = 1;
        }
        sendFailCounts.put(cursorState.getOffset(), count);
        // The total covers all sessions: 2 failures in one session and 1 in another show 3.
        int total = 0;
        for (Integer integer : sendFailCounts.values()) {
            total += integer;
        }
        Notification.Builder builder = new Notification.Builder(app);
        builder.setSmallIcon(R.drawable.status_bar_icon_64);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        intent.putExtra("request", "im_notification_send_fail_jump_to_list_page");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(app, cursorState.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentTitle(app.getString(R.string.app_im_notification_send_fail_summary_title));

        String summary = app.getString(R.string.app_im_notification_send_fail_summary, total);
        builder.setContentText(summary);
        builder.setTicker(summary);

        // Send failures have no icon to load, so the notification is posted at once under a fixed
        // tag and id 5.
        showNotification("TYPE_SEND_MESSAGE_FAIL"
                , 5
                , builder.build());
    }

    private void postNotification(String tag, int id, Notification.Builder builder, String imageUrl) {
        // Without an icon URL it is posted at once; otherwise NotificationImageListener posts it
        // when the image load completes or fails.
        if (TextUtils.isEmpty(imageUrl)) {
            showNotification(tag, id, builder.build());
        } else {
            final ImageLoadingListener listener = new NotificationImageListener(this, tag, id, builder);
            ImageLoader.getInstance().loadImage(imageUrl, imageOptions, listener);
        }
    }


    /**
     * Package-visible because NotificationImageListener calls it after an image load.
     */
    void showNotification(String tag, int id, Notification notification) {
        if (!showEnabled) {
            Logger.info("Bypass show notification tag=%s, id=%d", tag, id);
            return;
        }

        // Picks a statistics label by tag; any other tag, such as a sender ID used for single
        // chats, counts as a single chat.
        if (tag.equals("TYPE_GROUP_CHAT")) {
            StatManager.getInstance().addStatWithValue("im_display", "ql");
        } else if (tag.equals("TYPE_FRIEND_VERIFICATION")) {
            StatManager.getInstance().addStatWithValue("im_display", "hyqq");
        } else if (tag.equals("TYPE_GROUP_VERIFICATION")) {
            StatManager.getInstance().addStatWithValue("im_display", "qtz");
        } else if (tag
                .equals("TYPE_SEND_MESSAGE_FAIL")) {
            StatManager.getInstance().addStatWithValue("im_display", "fssb");
        } else {// single chat
            StatManager.getInstance().addStatWithValue("im_display", "sl");
        }

        Logger.info("Show notification tag=%s, id=%d", tag, id);
        // notify with the same tag and id replaces the earlier notification; a RuntimeException
        // from the system is logged and the notification is dropped.
        try {
            notificationManager.notify(tag, id, notification);
        } catch (RuntimeException exp) {
            Logger.warn("RuntimeException at showNotify(), may be you have shown too many notification!");
            Logger.error(exp);
        }
    }

    /**
     * 清除全部im通知
     */
    public void clearAll() {
        // All counters and duplicate sets are reset, so the next notification of each type counts
        // from 1.
        groupVerifyItems.clear();
        groupChatItems.clear();
        singleChatCounts.clear();
        friendVerifyCounts.clear();
        sendFailCounts.clear();

        singleChatIds.clear();
        groupChatIds.clear();

        if (notificationManager != null) {
            // cancelAll removes every notification this app posted, not only IM ones.
            notificationManager.cancelAll();
        }
    }

    /**
     * Only cancels the visible notification and leaves the counters as they are; types other than
     * group and single chat do nothing.
     */
    public void cancelByType(long conversationId, int type) {
        if (notificationManager != null) {
            if (type == ChatType.GroupChat.value) {
                cancelNotification("TYPE_GROUP_CHAT", 2);
            } else if (type == ChatType.SingleChat.value) {
                cancelNotification(String.valueOf(conversationId), 1);
            }
        }
    }

    private void cancelNotification(String tag, int id) {
        if (notificationManager != null) {
            notificationManager.cancel(tag, id);
        }
    }

    /**
     * 根据targetId and type 删除一条im通知
     *
     * @param targetId 跳转目标id
     * @param type     消息类型
     */
    public void removeByTarget(long targetId, int type) {
        // Type 1 drops the group entry whose offset matches targetId and any failed-send count for
        // it.
        if (type == 1) {
            int itemSize = groupChatItems.size();
            if (itemSize > 0) {
                int index = -1;
                for (int i = 0; i < itemSize; i++) {
                    if (targetId == groupChatItems.get(i).getOffset()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) groupChatItems.remove(groupChatItems.get(index));
            }
            if (sendFailCounts.containsKey(targetId)) {
                sendFailCounts.remove(targetId);
            }
            // Both the shared send-failure and group chat notifications are cancelled, even if
            // other groups or sessions still have counts.
            cancelNotification("TYPE_SEND_MESSAGE_FAIL", 5);
            cancelNotification("TYPE_GROUP_CHAT", 2);
        } else if (type == 2) {
            // Type 2 clears the single-chat and failed-send counts for targetId and cancels that
            // sender's notification.
            if (sendFailCounts.containsKey(targetId)) {
                sendFailCounts.remove(targetId);
            }
            if (singleChatCounts.containsKey(targetId)) {
                singleChatCounts.remove(targetId);
            }
            cancelNotification("TYPE_SEND_MESSAGE_FAIL", 5);
            cancelNotification(String.valueOf(targetId), 1);
        } else if (type == 3 && friendVerifyCounts.containsKey(targetId)) {
            friendVerifyCounts.remove(targetId);
        }
    }

    /**
     * 删除一条验证通知, type = 3 or 4
     *
     * @param type 通知类型
     */
    public void removeVerifyItem(long targetId, long groupId, int type) {
        // Type 3 cancels the friend verification notification but keeps friendVerifyCounts.
        if (type == 3) {
            cancelNotification("TYPE_FRIEND_VERIFICATION", 3);
        } else if (type == 4) {
            int itemSize = groupVerifyItems.size();
            if (itemSize > 0) {
                int index = -1;
                // The loop keeps the last match; pairs are added only when no equal pair exists,
                // so at most one entry matches.
                for (int i = 0; i < itemSize; i++) {
                    if (targetId == groupVerifyItems.get(i).getUserId() &&
                            groupId == groupVerifyItems.get(i).getGroupId()) {
                        index = i;
                    }
                }
                if (index >= 0) groupVerifyItems.remove(groupVerifyItems.get(index));
            }
            // The shared group verification notification is cancelled even when other pairs
            // remain.
            cancelNotification("TYPE_GROUP_VERIFICATION", 4);
        }
    }


    /**
     * 函数入口。适用于接口上报的通知
     *
     * @param messageType 通知类型
     * @param value       通知的内容
     */
    @Override
    public void handleAgooMessage(String messageType, String value) {
        if (TextUtils.isEmpty(messageType) || TextUtils.isEmpty(value)) {
            return;
        }

        Logger.info("IMNotification Agoo onMessage Receive Data");

        // The payload is parsed only when BackProcMessenger reports no foreground connection.
        boolean isForeground = BackProcMessenger.isForegroundConnected();

        if (!isForeground) {
            Logger.info("IMNotification Agoo onMessage preprocess Parase Data" + value);
            parseAgooJson(value);
        }
    }

    public void parseAgooJson(String jsonText) {
        int type;
        try {
            // The payload is a JSON object whose data field holds a second JSON document as a
            // string and whose type field holds the type code.
            JSONObject pushJson = new JSONObject(jsonText);
            String dataText = pushJson.optString("data");
            JSONObject dataJson = new JSONObject(dataText);
            // type must be a decimal string; Integer.valueOf throws NumberFormatException
            // otherwise, and only JSONException is caught below.
            type = Integer.valueOf(pushJson.optString("type"));
            switch (type) {
                case 1:
                    Logger.info("Agoo Parase TYPE_SINGLE_CHAT");
                    MessageKey messageKey = new MessageKey();
                    long senderId = dataJson.optLong("senderId");
                    // Pushes from blocked senders are skipped before any counter changes.
                    if (!BlockListManager.getInstance(app).isBlocked(type, senderId)) {
                        messageKey.setChatId(dataJson.optLong("sendTime"));
                        messageKey.setContent(dataJson.optString("sendSummary"));
                        // seq holds the sender ID, chatId the send time and sender the picture
                        // URL.
                        messageKey.setSeq(dataJson.optLong("senderId"));
                        messageKey.setChatName(dataJson.optString("senderNickName"));
                        messageKey.setSender(dataJson.optString("senderPic"));
                        dispatchNotification(type, messageKey);
                    }
                    break;
                case 2:
                    Logger.info("Agoo Parase TYPE_GROUP_CHAT");
                    final GroupChatMessage groupChatMessage = new GroupChatMessage();
                    long groupId = dataJson.optLong("groupId");
                    if (!BlockListManager.getInstance(app).isBlocked(type, groupId)) {
                        groupChatMessage.setGroupId(dataJson.optLong("groupId"));
                        groupChatMessage.setGroupName(dataJson.optString("groupName"));
                        groupChatMessage.setGroupPic(dataJson.optString("groupPic"));
                        groupChatMessage.setSummary(dataJson.optString("sendSummary"));
                        groupChatMessage.setTime(dataJson.optLong("sendTime"));
                        groupChatMessage.setSenderNickname(dataJson.optString("senderNickName"));
                        dispatchNotification(type, groupChatMessage);
                    }
                    break;
                case 3:
                    Logger.info("Agoo Parase TYPE_FRIEND_VERIFICATION");
                    final ConversationSummary conversationSummary = new ConversationSummary();
                    conversationSummary.setDesc(dataJson.optString("senderPic"));
                    conversationSummary.setName(dataJson.optString("senderNickName"));
                    // time holds the sender ID and id the send time, matching how
                    // showFriendVerifyNotification reads them.
                    conversationSummary.setTime(dataJson.optLong("senderId"));
                    conversationSummary.setId(dataJson.optLong("sendTime"));
                    dispatchNotification(type, conversationSummary);
                    break;
                case 4:
                    Logger.info("Agoo Parase TYPE_GROUP_VERIFICATION");
                    final ChatRecord chatRecord = new ChatRecord();
                    // recordId holds the send time, startTime the sender ID and endTime the group
                    // ID.
                    chatRecord.setRecordId(dataJson.optLong("sendTime"));
                    chatRecord.setStartTime(dataJson.optLong("senderId"));
                    chatRecord.setTitle(dataJson.optString("senderNickName"));
                    chatRecord.setAvatarUrl(dataJson.optString("senderPic"));
                    chatRecord.setStatus(dataJson.optInt("groupType"));
                    chatRecord.setEndTime(dataJson.optLong("groupId"));
                    chatRecord.setLabel(dataJson.optString("groupPic"));
                    dispatchNotification(type, chatRecord);
                    break;
            }
        } catch (JSONException e) {
            // On malformed JSON the stack trace is printed and the push is dropped.
            e.printStackTrace();
        }
    }

    public void setConversationData(Object conversationInfoData) {
        // The argument must be a ConversationInfo; any other object throws ClassCastException
        // here.
        ConversationInfo info = (ConversationInfo) conversationInfoData;
        int bizType = info.getBizType();
        long targetId = info.getTargetId();
        Logger.info("IMNotification setData type=%d", bizType);
        Logger.info("IMNotification setData conversationInfo=%s", info);
        if (BlockListManager.getInstance(app).isBlocked(bizType, targetId)) {
            return;
        }

        // Official chats use the same single-chat notification, keyed by target ID.
        if (bizType == ChatType.SingleChat.value
                || bizType == ChatType.OfficialChat.value) {
            MessageKey messageKey = new MessageKey();
            messageKey.setChatId(info.getTimestamp());
            messageKey.setContent(MessageFormatter.formatMessageByType(app,
                    info.getMessageContentType(), info.getMessageContent()).toString());
            messageKey.setSeq(info.getTargetId());
            messageKey.setChatName(info.getMessageNickname());
            messageKey.setSender(info.getIconUrl());
            dispatchNotification(1, messageKey);
        } else if (bizType == ChatType.GroupChat.value) {
            GroupChatMessage groupChatMessage = new GroupChatMessage();
            groupChatMessage.setGroupName(info.getMessageTitle());
            groupChatMessage.setGroupId(info.getTargetId());
            groupChatMessage.setSummary(MessageFormatter.formatMessageByType(app,
                    info.getMessageContentType(),
                    info.getMessageContent()).toString());
            groupChatMessage.setGroupPic(info.getIconUrl());
            groupChatMessage.setTime(info.getTimestamp());
            groupChatMessage.setSenderNickname(info.getMessageNickname());

            dispatchNotification(2, groupChatMessage);
        }
    }

    public void showSendFailed(long sessionId, int logicType) {
        CursorState cursorState = new CursorState();
        // pageIndex keeps the logic type and offset the session ID, which keys sendFailCounts.
        cursorState.setPageIndex(logicType);
        cursorState.setOffset(sessionId);
        dispatchNotification(5, cursorState);
    }

    /**
     * 展示一条群验证通知
     *
     * @param notification notification
     */
    public void showGroupVerifyEvent(GroupNotification notification) {
        ChatRecord chatRecord = new ChatRecord();
        // The parsed time is multiplied by 1000 and stored in recordId, which becomes the
        // notification time.
        chatRecord.setRecordId(1000L * DateUtils.parseMinuteTime(notification.notificationTime));
        chatRecord.setStartTime(notification.userId);
        chatRecord.setTitle(notification.userName);
        chatRecord.setStatus(notification.groupType);
        chatRecord.setEndTime(notification.groupId);
        // With subType 1 the logo becomes the avatar and so the large icon; with subType 2 the
        // avatar is empty, so no image is loaded.
        if (notification.subType == 1) {
            chatRecord.setAvatarUrl(notification.logoUrl);
            chatRecord.setLabel("");
        } else if (notification.subType == 2) {
            chatRecord.setAvatarUrl("");
            chatRecord.setLabel(notification.logoUrl);
        }
        dispatchNotification(4, chatRecord);
    }

    /**
     * 显示一条个人验证通知
     *
     * @param info 社区通知数据
     */
    public void showFriendVerifyEvent(CommunityInfo info) {
        ConversationSummary conversationSummary = new ConversationSummary();
        conversationSummary.setDesc(info.logoUrl);
        conversationSummary.setName(info.name);
        conversationSummary.setTime(info.communityId);
        // The current time fills id, which becomes the notification time.
        conversationSummary.setId(System.currentTimeMillis());
        dispatchNotification(3, conversationSummary);
    }

    /**
     * 设置通知是否可见
     */
    public void setEnabled(boolean enabled) {
        showEnabled = enabled;
    }

    /**
     * 从设置中读取是否接收IM通知
     */
    public void loadPreference() {
        // Notifications are shown unless the user turned the preference off; the default is true.
        boolean receiveImNotification = PreferenceUtils.getGlobalPreferences(app)
                .getBoolean("pref_receive_im_notifications", true);
        setEnabled(receiveImNotification);
    }

}
