package unnamed;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;

import cn.brivovia.guild.biz.management.todo.model.GiftApproveInfo;

/**
 * The gift tab of the to-do page: the guild's gift applications, of which the checked ones are
 * approved (1) or rejected (2) together; the list reloads after each decision.
 */
public class JoinGuildApproveListFragment extends LoadTimeFragment implements View.OnClickListener,
        GuildManager.GuildIdCallback, RequestCallback<Bundle> {

    private ListView listView;
    private View loadingView;
    private GiftApproveAdapter<GiftApproveInfo> adapter;
    private ArrayList<GiftApproveInfo> items = new ArrayList<GiftApproveInfo>();
    private long guildId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_gift_approve_list, container, false);
            listView = (ListView) findView(R.id.gift_approve_list);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            adapter = new GiftApproveAdapter<GiftApproveInfo>(getActivity());
            adapter.setItems(items);
            listView.setAdapter(adapter);
            loadingView = findView(R.id.gift_approve_loading);
            loadingView.setOnClickListener(this);
            findView(R.id.gift_approve_btn).setOnClickListener(this);
            findView(R.id.gift_reject_btn).setOnClickListener(this);
            reload();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void reload() {
        ViewHelper.setLoadingVisible(loadingView, true);
        GuildManager.getInstance().fetchGuildId(this);
    }

    @Override
    public void onGuildId(long guildId) {
        this.guildId = guildId;
        GuildApproveRequestHelper.getInstance().requestTodoList(guildId, 1, 20, this);
    }

    @Override
    public void onSuccess(Bundle result) {
        if (!isAdded()) {
            return;
        }
        ViewHelper.setLoadingVisible(loadingView, false);
        if (!result.containsKey("page")) {
            // a decision reply: load the list again
            reload();
            return;
        }
        result.setClassLoader(GiftApproveInfo.class.getClassLoader());
        ArrayList<GiftApproveInfo> list = result.getParcelableArrayList("dataList");
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        listView.clearChoices();
        adapter.setItems(items);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (!isAdded()) {
            return;
        }
        app.showToast(ErrorMessages.resolveMessage(errorCode, message));
        ViewHelper.bindRetryView(loadingView, this);
    }

    private void decide(int result) {
        JSONArray ids = new JSONArray();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            if (checked != null && checked.get(i)) {
                ids.put(items.get(i).id);
            }
        }
        if (ids.length() == 0) {
            app.showToastRes(R.string.gift_approve_none_selected);
            return;
        }
        GuildApproveRequestHelper.getInstance().requestTodoListByKey(guildId, ids.toString(), result, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_approve_btn) {
            decide(1);
        } else if (id == R.id.gift_reject_btn) {
            decide(2);
        } else if (id == R.id.gift_approve_loading) {
            reload();
        }
    }
}
