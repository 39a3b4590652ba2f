package unnamed;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The followed games (page 1028): the user's followed games, each with an unfollow button, and an
 * edit mode that unfollows the checked games at once. Unfollowing asks first, then goes to the
 * server when signed in (see SingleUnbookTask and BatchUnbookTask).
 */
public class InterestedGameFragment extends BaseFragment4 implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Guards every change to games. */
    static final Object LIST_LOCK = new Object();

    NGBaseFragmentActivity activity;
    EventBus messageBus;
    final List<InterestedGame> games = new ArrayList<InterestedGame>();
    InterestedGameAdapter adapter;
    SelectionHelper selectionHelper;
    View emptyView;
    View contentView;
    private TextView titleView;
    private Button editButton;
    private Button deleteButton;
    private LoadingDialog loadingDialog;
    private ConfirmDialog2 confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.activity = (NGBaseFragmentActivity) getActivity();
            this.messageBus = this.app.getEventBus();
            this.rootView = inflater.inflate(R.layout.interested_game_fragment, container, false);
            findView(R.id.interested_back_btn).setOnClickListener(this);
            this.titleView = (TextView) findView(R.id.interested_title);
            this.editButton = (Button) findView(R.id.interested_edit_btn);
            this.editButton.setOnClickListener(this);
            this.deleteButton = (Button) findView(R.id.interested_delete_btn);
            this.deleteButton.setOnClickListener(this);
            this.emptyView = findView(R.id.interested_empty_view);
            ((TextView) this.emptyView).setText("还没有关注的游戏");
            ListView listView = (ListView) findView(R.id.interested_list);
            this.contentView = listView;
            this.adapter = new InterestedGameAdapter();
            this.selectionHelper = new SelectionHelper();
            listView.setAdapter(this.adapter);
            // the count in the title and the edit buttons follow every change of the list
            this.adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshHeader();
                    refreshEditState();
                }
            });
            listView.setOnItemClickListener(this);
            refreshHeader();
            refreshEditState();
            showLoading(this, "加载中...");
            TaskExecutor.runInBackground(new GameListLoadTask(this));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        this.messagePump.register(Message3.MessageType.FOLLOW_STATE_CHANGE, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        this.messagePump.unregister(Message3.MessageType.FOLLOW_STATE_CHANGE, this);
    }

    /** Follows made elsewhere join the list; unfollows made elsewhere leave it. */
    @Override
    public void onReceiveMessage(Message3 message) {
        if (message.type == Message3.MessageType.FOLLOW_STATE_CHANGE && message.payload instanceof JSONArray && this.adapter != null) {
            List<Integer> removed = new ArrayList<Integer>();
            List<InterestedGame> added = new ArrayList<InterestedGame>();
            for (InterestedGame game : InterestManager.fromJsonArray((JSONArray) message.payload)) {
                if (!game.isFollow) {
                    removed.add(game.gameId);
                } else if (indexOf(game.gameId) < 0) {
                    added.add(game);
                }
            }
            TaskExecutor.runInBackground(new FindInterestedGamesTask(this, removed));
            TaskExecutor.runOnUiThread(new ListRefreshRunnable(this, added));
        }
    }

    private int indexOf(int gameId) {
        for (int i = 0; i < this.games.size(); i++) {
            if (this.games.get(i).gameId == gameId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.interested_back_btn:
                goBack();
                break;
            case R.id.interested_edit_btn:
                this.selectionHelper.setEditMode(!this.selectionHelper.editMode);
                this.adapter.notifyDataSetChanged();
                refreshEditState();
                break;
            case R.id.interested_delete_btn:
                if (!this.selectionHelper.getSelectedPositions().isEmpty()) {
                    confirm(null);
                }
                break;
            case R.id.interested_item_unfollow:
                confirm(this.adapter.getGame((Integer) view.getTag()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.selectionHelper.editMode) {
            this.selectionHelper.toggle(position);
            this.adapter.notifyDataSetChanged();
            refreshEditState();
        } else {
            InterestedGame game = this.adapter.getGame(position);
            JsonUtils.switchToPage("game_detail", JsonUtils.parseQueryParams("gameId=" + game.gameId, false), null);
        }
    }

    /** Asks before unfollowing one game, or the checked games when game is null. */
    private void confirm(InterestedGame game) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(getActivity());
        }
        this.confirmDialog.setTitleText("取消关注");
        this.confirmDialog.setMessageText(game != null ? "确定不再关注" + game.gameName + "？" : "确定不再关注选中的游戏？");
        this.confirmDialog.setPositiveText("确定");
        this.confirmDialog.setNegativeText("取消");
        this.confirmDialog.setCallback(new InterestedGameLoginCallback(this, game));
        this.confirmDialog.showDialog(true, false);
    }

    final void unfollowSelectedGames() {
        TaskExecutor.runInBackground(new BatchUnbookTask(this));
    }

    static void unfollowGame(InterestedGameFragment fragment, InterestedGame game) {
        TaskExecutor.runInBackground(new SingleUnbookTask(fragment, game));
    }

    /** Shows the spinner with msg; callable from any thread. */
    static void showLoading(final InterestedGameFragment fragment, final String msg) {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.activity == null) {
                    return;
                }
                if (fragment.loadingDialog == null) {
                    fragment.loadingDialog = new LoadingDialog(fragment.activity, msg, false);
                }
                fragment.loadingDialog.showLoading();
            }
        });
    }

    final void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.hideLoading();
        }
    }

    /** The title counts the followed games. */
    final void refreshHeader() {
        this.titleView.setText("我的关注(" + this.games.size() + ")");
    }

    /** The edit button's label, and the delete button shown in edit mode and enabled with a checked game. */
    final void refreshEditState() {
        boolean editMode = this.selectionHelper.editMode;
        this.editButton.setText(editMode ? "完成" : "编辑");
        this.editButton.setVisibility(this.games.isEmpty() && !editMode ? View.GONE : View.VISIBLE);
        this.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        this.deleteButton.setText("取消关注(" + this.selectionHelper.getSelectedPositions().size() + ")");
        this.deleteButton.setEnabled(!this.selectionHelper.getSelectedPositions().isEmpty());
    }

    /** The checked rows of edit mode, by adapter position. */
    final class SelectionHelper {
        boolean editMode;
        private final List<Integer> selected = new ArrayList<Integer>();

        void setEditMode(boolean editMode) {
            this.editMode = editMode;
            this.selected.clear();
        }

        void toggle(int position) {
            if (!this.selected.remove(Integer.valueOf(position))) {
                this.selected.add(position);
            }
        }

        boolean isSelected(int position) {
            return this.selected.contains(position);
        }

        List getSelectedPositions() {
            return new ArrayList<Integer>(this.selected);
        }
    }

    final class InterestedGameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        InterestedGame getGame(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.interested_game_item, parent, false);
            InterestedGame game = getGame(position);
            ((TextView) row.findViewById(R.id.interested_item_name)).setText(game.gameName);
            CheckBox check = (CheckBox) row.findViewById(R.id.interested_item_check);
            check.setVisibility(selectionHelper.editMode ? View.VISIBLE : View.GONE);
            check.setChecked(selectionHelper.isSelected(position));
            Button unfollow = (Button) row.findViewById(R.id.interested_item_unfollow);
            unfollow.setText("取消关注");
            unfollow.setVisibility(selectionHelper.editMode ? View.GONE : View.VISIBLE);
            unfollow.setTag(position);
            unfollow.setOnClickListener(InterestedGameFragment.this);
            return row;
        }
    }
}
