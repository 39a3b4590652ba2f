/*
 * Describes one browser tab: its id, menu action type, title, icon, url, sort order and red-point
 * badge settings. fromJson fills an instance from a JSON object, and compareTo sorts tabs by
 * ascending order.
 */
package unnamed;

import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

public class TabInfo implements Comparable {
    public boolean isCallback;
    public int index = -1;
    public int id;
    public JSONObject params;
    public JSONObject statInfo;
    public MenuAction tabType;
    public String title;
    public int icon = -1;
    public BrowserTab tab;
    public String url;
    public int order;

    // 页签样式参数
    public int redPointType = 2;
    public boolean showRedPoint = false;
    public int redPointNumber = 0;

    /**
     * Negative when this tab has the smaller order, e.g. order 1 against 3 gives -2, so sorting
     * puts it first.
     */
    public int compareOrder(TabInfo a) {
        return order - a.order;
    }

    @Override
    public int compareTo(Object o) {
        // The argument must be a TabInfo; anything else throws ClassCastException.
        return compareOrder((TabInfo)o);
    }

    public static TabInfo fromJson(JSONObject json, String prefix) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.id = json.optInt("id");
        // optString gives an empty string when "type" is absent, and that is passed to
        // MenuAction.valueOf as is.
        tabInfo.tabType = MenuAction.valueOf(json.optString("type"));
        tabInfo.title = json.optString("title");
        // isNull is true for a missing key or a JSON null, so url stays null instead of the empty
        // string optString would give.
        tabInfo.url = json.isNull("url") ? null : json.optString("url");
        tabInfo.icon = MenuActionHandler.getInstance().getDrawableId(json.optString("icon"));
        // A missing order becomes -1.
        tabInfo.order = json.optInt("order", -1);
        // A missing redPointType becomes 0, replacing the field default of 2.
        tabInfo.redPointType = json.optInt("redPointType");
        tabInfo.showRedPoint = json.optBoolean("isShowRedPoint");
        tabInfo.redPointNumber = json.optInt("redPointNumber");
        tabInfo.isCallback = json.optBoolean("isCallback");
        tabInfo.params = json.optJSONObject("params");
        tabInfo.statInfo = json.optJSONObject("statInfo");
        return tabInfo;
    }
}
