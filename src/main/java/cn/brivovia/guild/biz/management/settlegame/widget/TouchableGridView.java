package cn.brivovia.guild.biz.management.settlegame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView that tells its listener about touches that land outside every item.
 */
public class TouchableGridView extends GridView {

    public interface OnTouchBlankPositionListener {
        void onTouchBlankPosition(MotionEvent event);
    }

    private OnTouchBlankPositionListener blankListener;

    public TouchableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.blankListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blankListener != null && pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
            blankListener.onTouchBlankPosition(event);
        }
        return super.onTouchEvent(event);
    }
}
