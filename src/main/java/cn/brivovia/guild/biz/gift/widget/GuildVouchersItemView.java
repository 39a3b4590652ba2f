package cn.brivovia.guild.biz.gift.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.R;

import unnamed.PageChangeListener;

/**
 * One voucher prize row. Binding a position reports the row as shown (so the list can load its
 * next page) and the assign button reports a tap with the row position.
 */
public class GuildVouchersItemView extends LinearLayout implements View.OnClickListener {
    private PageChangeListener listener;
    private int position;

    public GuildVouchersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView text(int id) {
        return (TextView) findViewById(id);
    }

    public void setOperationListener(PageChangeListener listener) {
        this.listener = listener;
        findViewById(R.id.voucher_item_operation).setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
        if (listener != null) {
            listener.onItemShown(position);
        }
    }

    public void setTitle(String title) {
        text(R.id.voucher_item_title).setText(title);
    }

    public void setSummary(String summary) {
        text(R.id.voucher_item_summary).setText(summary);
    }

    public void setFromActivity(String from) {
        text(R.id.voucher_item_from).setText(from);
    }

    public void setScope(String scope) {
        text(R.id.voucher_item_scope).setText(scope);
    }

    public void setFaceValue(String value) {
        text(R.id.voucher_item_face_value).setText(value);
    }

    public void setPeriodValidity(String period) {
        text(R.id.voucher_item_period).setText(period);
    }

    public void setState(String state, int color, boolean bold) {
        TextView view = text(R.id.voucher_item_state);
        view.setText(state);
        view.setTextColor(color);
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setSuperposition(String text, int color, int imgRes) {
        TextView view = text(R.id.voucher_item_superposition);
        view.setText(text);
        view.setTextColor(color);
        ((ImageView) findViewById(R.id.voucher_item_superposition_icon)).setImageResource(imgRes);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOperationClick(position);
        }
    }
}
