package app.velritia.cn.biz.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.EmotionType;

/**
 * The chat emotion pager as the forum editors use it: listeners that get the emotion's type
 * ordinal and text, and an editor that can be bound and released.
 */
public class EmotionSelector extends cn.brivovia.im.biz.chat.ui.EmotionSelector {
    public interface OnEmotionClickListener {
        boolean onEmotionClick(int type, String note);
    }

    public interface OnFilterListener {
        boolean onFilter(int type, String note);
    }

    private EditText boundEditText;
    private OnEmotionSelectListener selectListener;

    public EmotionSelector(Context context) {
        super(context);
    }

    public EmotionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEmotionSelectListener(final OnEmotionClickListener listener) {
        setOnEmotionSelectListener(new OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(EmotionType type, String note) {
                return listener.onEmotionClick(type.ordinal(), note);
            }
        });
    }

    public void setOnEmotionSelectListener(final OnFilterListener listener) {
        setOnEmotionSelectListener(new OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(EmotionType type, String note) {
                return listener.onFilter(type.ordinal(), note);
            }
        });
    }

    /**
     * While no editor is bound, a picked emotion is consumed and inserted nowhere.
     */
    @Override
    public void setOnEmotionSelectListener(final OnEmotionSelectListener listener) {
        selectListener = listener;
        super.setOnEmotionSelectListener(new OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(EmotionType type, String note) {
                if (boundEditText == null) {
                    return true;
                }
                return listener != null && listener.onEmotionSelect(type, note);
            }
        });
    }

    @Override
    public void bindEditText(EditText editText) {
        if (boundEditText != editText) {
            boundEditText = editText;
            super.bindEditText(editText);
        }
    }

    public void attachEditText(EditText editText) {
        bindEditText(editText);
    }

    /**
     * Emotions picked after this go nowhere until an editor is bound again.
     */
    public void unbindEditText() {
        boundEditText = null;
        setOnEmotionSelectListener(selectListener);
    }

    public void onPause() {
        setOnEmotionSelectListener((OnEmotionSelectListener) null);
    }

    public void release() {
        unbindEditText();
        onPause();
    }

    public void setEmotionSelectorHeight(int height) {
        setEmotionLayoutHeight(height);
    }
}
