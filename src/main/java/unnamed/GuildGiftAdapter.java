/*
 * Backs a list of guild gifts, with one GuildGiftItemView row per GuildGiftInfo, and reacts to the
 * buttons on each row. Row actions (condition, put away, assign) go through a GiftActionManager
 * with callbacks that keep the row position. On success those callbacks call updateGift to replace
 * the entry at that index and redraw; on failure they call showError. tabType decides whether a
 * row label is shown and which detail page onDetailClick opens. The gift list is replaced or
 * extended by setGifts and changed in place by updateGift.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;
import cn.brivovia.guild.biz.gift.widget.GuildGiftItemView;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildGiftAdapter extends BaseAdapter implements MultiEventListener {
    private List<GuildGiftInfo> gifts;
    /**
     * Package-visible so GiftPutawayCallback can read strings from it; onConditionClick also casts
     * it to Activity.
     */
    Context context;
    /**
     * Values 1 and 2 change behaviour: only 2 adds a row label, and each picks its own detail page
     * in onDetailClick.
     */
    private int tabType;
    private long guildId;

    private LayoutInflater inflater;
    private GiftActionManager exchanger;

    /**
     * Only the first constructor sets this. After the second constructor it stays null, and that
     * null is what the approval bundle carries.
     */
    private Privilege privilege;

    private GiftActionListener listener;

    public GuildGiftAdapter(Context context, int tabType, Privilege privilege, long guildId, GiftActionListener listener) {
        this.context = context;
        this.tabType = tabType;
        this.guildId = guildId;
        inflater = LayoutInflater.from(context);
        exchanger = new GiftActionManager();

        this.privilege = privilege;

        this.listener = listener;
    }

    /**
     * Same setup as the other constructor, minus the privilege.
     */
    public GuildGiftAdapter(Context context, int tabType, long guildId, GiftActionListener listener) {
        this.context = context;
        this.tabType = tabType;
        this.guildId = guildId;
        inflater = LayoutInflater.from(context);
        exchanger = new GiftActionManager();
        this.listener = listener;
    }

    /**
     * With added true and a list already held, it appends the new page and ignores a null page.
     * Otherwise it replaces the list outright, even with null. Example: 10 gifts held,
     * setGifts(page of 10, true) gives 20 rows, while setGifts(page, false) gives just that page.
     */
    public void setGifts(List<GuildGiftInfo> gifts, boolean added) {
        if (added && this.gifts != null) {
            if (gifts != null)
                this.gifts.addAll(gifts);
        } else {
            this.gifts = gifts;
        }
        notifyDataSetChanged();
    }

    public boolean hasGifts() {
        return (gifts != null && gifts.size() > 0);
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    /**
     * No bounds or null check; positions come from the list view or from a callback captured
     * earlier.
     */
    public GuildGiftInfo getGift(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuildGiftItemView itemView;
        // Only a freshly inflated row needs the operation listener; a recycled row already has
        // this adapter.
        if (convertView == null) {
            itemView = (GuildGiftItemView) inflater.inflate(R.layout.guild_gift_item, null);
            itemView.setOperationListener(this);
            convertView = itemView;
        } else {
            itemView = (GuildGiftItemView) convertView;
        }

        // The position is rebound on every call because a recycled row may have shown another
        // gift.
        itemView.setPosition(position);
        GuildGiftInfo gift = getGift(position);

        itemView.setIconUrl(gift.iconUrl);

        // -1 means no label.
        int labelRes = -1;
        if (tabType == 2) {
            labelRes = R.string.guild_gift_label_res;
        }
        itemView.setLabelRes(labelRes);
        itemView.setTitle(gift.name);
        bindSummary(itemView, gift.totalCount, gift.remainCount);

        itemView.setAssignBtn(gift.assignType);

        itemView.setAssignType(gift.assignType);

        itemView.setPutawayBtn(gift.giftStatus);
        bindButtons(itemView, gift.assignType, gift.consumePrice, gift.consumeType, gift.giftStatus, gift.remainCount);
        itemView.setLinkGiftVisibility(false);

        return convertView;
    }

    /**
     * Sets the badge text and colour and the button group's visibility in priority order: status 3
     * (pending approval) first, then remainCount 0 (all assigned), otherwise the buttons show and
     * the text depends on assign type. Visibility 8 and 0 are View.GONE and View.VISIBLE. Example:
     * status 3 with remainCount 0 shows pending approval.
     */
    private void bindButtons(GuildGiftItemView itemView, int assignType, int consumePrice, int consumeType, int giftStatus, int remainCount) {
        String status;
        int backgroundRes;

        if (giftStatus == 3) {
            itemView.setBtnGroupVisibility(8);
            status = context.getString(R.string.guild_prize_pending_approval);
            backgroundRes = R.color.gift_badge_background;
        } else if (remainCount == 0) {
            itemView.setBtnGroupVisibility(8);
            status = context.getString(R.string.guild_gift_all_assigned);
            backgroundRes = R.color.gift_badge_background;
        } else {
            itemView.setBtnGroupVisibility(0);
            backgroundRes = R.color.guild_gift_background_res;
            if (assignType == 2) {
                status = context.getString(R.string.gift_type_auto_assign);
            } else {
                // Example: consumePrice 50 with consumeType 2 formats the condition with 50 and
                // the common_score text.
                status = context.getString(R.string.gift_type_assign_condition, consumePrice, getAssignTypeName(consumeType));
            }
        }
        itemView.setStatus(status, backgroundRes);
    }

    /**
     * Types other than 1 and 2 give an empty name, which leaves that slot of the condition text
     * blank.
     */
    private String getAssignTypeName(int consumeType) {
        String typeName = "";
        switch (consumeType) {
            case 1:
                typeName = context.getString(R.string.reward_exp);
                break;
            case 2:
                typeName = context.getString(R.string.common_score);
                break;
            default:
                break;
        }
        return typeName;
    }

    private void bindSummary(GuildGiftItemView itemView, int total, int remain) {
        String summary = context.getString(R.string.guild_gift_item_summary, total, remain);
        itemView.setSummary(summary);
    }

    /**
     * Called by the row callbacks with the position captured when the action started.
     */
    void updateGift(int position, GuildGiftInfo newGift) {
        gifts.set(position, newGift);
        notifyDataSetChanged();
    }

    @Override
    public void onConditionClick(int position) {
        GuildGiftInfo gift = getGift(position);
        // The context must be an Activity here because it is cast for openSetCondition.
        exchanger.openSetCondition((Activity) context, gift.sceneId, gift.assignType, gift.consumeType, gift.consumePrice, new GiftUpdateCallback(this, position));
    }

    public void openApprovalPage() {
        Bundle data = new Bundle();
        data.putInt("gift_approve_type", 1);
        data.putParcelable("privilege", privilege);
        Navigator.navigate(2003, data);
    }

    @Override
    public void onPutawayClick(int position) {
        GuildGiftInfo gift = getGift(position);
        // The next put-away type is derived from the gift's current status.
        int nextType = GuildGiftInfo.getPutAwayNextType(gift.giftStatus);

        exchanger.openAssignDialog(context, gift.sceneId, nextType, new GiftPutawayCallback(this, position));
    }

    @Override
    public void onAssignClick(int position) {
        GuildGiftInfo gift = getGift(position);
        // Passes 3 as the mode, where PrepaidCardAdapter passes 4 for prizes.
        exchanger.openAssignGift(context, gift.sceneId, gift.remainCount, gift.name, 3, new AssignGiftCallback(this, position));
    }

    /**
     * Ignores the index and opens the same page as openApprovalPage.
     */
    @Override
    public void onApproveClick(int index) {
        Bundle data = new Bundle();
        data.putInt("gift_approve_type", 1);
        data.putParcelable("privilege", privilege);
        Navigator.navigate(2003, data);
    }

    @Override
    public void onDetailClick(int position) {
        // Tab 1 opens the hall detail page with only sceneId. Tab 2 opens the shop detail page
        // with sceneId, guildId and fromPage "chairman". Other tabs do nothing.
        GuildGiftInfo gift = getGift(position);
        //进入礼包详情
        if (tabType == 1) {
            JSONObject params = new JSONObject();

            JsonUtils2.putSafe(params, "sceneId", gift.sceneId);

            JsonUtils.switchToPageByTab("game_article", 0, "/guild/hall/detail.html", params);
        } else if (tabType == 2) {
            JSONObject params = new JSONObject();

            // JSONObject.put declares JSONException, so this branch catches it and still opens the
            // page with whatever keys were added.
            try {
                params.put("sceneId", gift.sceneId);
                params.put("guildId", guildId);
                params.put("fromPage", "chairman");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonUtils.switchToPageByTab("game_article", 0, "/guild/shop/detail.html", params);
        }
    }

    void showError(int retCode, String msg) {
        // Delegates the network and input check to ValidationUtils, passing the gift category task
        // string as context.
        ValidationUtils.checkNetworkAndInput(retCode, msg, context.getString(R.string.gift_category_task));
    }

    public interface GiftActionListener {
    }
}
