/*
 * Draws a vertical column of the 28 entries in letters, one equal-height row each, and turns
 * touches on it into letter selections. onDraw and dispatchTouchEvent use the same row height,
 * (height minus vertical padding) / letters.length, so a touch maps to the row drawn under it. A
 * drag reports each newly entered row once, to the listener and to the optional text view set
 * through setTextView. The selected row is drawn bold. Release or cancel clears the selection, the
 * background and the text view.
 */
package cn.brivovia.im.biz.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母右侧索引栏。
 * <p/>
 * <ul>
 * <li>可用于好友列表右侧索引（A,B,C,D,E,...., Z, #）</li>
 * </ul>
 *
 */
public class SideBar extends View {
    /**
     * 索引字母
     */
    public static String[] letters = new String[]
        {
            "\u2191",
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "#"
        };

    /**
     * 监听事件。
     */
    private OnTouchingLetterChangedListener listener;

    /**
     * 被选中的字母索引
     */
    private int selectedIndex = -1;

    /**
     * Shared by every row in onDraw. It is reset after each letter, so colour, size and
     * anti-aliasing are set again on each pass, and bold never carries over to the next row.
     */
    private Paint paint = new Paint();

    /**
     * Optional view that shows the current letter while a finger is down. It is made VISIBLE with
     * the letter on each new row and INVISIBLE on release or cancel, and every use checks it for
     * null.
     */
    private TextView mTextDialog;

    /**
     * 触摸的字母变化时的回调
     *
     */
    public static interface OnTouchingLetterChangedListener {
        void onTouchingLetter(String letter);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Integer division: with 560 px of content and 28 entries each row is 20 px, and any
        // remainder is left unused at the bottom.
        int singleHeight = height / letters.length;


        for (int i = 0; i < letters.length; i++) {
            // 设置颜色
            paint.setColor(getResources().getColor(R.color.side_bar_sppc_color));
            paint.setAntiAlias(true);
            // 设置字母大小
            paint.setTextSize(getResources().getDimension(R.dimen.sidebar_letter_text_size));
            // selectedIndex is -1 when nothing is touched, so no row is bold then.
            if (i == selectedIndex) {
                paint.setFakeBoldText(true); // 字符加粗
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // yPos is the text baseline at the bottom of row i, so row 2 ("B") with 20 px rows and
            // no top padding is drawn at y = 60.
            float yPos = singleHeight * i + singleHeight + getPaddingTop();
            canvas.drawText(letters[i], xPos, yPos, paint);
            // 清除重置
            paint.reset();
        }

    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always returns true, so the bar consumes the whole gesture, including moves that leave the
     * view. The row is (y - top padding) / the row height used by onDraw. With a height of 560,
     * no padding and y of 300 that gives 15, which is "O".
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        final int singleHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        // The cast truncates toward zero, so a y less than one row above the first row still gives
        // 0. A y past the last row gives 28 or more and is ignored below.
        final int index = (int) ((y - getPaddingTop()) / singleHeight);

        switch (action) {
            // selectedIndex goes back to -1 here, so touching the same letter in the next gesture
            // counts as a change and is reported again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 清除背景
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                // 重置字母索引
                selectedIndex = -1;
                // 触发刷新
                invalidate();
                // 隐藏字母框
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // 设置背景。
                setBackgroundResource(R.drawable.sidebar_background);

                // Only a change of row acts. Moving within the same row does not call the listener
                // again, and a touch outside the rows keeps the previous selection.
                if (oldIndex != index) {
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetter(letters[index]);
                        }
                        if (mTextDialog != null) {
                            // 设置字母框
                            mTextDialog.setText(letters[index]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }

        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
