package app.velritia.cn.biz.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.main.common.ViewPanel;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.home.HomePageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseGameListAdapter;
import unnamed.GameDownloadManager;
import unnamed.GameItem;
import unnamed.HotGameLoader;
import unnamed.HotGameNamesUpdater;
import unnamed.HotGameNotifier;
import unnamed.HotGameUpdater;
import unnamed.IndexPage;
import unnamed.JsonUtils;
import unnamed.ListAdapterView;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.PageNavigator;
import unnamed.TaskExecutor;

/**
 * Hot games of the home page: the hot game words over the hot games as game rows, whose download
 * buttons follow the download events of their games. A row opens the game's detail page.
 */
public class HotGamePanel extends ViewPanel implements MessageListener, AdapterView.OnItemClickListener {

    /** The download and package events a panel's game rows follow. */
    static final Message3.MessageType[] DOWNLOAD_EVENTS = {Message3.MessageType.DOWNLOAD_EVENT_PREPARE,
            Message3.MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH, Message3.MessageType.DOWNLOAD_EVENT_PAUSE,
            Message3.MessageType.DOWNLOAD_EVENT_RESUME, Message3.MessageType.DOWNLOAD_EVENT_CANCEL,
            Message3.MessageType.DOWNLOAD_EVENT_COMPLETE, Message3.MessageType.DOWNLOAD_EVENT_ERROR,
            Message3.MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE, Message3.MessageType.DOWNLOAD_EVENT_PENDING,
            Message3.MessageType.DOWNLOAD_EVENT_QUEUE, Message3.MessageType.DOWNLOAD_EVENT_STOP,
            Message3.MessageType.DOWNLOAD_EVENT_RETRY, Message3.MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE,
            Message3.MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE, Message3.MessageType.PACKAGE_INSTALLED,
            Message3.MessageType.PACKAGE_UNINSTALLED};

    /** Shows the hot game words in one line. */
    public static class NamesView extends TextView {
        public NamesView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setData(String[] names) {
            setText(TextUtils.join("  ", names));
        }
    }

    private ArrayList<Game> hotGame;
    private ArrayList<GameItem> items = new ArrayList<GameItem>();
    private Map<String, GameItem> games = new HashMap<String, GameItem>();
    private ListAdapterView adapter;
    private AbsListView listView;
    private NamesView namesView;

    public HotGamePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (AbsListView) findViewById(R.id.hot_game_list);
        namesView = (NamesView) findViewById(R.id.hot_game_names);
    }

    @Override
    public void loadData(int offset) {
        // Before the home page data has come there is nothing to load yet.
        if (IndexPage.getInstance().getHomePageData() == null) {
            setDataLoadState(0, false);
            return;
        }
        TaskExecutor.execute(new HotGameLoader(this));
    }

    @Override
    public void reloadData() {
        loadData(0);
    }

    @Override
    public void releaseData(int offset) {
        for (Message3.MessageType type : DOWNLOAD_EVENTS) {
            BrivoViaClientApplication.getInstance().getEventBus().unregisterListener(type, this);
        }
    }

    public static void setHotGame(HotGamePanel panel, ArrayList<Game> hotGame) {
        panel.hotGame = hotGame;
    }

    public static boolean hasData(HotGamePanel panel) {
        return panel.hotGame != null && !panel.hotGame.isEmpty();
    }

    /** Makes the rows of the hot games (with their download records) and hands them to the views. */
    public static void bindViews(HotGamePanel panel) {
        ArrayList<GameItem> items = new ArrayList<GameItem>();
        for (Game game : panel.hotGame) {
            GameItem item = GameItem.createFromGame(game);
            GameDownloadManager.registerGame(item);
            items.add(item);
        }
        panel.post(new HotGameUpdater(panel, items));
        HomePageData data = IndexPage.getInstance().getHomePageData();
        if (data != null) {
            String[] names = new String[data.hotGameWords.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = data.hotGameWords.get(i).adWord;
            }
            panel.post(new HotGameNamesUpdater(panel, names));
        }
    }

    /** From now on the rows follow the download events of their games. */
    public static void onDataBound(HotGamePanel panel) {
        for (Message3.MessageType type : DOWNLOAD_EVENTS) {
            BrivoViaClientApplication.getInstance().getEventBus().registerListener(type, panel);
        }
    }

    public static void setGames(HotGamePanel panel, ArrayList<GameItem> items) {
        panel.items = items;
        Map<String, GameItem> games = new HashMap<String, GameItem>();
        for (GameItem item : items) {
            games.put(JsonUtils.concat(item.getGameId(), item.getPackageName()), item);
        }
        panel.games = games;
    }

    public void setupListView(AbsListView listView, ArrayList<GameItem> items) {
        if (adapter == null) {
            adapter = new ListAdapterView(items, getContext());
            adapter.setMode(ListAdapterView.MODE_UPDATE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setItems(items);
        }
    }

    public static AbsListView getListView(HotGamePanel panel) {
        return panel.listView;
    }

    public static BaseGameListAdapter getAdapter(HotGamePanel panel) {
        return panel.adapter;
    }

    public static Map<String, GameItem> getGames(HotGamePanel panel) {
        return panel.games;
    }

    public static NamesView getNamesView(HotGamePanel panel) {
        return panel.namesView;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        post(new HotGameNotifier(this, message.type, message.payload));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageNavigator.openGameDetail(items.get(position).getGameId());
    }
}
