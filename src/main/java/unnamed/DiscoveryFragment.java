/*
 * Shows the discovery entries as a sectioned pull-to-refresh list parsed from a JSON array of
 * objects. The list is first drawn from the array cached in preferences, but only once
 * discoveryItems already holds a parsed list. Request 11001 then fetches it again on resume, on an
 * account change, on a tap on the empty view and on a guild-info common data event, and
 * onRequestFinished redraws the list or shows the empty state. A click marks the item in the
 * cached array, may rewrite its link, asks for login when its loginFlag is 1, and opens it by URL
 * scheme. Pump messages update the forum and message badges in place.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.refresh.PullToRefreshListView;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.imcore.entity.CommonDataInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryFragment extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener, Selectable, MessageListener, CommonDataFilter {
    /**
     * Parsed items in list order; item clicks index into it, so it has to stay the same list the
     * adapter in showList was built from.
     */
    List<ListItemData> discoveryItems = null;
    private SectionedListAdapter adapter = null;
    private PullToRefreshListView listView = null;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discovery_fragment, null);
            listView = (PullToRefreshListView) findView(R.id.listview);
            emptyView = findView(R.id.empty_view);

            listView.setOnItemClickListener(new DiscoveryItemClickListener());
            // 初始化发现界面消息角标
            messagePump.addListener(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);
            // Added only on the first inflate; ACCOUNT_STATUS_CHANGE leads to refreshDiscovery in
            // onReceiveMessage.
            messagePump.addListener(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
        }

        // A cached list hides the loading view; otherwise the loading view stays visible until the
        // request returns.
        if (loadCachedList()) {
            ViewHelper.setLoadingVisible(emptyView, false);
        } else {
            ViewHelper.setLoadingVisible(emptyView, true);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void openDiscoveryItem(ListItemData item) {

        // The native and file checks match the URL prefix, the http check matches anywhere, and the
        // checks below run in order so the first match wins. A URL matching none of them opens nothing.
        String url = item.getExtra();
        Map pageInfo = buildPageInfo(url);

        //先根据链接头区分跳转类型，再根据链接中的pagetype参数打开对应页面
        if (url.startsWith("native://")) {
            //native 跳转
            JsonUtils.switchToPageByTab((String) pageInfo.get("PageType"), -1, (String) pageInfo.get("url"), null);
        } else if (url.startsWith("file://")) {
            //本地webview跳转
            JsonUtils.switchToPage((String) pageInfo.get("PageType"), (JSONObject) null, (String) pageInfo.get("url"));//本地需要把file:// 去掉再加载。
        } else if (url.contains("http")) {
            //网络地址跳转
            JsonUtils.switchToPage((String) pageInfo.get("PageType"), (JSONObject) null, url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();

        // 初始化发现界面消息角标
        messagePump.addListener(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);
        // 更新消息提醒计数
        messagePump.addListener(Message3.MessageType.IM_UNREAD_MSG_CHANGED, this);

        // Removed with an equal key array in unRegisterMessagePump, pairing with this
        // registration.
        MessageBroker.getInstance().addCommonDataListeners(new String[] {"gh-guild-info-updated-behave"} , this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.removeListener(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);
        messagePump.removeListener(Message3.MessageType.IM_UNREAD_MSG_CHANGED, this);
        MessageBroker.getInstance().removeCommonDataListeners(new String[] {"gh-guild-info-updated-behave"} , this);
    }

    /**
     * Every object needs each key read with get(). A missing key or bad JSON throws, is logged,
     * and the items parsed so far are returned, so invalid JSON gives an empty list. loginFlag and
     * loginWord use opt reads and default to 0 and "".
     */
    public List<ListItemData> parseDiscoveryList(String jsonstring) {
        List<ListItemData> item = new ArrayList<ListItemData>();

        try {
            JSONArray jsonObjs = new JSONArray(jsonstring);

            for (int i = 0; i < jsonObjs.length(); i++) {
                ListItemData data = new ListItemData();
                JSONObject jsonObj = jsonObjs.getJSONObject(i);

                data.setImageUrl(jsonObj.get("iconUrl").toString());
                data.setTitle(jsonObj.get("name").toString());
                data.setBadgeType(jsonObj.get("flagType").toString());
                data.setBadgeCount(jsonObj.get("flagNum").toString());
                data.setSubtitle(jsonObj.get("summary").toString());
                data.setRightImageUrl(jsonObj.get("imageUrl").toString());
                data.setExtra(jsonObj.get("url").toString());
                data.setSectionKey(jsonObj.get("groupCode").toString());
                data.setTag(jsonObj.get("code").toString());
                data.setPageUrl(jsonObj.get("effectType").toString());
                data.setFooter((jsonObj.get("clickstate").toString()));
                data.setLinkUrl("0000-00-00 00:00:00"); //在客户端设置最后显示时间。
                // loginFlag is kept as the sort order; the click listener treats 1 as needing
                // login.
                data.setSortOrder(jsonObj.optInt("loginFlag"));
                data.setDetail(jsonObj.optString("loginWord"));

                // 动态替换论坛的角标
                if ("yxlt".equals(data.getTag())) {
                    // The yxlt badge shows the stored message count instead of the server's
                    // flagNum, e.g. "5" with badge type "1".
                    data.setBadgeCount(ShareUtils.getMessageCount() + "");
                    data.setBadgeType("1");
                }

                item.add(data);
            }

        } catch (Exception e) {
            Logger.logError(e);
        }
        return item;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(emptyView, false);
        String discoveryInfo = resultData.getString("discovery_list");

        // "[]" gives the empty state without the no-network flag, other non-empty text is drawn as
        // the list, and empty text shows a state view flagged by whether the network is
        // unavailable. The home bar badge message is then posted whichever branch ran.
        if (discoveryInfo.equals("[]")) {
            ViewHelper.setStateView(emptyView, false, this);
        } else if (!TextUtils.isEmpty(discoveryInfo)) {
            showList(discoveryInfo);

        } else {
            // 如果请求失败判断是否是无网了
            ViewHelper.setStateView(emptyView, NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, this);
        }
        // 更新首页bar角标
        messagePump.post(Message3.MessageType.DISCOVERY_FLAG_SHOW_STATE, null);
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode,
                  int errorType, String message) {
        ViewHelper.setLoadingVisible(emptyView, false);

        // Only request type 11001 sets a state view; for any other type the loading view is just
        // hidden.
        switch (request.getRequestType()) {
            case 11001:
                ViewHelper.setStateView(emptyView, NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view:
                refreshDiscovery();
                break;
        }
    }

    private void refreshDiscovery() {
        // 刷新发现界面，拉取消息计数
        ViewHelper.setLoadingVisible(emptyView, true);
        long rd = System.nanoTime();
        // onResume sends the same combined request 11001, and both pass this fragment as listener.
        Request gdsCombineRequest = ApiRequestFactory.createCombineRequest11001(rd);
        app.getRequestManager().execute(gdsCombineRequest, this);
    }

    private boolean loadCachedList() {
        // 先读缓存
        boolean cached = false;
        String discoveryInfo = BrivoViaClientApplication.getAppInstance().getPreferences()
                .getString("pref_key_discovery_list", null);
        // discoveryItems must already be non-null, so the first onCreateView after construction
        // never draws from the cache; a cached "[]" counts as no cache.
        if (discoveryInfo != null && discoveryItems != null && !discoveryInfo.equals("[]")) {
            showList(discoveryInfo);
            cached = true;
        }

        return cached;
    }

    private void showList(String discoveryInfo) {
        discoveryItems = parseDiscoveryList(discoveryInfo);
        // Uses the activity when attached and the application otherwise, so a list can still be
        // built when a request finishes while detached.
        ContextWrapper con = isAttached() ? getBaseActivity() : app;
        adapter = new SectionedListAdapter(con, discoveryItems);

        // The badge is set on the item before the adapter is attached to the list.
        updateMessageBadge();

        listView.setAdapter(adapter);

    }

    private void updateMessageBadge() {
        // 检查并更新消息发帖计数
        ListItemData item = adapter.findItemByTag("message");

        // Without a "message" item nothing changes and no notify is sent.
        if (item == null) {
            return;
        }

        // The badge shows the manager's total unread count, e.g. "12".
        item.setBadgeCount(String.valueOf(UnreadCountManager.getInstance().getTotalUnread()));

        adapter.notifyDataSetChanged();
    }


    /**
     * 功能： 把url字符串切成指定的参数--判断当前需要的参数是否存在
     *
     * @param url 原始字符串
     * @return 返回分配好的map
     */
    private Map buildPageInfo(String url) {
        Map pageInfo = new HashMap();
        // The lowercased copy is used for splitting and parsing, so "pageType" in any case matches
        // "pagetype" and the page type comes back lowercased, while the stored url keeps its case.
        String temp = new String(url).toLowerCase();
        String[] arrstring = temp.split("\\?");

        JSONObject resultobj;

        resultobj = JsonUtils.parseQueryParams(temp, false);

        if (url.startsWith("native://")) {
            url = url.subSequence("native://".length(), url.length()).toString();
        } else if (url.startsWith("file://")) {
            url = url.subSequence("file://".length(), url.length()).toString();
        }

        if (arrstring.length == 2 && resultobj.has("pagetype")) {
            pageInfo.put("url", url);
            pageInfo.put("PageType", JsonUtils2.getStringOrDefault(resultobj, "pagetype", "common"));
        } else if (arrstring.length == 1) {
            pageInfo.put("url", url);
        }


        return pageInfo;
    }

    /**
     * 点击项的标记
     *
     * @param code 触发点击的项
     */
    private void markItemClicked(String code) {
        String discoveryInfo = BrivoViaClientApplication.getAppInstance().getPreferences()
                .getString("pref_key_discovery_list", null);
        try {

            // Changes go to the cached JSON in preferences only; items already on screen keep
            // their badge until the list is parsed again.
            if (discoveryInfo != null) {
                JSONArray jsonObjs = new JSONArray(discoveryInfo);

                for (int i = 0; i < jsonObjs.length(); i++) {

                    JSONObject jsonobj = jsonObjs.getJSONObject(i);

                    // Only the first object whose code equals the clicked tag is changed, and the
                    // method returns right after it.
                    if (jsonobj.get("code").toString().equals(code)) {
                        // 点击某项后，将该点击项的小角标清除和点击状态改变存于本地

                        String lastTime = BrivoViaClientApplication.getAppInstance().getPreferences()
                                .getString("pref_key_discovery_last_time", null);

                        jsonobj.put("lasttime", lastTime);
                        jsonobj.put("flagType", "0");
                        jsonobj.put("clickstate", "1");

                        //保存最新数据
                        SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance().getPreferences().edit();
                        editor.putString("pref_key_discovery_list", jsonObjs.toString());
                        // commit writes synchronously before the yxlb branch reads the time.
                        editor.commit();
                        if ("yxlb".equals(code)) {
                            //把最后时间做成retime 给retime 用
                            long reTime = 0;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // Parses the stored yyyy-MM-dd HH:mm:ss time into epoch
                                // milliseconds; on ParseException reTime stays 0 and "0" is
                                // stored.
                                reTime = format.parse(lastTime).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("get_gift_incr_count_last_time", String.valueOf(reTime)).commit();
                            //properties 里的礼包提醒 直接设为0
                            BrivoViaClientApplication.getAppInstance().getSettings().setValue("UCGC.gift.newCount", "0");
                        }
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 减去列表头部占用的位置
            if (position >= 1)
                position--;

            // e.g. list position 3 reads index 2, while position 0 stays 0.
            final ListItemData item = discoveryItems.get(position);

            // 点击统计
            StatHelper.reportAsyncRegion(null, "discovery", item.getTag(), null, null, position + "");

            // Stats and the click mark run before the title check, so an item without a title is
            // still reported and marked but not opened.
            markItemClicked(item.getTag());

            if (item.getTitle() != null) {

                // 论坛入口改为跳转到论坛首页
                if ("yxlt".equals(item.getTag())) {
                    // 重置extra：a1=fx_all&pageType=forum_index
                    JSONObject params = new JSONObject();
                    try {
                        params.put("a1", "fx_all");
                        params.put("pageType", "forum_index");
                    } catch (Exception ex) {
                        // do nothing
                    }
                    // The new link and the badge reset are written to the in-memory item, so later
                    // clicks reuse the rewritten link.
                    item.setBadgeCount("0");
                    item.setBadgeType("1");
                    item.setExtra(JsonUtils.appendParams(params, "native:///forum.html", true, false));
                }

                // 检测sortorder(是否需要登录)
                if (item.getSortOrder() == 1) {
                    // 已经登录跳转
                    if (AccountManager.getInstance().isLogined() && !AccountManager.getInstance().isDebugMode()) {

                        // Reached only when logged in and not in debug mode; in debug mode the
                        // login prompt below is shown even to a logged-in user.
                        if (item.getTag().equals("message")) {
                            // 点击消息跳转前，首先把消息小红点位置变成loading状态
                            UnreadCountManager.getInstance().reloadAllUnread(true);
                        }

                        openDiscoveryItem(item);

                    } else { // 拉起浮层登录
                        // The login callback opens the item only if login succeeds; the stat a1 is
                        // "fx_" plus the item tag.
                        LoginInfo info = new LoginInfo(1);
                        info.setCustomTitle(app.getString(R.string.login_prompt_title));
                        info.setContent(item.getDetail());
                        info.setTitle("floatview");

                        StatInfo statInfo = new StatInfo();
                        statInfo.a1 = "fx_" + item.getTag();

                        info.setStatInfo(statInfo);

                        StatManager.getInstance().addStatWithAllValues("btn_signindialog", "fx", "", "");
                        AccountManager.getInstance().pullLogin(new LoginCallback(info, item));
                    }
                } else { // 不需要登录，直接跳转
                    openDiscoveryItem(item);
                }
            }

            // 强制更新首页bar角标
            messagePump.post(Message3.MessageType.DISCOVERY_FLAG_SHOW_STATE, null);
        }

        class LoginCallback extends JsonResultCallback2 {

            final ListItemData item;

            LoginCallback(final LoginInfo info, final ListItemData item) {
                super(info);
                this.item = item;
            }

            @Override
            public void handleResult(boolean isLogined, String detail, JSONObject json) {
                // When isLogined is false the item is not opened.
                if (isLogined) {
                    // 已经登录跳转
                    openDiscoveryItem(item);
                }
            }
        }
    }

    @Override
    public boolean isScrolledDown() {
        // 判断列表是否已向下滚动
        boolean isScroll = false;

        // No list or no visible rows means not scrolled.
        if (listView == null || listView.getChildCount() == 0) return isScroll;

        View firstChild = listView.getChildAt(0);

        int itemPosition = listView.getRefreshableView().getFirstVisiblePosition();

        int itemHeight = firstChild.getHeight();

        int top = firstChild.getTop();

        // Assumes rows of equal height. Position 2, height 100 and top -30 give 230, which is more
        // than 5, so true; position 0 with top -3 gives 3, so false.
        int scrollY = itemPosition * itemHeight - top;

        return scrollY > 5;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 切换tab时，刷新发现界面消息计数
        Request gdsCombineRequest = ApiRequestFactory.createCombineRequest11001(System.nanoTime());
        // Runs on every resume, so returning to this tab fetches the list again; the cast needs
        // the host activity to be MainActivity.
        app.getRequestManager().execute(gdsCombineRequest, this);
        ((MainActivity) getActivity()).refreshCurrentFragment();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case FORUM_MESSAGE_COUNT_CHANGED:
                // The payload must be an Integer. With no adapter yet the count is dropped here,
                // and parseDiscoveryList reads the stored count instead.
                int count = (Integer) message.payload;
                ListItemData bbsItem = adapter == null ? null : adapter.findItemByTag("yxlt");
                if (bbsItem != null) {
                    bbsItem.setBadgeCount(count + "");
                    bbsItem.setBadgeType("1");
                    adapter.notifyDataSetChanged();
                }
                break;
            // 登录或退出后刷新发现界面
            case ACCOUNT_STATUS_CHANGE:
                refreshDiscovery();
                break;
            // 更新消息提醒计数
            case IM_UNREAD_MSG_CHANGED:
                if (message.payload instanceof Pair2) {
                    Pair2 unread = (Pair2) message.payload;
                    Logger.logDebug("discoveryPate count = " + unread.second);
                    // Only IM_MSG changes update the badge, which uses the manager's total rather
                    // than unread.second.
                    if (unread.first == UnreadType.IM_MSG) {
                        ListItemData messageItem = adapter == null ? null : adapter.findItemByTag("message");
                        if (messageItem != null) {
                            messageItem.setBadgeCount(String.valueOf(UnreadCountManager.getInstance().getTotalUnread()));
                            messageItem.setBadgeType("1");
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean accept(CommonDataInfo commonDataInfo) {
        // Any other common data type is ignored, and false is returned for every type.
        if("gh-guild-info-updated-behave".equals(commonDataInfo.getType())){
            refreshDiscovery();
        }
        return false;
    }
}
