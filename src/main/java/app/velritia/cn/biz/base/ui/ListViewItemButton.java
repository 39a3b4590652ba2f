package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button inside a list row: it does not show pressed when the row is pressed, only when it is
 * touched itself.
 */
public class ListViewItemButton extends Button {

    public ListViewItemButton(Context context) {
        super(context);
    }

    public ListViewItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
