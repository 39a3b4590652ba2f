/*
 * A compound input widget that inflates an EditText and a clear button into this FrameLayout.
 * Tapping the button empties the text, and each text change is forwarded to an optional listener.
 * isValid runs the registered InputChecker list against the current text and stops at the first
 * checker that rejects it. Static accessors let the separate watcher and focus-listener objects
 * read and write the private fields, including the focused flag. Most setters pass through to the
 * inner EditText behind a null check.
 */
package cn.brivovia.guild.biz.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ClearTextWatcher;
import unnamed.ClearFocusListener;
import unnamed.CharFilterKeyListener;
import unnamed.InputChecker;

public class ClearEditText extends FrameLayout implements TextWatcher,
        View.OnClickListener {

    private EditText editText;

    private ImageView clearButton;

    private Resources resources;

    private OnTextChangeListener listener;
    /**
     * Package-visible list, checked in insertion order by isValid; an empty list means valid.
     */
    ArrayList<InputChecker> validators = new ArrayList<InputChecker>();

    /**
     * Written only through setFocusedFlag and read only through getFocusedFlag.
     */
    private boolean focused;

    public static boolean getFocusedFlag(ClearEditText text) {
        return text.focused;
    }

    /**
     * Returns the value it stored, so a caller can assign and test in one expression.
     */
    public static boolean setFocusedFlag(ClearEditText text, boolean focused) {
        text.focused = focused;
        return focused;
    }

    public static ImageView getClearButton(ClearEditText text) {
        return text.clearButton;
    }

    public static EditText getEditText(ClearEditText text) {
        return text.editText;
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(
                R.layout.clear_edit_text, this);
        editText = (EditText) v.findViewById(R.id.editText);
        clearButton = (ImageView) v.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        // The helper watcher is added before this object, so the EditText holds both watchers in
        // that order.
        editText.addTextChangedListener(new ClearTextWatcher(this));
        editText.setOnFocusChangeListener(new ClearFocusListener(this));
        editText.addTextChangedListener(this);
        // Cached for setHint(int), which turns a resource id into a string.
        resources = context.getResources();
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Only onTextChanged is forwarded to the listener; the before and after callbacks do nothing.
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
     * With no checkers, this returns true. With checkers A then B, if A rejects the text, B is
     * never called and the result is false.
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
        // Unlike the setters, this has no null guard on editText.
        return editText.getText().toString();
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setMaxLength(int max) {
        // setFilters replaces the whole filter array, so any earlier filter on the field is
        // dropped.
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
        // Only the clear-button id is handled. setText("") also fires the text watchers, so the
        // listener sees the clearing as a change.
        switch (v.getId()) {
            case R.id.btn_clear:
                if (editText != null) {
                    editText.setText("");
                }
                break;
        }
    }

    public void addValidator(InputChecker checker) {
        // Null checkers are skipped, so isValid never has to handle a null entry.
        if (checker != null) {
            validators.add(checker);
        }
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        if (editText != null)
            editText.setTransformationMethod(transformationMethod);
    }

    public void setDigitsKeyListener() {
        // The accepted characters come from a string resource.
        String acceptedCharacters = getResources().getString(R.string.clear_edit_text_accepted);
        editText.setKeyListener(DigitsKeyListener.getInstance(acceptedCharacters));
        // This last setKeyListener call decides which listener the EditText keeps: the
        // CharFilterKeyListener built from the same characters.
        editText.setKeyListener(new CharFilterKeyListener(this, acceptedCharacters));
    }

    public void setSingleLine(boolean singleLine) {
        if (editText != null)
            editText.setSingleLine(singleLine);
    }

    public void selectAllText() {
        if (editText != null) {
            // Focus is requested first, then the whole current text is selected.
            editText.requestFocus();
            editText.selectAll();
        }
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

    public void getFocus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }
}
