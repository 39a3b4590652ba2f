/*
 * Abstract base for game list adapters. It caches the button labels from string resources at
 * construction and keeps the keyword, sort order and page given to setQuery. bookGame sends a
 * follow request and hands the button and item to a BookGameCallback, which updates them when the
 * server answers. The list adapter methods here return empty defaults, so subclasses supply the
 * rows.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ListViewItemButton;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.List;

/**
 * 游戏列表基础数据适配器
 */
public abstract class BaseGameListAdapter extends BaseAdapter {

    /**
     * Query state for subclasses. All three are set together only through setQuery and stay null
     * or 0 until then.
     */
    protected String sortOrder;
    protected String keyword;
    protected int page;

    /**
     * Needs a non-null context, because every label is read from its resources right here.
     */
    public BaseGameListAdapter(Context context) {
        Resources res = context.getResources();
        btnLabelBook = res.getString(R.string.btn_book);
        btnLabelBooked = res.getString(R.string.btn_booked);
        btnLabelCancel = res.getString(R.string.btn_cancel);
        btnLabelDownload = res.getString(R.string.btn_download);
        btnLabelInstall = res.getString(R.string.btn_install);
        btnLabelOpen = res.getString(R.string.btn_open);
        btnLabelRetry = res.getString(R.string.btn_retry);
        btnLabelUpdate = res.getString(R.string.btn_update);
        btnLabelPause = res.getString(R.string.btn_pause);
        btnLabelBooking = res.getString(R.string.btn_booking);
    }

    public abstract List<GameItem> getItems();

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void setQuery(String keywords, String sortOrder, int page) {
        this.keyword = keywords;
        this.sortOrder = sortOrder;
        this.page = page;
    }

    /**
     * Does nothing by default. BookGameCallback calls it to redraw a button after a failed booking
     * that needs login, so subclasses override it to set the button's label and state.
     */
    public void onBindButton(GameItem item, ListViewItemButton btn) {

    }

    protected String btnLabelBook;
    protected String btnLabelBooking;
    protected String btnLabelBooked;
    protected String btnLabelCancel;
    protected String btnLabelDownload;
    protected String btnLabelInstall;
    protected String btnLabelOpen;
    protected String btnLabelRetry;
    protected String btnLabelUpdate;
    protected String btnLabelPause;

    /**
     * The button shows the booking text and is disabled before the request goes out. It cannot be
     * tapped again until BookGameCallback re-enables it on a plain failure or marks the item
     * booked on success.
     */
    protected void bookGame(GameItem item, ListViewItemButton button) {

        InterestedGame g = new InterestedGame();
        g.gameName = item.getGameName();
        g.summary = BrivoViaClientApplication.getAppInstance().getString(R.string.adapter_sourcename_myfocus);
        g.logourl = item.getIconUrl();
        g.gameId = item.getGameId();
        g.packageName = item.getPackageName();
        button.setText(R.string.btn_booking_state);
        button.setEnabled(false);
        InterestManager.getInstance().followGameOnServer(g, true, new BookGameCallback(this, button, item));
    }
}
