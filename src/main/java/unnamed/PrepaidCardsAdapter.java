/*
 * Lists prepaid-card prizes with name, stock summary, source activity and an assign button whose
 * label and state depend on remaining stock. A row's operation callback opens member picking
 * through GiftActionManager, and PrepaidCardCallback reloads the list through the refresher after
 * success. Unlike the voucher list, this adapter has no load-more trigger.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;
import cn.brivovia.guild.biz.gift.widget.GiftPrepaidCardsItemView;

import java.util.List;

public class PrepaidCardsAdapter extends BaseAdapter implements PositionChangedListener {
    private List<PrizeInfo> prizes;

    private Context context;
    private LayoutInflater inflater;
    private GiftActionManager manager;
    /**
     * Package-visible so PrepaidCardCallback can trigger reload.
     */
    DataRefresher refresher;

    @Override
    public Object getItem(int position) {
        return getPrize(position);
    }

    public PrepaidCardsAdapter(Context context, DataRefresher refresher) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Building an adapter creates and registers a new GiftActionManager on the event bus.
        this.manager = new GiftActionManager();
        this.refresher = refresher;
    }

    /**
     * Appending adds into the list already held and ignores null. Otherwise, or when nothing is
     * held yet, the given list replaces it.
     */
    public void setPrizes(List<PrizeInfo> prizes, boolean append) {
        if (append && this.prizes != null) {
            if (prizes != null) {
                this.prizes.addAll(prizes);
            }
        } else {
            this.prizes = prizes;
        }
        notifyDataSetChanged();
    }

    public boolean hasPrizes() {
        return prizes != null && prizes.size() > 0;
    }

    @Override
    public int getCount() {
        return prizes != null ? prizes.size() : 0;
    }

    /**
     * Fails with no list set or a position out of range.
     */
    public PrizeInfo getPrize(int position) {
        return prizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GiftPrepaidCardsItemView itemView;
        if (view == null) {
            itemView = (GiftPrepaidCardsItemView) inflater.inflate(R.layout.guild_gift_type_prepaid_item, null);
            // Set only on first inflation; recycled views keep the listener, and setPosition
            // updates which row they act for.
            itemView.setOperationListener(this);
        } else {
            itemView = (GiftPrepaidCardsItemView) view;
        }
        itemView.setPosition(position);
        PrizeInfo prize = getPrize(position);
        itemView.setTitle(prize.prizeName);

        bindSummary(itemView, prize.totalCount, prize.remainCount);
        bindStatus(itemView, prize.remainCount);
        itemView.setFromActivity(context.getString(R.string.guild_gift_voucher_from) + prize.activityName);
        return itemView;
    }

    private void bindStatus(GiftPrepaidCardsItemView itemView, int remainCount) {
        int imgRes;
        String text;
        boolean enableButton;

        // Only exactly 0 remaining disables the button; any other count, negative values included,
        // enables assigning.
        if (remainCount == 0) {
            // The value passed as imgRes here is a color resource, not a drawable.
            imgRes = R.color.gift_badge_background;
            text = context.getString(R.string.guild_gift_draw_none);
            enableButton = false;
        } else {
            imgRes = R.color.guild_gift_background_res;
            text = context.getString(R.string.guild_gift_allot);
            enableButton = true;
        }

        itemView.setOperationState(text, imgRes, enableButton);
    }

    private void bindSummary(GiftPrepaidCardsItemView itemView, int total, int remain) {
        itemView.setSummary(context.getString(R.string.guild_gift_inventory, total, remain));
    }

    @Override
    public void onPositionChanged(int position) {
        PrizeInfo prize = getPrize(position);
        // Passes the prize id as the scene id and uses member-pick type 4, where vouchers use 10.
        manager.openAssignGift(context, prize.prizeId, prize.remainCount, prize.prizeName, 4, new PrepaidCardCallback(this));
    }
}
