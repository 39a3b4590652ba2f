/*
 * Handles forum notifications and forum navigation. Push extras go through
 * handleReplyNotification, which always updates the stored unread count and, when notifications
 * are allowed and the app is in the background, posts a status-bar notification for the first
 * reply. Thread and game lookups go through the RequestManager with this object as listener, and
 * onRequestFinished turns types 12005 and 12007 into navigation, using the directOpen flag saved
 * by the last requestPostList call. The remaining methods open pages through Navigator by page
 * code, strip markup from text, manage read memories and show one-time guide popups.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.activity.UserGuideActivity;
import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.pojo.ForumMsgCount;
import app.velritia.cn.model.pojo.ForumReadMemory;
import app.velritia.cn.model.pojo.ForumReplayMsg;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumNotifyHandler implements RequestManager.RequestListener {
    /**
     * Created on the first getInstance call with the application context and reused afterwards.
     */
    private static ForumNotifyHandler sInstance;

    private Context context;
    private ForumReadMemoryDao readMemoryStore;
    /**
     * Written by each requestPostList call and read when a 12005 result arrives, so with two
     * lookups in flight the later call's value applies to both.
     */
    private boolean directOpen;

    public ForumNotifyHandler(Context context) {

        this.context = context;
        this.readMemoryStore = ServiceLocator.get(ForumReadMemoryDao.class);

    }

    public static ForumNotifyHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ForumNotifyHandler(BrivoViaClientApplication.getAppInstance());
        }
        return sInstance;
    }

    /**
     * 处理论坛未读消息提醒
     *
     * @param extras
     */
    public void handleReplyNotification(Bundle extras) {
        // Null extras are ignored entirely; the preference counts as true when unset.
        if (extras != null) {
            handleMsgCount(extras);
            // 判断是否允许提醒
            if (BrivoViaClientApplication.getAppInstance().getPreferences()
                    .getBoolean("pref_receive_forum_notifications", true)) {
                if (!ToastUtil.isAppInForeground()) {
                    extras.setClassLoader(ForumReplayMsg.class.getClassLoader());
                    ArrayList<ForumReplayMsg> msgs = extras.getParcelableArrayList("list");
                    if (msgs != null && msgs.size() > 0) {
                        ForumReplayMsg msg = msgs.get(0);
                        // Only the first message is shown. The fixed id 1008660 serves as
                        // notification id and request code, so a newer reply notification replaces
                        // the previous one.
                        NetNotifyInfo mNetNotifyInfo = new NetNotifyInfo(1008660, 0, msg.title, msg.summary, 0, msg.targetLocation, 0, 0,
                                0, "", "");
                        mNetNotifyInfo.notifyId = 1008660;
                        ForumNotifyHandler.showForumNotification(mNetNotifyInfo);
                        //Stat
                        StatManager.getInstance().addStatWithAllValues("bbsmsg_display", "tzl_all",
                                "", "");
                    }
                }
            }
        }
    }

    public void handleMsgCount(Bundle extras) {
        // A new unread count is published in two places: saved through ShareUtils and sent through
        // BackProcMessenger tagged with the FORUM_MESSAGE_COUNT_CHANGED ordinal.
        extras.setClassLoader(ForumReplayMsg.class.getClassLoader());
        ForumMsgCount fmc = extras.getParcelable("msgCount");
        if (fmc != null) {
            ShareUtils.saveMessageCount(fmc.count);
            BackProcMessenger.sendInt(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED.ordinal(),
                    fmc.count);
        }
    }

    /**
     * Returns true only for 0. In that case onRequestFinished tries a native post or thread page
     * before falling back to the url.
     */
    public boolean isSpecialNone(int special) {
        boolean isNone = special == 0;
        return isNone;
    }

    /**
     * 通过 fid和target
     *
     * @param params
     * @param directOpen 直接跳到内部浏览器
     */
    public void requestPostList(Integer[] params, String blockId, boolean directOpen) {

        // Needs at least two values, params[0] as fid and params[1] as target; shorter or null
        // arrays send nothing and leave directOpen unchanged. The answer arrives as type 12005.
        if (params != null && params.length >= 2) {
            this.directOpen = directOpen;
            final RequestManager requestManager = BrivoViaClientApplication.getAppInstance()
                    .getRequestManager();
            int fid = params[0];
            int target = params[1];
            Request request = ApiRequestFactory.createThreadInfoRequest(fid, target, blockId);
            requestManager.execute(request, this);
        }
    }

    public void requestPostListByGame(Integer target, String blockId) {
        // A null target sends nothing; otherwise the answer arrives as type 12007 with gameId and
        // fid.
        if (target != null) {
            final RequestManager requestManager = BrivoViaClientApplication.getAppInstance()
                    .getRequestManager();
            int gameId = target;
            Request request = ApiRequestFactory.createGameIdByFidRequest(gameId, blockId);
            requestManager.execute(request, this);
        }

    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 12005:
                if (resultData != null) {
                    // When special is 0 a native page is preferred: tid and pid both positive open
                    // the post, tid alone opens the thread. Otherwise, or when neither holds, the
                    // url opens on page 1008 if directOpen is set, else in the current browser
                    // page. Example: special 0, tid 12, pid 0 calls openThreadDetail(12, 1).
                    boolean special = this.isSpecialNone(resultData.getInt("special"));
                    String url = resultData.getString("url");
                    if (special) {
                        int tid = resultData.getInt("tid");
                        int pid = resultData.getInt("pid");
                        if (tid > 0 && pid > 0) {
                            getInstance().openPostDetail(tid, pid, 1);
                            break;
                        }
                        if (tid > 0) {

                            getInstance().openThreadDetail(tid, 1);
                            break;
                        }
                    }
                    // 内部分享跳到浏览器
                    if (this.directOpen) {
                        Navigator.openWithParam(BrivoViaClientApplication.getAppInstance(),
                                1008, "url", url);
                        break;
                    }
                    openUrlInActivity(url);
                }

                break;
            case 12007:

                if (resultData != null) {
                    int gameId = resultData.getInt("gameId");
                    int fid = resultData.getInt("fid");
                    // The statistic is sent only for a nonzero gameId; navigation happens in both
                    // cases.
                    if (gameId != 0) {
                        StatManager.getInstance().addStatWithAllValues("btn_bbs", "qt_all",
                                "" + gameId, "");
                    }

                    openGameForum(gameId, fid);
                }
                break;
        }

    }

    /**
     * 跳到游戏论坛
     *
     * @param gameId
     * @param fid
     */
    public static void openGameForum(int gameId, int fid) {
        // gameId 0 opens page 1070 with h5Params such as {"fid":7}; any other gameId opens page
        // 1006 at the mapped game detail url, for example
        // .../game/detail.html?gameId=25&tabTag=zq_forum. A JSON failure opens nothing.
        if (gameId == 0) {
            try {

                JSONObject params = new JSONObject();
                params.put("fid", fid);
                Navigator.openWithParam(BrivoViaClientApplication.getAppInstance(),
                        1070, "h5Params", params.toString());
            } catch (Exception e) {
            }
        } else {
            BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
            final String url = PageNavigator.getHtmlUrl(application) + "/game/detail.html?gameId="
                    + gameId + "&tabTag=" + "zq_forum";
            Navigator.openWithParam(application, 1006, "url",
                    application.getUrlMapper().mapUrl(url));
        }

    }

    @Override
    public void onRequestError(Request request, Bundle resultData,
                               int statusCode, int errorType, String message) {
    }

    private JSONObject buildSlideShowParams(String[] dataArray, int index) {
        // For urls a and b with index 1 this yields
        // {"isAllScreen":true,"imageUrl":["a","b"],"index":1}, the array in dataArray order. If a
        // put throws, the object is returned with the keys added so far.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("isAllScreen", true);
            JSONArray array = new JSONArray();
            for (String data : dataArray) {
                array.put(data);
            }
            params.put("imageUrl", array);
            params.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void showImageSlideShow(String[] dataArray, int index) {
        BrivoViaClientJSBridge.showSlideShow(null, buildSlideShowParams(dataArray, index));
    }

    public static void showForumNotification(NetNotifyInfo info) {
        BrivoViaClientApplication mApp = BrivoViaClientApplication.getAppInstance();
        // A tap on the body fires the jump intent built from jumpType and location, with extras
        // naming request_forum_msg_list.
        Intent intent = NotificationHelper.createJumpIntent(mApp, info.jumpType, info.location, info.notifyId);

        intent.putExtra("request_forum", true);
        intent.putExtra("request", "request_forum_msg_list");
        PendingIntent pendingIntent = PendingIntent.getActivity(mApp,
                info.notifyId, intent, 0);

        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.notification_icon, info.title,
                when);

        RemoteViews rv = new RemoteViews(mApp.getPackageName(),
                R.layout.status_bar_notification_latest_event_view);
        rv.setTextViewText(R.id.title, Html.fromHtml(info.title));
        rv.setTextViewText(R.id.text, Html.fromHtml(info.body));

        Intent optionsIntent = new Intent(mApp, UserGuideActivity.class);
        optionsIntent.putExtra("request", "request_forum_setting");
        optionsIntent.putExtra("bundle_key_from_main_activity", true);
        // A type that changes each call makes the intent differ under Intent.filterEquals, and
        // FLAG_CANCEL_CURRENT drops any older matching PendingIntent, so the options button always
        // carries this intent.
        optionsIntent.setType(System.currentTimeMillis() + "");
        PendingIntent configPendingIntent = PendingIntent.getActivity(mApp, 0,
                optionsIntent
                , PendingIntent.FLAG_CANCEL_CURRENT
        );

        rv.setOnClickPendingIntent(R.id.option_btn, configPendingIntent);

        notification.contentView = rv;
        // The ticker gets plain text from stripHtmlTags, while the custom view shows title and
        // body rendered by Html.fromHtml.
        notification.tickerText = ForumNotifyHandler.stripHtmlTags(info.title);

        notification.contentIntent = pendingIntent;
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mApp.getNotificationManager().notify(info.notifyId, notification);
    }

    public static String stripBbcode(String sContent) {
        // Removes square-bracket tags of word characters with optional leading slashes:
        // "[b]Hi[/b]" becomes "Hi", while "[url=x]" stays because '=' is not a word character.
        String sActual = Pattern.compile("\\[/*\\w+\\]", Pattern.DOTALL).matcher(sContent)
                .replaceAll("");
        return sActual;
    }

    public static String stripNewlines(String sContent) {
        // Deletes every \n and \r, so "a\r\nb" becomes "ab" with no space inserted.
        String sActual = Pattern.compile("\n|\r", Pattern.DOTALL).matcher(sContent)
                .replaceAll("");
        return sActual;
    }

    public static String stripHtmlTags(String sContent) {
        // Removes anything between < and >, and named entities: "<b>Hi</b>&amp;" becomes "Hi".
        // Numeric entities such as "&#39;" stay, because '#' is not a word character.
        String sActual = Pattern.compile("<([^>]*)>|&\\w+;", Pattern.CASE_INSENSITIVE)
                .matcher(sContent).replaceAll("");
        return sActual;
    }

    /**
     * 帖子详情 跳转
     *
     * @param tid
     */
    public void openPostDetail(int tid, int pid, int from) {
        // Opens page 1066 through openWithBundle with tid, pid and from; the three thread helpers
        // below use openWithFlag with true on the same page code.
        Bundle mBundle = new Bundle();
        mBundle.putInt("tid", tid);
        mBundle.putInt("pid", pid);
        mBundle.putInt("from", from);
        Navigator.openWithBundle(BrivoViaClientApplication.getAppInstance(),
                1066, mBundle
        );
    }

    public void openThreadDetail(int tid, int from) {

        Bundle mBundle = new Bundle();
        mBundle.putInt("tid", tid);
        mBundle.putInt("from", from);
        Navigator.openWithFlag(BrivoViaClientApplication.getAppInstance(),
                1066, true, mBundle
        );
    }

    public void openThread(int tid) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("tid", tid);
        Navigator.openWithFlag(BrivoViaClientApplication.getAppInstance(),
                1066, true, mBundle
        );
    }

    /**
     * Like openThread, with the user's ucId and nickName added to the bundle.
     */
    public void openPostWithUser(int tid, int ucId, String nickName) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("tid", tid);
        mBundle.putInt("ucId", ucId);
        mBundle.putString("nickName", nickName);
        Navigator.openWithFlag(BrivoViaClientApplication.getAppInstance(),
                1066, true, mBundle
        );
    }

    /**
     * 发表新帖
     *
     * @param fid
     * @param target
     */
    public void sendNewThread(int fid, int target, CheckPostResult checkPost) {
        // new_theme_or_reply is 1 here with empty title and content, and 2 in sendReply, which
        // adds tId and the given content; both open page 1067.
        Bundle mBundle = new Bundle();
        mBundle.putInt("new_theme_or_reply", 1);
        mBundle.putInt("fid", fid);
        mBundle.putInt("gameId", target);
        mBundle.putString("title", "");
        mBundle.putString("content", "");
        mBundle.putParcelable("checkPost", checkPost);
        Navigator.openWithBundle(BrivoViaClientApplication.getAppInstance(),
                1067, mBundle
        );
    }

    /**
     * 回复帖子
     *
     * @param fid
     * @param target
     * @param tId
     * @param checkPost
     */
    public void sendReply(int fid, int target, int tId, String content, CheckPostResult checkPost) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("new_theme_or_reply", 2);
        mBundle.putInt("fid", fid);
        mBundle.putInt("gameId", target);
        mBundle.putInt("tId", tId);
        mBundle.putString("content", content);
        mBundle.putParcelable("checkPost", checkPost);
        Navigator.openWithBundle(BrivoViaClientApplication.getAppInstance(),
                1067, mBundle
        );
    }

    public String fromHtmlToText(String text) {
        return Html.fromHtml(text).toString();
    }

    /**
     * Any exception here falls back to opening the url on a new page. That includes no SubActivity
     * instance, a fragment that is not a BrowserFragment, or a null fragment.
     */
    public void openUrlInActivity(String url) {
        SubActivity activity = SubActivity.getInstance();
        try {
            BrowserFragment currentFragment = (BrowserFragment) activity.getCurrentFragment();
            currentFragment.loadUrl(url);
        } catch (Exception e) {
            Navigator.openWithParam(BrivoViaClientApplication.getAppInstance(),
                    1008, "url", url
            );
        }
    }

    public void saveReadMemory(ForumReadMemory newInstance) {
        readMemoryStore.save(newInstance);
    }

    public ForumReadMemory loadReadMemory(int key) {
        // Looks up memories by key and the current user's ucid; with several matches the first
        // returned is used, and none gives null.
        int ucId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        List<ForumReadMemory> memories = readMemoryStore.queryReadMemories(key, ucId);
        ForumReadMemory fm = null;
        if (memories.size() > 0) {
            fm = memories.get(0);
        }
        return fm;
    }

    public void deleteReadMemory(int tId) {
        readMemoryStore.deleteByTid(tId);
    }

    /**
     * activityCount lives only in this object, so it restarts with the process; guideShown caches
     * the stored flag after its first read.
     */
    private int activityCount = 0;
    private Boolean guideShown = null;

    public void showTipAfterCount(Activity activity) {
        if (guideShown == null) {
            guideShown = ShareUtils.isShareGuideShown();
        }

        Boolean shown = guideShown;
        // Each call counts while the guide is unseen, and the popup appears exactly when the count
        // reaches AppConstants.maxRetries, after which the flag is saved and counting stops. If
        // maxRetries were 3, the third call would show it.
        if (shown == false) {
            ++activityCount;
            if (activityCount == AppConstants.maxRetries) {
                View guideView = activity.getLayoutInflater().inflate(
                        R.layout.guide_popup_to_share_layout, null);

                PopupShower guide = PopupShower.create(activity, guideView);
                guide.show();
                ShareUtils.setShareGuideShown();
                guideShown = true;
            }
        }

    }

    private Boolean emptyTipShown = null;

    public void showEmptyTip(Activity activity) {
        // Unlike showTipAfterCount there is no counter: the first call while the stored flag is
        // false shows the popup with its title replaced, and no later call does.
        if (emptyTipShown == null) {
            emptyTipShown = ShareUtils.isOtherGuideShown();
        }

        Boolean shown = emptyTipShown;
        if (shown == false) {

            View guideView = activity.getLayoutInflater().inflate(
                    R.layout.guide_popup_to_share_layout, null);
            TextView guideTxt = (TextView) guideView.findViewById(R.id.title_txt);
            guideTxt.setText(R.string.have_not_undeal_message_str);
            PopupShower gameListGuide = PopupShower.create(activity, guideView);
            gameListGuide.show();
            ShareUtils.setOtherGuideShown();
            emptyTipShown = true;
        }
    }

    public int getPageIndex(PageInfo pageInfo, boolean order) {
        // order true gives currPage unchanged; false counts from the end, so totalPage 5 and
        // currPage 2 give 5 - 2 + 1 = 4.
        int index = 1;
        if (order) {
            index = pageInfo.currPage;
        } else {
            index = pageInfo.totalPage - pageInfo.currPage + 1;
        }
        return index;
    }

    public int getPageIndexAt(PageInfo pageInfo, boolean order, int page) {
        // Same mapping for an explicit page: with order false and totalPage 5, page 1 gives 5 and
        // page 5 gives 1.
        int index = 1;
        if (!order) {

            index = pageInfo.totalPage - page + 1;
        } else {
            index = page;
        }
        return index;
    }

}
