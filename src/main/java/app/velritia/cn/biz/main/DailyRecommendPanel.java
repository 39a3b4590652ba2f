package app.velritia.cn.biz.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.CustomListView;
import app.velritia.cn.biz.main.common.ViewPanel;
import app.velritia.cn.model.parcel.game.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DailyRecommendLoader;
import unnamed.DailyRecommendNotifier;
import unnamed.DailyRecommendUpdater;
import unnamed.GameDownloadManager;
import unnamed.GameItem;
import unnamed.IndexPage;
import unnamed.JsonUtils;
import unnamed.ListAdapterView;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.PageNavigator;
import unnamed.TaskExecutor;

/**
 * The game of the day on the home page, as a game row that follows its download events and opens
 * the game's detail page.
 */
public class DailyRecommendPanel extends ViewPanel implements MessageListener, AdapterView.OnItemClickListener {

    private Game recommendGame;
    private Map<String, GameItem> games = new HashMap<String, GameItem>();
    private ListAdapterView adapter;
    private CustomListView listView;

    public DailyRecommendPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (CustomListView) findViewById(R.id.daily_recommend_list);
        adapter = new ListAdapterView(new ArrayList<GameItem>(), getContext());
        adapter.setMode(ListAdapterView.MODE_UPDATE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void loadData(int offset) {
        // Before the home page data has come there is nothing to load yet.
        if (IndexPage.getInstance().getHomePageData() == null) {
            setDataLoadState(0, false);
            return;
        }
        TaskExecutor.execute(new DailyRecommendLoader(this));
    }

    @Override
    public void reloadData() {
        loadData(0);
    }

    @Override
    public void releaseData(int offset) {
        for (Message3.MessageType type : HotGamePanel.DOWNLOAD_EVENTS) {
            BrivoViaClientApplication.getInstance().getEventBus().unregisterListener(type, this);
        }
    }

    /** The first game of the list is the game of the day; an empty list leaves the one held. */
    public static void setRecommendGame(DailyRecommendPanel panel, List<Game> games) {
        if (!games.isEmpty()) {
            panel.recommendGame = games.get(0);
        }
    }

    public static Game getRecommendGame(DailyRecommendPanel panel) {
        return panel.recommendGame;
    }

    public static void bindViews(DailyRecommendPanel panel) {
        GameItem item = GameItem.createFromGame(panel.recommendGame);
        GameDownloadManager.registerGame(item);
        Map<String, GameItem> games = new HashMap<String, GameItem>();
        games.put(JsonUtils.concat(item.getGameId(), item.getPackageName()), item);
        panel.games = games;
        List<GameItem> items = new ArrayList<GameItem>();
        items.add(item);
        panel.post(new DailyRecommendUpdater(panel, items));
    }

    public static void onDataBound(DailyRecommendPanel panel) {
        for (Message3.MessageType type : HotGamePanel.DOWNLOAD_EVENTS) {
            BrivoViaClientApplication.getInstance().getEventBus().registerListener(type, panel);
        }
    }

    public static void onItemsChanged(DailyRecommendPanel panel) {
        panel.adapter.notifyDataSetChanged();
        panel.listView.updateHeight();
    }

    public static ListAdapterView getAdapter(DailyRecommendPanel panel) {
        return panel.adapter;
    }

    public static CustomListView getListView(DailyRecommendPanel panel) {
        return panel.listView;
    }

    public static Map<String, GameItem> getGames(DailyRecommendPanel panel) {
        return panel.games;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        post(new DailyRecommendNotifier(this, message.type, message.payload));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageNavigator.openGameDetail(((GameItem) adapter.getItem(position)).getGameId());
    }
}
