/*
 * Manages selection in the picker's text field. Gaining focus selects all the text so it can be
 * replaced at once; losing focus clears the selection and has the picker validate the typed value.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.homepage.widget.numberpicker.NumberPicker;

public class NumberPickerFocusListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    public NumberPickerFocusListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            NumberPicker.getInputText(picker).selectAll();
        }else{
            NumberPicker.getInputText(picker).setSelection(0, 0);
            NumberPicker.validateInputTextFormatter(picker, v);
        }

    }
}
