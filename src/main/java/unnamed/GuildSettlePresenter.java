package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

/**
 * The guild's settled games (page 2010): a grid of the games with an add cell at the end that
 * opens the game picker. In edit mode a tap on a game cancels its settlement after the guild's
 * contribution has been checked and the cancellation confirmed. A settlement made on the picker
 * reloads the grid.
 */
public class GuildSettlePresenter extends LoadTimeFragment implements RequestManager.RequestListener, AdapterView.OnItemClickListener,
        View.OnClickListener, GuildManager.GuildIdCallback, MessageListener {

    BrivoViaClientApplication host;
    GuildGameAdapter gameAdapter;
    private final List<GuildGameInfo> games = new ArrayList<GuildGameInfo>();
    private View loadingView;
    long guildId = -1;
    private int pendingPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            host = app;
            rootView = inflater.inflate(R.layout.guild_settle_game, container, false);
            GridView grid = (GridView) findView(R.id.settle_game_grid);
            gameAdapter = new GuildGameAdapter(games, getActivity());
            grid.setAdapter(gameAdapter);
            grid.setOnItemClickListener(this);
            findView(R.id.settle_game_edit).setOnClickListener(this);
            loadingView = findView(R.id.settle_game_loading);
            loadingView.setOnClickListener(this);
            host.getEventBus().register(Message3.MessageType.GUILD_SETTLE_GAME_SETTLE_SUCCESS, this);
            reload();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (host != null) {
            host.getEventBus().unregister(Message3.MessageType.GUILD_SETTLE_GAME_SETTLE_SUCCESS, this);
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        if (isAdded()) {
            reload();
        }
    }

    void reload() {
        ViewHelper.setLoadingVisible(loadingView, true);
        GuildManager.getInstance().fetchGuildId(this);
    }

    @Override
    public void onGuildId(long guildId) {
        this.guildId = guildId;
        host.getRequestManager().send(ApiRequestFactory.createSettleGameListRequest(guildId), this);
    }

    /** Sends the cancellation of the game at position (checked: pay it with contribution). */
    void updateGameState(int position, boolean checked) {
        GuildManager.getInstance().fetchGuildId(new GameToggleCallback(this, position, checked));
    }

    /** The ids of the games that stay settled, comma separated. */
    String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < games.size() - 1; i++) {
            if (i != pendingPosition) {
                ids.append(ids.length() > 0 ? "," : "").append(games.get(i).gameId);
            }
        }
        return ids.toString();
    }

    /** Tells the other guild pages which games stay settled. */
    void updateSelection(String ids) {
        host.getEventBus().post(Message3.MessageType.GUILD_SETTLE_GAME_SETTLE_SUCCESS, ids);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == games.size() - 1) {
            // the picker takes as many games as the guild may still settle
            GuildManager.getInstance().addGuildInfoCallback(new SettleLimitCallback(this));
        } else if (gameAdapter.isEditMode()) {
            pendingPosition = position;
            GuildManager.getInstance().fetchGuildId(new GuildIdCallback2(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settle_game_edit) {
            gameAdapter.setEditMode(!gameAdapter.isEditMode());
        } else if (v.getId() == R.id.settle_game_loading) {
            reload();
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (!isAdded()) {
            return;
        }
        switch (request.getRequestType()) {
            case 50023:
                ViewHelper.setLoadingVisible(loadingView, false);
                resultData.setClassLoader(GuildGameInfo.class.getClassLoader());
                List<GuildGameInfo> list = resultData.getParcelableArrayList("settleGameList");
                games.clear();
                if (list != null) {
                    games.addAll(list);
                }
                // the last cell is the add entry
                games.add(new GuildGameInfo());
                gameAdapter.setAddEnabled(true);
                break;
            case 50021:
                if (resultData.getInt("canCancel") == 0) {
                    host.showToast(getString(R.string.guild_settle_no_contribution));
                    return;
                }
                int cost = resultData.getInt("consumeContributionCount");
                new DialogManager().showConfirmDialog(getActivity(), new ConfirmDialogListener2(this, pendingPosition, cost > 0),
                        getString(R.string.guild_settle_cancel_title), getString(R.string.guild_settle_cancel_message, cost,
                                resultData.getInt("remainContributionCount")), null, getString(R.string.guild_settle_cancel_confirm));
                break;
            case 50020:
                pendingPosition = -1;
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (!isAdded()) {
            return;
        }
        if (request.getRequestType() == 50023) {
            ViewHelper.bindRetryView(loadingView, this);
        }
        host.showToast(ErrorMessages.resolveMessage(statusCode, message));
    }
}
