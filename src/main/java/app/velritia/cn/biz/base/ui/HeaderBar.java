package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.R;

/**
 * Title bar of a page: back button, title and an action button. A layout that uses HeaderBar as
 * its root may give its own children the ids btn_back, title_text and header_op.
 */
public class HeaderBar extends RelativeLayout implements View.OnClickListener {
    /** Action flags of setTitle: show the back button, show the action button. */
    public static final int ACTION_BACK = 1;
    public static final int ACTION_OP = 2;

    public interface HeaderClickListener {
        void onHeaderBack();

        void onHeaderAction();
    }

    private View backButton;
    private View opButton;
    private TextView titleView;
    private HeaderClickListener headerClickListener;

    public HeaderBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.header_bar, this);
        bindViews();
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        opButton = findViewById(R.id.header_op);
        titleView = (TextView) findViewById(R.id.title_text);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (opButton != null) {
            opButton.setOnClickListener(this);
        }
    }

    public void setTitle(String title, int actions) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (backButton != null) {
            backButton.setVisibility((actions & ACTION_BACK) != 0 ? View.VISIBLE : View.GONE);
        }
        if (opButton != null) {
            opButton.setVisibility((actions & ACTION_OP) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleAndActions(String title, int actions) {
        setTitle(title, actions);
    }

    public View getOpBtn() {
        return opButton;
    }

    public void setHeaderClickListener(HeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (headerClickListener == null) {
            return;
        }
        if (v == backButton) {
            headerClickListener.onHeaderBack();
        } else if (v == opButton) {
            headerClickListener.onHeaderAction();
        }
    }
}
