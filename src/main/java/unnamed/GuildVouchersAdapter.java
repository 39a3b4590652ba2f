/*
 * Shows guild voucher prizes in a list. Each row is bound with name, stock summary, state,
 * stacking status, source activity, game scope, face value and validity period. A row's operation
 * click opens member picking for assignment through a GiftActionManager, and a successful
 * assignment makes the refresher reload. When the last row is shown, the load-more listener is
 * asked for the next page.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;
import cn.brivovia.guild.biz.gift.widget.GuildVouchersItemView;

import java.util.List;

public class GuildVouchersAdapter extends BaseAdapter implements PageChangeListener {
    private List<PrizeInfo> vouchers;

    private Context context;
    private LayoutInflater inflater;
    private GiftActionManager manager;
    /**
     * Package-visible so VoucherAssignCallback can call reload on it after a successful
     * assignment.
     */
    DataRefresher refresher;
    private RefreshListener2 loadMoreListener;

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    public GuildVouchersAdapter(Context context, DataRefresher refresher, RefreshListener2 loadMoreListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Each adapter creates its own manager, which registers on the event bus for gift
        // messages.
        this.manager = new GiftActionManager();
        this.refresher = refresher;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * When appending, the new items are added into the list already held, which changes the
     * caller's earlier list; a null addition is ignored. Without append, or when nothing is held
     * yet, the given list, even a null one, replaces the current list.
     */
    public void setVouchers(List<PrizeInfo> vouchers, boolean append) {
        if (append && this.vouchers != null) {
            if (vouchers != null) {
                this.vouchers.addAll(vouchers);
            }
        } else {
            this.vouchers = vouchers;
        }
        notifyDataSetChanged();
    }

    public boolean hasVouchers() {
        return vouchers != null && vouchers.size() > 0;
    }

    @Override
    public int getCount() {
        return vouchers != null ? vouchers.size() : 0;
    }

    /**
     * Throws if no list has been set or the position is out of range; getCount returns 0 while the
     * list is null.
     */
    public PrizeInfo getVoucher(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so stable ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GuildVouchersItemView itemView;
        if (view == null) {
            itemView = (GuildVouchersItemView) inflater.inflate(R.layout.guild_gift_type_voucher_item, null);
            // The listener is attached only when a row view is first inflated; recycled views keep
            // it, and setPosition below tells them which row they now show.
            itemView.setOperationListener(this);
        } else {
            itemView = (GuildVouchersItemView) view;
        }
        itemView.setPosition(position);
        PrizeInfo prize = getVoucher(position);
        itemView.setTitle(prize.voucherName);
        bindSummary(itemView, prize.totalCount, prize.remainCount);
        bindState(itemView, prize.states);
        bindStatus(itemView, prize.superposition);
        itemView.setFromActivity(context.getString(R.string.guild_gift_voucher_from) + prize.activityName);
        itemView.setScope(context.getString(R.string.guild_gift_voucher_game) + prize.gameZone);

        // The face value is shown after a yuan sign exactly as stored, with no number formatting.
        itemView.setFaceValue("￥" + prize.voucherFaceValue);
        bindValidity(itemView, prize.voucherBeginTime, prize.voucherEndTime);
        return itemView;
    }

    private void bindValidity(GuildVouchersItemView itemView, String beginTimeStr, String endTimeStr) {
        // Both times are parsed as full timestamps with seconds and shown without year or seconds.
        String beginTime = TimeFormatter.format(beginTimeStr, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
        String endTime = TimeFormatter.format(endTimeStr, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
        itemView.setPeriodValidity(String.format(context.getString(R.string.guild_gift_expire_period), beginTime, endTime));
    }

    /**
     * Only 0 and 1 are mapped; any other value passes null text with color and image 0.
     */
    private void bindStatus(GuildVouchersItemView itemView, int status) {
        String text = null;
        int color = 0;
        int imgRes = 0;
        if (status == 0) {
            text = context.getString(R.string.guild_gift_superposition_no);
            color = context.getResources().getColor(R.color.guild_gift_superposition_no);
            imgRes = R.drawable.g48_e70;

        } else if (status == 1) {
            text = context.getString(R.string.guild_gift_superposition_yes);
            color = context.getResources().getColor(R.color.guild_gift_superposition_yes);
            imgRes = R.drawable.g48_e71;
        }

        itemView.setSuperposition(text, color, imgRes);

    }

    /**
     * States 2 and 3 share a color, and only state 1 is bold. Any other state passes null text and
     * color 0.
     */
    private void bindState(GuildVouchersItemView itemView, int status) {
        String text = null;
        int color = 0;
        boolean bold = false;
        switch (status) {
            case 1:
                color = context.getResources().getColor(R.color.guild_gift_colour_2);
                text = context.getString(R.string.guild_gift_normal);
                bold = true;
                break;
            case 2:
                color = context.getResources().getColor(R.color.guild_gift_voucher_text_1);
                text = context.getString(R.string.guild_gift_state2);
                break;
            case 3:
                color = context.getResources().getColor(R.color.guild_gift_voucher_text_1);
                text = context.getString(R.string.guild_gift_state3);
                break;
        }
        itemView.setState(text, color, bold);
    }

    private void bindSummary(GuildVouchersItemView itemView, int total, int remain) {
        // The inventory string resource is formatted with total first, then remaining.
        itemView.setSummary(context.getString(R.string.guild_gift_inventory, total, remain));
    }

    @Override
    public void onOperationClick(int position) {
        PrizeInfo prize = getVoucher(position);
        // prizeId is passed where the manager takes a scene id, and prizeName where it takes a
        // gift name.
        manager.openAssignGift(context, prize.prizeId, prize.remainCount, prize.prizeName, 10, new VoucherAssignCallback(this));
    }

    @Override
    public void onItemShown(int position) {
        // reaching the last item asks for the next page
        if (position == getCount() - 1) {
            loadMoreListener.onRefresh();
        }
    }
}
