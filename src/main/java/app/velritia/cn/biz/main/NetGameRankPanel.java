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

import unnamed.DownloadEventDispatcher;
import unnamed.GameDownloadManager;
import unnamed.GameItem;
import unnamed.IndexPage;
import unnamed.JsonUtils;
import unnamed.ListAdapterView;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.NetGameRankLoader;
import unnamed.NetGameRankUpdater;
import unnamed.PageNavigator;
import unnamed.TaskExecutor;

/**
 * The first games of the online game ranking on the home page, as game rows that follow their
 * download events and open the game's detail page.
 */
public class NetGameRankPanel extends ViewPanel implements MessageListener, AdapterView.OnItemClickListener {

    private List<Game> rankGames;
    private Map<String, GameItem> games = new HashMap<String, GameItem>();
    private ListAdapterView adapter;
    private CustomListView listView;

    public NetGameRankPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (CustomListView) findViewById(R.id.net_game_rank_list);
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
        TaskExecutor.execute(new NetGameRankLoader(this));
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

    public static void setRankGames(NetGameRankPanel panel, List<Game> rankGames) {
        panel.rankGames = rankGames;
    }

    public static boolean hasData(NetGameRankPanel panel) {
        return panel.rankGames != null && !panel.rankGames.isEmpty();
    }

    /** Makes the rows of the ranked games (with their download records) and hands them to the list. */
    public void showContent() {
        Map<String, GameItem> games = new HashMap<String, GameItem>();
        List<GameItem> items = new ArrayList<GameItem>();
        for (Game game : rankGames) {
            GameItem item = GameItem.createFromGame(game);
            GameDownloadManager.registerGame(item);
            games.put(JsonUtils.concat(item.getGameId(), item.getPackageName()), item);
            items.add(item);
        }
        this.games = games;
        post(new NetGameRankUpdater(this, items));
    }

    public static void onDataBound(NetGameRankPanel panel) {
        for (Message3.MessageType type : HotGamePanel.DOWNLOAD_EVENTS) {
            BrivoViaClientApplication.getInstance().getEventBus().registerListener(type, panel);
        }
    }

    public static void onItemsChanged(NetGameRankPanel panel) {
        panel.adapter.notifyDataSetChanged();
        panel.listView.updateHeight();
    }

    public static ListAdapterView getAdapter(NetGameRankPanel panel) {
        return panel.adapter;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        DownloadEventDispatcher.dispatchEvent(message.type, message.payload, games, adapter, listView, getContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageNavigator.openGameDetail(((GameItem) adapter.getItem(position)).getGameId());
    }
}
