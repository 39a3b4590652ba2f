/*
 * Backs the gift tab's prize list in GuildPrizeFragment, with one GiftPrepaidCardsItemView per
 * PrizeInfo. Rows report taps through onPositionChanged, which opens the assign flow for that
 * prize. A successful assignment goes through PrepaidCardExchangeCallback to the DataRefresher,
 * which reloads the whole list instead of updating one row.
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

public class PrepaidCardAdapter extends BaseAdapter implements PositionChangedListener {
    private List<PrizeInfo> prizes;
    private Context context;
    private LayoutInflater inflater;
    private GiftActionManager exchanger;

    /**
     * Package-visible so PrepaidCardExchangeCallback can call reload on it.
     */
    DataRefresher listener;

    public PrepaidCardAdapter(Context context, DataRefresher refresher) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        exchanger = new GiftActionManager();
        listener = refresher;
    }

    /**
     * Appends when added is true and a list is held, ignoring a null page; otherwise it replaces
     * the list, even with null. Example: 5 held plus a page of 5 with true gives 10.
     */
    public void setPrizes(List<PrizeInfo> prizes, boolean added) {
        if (added && this.prizes != null) {
            if (prizes != null)
                this.prizes.addAll(prizes);
        } else {
            this.prizes = prizes;
        }
        notifyDataSetChanged();
    }

    public boolean hasPrizes() {
        return (prizes != null && prizes.size() > 0);
    }

    @Override
    public int getCount() {
        return prizes != null ? prizes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPrize(position);
    }

    public PrizeInfo getPrize(int position) {
        return prizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftPrepaidCardsItemView itemView;
        // New rows get this adapter as their listener; the inflated view itself is returned below.
        if (convertView == null) {
            itemView = (GiftPrepaidCardsItemView) inflater.inflate(R.layout.guild_gift_prepaid_card_item, null);
            itemView.setOperationListener(this);
        } else {
            itemView = (GiftPrepaidCardsItemView) convertView;
        }

        // The position is rebound every time because recycled rows may have shown another prize.
        itemView.setPosition(position);
        PrizeInfo prize = getPrize(position);
        itemView.setTitle(prize.prizeName);
        bindSummary(itemView, prize.totalCount, prize.remainCount);
        bindStatus(itemView, prize.remainCount);
        // The activity name is appended to the fixed prefix string.
        itemView.setFromActivity(context.getString(R.string.prize_from_activity) + prize.activityName);

        return itemView;
    }

    private void bindSummary(GiftPrepaidCardsItemView itemView, int total, int remain) {
        String summary = context.getString(R.string.guild_gift_item_summary, total, remain);
        itemView.setSummary(summary);
    }


    /**
     * remain 0 greys the badge, labels it all assigned and disables assigning. Any other count,
     * including negative ones, enables it.
     */
    private void bindStatus(GiftPrepaidCardsItemView itemView, int remain) {
        int statusButtonBackground;
        String statusString;
        boolean isAssignEnabled;
        if (remain == 0) {
            statusButtonBackground = R.color.gift_badge_background;
            statusString = context.getString(R.string.guild_gift_all_assigned);
            isAssignEnabled = false;
        } else {
            statusButtonBackground = R.color.guild_gift_background_res;
            statusString = context.getString(R.string.common_assign);
            isAssignEnabled = true;
        }
        itemView.setStatus(statusString, statusButtonBackground, isAssignEnabled);
    }

    /**
     * Passes the prize id and mode 4, where GuildGiftAdapter passes a sceneId and 3.
     */
    @Override
    public void onPositionChanged(int position) {
        PrizeInfo prize = getPrize(position);
        exchanger.openAssignGift(context, prize.prizeId, prize.remainCount, prize.prizeName, 4, new PrepaidCardExchangeCallback(this));
    }
}
