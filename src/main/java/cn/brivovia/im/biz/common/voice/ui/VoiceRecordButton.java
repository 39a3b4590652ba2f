/*
 * A press-and-hold record button: holding it for 200 ms starts recording, and releasing it ends
 * recording. On touch down the button posts itself as a Runnable; if the finger lifts first, the
 * post is removed and no recording callbacks fire. After run has fired, moves outside a hit
 * rectangle around the button report that release will cancel, and the release then reports cancel
 * or finish and deselects the button.
 */
package cn.brivovia.im.biz.common.voice.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import unnamed.VoiceRecordListener2;

/**
 * 语音录制按钮
 * 
 */
public class VoiceRecordButton extends Button implements Runnable {

    public interface SelectListener {
        /**
         * 是否选中录制
         */
        void onSelected(boolean selected);
    }

    private final int horizontalPadding = 100;
    private int verticalPadding = 100;
    private Rect hitRect;

    private VoiceRecordListener2 recordCallback;
    /**
     * True from touch down until run fires or the gesture ends; while it is true, moves and the
     * release do not reach the record callbacks.
     */
    private boolean waitingLongPress = false;
    /**
     * Set by a cancelled gesture or when the last move left hitRect; it decides between cancel and
     * finish on release.
     */
    private boolean cancelled = false;
    private SelectListener selectListener;

    public VoiceRecordButton(Context context) {
        super(context);
    }

    public VoiceRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecordCallback(VoiceRecordListener2 callback) {
        recordCallback = callback;
    }

    public void setSelectListener(SelectListener sl) {
        selectListener = sl;
    }

    /**
     * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eaten = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelled = false;
                waitingLongPress = true;
                // Any earlier pending start is removed first so only one delayed run is queued.
                removeCallbacks(this);
                postDelayed(this, 200);
                eaten = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Falls through to ACTION_UP with cancelled set, so a system cancel always ends as
                // onRecordCancel once recording has started.
                cancelled = true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(this);
                if (!waitingLongPress) {
                    if (cancelled) {
                        if (recordCallback != null) {
                            recordCallback.onRecordCancel();
                        }
                    } else if (recordCallback != null) {
                        recordCallback.onRecordFinish();
                    }

                    if (selectListener != null) {
                        selectListener.onSelected(false);
                    }
                }
                cancelled = false;
                waitingLongPress = false;
                eaten = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!waitingLongPress) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    cancelled = !hitRect.contains(x, y);
                    if (cancelled) {
                        if(recordCallback != null) {
                            recordCallback.onWillCancel(true);
                        }
                    } else {
                        if (recordCallback != null) {
                            recordCallback.onWillCancel(false);
                        }
                    }
                    // Moves are consumed only while recording, so the base Button does not see
                    // them then; down and up events still reach super.onTouchEvent.
                    eaten = true;
                }
                break;
        }

        return eaten || super.onTouchEvent(event);
    }

    @Override
    public void run() {
        waitingLongPress = false;
        if (selectListener != null) {
            selectListener.onSelected(true);
        }
        if (recordCallback != null) {
            recordCallback.onRecordStart();
        }
        // hitRect is the button's screen bounds stretched by verticalPadding above and below; e.g.
        // a 200x120 button at screen position (40, 1500) gives left 40, top 1400, right 240 and
        // bottom 1720.
        int[] screenLoc = new int[] {
                0, 0
        };
        getLocationOnScreen(screenLoc);
        int left = screenLoc[0];
        int top = screenLoc[1] - verticalPadding;
        int right = getRight() - getLeft() + left;
        int bottom = getBottom() - getTop() + screenLoc[1] + verticalPadding;
        hitRect = new Rect(left, top, right, bottom);
    }

}
