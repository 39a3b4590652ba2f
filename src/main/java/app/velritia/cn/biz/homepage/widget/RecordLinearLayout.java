package app.velritia.cn.biz.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.VoiceRecordListener2;

/**
 * The press-to-record area of the voice recorder: recording runs while it is held down; lifting
 * the finger outside it, or a system cancel, cancels the recording.
 */
public class RecordLinearLayout extends LinearLayout {

    private VoiceRecordListener2 recordCallback;
    private boolean cancelled;

    public RecordLinearLayout(Context context) {
        super(context);
    }

    public RecordLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordCallback(VoiceRecordListener2 callback) {
        recordCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || recordCallback == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelled = false;
                recordCallback.onRecordStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean outside = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight();
                if (outside != cancelled) {
                    cancelled = outside;
                    recordCallback.onWillCancel(outside);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelled = true;
            case MotionEvent.ACTION_UP:
                if (cancelled) {
                    recordCallback.onRecordCancel();
                } else {
                    recordCallback.onRecordFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
