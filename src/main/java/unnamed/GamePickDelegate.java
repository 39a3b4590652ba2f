/*
 * Holds the settings for one game-picking page and the actions that page runs on them. The
 * settings are the selection mode and limit, string resources, request types, the event type to
 * broadcast, and the guild and group ids. GamePickManager fills these public fields before the
 * page opens. A confirm click opens a dialog, and on its positive button executeSubmitRequest
 * turns the selected games into a JSON array of ids and runs the submit request. When that request
 * finishes, onSubmitRequestFinished posts the adapter's selected item on the event bus under
 * messageType and may show a success toast.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 提供 PickView 的模式：单选/多选
 * 列表中的项目录的模式：单选/多选
 * 最多选中数目限制
 * API 服务
 * 事件收发
 * 事件处理函数
 */
public abstract class GamePickDelegate implements GameSelectContract {
    /**
     * categoryMap is created on first use and refilled by getCategoryMap on every call.
     */
    public HashMap<String, String> categoryMap, categoryTipsMap;
    /**
     * 初始选中的 ID
     * 默认为 -1
     */
    public long initSelectedId = -1;

    /**
     * String resource id for the toast when a multi-selection goes past maxSelectNum;
     * createArmyGroupDelegate sets it for group pickers.
     */
    public int overflowToast;

    /**
     * 最多选中数
     */
    public int maxSelectNum;

    /**
     * Only the value 1 gives pickType 1 in onSubmitRequestFinished; any other value gives 0.
     */
    public int selectedMode;

    /**
     * 页面标题
     */
    public int pageTitle;

    /**
     * 确认按钮文字
     */
    public int confirmBtnText;

    /**
     * 没有选中时提示的内容
     */
    public int noSelectedToast;

    /**
     * 提交成功时 Toast 提示的内容
     */
    public int submitSuccessToast;

    /**
     * Event type under which the selection is broadcast after a successful submit.
     */
    public Message3.MessageType messageType;

    /**
     * Scopes both the search request built here and the pickers GamePickManager opens.
     */
    public long guildId;

    public long groupId;

    public final String bundleRecommendList = "gameList";

    /**
     * Same key that SettleGameSearchLoader uses for the parsed search results in its result
     * Bundle.
     */
    public final String bundleSearchList = "searchGameList";

    /**
     * 搜索请求类型
     */
    public int searchRequestType;

    /**
     * 推荐列表请求类型
     */
    public int recommendRequestType;

    /**
     * 提交信息的请求
     */
    public int submitRequestType;

    /**
     * 获取搜索列表请求
     *
     * @param pageInfo 分页信息
     * @return 请求对象
     */
    public Request getSearchListRequest(String query, PageInfo pageInfo, boolean refresh) {
        // The query and paging info go into the factory together with the current guildId.
        return ApiRequestFactory.createSearchGuildGameRequest(guildId, query, pageInfo);
    }

    /**
     * 选中
     *
     * @param position 选中的位置
     */
    public void onSelected(SelectableListAdapter selectableAdapter, View view, int position, boolean select) {

    }

    /**
     * 多选时，选中超限时的回调
     */
    public void onSelectedOverFlow(SelectableListAdapter selectableAdapter, int overflowToast) {
    }

    /**
     * A null selection does nothing; otherwise the item must be a GuildGameInfo, and its gameId is
     * cast to int for the click report.
     */
    public void toggleDetailPage(Object selectedItem) {
        if (selectedItem != null) {
            GuildGameInfo game = (GuildGameInfo) selectedItem;
            ViewHelper.reportGameClick("game_detail", (int) game.gameId, game.name);
        }
    }

    /**
     * 提交
     */
    public void executeSubmitRequest(RequestManager.RequestListener requestListener, View loadingView, SelectableListAdapter selectableAdapter) {
        // pickType 0 joins game ids rather than names, and max -1 takes every selected item; for
        // example, games 12 and 34 give "12,34".
        String gameIds = generateGamesString(selectableAdapter, 0, ",", -1);
        // Each id is parsed back with Integer.valueOf, so each must be a decimal that fits in an
        // int; "12,34" becomes the JSON text [12,34].
        String[] ids = gameIds.split(",");
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            array.put(Integer.valueOf(ids[i]));
        }
        String data = array.toString();
        // The loading view is turned on before the request is built.
        ViewHelper.setLoadingVisible(loadingView, true);
        Request request = getSubmitSelectedRequest(data);
        // When getSubmitSelectedRequest returns null, no request is sent.
        if (request != null) {
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, requestListener);
        }
    }

    public void onConfirmBtnClicked(Context context, RequestManager.RequestListener requestListener, View loadingView, SelectableListAdapter selectableAdapter, Button confirmBtn) {
        // The submit does not run here; SubmitConfirmListener keeps these arguments and calls
        // executeSubmitRequest when the dialog's positive button is pressed.
        showConfirmDialog(context, new SubmitConfirmListener(this, requestListener, loadingView, selectableAdapter), selectableAdapter);
    }

    /**
     * 提交请求处理完成
     */
    public void onSubmitRequestFinished(Request request, Bundle resultData, SelectableListAdapter selectableAdapter) {
        /**
         * 单选和多选的返回实体是统一的
         */
        int pickType = 0;
        boolean singleOrMulti = selectedMode == 1;
        if (singleOrMulti) {
            pickType = 1;
        } else {
            pickType = 0;
        }

        // The event carries selectableAdapter.getSelectedItem() under messageType.
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(messageType,
                pickType == 1 ? selectableAdapter.getSelectedItem() : selectableAdapter.getSelectedItem());
        // Zero means no success toast resource is configured, so no toast is shown.
        if (submitSuccessToast != 0) {
            BrivoViaClientApplication.getAppInstance().showToast(BrivoViaClientApplication.getAppInstance().getString(submitSuccessToast));
        }
    }

    public void loadClassLoaderOnFinished(Bundle resultData) {
        // Lets the parcelled GuildGameInfo values in resultData be unmarshalled with the right
        // class loader.
        resultData.setClassLoader(GuildGameInfo.class.getClassLoader());
    }

    /**
     * pickType 1 appends names and any other value appends ids, each followed by symbol. An empty
     * or null selection, or a null adapter, gives "". max -1 means no limit; with three games and
     * max 2, two are appended and the result is "a,b".
     */
    protected String generateGamesString(SelectableListAdapter selectableAdapter, int pickType, String symbol, int max) {
        String selectedGames = "";
        if (selectableAdapter != null) {
            List<GuildGameInfo> pickedGames = selectableAdapter.getSelectedItems();
            if (pickedGames != null) {
                StringBuffer buffer = new StringBuffer();
                if (max == -1) {
                    max = pickedGames.size();
                }
                for (GuildGameInfo item : pickedGames) {
                    if (pickType == 1) {
                        buffer.append(item.name);
                    } else {
                        buffer.append(item.gameId);
                    }
                    buffer.append(symbol);
                    // Pre-decrement: the item just appended counts toward max before the test, so
                    // exactly max items are appended.
                    if (--max == 0) break;
                }
                if (buffer.length() > 0) {
                    // Only one character is removed to drop the trailing separator, so symbol is
                    // expected to be a single character.
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                selectedGames = buffer.toString();
            }
        }
        return selectedGames;
    }

    /**
     * 获取分类的名称
     *
     * @return
     */
    public HashMap<String, String> getCategoryMap() {
        // Created lazily with capacity 3; later calls put the same keys again with freshly loaded
        // strings.
        if (categoryMap == null) {
            categoryMap = new HashMap<String, String>(3);
        }
        // Keys "0", "1" and "2" map to the localized team, single and interest category names.
        categoryMap
                .put("0", BrivoViaClientApplication.getAppInstance().getString(R.string.guild_group_category_team));
        categoryMap
                .put("1", BrivoViaClientApplication.getAppInstance().getString(R.string.guild_group_category_single));
        categoryMap
                .put("2", BrivoViaClientApplication.getAppInstance().getString(R.string.guild_group_category_interest));

        return categoryMap;
    }
}
