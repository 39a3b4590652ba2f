package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

/**
 * The game picker (page 2011). GamePickManager sets the delegate before opening it: the delegate
 * gives the page's texts, the recommended and searched lists' requests, the choice mode and the
 * submit. The page closes when the delegate reports the pick on its message type.
 */
public class GamePickFragment extends LoadTimeFragment implements RequestManager.RequestListener, View.OnClickListener,
        Selectable2.OnCheckLimitListener, MessageListener {

    GamePickDelegate delegate;
    CategorizedListAdapter<GuildGameInfo> adapter;
    private EditText searchInput;
    private View loadingView;
    private Button confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            delegate = GamePickManager.getInstance().getDelegate();
            rootView = inflater.inflate(R.layout.guild_game_pick, container, false);
            if (delegate == null) {
                goBack();
                return super.onCreateView(inflater, container, savedInstanceState);
            }
            delegate.init();
            ((TextView) findView(R.id.game_pick_title)).setText(delegate.pageTitle != 0 ? delegate.pageTitle : R.string.guild_game_pick_title);
            confirmButton = (Button) findView(R.id.game_pick_confirm);
            if (delegate.confirmBtnText != 0) {
                confirmButton.setText(delegate.confirmBtnText);
            }
            confirmButton.setOnClickListener(this);
            findView(R.id.game_pick_back).setOnClickListener(this);
            findView(R.id.game_pick_search_btn).setOnClickListener(this);
            searchInput = (EditText) findView(R.id.game_pick_search_input);
            loadingView = findView(R.id.game_pick_loading);

            adapter = new CategorizedListAdapter<GuildGameInfo>(new ArrayList<GuildGameInfo>(), getActivity(),
                    delegate.selectedMode == 1 ? 1 : 2);
            adapter.setMaxCount(delegate.maxSelectNum);
            adapter.setListener(this);
            adapter.setLeftTextMap(delegate.getCategoryMap());
            adapter.setRightTextMap(delegate.getCategoryTipsMap());
            ((ListView) findView(R.id.game_pick_list)).setAdapter(adapter);

            app.getEventBus().register(delegate.messageType, this);
            loadRecommendList();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            app.getEventBus().unregister(delegate.messageType, this);
        }
        super.onDestroy();
    }

    void loadRecommendList() {
        ViewHelper.setLoadingVisible(loadingView, true);
        app.getRequestManager().execute(delegate.getRecommendListRequest(), this);
    }

    /** A blank keyword shows the recommended list again. */
    void search() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            loadRecommendList();
            return;
        }
        ViewHelper.setLoadingVisible(loadingView, true);
        app.getRequestManager().execute(delegate.getSearchListRequest(keyword, null, true), this);
    }

    void showGames(List<GuildGameInfo> games) {
        adapter.setItems(games);
        if (delegate.initSelectedId != -1) {
            adapter.setSingleSelectedId(delegate.initSelectedId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_pick_back:
                goBack();
                break;
            case R.id.game_pick_search_btn:
                search();
                break;
            case R.id.game_pick_confirm:
                if (adapter.getSelectedItems() == null) {
                    if (delegate.noSelectedToast != 0) {
                        app.showToast(getString(delegate.noSelectedToast));
                    }
                    return;
                }
                delegate.onConfirmBtnClicked(getActivity(), this, loadingView, adapter, confirmButton);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChecked(View view, int position, boolean checked) {
        delegate.onSelected(adapter, view, position, checked);
    }

    @Override
    public void onCheckLimitReached(int position) {
        delegate.onSelectedOverFlow(adapter, delegate.overflowToast);
    }

    /** The delegate told its listeners of the pick: the page is done. */
    @Override
    public void onReceiveMessage(Message3 message) {
        if (isAdded()) {
            goBack();
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (!isAdded()) {
            return;
        }
        ViewHelper.setLoadingVisible(loadingView, false);
        delegate.loadClassLoaderOnFinished(resultData);
        int type = request.getRequestType();
        if (type == delegate.submitRequestType) {
            delegate.onSubmitRequestFinished(request, resultData, adapter);
        } else if (type == delegate.recommendRequestType) {
            List<GuildGameInfo> games = resultData.getParcelableArrayList(delegate.bundleRecommendList);
            showGames(games);
        } else if (type == delegate.searchRequestType) {
            List<GuildGameInfo> games = resultData.getParcelableArrayList(delegate.bundleSearchList);
            showGames(games);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (!isAdded()) {
            return;
        }
        ViewHelper.setLoadingVisible(loadingView, false);
        app.showToast(ErrorMessages.resolveMessage(statusCode, message));
    }
}
