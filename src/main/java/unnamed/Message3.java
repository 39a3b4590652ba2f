/*
 * Carries one event bus message: a type, an arbitrary payload, a priority, an extra object and a
 * reference count. Instances are reused through a static lock-free pool shared by all threads.
 * obtain() takes an idle instance or allocates a new one. recycle() clears a message and pools it
 * only while fewer than 15 are idle. MessageDelivery decrements refCount after each delivery and
 * recycles at zero, so a listener must not keep the message afterwards, since a later obtain() can
 * overwrite its fields.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Message3 {
    /**
     * Set to NONE by reset(), which marks an idle pooled instance.
     */
    public MessageType type;
    /**
     * Its meaning depends on the type; LogLevelManager expects JSON text for FLEX_PARAM_CHANGES
     * and an Intent for ENABLE_DEBUGGING.
     */
    public Object payload;
    /**
     * PriorityComparator sorts lower values first; reset() restores 1.
     */
    public int priority;
    /**
     * Number of deliveries still pending. The constructor, obtain() and reset() never set it, so
     * the poster must set it before delivery. A reused instance keeps its old count, which is zero
     * after recycling by MessageDelivery.
     */
    public int refCount;
    public Object extra;

    /**
     * ConcurrentLinkedQueue.size() walks the whole queue, so each recycle() costs time in
     * proportion to the idle count.
     */
    private static ConcurrentLinkedQueue<Message3> pool = new ConcurrentLinkedQueue<Message3>();

    /**
     * refCount starts at 0 here.
     */
    public Message3(MessageType type, Object payload, int priority, Object extra) {
        super();
        this.type = type;
        this.payload = payload;
        this.priority = priority;
        this.extra = extra;
    }

    /**
     * Dropping payload and extra keeps pooled messages from holding those objects reachable.
     */
    public void reset() {
        this.type = MessageType.NONE;
        this.payload = null;
        this.priority = 1;
        this.extra = null;
    }

    /**
     * With 15 already pooled, the message is neither reset nor pooled and keeps its fields until
     * collected.
     */
    public void recycle() {
        if (pool.size() < 15) {
            reset();
            pool.add(this);
        }
    }

    /**
     * poll() returns null on an empty pool, which leads to a fresh allocation; a reused instance
     * keeps its previous refCount.
     */
    public static Message3 obtain(MessageType type, Object payload, int priority, Object extra) {
        Message3 msg = pool.poll();
        if (msg != null) {
            msg.type = type;
            msg.payload = payload;
            msg.priority = priority;
            msg.extra = extra;
        } else {
            msg = new Message3(type, payload, priority, extra);
        }

        return msg;
    }

    /**
     * Listeners register per constant. Adding a constant anywhere but the end shifts ordinal() for
     * every later one.
     */
    public enum MessageType {
        /**
         * The value reset() assigns to idle messages.
         */
        NONE,
        DESTROY_MESSAGE_PUMP,

        // packages
        PACKAGE_INSTALLED,
        PACKAGE_START_SILENT_INSTALL,
        PACKAGE_START_EXTRACTING_DATA_PACKAGE, // apk post handle
        PACKAGE_EXTRACTING_DATA_PACKAGE,
        PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE,
        PACKAGE_UNINSTALLED,

        // web view events
        WEBVIEW_EVENT_SET_TITLE,
        WEBVIEW_EVENT_SET_DOWNLOAD_OBJECT,
        WEBVIEW_EVENT_SET_PAGE_HIT_BOTTOM_THRESHOLD,
        WEBVIEW_EVENT_SET_ENABLE_TOUCH_SCROLL_FOR_WEBVIEW,
        WEBVIEW_EVENT_SHOW_SLIDE_SHOW,
        WEBVIEW_EVENT_TRIGGERED,
        NETWORK_STATE_CHANGED,

        // download events
        DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK,
        DOWNLOAD_EVENT_PREPARE,
        DOWNLOAD_EVENT_QUEUE,
        DOWNLOAD_EVENT_PENDING,
        DOWNLOAD_EVENT_DOWNLOADING,
        DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH,
        DOWNLOAD_EVENT_PAUSE,
        DOWNLOAD_EVENT_STOP,
        DOWNLOAD_EVENT_RESUME,
        DOWNLOAD_EVENT_CANCEL,
        DOWNLOAD_EVENT_COMPLETE,
        DOWNLOAD_EVENT_RETRY,
        DOWNLOAD_EVENT_ERROR,
        DOWNLOAD_EVENT_PROGRESS_UPDATE,
        DOWNLOAD_EVENT_ICON_DOWNLOADED,

        WEBVIEW_PKG_STATES_CHANGE,
        TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE,
        SETTINGS_CHANGED,

        WEBVIEW_JS_DEBUG,
        LAUNCH_APP,
        INSTALL_APP,
        UNINSTALL_APP,

        FAVORITE_ADD,
        FAVORITE_REMOVE,
        FAVORITE_BOOKMARK_ADD,
        FAVORITE_BOOKMARK_REMOVE,
        FAVORITE_GAME_EDIT,
        FAVORITE_BOOKMARK_EDIT,
        FAVORITE_GAME_EDIT_DONE,
        FAVORITE_BOOKMARK_EDIT_DONE,

        FORCE_UPGRADE_APP,
        MORE_PKGS,
        PROMPT_TO_ASK_DELETE_DOWNLOAD_RECORD,
        DELETE_DOWNLOAD_RECORD_COMPLETE,
        CHECK_SDCARD_SIZE,
        MY_GAMES_UPGRADABLE_APP_COUNT,
        MY_GAMES_DOWNLOAD_APP_COUNT,
        DISCOVERY_FLAG_SHOW_STATE,
        NETTRACE,

        NOTIFICATIONS_TO_SHOW_TYPE_1,
        NOTIFICATIONS_TO_SHOW_TYPE_2,
        NOTIFICATIONS_TO_SHOW_TYPE_3,
        NOTIFICATIONS_TO_SHOW_TYPE_4,
        NOTIFICATIONS_TO_SHOW_TYPE_5,
        NOTIFICATIONS_TO_SHOW_TYPE_6,

        JUMP_TO_MY_GAMES_ALL_GAMES_PAGE,
        JUMP_TO_MY_GAMES_DOWNLOAD_GAMES_PAGE,
        GAME_DETAIL_PAGE,
        SHOW_REPORT_DIALOG,

        WEBVIEW_EVENT_SET_TAB_TITLE,

        PAGE_SWITCH_TAB,
        HAS_UPGRADE_APP_LIST,
        MY_GAME_STYLE_CHANGED,
        UPDATE_UPGRADE_APP_COUNT,
        UPDATE_DOWNLOAD_APP_COUNT,
        UPDATE_GAME_INFO,
        SETTING_CONFIG_NOTIFICATIONS_RECEIVE,
        SETTING_CONFIG_FORUM_NOTIFICATIONS_RECEIVE,

        USE_SYSTEM_INSTALLER_IN_ACTIVITY,

        DOWNLOADED_SERVICE_CREATED,
        DOWNLOADED_SERVICE_KILLED,
        LOTTERY_STATE,
        HIDE_STRATEGIES_MARKED_ICON,
        HIDE_GIFT_MARKED_ICON,
        INSTALLED_GAMES_LOADED,
        GAMES_INFO_FOR_INSTALLED_GAMES_LOADED,
        GAME_ID_FOR_INSTALLED_GAMES_LOADED,
        GAME_ID_FOR_INSTALLED_GAMES_LOADED_FAILD,

        GAME_DETAIL_VIEW_PAGE_CAN_SCROLL,

        SWITCH_WEBVIEW_CONSOLE_LOG,
        CHANGED_SLIDING_MENU_CAN_PAUSE,
        TOGGLE_SLIDING_MENU,
        SLIDING_MENU_CHECK_UPGRADE_TIME,
        SLIDING_MENU_OPEN,
        SLIDING_MENU_REBOUND,
        SLIDING_MENU_IS_CLOSED,
        NATIVE_DEFAULT_ACTION_STATE,
        MAIN_PAGE_SWITCH,
        EXIT,
        EXTERNAL_SWITCH_PAGE,
        MAIN_ACTIVITY_FINISHED,

        EXTERNAL_STORAGE_STATE,
        STOP_SCANNING_EXTERNAL_STORAGE,
        STOP_SCANNING_PACKET,
        START_SCANNING_PACKET,
        SPACE_MANAGER_PKGS_SELECT_ALL_LISTIONS,
        SPACE_MANAGER_PKGS_EDIT_MODE,
        SPACE_MANAGER_PKGS_EDIT_ENABLED,

        MY_GIFT_EDIT,
        MY_GIFT_EDIT_DONE,
        MY_GIFT_DATA_SYNC_DONE,
        MY_GIFT_DATA_LOAD_DONE,
        GIFT_STATE_CHANGE,
        FOLLOW_STATE_CHANGE,

        INTERESTED_GAME_DATA_DELETE,
        INTERESTED_GAME_DATA_INSERT,
        INTERESTED_GAME_DATA_UPDATE,
        SHOW_UPGRADE_MESSAGE_BOX,

        RECOMMEND_PAGE_IS_CLOSE,

        NETWORK_MONITOR_USE_TRAFFIC_DATA,// 网络监控 [使用流量]
        SHOW_VERSION_INFO_MESSAGE_BOX,
        OPEN_ASSISTANT_PAGE,
        OPEN_ASSISTANT_ENABEL_CHANGED, // 游戏助手开关状态改变!

        HAS_NEW_VERSION,
        URL_DIRECTION_DOWNLOAD_FROM_REMOTE,
        URL_DIRECTION_DOWNLOAD_FROM_LOCAL,
        SHOW_ACCOUNT_TOAST,
        ACCOUNT_STATUS_CHANGE,// 登录 | 登出
        GET_USER_INFO_COMPLETE,
        /**
         * Distinct from FLEX_PARAM_CHANGES below; LogLevelManager does not subscribe to this one.
         */
        FLEX_PARAM_CHANGE,
        NOTIFY_INSTALLED_GAME_CHANGED,
        QUICK_DOWNLOAD_SET_DOWNLOAD_JSONOBJECT,
        QUICK_DOWNLOAD_OPEN_GAMEDETAIL,
        SHOW_ANIMATIONS_TOAST,
        /**
         * LogLevelManager reloads its masks when this payload is a JSON object containing either
         * log level key.
         */
        FLEX_PARAM_CHANGES,
        GIFT_NEW_COUNT_CHANGED,
        CONNECT_BACK_PROC_COMPLETE,
        REFRESH_CATE_KEY_WORD,
        REFRESH_SEARCH_PANEL_KEY_WORD,
        HOME_PAGE_ROLLBACK,
        WEBVIEW_EVENT_SET_SHARE_INFO,
        WEBVIEW_EVENT_SET_FAVORITE_INFO,
        DEMO_FINISH_BEGIN_DOWNLOAD,
        SYNC_FOLLOW_COMPLETE, // 批量同步关注信息结束
        ACCOUNT_TASK_COMPLETED, // 账号相关操作完成
        ACCOUNT_INFO_CHANGE, // 用户信息改变
        TAB_USERCENTER_REDPOINT_STATE,
        MAIN_ACTIVITY_CREATED,
        STORE_FLOAT_WINDOW_POSITION,
        SHOW_FLOAT_WINDOW_NOTICE,
        SWITCH_TO_BRIVOVIA,
        /**
         * LogLevelManager acts on this only when the payload is an Intent carrying the expected
         * token extra.
         */
        ENABLE_DEBUGGING,

        /* forum */
        FORUM_NEW_THEME,// 新建帖子
        FORUM_NEW_REPLY,// 新的回复
        FORUM_EDIT_THEME,// 修改帖子
        FORUM_POSTS_DELETED,// 帖子被删除
        FORUM_BOTTOM_LAYOUT_CHANGED,// 底部菜单条出现或消失（表情、软键盘等）
        FORUM_REPLY_DELETED,// 回复被删除
        FORUM_REFRESH_COMPLETE,// 刷新结束
        FORUM_MESSAGE_COUNT_CHANGED,// 消息数量改变
        FORUM_FAVORITE_CHANGE,// 收藏状态变动
        FORUM_RE_REFRESH_DATA,// 重新加载数据

        /* group */
        PICK_MEMBERS_COMPLETE, // 选中人完成
        GUILD_SPEAKER_TARGET,
        GUILD_SEND_NOTICE_SUCCESS, // 发布公告成功
        GUILD_JOIN_APPROVE_SUCCESS, // 审批
        GUILD_INFO_LOGO_CHANGE, // logo图片修改
        GUILD_INFO_BACKGROUND_CHANGE, // 背景海报修改
        GUILD_INFO_SPARATELINE_UPLOADED, // 分隔线图片上传完成
        GUILD_INFO_JOIN_AUTH_CHANGE, // 加入权限修改
        GUILD_INFO_CHANGED, // 群信息修改完成
        GUILD_SET_VICE_PRISIDENT, // 设置副族长完成
        GUILD_SETTLE_GAME_CANCEL_SUCCESS, // 解约
        GUILD_SETTLE_GAME_SETTLE_SUCCESS, // 签约
        SD_CARD_MOUTED,// SD卡已被加载到系统
        SD_CARD_EJECT,// SD卡将被卸载
        ANTI_HIJACK_RESTART_DOWNLOADTASK, // 反劫持重启下载任务
        GUILD_PASSWORD_VALIDATE_PASS, // 验证密码成功
        GUILD_PASSWORD_SET_SUCESS, // 设置密码成功
        GROUP_NOTIFICATION_HANDLED,
        GROUP_NOTIFICATION_RECEIVED, // 接收到通知
        GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, // 更新群消息未读数
        GROUP_LIST_CHANGED, // 群列表改变
        GROUP_MEMBER_LIST_CHANGED, // 群成员列表改变
        GROUP_UPDATE_INFO, // 群信息更新

        /* instant message */
        IM_STATE_CHANGED, // 即时消息连接状态改变
        IM_FORCE_CLOSE, // 即时消息关闭
        IM_QUIT_GROUP_SUCCESS, // 退出群成功
        IM_JOIND_GROUP_SUCCESS, // 加入群成功
        IM_GROUP_PICK_GAME_FINISHED, // 选中游戏完成
        IM_NOTIFICATION_MESSAGE, // 群通知
        IM_MESSAGE_CLEARED,
        IM_BLOCK_CONFIG_CHANGED, // 免推扰通知
        IM_UNREAD_MSG_CHANGED, // 未读消息改变
        /* guild */
        GUILD_REFRESH_MEMBER_lIST,// 刷新会员列表
        GUILD_GIFT_SET_STATUS_CHANGED,
        GUILD_GIFT_ASSIGN_STATUS_CHANGED,
        GUILD_GIFT_PUTAWAY_STATUS_CHANGED,
        GUILD_GROUP_PICK_GAME_FINISHED, // 选择关联游戏回调
        GUILD_REFRESH_GROUP_LIST, // 刷新群列表
        GUILD_GIFT_APPLY_GIFT_SUCCESS,
        GUILD_GIFT_APPROVE_GIFT_FAIL,
        GUILD_GIFT_APPROVE_GIFT_SUCCESS,
        GUILD_PICK_SPOKE_COMPLETE,
        GUILD_SPOKE_CHANGE,
        GUILD_ARTICLE_CHANGE,
        GUILD_INFO_BEAUTYSETTING_NOTIFY_H5,
        GUILD_PICK_STAR_COMPLETE, // 设置大神成功
        GUILD_STAR_CHANGE,
        VERIFY_CODE_REFRESH, // 刷新验证码
        VERIFY_CODE_CLOSE, // 关闭验证码
        GUILD_INFO_SETTING_CHANGE,
        GUILD_DISMISS, // 解散公会
        GUILD_QUIT, // 退出公会
        GUILD_MEMBER_MANAGE_EVENT, // 公会成员管理EVENT
        GUILD_GIFT_MANAGE_EVENT, // 公会礼包管理EVENT
        // 相册
        ALBUM_PICTURE_PICK, // 生成一张图片
        ALBUM_PICTURE_BACK, // 关闭相册

        GROUP_CARD_CHANGED,
        GROUP_MEMBER_INFO_CHANGED,
        USER_INFO_EDIT,
        /**
         * The semicolon closes the list; constants appended here keep existing ordinals unchanged.
         */
        GUILD_DISMISS_PASSIVE;

    }
}
