/*
 * Shows one merged list of saved favorites of three record kinds, lets the user open an item, and
 * in edit mode lets them check rows and delete them after a confirmation. FavoriteLoader reads the
 * records in the background, and FavoriteUpdater installs them on the main thread, replacing
 * items2, the adapter and checkedStates. This reload happens on every resume, after each favorite
 * add or remove message, and after a delete. Selection lives in two shared fields kept in step:
 * checkedStates, one flag per adapter position, and checkedCount. Deleting goes from
 * ConfirmDialog2 through DeleteConfirmListener to deleteChecked and then a reload.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Message3.MessageType;

public class FavoriteFragment extends BaseFragment4 implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessageListener
{
    GameFavoriteDao gameFavorites;
    private View editBar;
    View footerView;
    ListView listView;
    Button editButton;
    private Button selectAllButton;
    private Button deleteButton;
    View emptyView;
    private View headerView;
    FavoriteAdapter adapter;
    /**
     * The rows FavoriteAdapter shows, replaced by each load. Before the first load it is empty and
     * checkedStates is null.
     */
    List<TimestampedItem> items2;
    /**
     * One flag per adapter position, where index i belongs to element i of items2. The list can be
     * shorter than items2 until every row has been built.
     */
    List<Boolean> checkedStates;
    /**
     * The number of checked rows. The select-all label and the delete button's state are derived
     * from it.
     */
    int checkedCount;
    /**
     * True while checkboxes are shown. Row taps then toggle selection instead of opening the item.
     */
    boolean editMode;
    /**
     * Edge length in pixels for game icons, used both for decoding and for the bordered thumbnail.
     */
    private int thumbSize;
    private ConfirmDialog2 confirmDialog;
    
    public FavoriteFragment() {
        this.items2 = new ArrayList<TimestampedItem>();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // rootView survives repeated onCreateView calls, so views and the DAO are set up only once,
        // while showSelectAllButton runs on every call.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_favorite, viewGroup, false);
            this.gameFavorites = ServiceLocator.get(GameFavoriteDao.class);
            this.initTitleViews();
            this.initEditViews();
        }
        this.showSelectAllButton();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
    
    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        // Add and remove messages make onReceiveMessage reload the list. EDIT_DONE is registered
        // too, but onReceiveMessage takes no action on it.
        this.messagePump.register(MessageType.FAVORITE_ADD, this);
        this.messagePump.register(MessageType.FAVORITE_REMOVE, this);
        this.messagePump.register(MessageType.FAVORITE_BOOKMARK_ADD, this);
        this.messagePump.register(MessageType.FAVORITE_BOOKMARK_REMOVE, this);
        this.messagePump.register(MessageType.FAVORITE_BOOKMARK_EDIT_DONE, this);
    }
    
    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        // Must unregister the same five types that registerMessagePump registers.
        this.messagePump.unregister(MessageType.FAVORITE_ADD, this);
        this.messagePump.unregister(MessageType.FAVORITE_REMOVE, this);
        this.messagePump.unregister(MessageType.FAVORITE_BOOKMARK_ADD, this);
        this.messagePump.unregister(MessageType.FAVORITE_BOOKMARK_REMOVE, this);
        this.messagePump.unregister(MessageType.FAVORITE_BOOKMARK_EDIT_DONE, this);
    }
    
    @Override
    public void release() {
        // After this both lists are null, so the adapter must not be asked for rows again.
        if (this.items2 != null) {
            this.items2.clear();
            this.items2 = null;
        }
        if (this.checkedStates != null) {
            this.checkedStates.clear();
            this.checkedStates = null;
        }
        super.release();
    }
    
    @Override
    public void onInit() {
        // Tapping the title also lands here and scrolls the list back to the top.
        this.listView.smoothScrollToPosition(0);
    }
    
    private void initTitleViews() {
        this.headerView = this.findView(R.id.title3_bar);
        final TextView textView = (TextView)this.findView(R.id.title3_bar_title);
        textView.setOnClickListener((View.OnClickListener)this);
        textView.setText("\u6536\u85cf\u5939");
        this.findView(R.id.title3_bar_left_btn).setOnClickListener((View.OnClickListener)this);
        (this.editButton = (Button)this.findView(R.id.title3_bar_right_btn)).setOnClickListener((View.OnClickListener)this);
        // The edit button stays hidden until FavoriteUpdater finds a non-empty list.
        this.editButton.setVisibility(View.GONE);
        this.editButton.setText((CharSequence)this.app.getString(R.string.edit));
    }
    
    private void showSelectAllButton() {
        this.selectAllButton.setVisibility(View.VISIBLE);
        this.selectAllButton.setClickable(true);
    }
    
    private void initEditViews() {
        this.findView(R.id.title4_bar_left_btn).setOnClickListener((View.OnClickListener)this);
        (this.selectAllButton = (Button)this.findView(R.id.title4_bar_right_btn)).setOnClickListener((View.OnClickListener)this);
        this.editBar = this.findView(R.id.edit_bar);
        this.footerView = this.findView(R.id.edit_bar_layout);
        (this.deleteButton = (Button)this.findView(R.id.edit_bar_delete_button)).setOnClickListener((View.OnClickListener)this);
        this.emptyView = this.findView(R.id.empty_view);
        (this.listView = (ListView)this.findView(R.id.favorite_list_view)).setOnItemClickListener((AdapterView.OnItemClickListener)this);
        this.listView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener)this);
        this.thumbSize = this.app.getResources().getDimensionPixelSize(R.dimen.list_icon_size_small);
    }
    
    @Override
    public void onResume() {
        // Reloads on every resume, so favorites changed elsewhere show up when the fragment
        // returns.
        this.loadFavorites();
        super.onResume();
    }
    
    private void loadFavorites() {
        // Loading runs in the background, and the list changes later on the main thread through
        // FavoriteUpdater.
        TaskExecutor.runInBackground(new FavoriteLoader(this));
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.title3_bar_title:
                this.onInit();
                break;
            case R.id.title3_bar_left_btn:
                this.messagePump.send(MessageType.SLIDING_MENU_REBOUND, null, 3);
                this.goBack();
                break;
            case R.id.title3_bar_right_btn:
                this.enterEditMode();
                break;
            case R.id.title4_bar_left_btn:
                // EDIT_DONE is sent before edit mode is left, the same order the delete path uses.
                this.messagePump.send(MessageType.FAVORITE_BOOKMARK_EDIT_DONE, null, 3);
                this.exitEditMode();
                this.hideEditBar();
                break;
            case R.id.title4_bar_right_btn:
                // If every row is checked the tap unchecks all, otherwise it checks all. With 3
                // rows and 2 checked, the tap checks all 3 and sets checkedCount to 3.
                if (this.checkedCount == this.items2.size()) {
                    this.setAllChecked(false);
                    this.selectAllButton.setText("\u5168\u9009");
                    this.disableDelete();
                }
                else {
                    this.setAllChecked(true);
                    this.selectAllButton.setText("\u53d6\u6d88\u5168\u9009");
                    this.enableDelete();
                }
                // Redraws the visible rows so their checkboxes read checkedStates again.
                this.listView.invalidateViews();
                break;
            case R.id.edit_bar_delete_button:
                this.showDeleteConfirm();
                break;
        }
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long rowId) {
        if (!this.editMode) {
            // Each record kind opens differently. A TimestampedRecord opens its content URL
            // through Navigator with code 1008. A GameRecord switches to the game_detail page with
            // parameters parsed from its detail string. A StatableItem switches pages using its
            // iconUrl both for the parameters and as the URL.
            if (this.adapter.getItem(position) instanceof TimestampedRecord) {
                final String url = ((TimestampedRecord)this.adapter.getItem(position)).content;
                Navigator.open(this.getActivity(), 1008, "url", url);
                final int id = ((TimestampedRecord)this.adapter.getItem(position)).id;
            }
            else if (this.adapter.getItem(position) instanceof GameRecord) {
                JsonUtils.switchToPage("game_detail", JsonUtils.parseQueryParams(((GameRecord)this.adapter.getItem(position)).getDetail(), false), (String)null);
                // Stat key fields are separated by backticks, with the game's address in the
                // middle.
                StatManager.getInstance().incrementCount("detail_game`gd_sc`" + ((GameRecord)this.adapter.getItem(position)).getDetail() + "`");
            }
            else if (this.adapter.getItem(position) instanceof StatableItem) {
                final String itemUrl = ((StatableItem)this.adapter.getItem(position)).iconUrl;
                JsonUtils.switchToPage(null, JsonUtils.parseQueryParams(itemUrl, false), itemUrl);
            }
        }
        else {
            // The checkbox is toggled in code. onCheckedChanged counts only when the box itself is
            // pressed, so the updateCheckedCount call below counts this tap exactly once.
            final CheckBox checkBox = (CheckBox)view.findViewById(R.id.favorite_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            this.updateCheckedCount(checkBox.isChecked());
            // position has a flag because getView added one when this row was built.
            this.checkedStates.set(position, checkBox.isChecked());
            if (this.adapter.getCount() == 1) {
                this.selectAllButton.setText("\u53d6\u6d88\u5168\u9009");
            }
            // The label and the delete button follow the new count. Checking the last of 4 rows
            // makes checkedCount 4 and shows the label used when all rows are checked.
            if (this.checkedCount == this.items2.size()) {
                this.selectAllButton.setText("\u53d6\u6d88\u5168\u9009");
            }
            else {
                this.selectAllButton.setText("\u5168\u9009");
            }
            if (this.checkedCount > 0) {
                this.enableDelete();
            }
            else {
                this.disableDelete();
            }
        }
    }
    
    public boolean hasItems() {
        return this.items2 == null || this.items2.size() != 0;
    }
    
    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long rowId) {
        if (this.hasItems()) {
            // A long press on any row starts edit mode and checks or unchecks that row right away.
            if (!this.editMode) {
                this.enterEditMode();
            }
            final CheckBox checkBox = (CheckBox)view.findViewById(R.id.favorite_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            this.updateCheckedCount(checkBox.isChecked());
            this.checkedStates.set(position, checkBox.isChecked());
            if (this.checkedCount == this.items2.size()) {
                this.selectAllButton.setText("\u53d6\u6d88\u5168\u9009");
            }
            else {
                this.selectAllButton.setText("\u5168\u9009");
            }
            if (this.checkedCount > 0) {
                this.enableDelete();
            }
            else {
                this.disableDelete();
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    
    @Override
    public void onReceiveMessage(final Message3 message) {
        switch (message.type) {
            case FAVORITE_BOOKMARK_ADD:
            case FAVORITE_BOOKMARK_REMOVE:
            case FAVORITE_ADD:
            case FAVORITE_REMOVE:
                this.loadFavorites();
                break;
            default:
                break;
        }
    }
    
    public void enterEditMode() {
        this.headerView.setVisibility(View.GONE);
        this.editMode = true;
        this.listView.invalidateViews();
        this.showEditBar();
        // With nothing checked, the delete button starts disabled.
        if ((this.items2 != null && this.items2.size() == 0) || this.checkedCount == 0) {
            this.disableDelete();
        }
    }
    
    private void exitEditMode() {
        // Flags are cleared before editMode turns false, so the rows redraw unchecked.
        this.setAllChecked(false);
        this.editMode = false;
        this.listView.invalidateViews();
        this.headerView.setVisibility(View.VISIBLE);
        this.hideEditBar();
        this.selectAllButton.setText("\u5168\u9009");
    }
    
    private void showEditBar() {
        this.editBar.setVisibility(View.VISIBLE);
        this.footerView.setVisibility(View.VISIBLE);
    }
    
    private void hideEditBar() {
        // Only views that are still visible get hidden, so a repeated call changes nothing.
        if (this.footerView.getVisibility() == View.VISIBLE) {
            this.footerView.setVisibility(View.GONE);
        }
        if (this.editBar.getVisibility() == View.VISIBLE) {
            this.editBar.setVisibility(View.GONE);
        }
    }
    
    private void disableDelete() {
        // The disabled state shows the bare label, while enableDelete appends the count. For
        // example, 2 checked rows give the label followed by (2).
        this.deleteButton.setText("\u53d6\u6d88\u6536\u85cf");
        this.deleteButton.setEnabled(false);
    }
    
    private void enableDelete() {
        this.deleteButton.setText((CharSequence)("\u53d6\u6d88\u6536\u85cf(" + this.checkedCount + ")"));
        this.deleteButton.setEnabled(true);
    }
    
    private void setAllChecked(final boolean checked) {
        final int size = this.items2.size();
        // When checkedCount is 0 and checked is false, the loop is skipped, since the flags are
        // then expected to be all false already.
        if (this.checkedCount > 0 || checked) {
            for (int i = 0; i < this.checkedStates.size(); ++i) {
                this.checkedStates.set(i, checked);
            }
            // check states are only added as rows get built, so pad the list up to the item count
            if (checked && this.checkedStates.size() < size) {
                // Example: with 5 items and 3 flags, 2 more true flags are added, so all 5
                // positions end up true.
                for (int j = size - this.checkedStates.size(); --j >= 0; this.checkedStates.add(checked)) {}
            }
        }
        if (checked) {
            // The count is set outright rather than counted, for example 5 after checking all 5
            // rows.
            this.checkedCount = size;
        }
        else {
            this.checkedCount = 0;
        }
    }
    
    private void showDeleteConfirm() {
        // One dialog is created and then reused, and its texts and callback are set again on each
        // show.
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(this.getActivity());
        }
        this.confirmDialog.setTitleText("\u53d6\u6d88\u6536\u85cf");
        this.confirmDialog.setPositiveText("\u53d6\u6d88");
        this.confirmDialog.setNegativeText("\u786e\u5b9a");
        this.confirmDialog.setMessageHtml("\u786e\u5b9a\u8981\u53d6\u6d88\u6536\u85cf\uff1f");
        // Nothing is deleted here. The dialog's negative button calls deleteChecked through
        // DeleteConfirmListener.
        this.confirmDialog.setCallback(new DeleteConfirmListener(this));
        this.confirmDialog.showDialog(true, false);
    }
    
    final void deleteChecked() {
        if (this.checkedCount > 0) {
            final FavoriteDao favoriteDao = ServiceLocator.get(FavoriteDao.class);
            // Flag index i is the adapter position, so the item is looked up by the same index. A
            // position whose row was never built has no flag and is not deleted.
            for (int size = this.checkedStates.size(), i = 0; i < size; ++i) {
                if (this.checkedStates.get(i)) {
                    final Object item = this.adapter.getItem(i);
                    // FavoriteDao deletes by URL: content for a TimestampedRecord and iconUrl for
                    // a StatableItem. Any other item kind is skipped.
                    if (item instanceof TimestampedRecord) {
                        favoriteDao.delete(((TimestampedRecord)item).content);
                    }
                    else if (item instanceof GameRecord) {
                        final GameRecord gameRecord = (GameRecord)item;
                        // Game favorites live in a separate DAO keyed by their detail string, and
                        // their icon file is removed as well.
                        this.gameFavorites.delete(gameRecord.getDetail());
                        JsonUtils2.deleteFile(gameRecord.getIconPath());
                    }
                    else {
                        if (!(item instanceof StatableItem)) {
                            continue;
                        }
                        favoriteDao.delete(((StatableItem)item).iconUrl);
                    }
                }
            }
            this.checkedCount = 0;
            this.disableDelete();
            // The reload is asynchronous, so the deleted rows stay on screen until FavoriteUpdater
            // runs.
            this.loadFavorites();
            this.exitEditMode();
            StatManager.getInstance().incrementCount("btn_mg_cancel`shq``");
        }
    }
    
    private void updateCheckedCount(final boolean checked) {
        if (checked) {
            // There is no bounds check. Each call must match a real toggle so the count stays
            // between 0 and the row count.
            ++this.checkedCount;
        }
        else {
            --this.checkedCount;
        }
    }
    
    /** The icon scaled into a width x height thumbnail with borderSize transparent pixels around it. */
    static Bitmap scaleWithBorder(Bitmap src, int borderSize, int width, int height, boolean recycleSource) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        // The target rectangle keeps at least one pixel per side. With width 48 and border 4 it
        // spans 4 to 44; with border 30 it spans 30 to 31.
        android.graphics.Rect dst = new android.graphics.Rect(borderSize, borderSize, Math.max(borderSize + 1, width - borderSize), Math.max(borderSize + 1, height - borderSize));
        canvas.drawBitmap(src, null, dst, new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        // createBitmap returns a new bitmap, so with recycleSource set the source is always
        // recycled and must not be used afterwards.
        if (recycleSource && src != out) {
            src.recycle();
        }
        return out;
    }

    private void loadGameIcon(final GameRecord gameRecord, final ImageView imageView) {
        try {
            Bitmap bitmap = null;
            // A null or empty path, or a failed decode, leaves bitmap null, and the placeholder is
            // shown.
            if (gameRecord.getIconPath() != null && !gameRecord.getIconPath().equals("")) {
                bitmap = BitmapUtils.decodeSampledBitmapFromFile(gameRecord.getIconPath(), this.thumbSize, this.thumbSize);
            }
            if (bitmap != null) {
                // The decoded source is recycled inside scaleWithBorder, which leaves only the
                // bordered copy.
                final Bitmap scaleBitmap = scaleWithBorder(bitmap, this.app.getResources().getDimensionPixelSize(R.dimen.favorite_game_entry_icon_border_size), this.thumbSize, this.thumbSize, true);
                imageView.setImageBitmap(scaleBitmap);
            }
            else {
                imageView.setImageResource(R.drawable.avatar_placeholder);
            }
        }
        catch (Exception ex) {
            Logger.error(ex);
            imageView.setImageResource(R.drawable.avatar_placeholder);
        }
    }
    
    /**
     * Reads items2 and checkedStates of the enclosing fragment directly, and is also the
     * checked-change listener of every row checkbox.
     */
    class FavoriteAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
            // Only a press by the user changes the count. Calls to setChecked from getView or from
            // the item click handlers update the flag but leave the count alone.
            if (compoundButton.isPressed()) {
                FavoriteFragment.this.updateCheckedCount(isChecked);
            }
            // The checkbox tag holds the row position set in getView.
            FavoriteFragment.this.checkedStates.set((Integer)compoundButton.getTag(), isChecked);
            if (FavoriteFragment.this.checkedCount == this.getCount()) {
                FavoriteFragment.this.selectAllButton.setText("\u53d6\u6d88\u5168\u9009");
            }
            else {
                FavoriteFragment.this.selectAllButton.setText("\u5168\u9009");
            }
            FavoriteFragment.this.editBar.requestLayout();
            if (FavoriteFragment.this.checkedCount > 0) {
                FavoriteFragment.this.enableDelete();
            }
            else {
                FavoriteFragment.this.disableDelete();
            }
        }
        
        @Override
        public int getCount() {
            return FavoriteFragment.this.items2.size();
        }
        
        @Override
        public Object getItem(final int position) {
            return FavoriteFragment.this.items2.get(position);
        }
        
        @Override
        public long getItemId(final int position) {
            // Row ids are positions, so they change whenever the list reloads.
            return position;
        }
        
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View inflate = null;
            // convertView is ignored, and every call inflates a new row for the item's kind.
            if (this.getItem(position) instanceof TimestampedRecord) {
                inflate = LayoutInflater.from(FavoriteFragment.this.getActivity()).inflate(R.layout.list_item_favorite, (ViewGroup)null);
                final CheckBox checkBox = (CheckBox)inflate.findViewById(R.id.favorite_checkbox);
                final TextView textView = (TextView)inflate.findViewById(R.id.favorite_list_item_title);
                // The listener is attached before the setChecked call below, so restoring a
                // checked flag fires onCheckedChanged. Because the box is not pressed, the count
                // does not change.
                checkBox.setOnCheckedChangeListener(this);
                // Flags are added up to index position when missing. A flag already padded in by
                // setAllChecked(true) is kept.
                while (position >= FavoriteFragment.this.checkedStates.size()) {
                    FavoriteFragment.this.checkedStates.add(false);
                }
                // Checkbox visibility follows editMode, which is why enterEditMode and
                // exitEditMode invalidate the list's views.
                if (FavoriteFragment.this.editMode) {
                    checkBox.setVisibility(View.VISIBLE);
                }
                else {
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setTag((Object)position);
                checkBox.setChecked((boolean)FavoriteFragment.this.checkedStates.get(position));
                textView.setText((CharSequence)((TimestampedRecord)this.getItem(position)).title);
            }
            else if (this.getItem(position) instanceof GameRecord) {
                inflate = LayoutInflater.from(FavoriteFragment.this.getActivity()).inflate(R.layout.list_item_favorite_game, (ViewGroup)null);
                final CheckBox checkBox2 = (CheckBox)inflate.findViewById(R.id.favorite_checkbox);
                final RecyclingImageView recyclingImageView = (RecyclingImageView)inflate.findViewById(R.id.favorite_list_item_art_icon);
                final TextView textView2 = (TextView)inflate.findViewById(R.id.favorite_list_item_title);
                final TextView textView3 = (TextView)inflate.findViewById(R.id.favorite_list_item_message);
                final TextView textView4 = (TextView)inflate.findViewById(R.id.favorite_list_item_category);
                checkBox2.setOnCheckedChangeListener(this);
                while (position >= FavoriteFragment.this.checkedStates.size()) {
                    FavoriteFragment.this.checkedStates.add(false);
                }
                if (FavoriteFragment.this.editMode) {
                    checkBox2.setVisibility(View.VISIBLE);
                }
                else {
                    checkBox2.setVisibility(View.GONE);
                }
                checkBox2.setTag((Object)position);
                checkBox2.setChecked((boolean)FavoriteFragment.this.checkedStates.get(position));
                final GameRecord item = (GameRecord)this.getItem(position);
                textView2.setText((CharSequence)item.getName());
                // The category is shown as its string value.
                textView3.setText((CharSequence)String.valueOf(item.getCategory()));
                // The category line shows the formatted time of the record.
                textView4.setText((CharSequence)JsonUtils2.formatTime(item.getTimestamp()));
                FavoriteFragment.this.loadGameIcon(item, recyclingImageView);
            }
            else if (this.getItem(position) instanceof StatableItem) {
                inflate = LayoutInflater.from(FavoriteFragment.this.app).inflate(R.layout.list_item_favorite_article, (ViewGroup)null);
                final CheckBox checkBox3 = (CheckBox)inflate.findViewById(R.id.favorite_checkbox);
                final RecyclingImageView recyclingImageView2 = (RecyclingImageView)inflate.findViewById(R.id.favorite_list_item_art_icon);
                final TextView textView5 = (TextView)inflate.findViewById(R.id.favorite_list_item_title);
                final TextView textView6 = (TextView)inflate.findViewById(R.id.favorite_list_item_content);
                checkBox3.setOnCheckedChangeListener(this);
                while (position >= FavoriteFragment.this.checkedStates.size()) {
                    FavoriteFragment.this.checkedStates.add(false);
                }
                if (FavoriteFragment.this.editMode) {
                    checkBox3.setVisibility(View.VISIBLE);
                }
                else {
                    checkBox3.setVisibility(View.GONE);
                }
                checkBox3.setTag((Object)position);
                checkBox3.setChecked((boolean)FavoriteFragment.this.checkedStates.get(position));
                final StatableItem statableItem = (StatableItem)this.getItem(position);
                textView5.setText((CharSequence)statableItem.title);
                textView6.setText((CharSequence)statableItem.subtitle);
                // The image is loaded from url, not from iconUrl, which is the link used on click
                // and delete.
                ImageLoader.displayImage((View)recyclingImageView2, statableItem.url, R.drawable.avatar_placeholder);
            }
            return inflate;
        }
    }
}
