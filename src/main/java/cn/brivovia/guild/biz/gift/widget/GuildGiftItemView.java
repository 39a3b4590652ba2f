package cn.brivovia.guild.biz.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.velritia.cn.R;

import unnamed.MultiEventListener;

/**
 * One gift row of the guild warehouse: icon, title, summary, status and the condition, put-away,
 * assign, approve and detail actions reported to the listener with the row position.
 */
public class GuildGiftItemView extends LinearLayout implements View.OnClickListener {
    private MultiEventListener listener;
    private int position;

    public GuildGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View child(int id) {
        return findViewById(id);
    }

    public void setOperationListener(MultiEventListener listener) {
        this.listener = listener;
        for (int id : new int[]{R.id.gift_item_condition_btn, R.id.gift_item_putaway_btn, R.id.gift_item_assign_btn,
                R.id.gift_item_approve_btn, R.id.gift_item_detail}) {
            child(id).setOnClickListener(this);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIconUrl(String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) child(R.id.gift_item_icon));
    }

    /** -1 hides the label. */
    public void setLabelRes(int labelRes) {
        TextView label = (TextView) child(R.id.gift_item_label);
        label.setVisibility(labelRes == -1 ? View.GONE : View.VISIBLE);
        if (labelRes != -1) {
            label.setText(labelRes);
        }
    }

    public void setTitle(String title) {
        ((TextView) child(R.id.gift_item_title)).setText(title);
    }

    public void setSummary(String summary) {
        ((TextView) child(R.id.gift_item_summary)).setText(summary);
    }

    /** Assign type 2 (assigned by a manager) offers the assign button. */
    public void setAssignBtn(int assignType) {
        child(R.id.gift_item_assign_btn).setVisibility(assignType == 2 ? View.VISIBLE : View.GONE);
    }

    /** Members apply for gifts of the other assign types, which the approve button handles. */
    public void setAssignType(int assignType) {
        child(R.id.gift_item_approve_btn).setVisibility(assignType == 2 ? View.GONE : View.VISIBLE);
    }

    /** Gift status 1 is on the shelf, so the button takes it off; otherwise it puts it on. */
    public void setPutawayBtn(int giftStatus) {
        ((Button) child(R.id.gift_item_putaway_btn)).setText(giftStatus == 1 ? R.string.gift_item_put_off : R.string.gift_item_put_on);
    }

    public void setBtnGroupVisibility(int visibility) {
        child(R.id.gift_item_btn_group).setVisibility(visibility);
    }

    public void setStatus(String status, int backgroundRes) {
        TextView statusView = (TextView) child(R.id.gift_item_status);
        statusView.setText(status);
        statusView.setBackgroundResource(backgroundRes);
    }

    public void setLinkGiftVisibility(boolean visible) {
        child(R.id.gift_item_link_gift).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.gift_item_condition_btn) {
            listener.onConditionClick(position);
        } else if (id == R.id.gift_item_putaway_btn) {
            listener.onPutawayClick(position);
        } else if (id == R.id.gift_item_assign_btn) {
            listener.onAssignClick(position);
        } else if (id == R.id.gift_item_approve_btn) {
            listener.onApproveClick(position);
        } else if (id == R.id.gift_item_detail) {
            listener.onDetailClick(position);
        }
    }
}
