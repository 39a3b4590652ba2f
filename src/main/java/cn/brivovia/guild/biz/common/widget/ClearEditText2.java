/*
 * The same clear-button input as ClearEditText, built from the clear_edit_text2 layout, where the
 * input view has its own id. It has no character-restriction or select-all methods. The separate
 * watcher and focus-listener objects reach the private fields through the static accessors, and
 * each text change goes to an optional listener.
 */
package cn.brivovia.guild.biz.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ClearEditText2TextWatcher;
import unnamed.ClearEditText2FocusListener;
import unnamed.InputChecker;

public class ClearEditText2 extends FrameLayout implements TextWatcher,
        View.OnClickListener {

    private EditText editText;

    private ImageView clearButton;

    private Resources resources;

    private OnTextChangeListener listener;
    /**
     * There is no add method here, so only code in this package can fill the list. isValid checks
     * the entries in order.
     */
    ArrayList<InputChecker> validators = new ArrayList<InputChecker>();

    /**
     * Read and written only through the static focused-flag accessors.
     */
    private boolean focused;

    public static boolean getFocusedFlag(ClearEditText2 text) {
        return text.focused;
    }

    /**
     * Returns the value just stored, so it can be used inside a condition.
     */
    public static boolean setFocusedFlag(ClearEditText2 text, boolean focused) {
        text.focused = focused;
        return focused;
    }

    public static ImageView getClearButton(ClearEditText2 text) {
        return text.clearButton;
    }

    public static EditText getEditText(ClearEditText2 text) {
        return text.editText;
    }

    public ClearEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.clear_edit_text2, this);
        // The lookups run on this FrameLayout, which the inflated layout was attached to as its
        // parent.
        editText = (EditText) findViewById(R.id.clear_edit_text_input);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        // Two watchers are attached: the helper first, then this object.
        editText.addTextChangedListener(new ClearEditText2TextWatcher(this));
        editText.setOnFocusChangeListener(new ClearEditText2FocusListener(this));
        editText.addTextChangedListener(this);
        // Kept so setHint(int) can resolve string resource ids.
        resources = context.getResources();
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Each change is passed on with the EditText's own start, before and count values; the other
     * two callbacks are empty.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChange(s, start, before, count);
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(CharSequence s, int start, int before, int count);
    }

    /**
     * Example: an empty list returns true. If the first checker rejects the text, the loop stops
     * there and returns false.
     */
    public boolean isValid() {
        boolean valid = true;
        Editable text = editText.getText();
        for (InputChecker checker : validators) {
            if (!checker.check(text)) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setHint(int resId) {
        if (editText != null) {
            editText.setHint(resources.getString(resId));
        }
    }

    public String getText() {
        // No null guard here, unlike the setters below.
        return editText.getText().toString();
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setMaxLength(int max) {
        // setFilters replaces all current filters with this single length limit.
        InputFilter[] FilterArray = {new InputFilter.LengthFilter(max)};
        if (editText != null) {
            editText.setFilters(FilterArray);
        }
    }

    public void setInputType(int type) {
        if (editText != null) {
            editText.setInputType(type);
        }
    }

    public void onClick(View v) {
        // The clear button is the only id handled. Emptying the text fires the watchers, including
        // the forward to the listener.
        switch (v.getId()) {
            case R.id.btn_clear:
                if (editText != null) {
                    editText.setText("");
                }
                break;
        }
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        if (editText != null)
            editText.setTransformationMethod(transformationMethod);
    }

    public void setSingleLine(boolean singleLine) {
        if (editText != null)
            editText.setSingleLine(singleLine);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (editText != null) {
            editText.setOnEditorActionListener(onEditorActionListener);
        }
    }

    public void setImeOptions(int options) {
        if (editText != null) {
            editText.setImeOptions(options);
        }
    }

    /**
     * Only moves focus to the inner EditText; the text and selection are unchanged.
     */
    public void getFocus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }
}
