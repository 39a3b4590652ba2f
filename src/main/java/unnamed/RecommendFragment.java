/*
 * Shows the cached recommended games in a checkable grid, lets the user uncheck some, and starts a
 * batch download of the rest. The constructor takes RecommendData from the application cache and
 * records itself in the static instance. GameGridAdapter keeps checkedStates parallel to
 * recommendData.games, padded with placeholder games at the end. Each toggle recomputes the
 * selected count and total size for the info line. closePage runs from the close button, the back
 * press or the download callback; it clears the cache, posts a message, closes the host and
 * releases the next DelayedTaskQueue task.
 */
package unnamed;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.RecyclingImageView;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.recommend.RecommendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面
 */
public class RecommendFragment
        extends LoadTimeFragment
        implements View.OnClickListener {
    private RecommendData recommendData;
    private TextView selectedInfoView;
    private Button downloadButton;

    GameGridAdapter adapter;
    /**
     * Last sum computed by totalSelectedSize, used in the download-click stat string.
     */
    private long totalFileSize;

    private int horizontalMargin;
    /**
     * Number of padding games at the end (0, 1 or 2). countChecked and getView skip that many
     * trailing positions.
     */
    private int placeholderCount = 0;

    /**
     * Each new instance overwrites this. closePage clears it only while it still points to the
     * closing page, so closing an older page leaves a newer one recorded.
     */
    private static RecommendFragment instance;

    public RecommendFragment() {
        instance = this;
        recommendData = BrivoViaClientApplication.getAppInstance().getRecommendCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.unnamed_recommend_page, container, false);
            horizontalMargin = app.getResources()
                    .getDimensionPixelOffset(R.dimen.recommend_horizontal_margin);

            this.initViews();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        findView(R.id.recommend_close_button)
                .setOnClickListener(this);
        downloadButton = (Button) findView(R.id.recommend_download_button);
        downloadButton.setOnClickListener(this);

        adapter = new GameGridAdapter();

        GridView gridView = (GridView) findView(R.id.recommend_game_list);
        gridView.setOnItemClickListener(adapter);
        gridView.setAdapter(adapter);

        // 数量补齐为3的倍数，不足则补空
        if (adapter.getCount() % 3 == 1) {
            adapter.addPlaceholder();
            adapter.addPlaceholder();
            placeholderCount = 2;
        } else if (adapter.getCount() % 3 == 2) {
            adapter.addPlaceholder();
            placeholderCount = 1;
        }

        // Reports an ad_show stat per game, then redraws the grid and shows the info line with
        // every game checked by default.
        if (recommendData != null && recommendData.games != null) {
            int count = recommendData.games.size();
            for (int i = 0; i < count; i++) {
                Game game = recommendData.games.get(i);
                StatHelper.reportFromConfig(
                        AdStatInfo.fromGame(game, "ad_show", "yjaz"));
            }

            adapter.notifyDataSetChanged();

            this.showSelectedInfo(adapter.countChecked(), adapter.totalSelectedSize());
        } else {
            // 如果没有数据，直接关闭界面
            closePage();
        }
    }

    private void showSelectedInfo(int count, long totalSize) {
        // Looked up lazily on first use and cached.
        if (this.selectedInfoView == null) {
            this.selectedInfoView = (TextView) findView(R.id.recommend_selected_info_text);
        }

        // 拼接已选数量和总大小，大小部分着色
        String countsText = String.format(
                app.getString(R.string.recommend_selected_info_text), count);
        // offset marks where the size text starts, so the span covers exactly the appended size;
        // for example, a count part of 8 characters is tinted from index 8 to the end.
        int offset = countsText.length();
        String finalText = countsText + JsonUtils2.formatSize(totalSize);
        SpannableStringBuilder ssb = new SpannableStringBuilder(finalText);
        ForegroundColorSpan span = new ForegroundColorSpan(
                app.getResources().getColor(R.color.strong_cyan));
        ssb.setSpan(span, offset, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.selectedInfoView.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_close_button:
                closePage();
                break;

            case R.id.recommend_download_button:
                // The batch runs through TaskExecutor rather than inline in the click; with
                // nothing checked only a toast is shown.
                if (adapter.countChecked() > 0) {
                    Runnable task = new BatchDownloadTask(this);
                    TaskExecutor.execute(task);
                } else {
                    app.showAnimationsToast("\u6ca1\u6709\u9009\u62e9\u6e38\u620f", null, 0, 0);
                }

                // Counted on every click, even with nothing checked. The value joins count and
                // size with an underscore and the fields with backquotes, for example
                // btn_alldown`yjanck`3_<size>`<network type>. The size is whatever
                // totalSelectedSize last stored.
                String value = "btn_alldown`yjanck`"
                        + adapter.countChecked() + "_"
                        + JsonUtils2.formatFileSize(totalFileSize)
                        + "`" + NetworkUtils2.getInstance().getNetworkType();
                StatManager.getInstance().incrementCount(value);
                break;
        }
    }

    /**
     * Clears both the page's data and the application cache, tells listeners the page closed, closes
     * its host, then lets the next delayed task run.
     */
    final void closePage() {
        if (recommendData != null) {
            recommendData.clear();
        }
        BrivoViaClientApplication.getAppInstance().clearRecommendData();
        if (instance == this) {
            instance = null;
        }

        messagePump.sendMessage(Message3.MessageType.RECOMMEND_PAGE_IS_CLOSE, null, 3);
        this.closeSubActivity();

        DelayedTaskQueue.getInstance().completeNext();
    }

    @Override
    public boolean interceptBackPress() {
        Logger.info("IndexPage#RecommendPage goBack", new Object[0]);
        closePage();
        return false;
    }

    /**
     * AdapterView数据适配器
     */
    class GameGridAdapter
            extends BaseAdapter
            implements AdapterView.OnItemClickListener {

        private List<Boolean> checkedStates;

        private GameGridAdapter() {
            // 初始化所有item的选中状态为true，以后点击时更改当前状态即可
            if (recommendData == null || recommendData.games == null) {
                checkedStates = new ArrayList<Boolean>();
            } else {
                int count = recommendData.games.size();
                checkedStates = new ArrayList<Boolean>(count);
                for (int i = 0; i < count; i++) {
                    checkedStates.add(true);
                }
            }
        }

        /**
         * Appends an empty Game and a true state together so both lists keep the same length;
         * recommendData.games must not be null.
         */
        public void addPlaceholder() {
            recommendData.games.add(new Game());
            checkedStates.add(true);
        }

        @Override
        public int getCount() {
            // Follows checkedStates, so placeholders are counted as grid cells.
            return checkedStates.size();
        }

        @Override
        public Object getItem(int position) {
            return recommendData.games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        final List<Boolean> getCheckedStates() {
            return checkedStates;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view and holder are inflated on every call; convertView is not reused.
            View gameBox = LayoutInflater.from(getActivity())
                    .inflate(R.layout.unnamed_recommend_game_grid_item, null);

            GameViewHolder holder = new GameViewHolder();
            holder.iconView = (RecyclingImageView) gameBox.findViewById(R.id.game_icon);
            holder.nameView = (TextView) gameBox.findViewById(R.id.game_name);
            holder.infoView = (TextView) gameBox.findViewById(R.id.recommend_game_info);
            holder.itemView = gameBox.findViewById(R.id.recommend_game_item);
            holder.checkBox = (CheckBox) gameBox.findViewById(R.id.game_select_mark);

            gameBox.setTag(holder);

            // 控制view的margin使横向排序的view两侧有相应的间边距
            if (position > 5) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemView
                        .getLayoutParams();

                if (position % 3 == 0) {
                    lp.setMargins(lp.leftMargin + horizontalMargin, lp.topMargin, lp.rightMargin,
                            lp.bottomMargin);
                    holder.itemView.setLayoutParams(lp);
                } else if (position % 3 == 2) {
                    lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin + horizontalMargin,
                            lp.bottomMargin);
                    holder.itemView.setLayoutParams(lp);
                }
            }

            // 填充数据
            if (recommendData != null && recommendData.games != null) {
                Game game = recommendData.games.get(position);
                // Trailing placeholder cells keep their slot but show nothing; for example, 4
                // games plus 2 placeholders blank positions 4 and 5.
                if (game == null || position >= getCount() - placeholderCount) {
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.nameView.setVisibility(View.INVISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                } else {
                    holder.nameView.setText(game.getGameName());
                    holder.infoView.setText(this.buildInfoText(game));
                    ImageLoader.displayImage(holder.iconView, game.getIconUrl(), R.drawable.unnamed_default_picture_loading);
                }
            }
            return gameBox;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are dropped here instead of being passed to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The holder is the tag set in getView. The button is disabled when the count drops to
            // 0 and enabled again on the next check.
            GameViewHolder holder = (GameViewHolder) view.getTag();

            // 更改界面显示状态
            holder.checkBox.toggle();

            // 变更选中状态，并保存下来
            boolean checked = holder.checkBox.isChecked();
            checkedStates.set(position, checked);

            int count = countChecked();
            showSelectedInfo(count, totalSelectedSize());
            if (count == 0) {
                downloadButton.setEnabled(false);
            } else {
                downloadButton.setEnabled(true);
            }
        }

        /**
         * 统计选中的游戏item
         */
        private int countChecked() {
            int selected = 0;
            // For example, 6 states with placeholderCount 2 inspect indexes 0 to 3 only.
            for (int i = 0, sz = checkedStates.size() - placeholderCount; i < sz; i++) {
                if (checkedStates.get(i)) {
                    selected++;
                }
            }

            // Placeholders sit at the end and are not counted, so this is the number of real games
            // that are checked.
            return selected;
        }

        /**
         * 计算所有选中的游戏的文件总大小
         */
        private long totalSelectedSize() {
            // Sums getGameFileSize over indexes marked true in checkedStates across all of games,
            // trailing placeholders included. The sum is stored in totalFileSize only when games
            // exist.
            long size = 0L;
            if (recommendData != null && recommendData.games != null) {
                if (recommendData.games != null) {
                    for (int i = 0, sz = recommendData.games.size(); i < sz; i++) {
                        // 只计算当前item为true，即选中的游戏
                        if (checkedStates.get(i)) {
                            Game game = recommendData.games.get(i);
                            if (game != null) {
                                size += game.getGameFileSize();
                            }
                        }
                    }
                }
                totalFileSize = size;
            }

            return size;
        }

        private String buildInfoText(Game game) {
            String infoText;

            // The label is a fixed text unless base.isSimple is true, in which case it is the
            // category. The file size is appended either way.
            if (!(game.base != null && game.base.isSimple)) {
                infoText = "\u516c\u6d4b | ";
            } else {
                infoText = game.getCategory() + " | ";
            }

            if (game != null) {
                infoText += JsonUtils2.formatSize(game.getGameFileSize());
            }

            return infoText;
        }
    }

    /**
     * Views of one grid cell, stored as the cell's tag so onItemClick can toggle its checkbox.
     */
    public class GameViewHolder {
        public View itemView;
        public RecyclingImageView iconView;
        public TextView nameView;
        public TextView infoView;
        public CheckBox checkBox;
    }
}
