package cn.brivovia.guild.biz.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.R;

import unnamed.PositionChangedListener;

/**
 * One prepaid-card prize row: title, summary, source activity and the assign button, whose tap is
 * reported to the listener with the row position.
 */
public class GiftPrepaidCardsItemView extends LinearLayout implements View.OnClickListener {
    private PositionChangedListener listener;
    private int position;

    public GiftPrepaidCardsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOperationListener(PositionChangedListener listener) {
        this.listener = listener;
        findViewById(R.id.prize_item_operation).setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.prize_item_title)).setText(title);
    }

    public void setSummary(String summary) {
        ((TextView) findViewById(R.id.prize_item_summary)).setText(summary);
    }

    public void setFromActivity(String text) {
        ((TextView) findViewById(R.id.prize_item_from)).setText(text);
    }

    public void setOperationState(String text, int backgroundRes, boolean enabled) {
        Button operation = (Button) findViewById(R.id.prize_item_operation);
        operation.setText(text);
        operation.setBackgroundResource(backgroundRes);
        operation.setEnabled(enabled);
    }

    public void setStatus(String text, int backgroundRes, boolean enabled) {
        setOperationState(text, backgroundRes, enabled);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }
}
