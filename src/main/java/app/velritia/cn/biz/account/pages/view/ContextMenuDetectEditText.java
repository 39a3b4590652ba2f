/*
 * An EditText that tells an optional listener when cut, paste or copy is picked from its text
 * context menu, then lets the normal handling run.
 */
package app.velritia.cn.biz.account.pages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.ContextMenuListener;

/**
 * 上下文菜单selector监听
 * 
 */
public class ContextMenuDetectEditText extends EditText {

    private ContextMenuListener callback;

    public ContextMenuDetectEditText(Context context) {
        super(context);
    }

    public ContextMenuDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuDetectEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContextMenuSelectedCallback(ContextMenuListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The listener is called before super handles the item, so at onPaste time the clipboard
        // text is not yet inserted. Other ids, or a null listener, go straight to the default
        // handling, and its result is returned.
        if (callback != null) {
            switch (id) {
                case android.R.id.cut:
                    callback.onCut();
                    break;
                case android.R.id.paste:
                    callback.onPaste();
                    break;
                case android.R.id.copy:
                    callback.onCopy();
                    break;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
