/*
 * Screen for naming and creating a group. launch does not open this screen: it shows a loading
 * dialog and runs a can-create check, and BindPromptListener then opens page 3051, shows a
 * bind-phone dialog, or toasts. The screen enables the create button only while the input is
 * non-empty and validates the trimmed name on click. It then sends a create request whose result
 * CreateGroupResultListener handles.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CreateGroupFragment extends BaseGroupFragment implements 
        TextWatcher, View.OnClickListener {

    private Button createButton;
    private EditText nameInput;
    
    /**
     * Static, so callers need no fragment instance to start the check.
     */
    public static void launch(Activity activity) {
        createGroup(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Counted only when the view is first built, because rootView persists on the
            // instance.
            StatManager.getInstance().incrementCount("pg_creategrp`imcjq_all``");
            rootView = inflater.inflate(R.layout.fragment_create_group, null);
            
            nameInput = (EditText) findView(R.id.input);
            nameInput.addTextChangedListener(this);
            createButton = (Button) findView(R.id.btn_create);
            createButton.setOnClickListener(this);
            
            findView(R.id.back_wrapper).setOnClickListener(this);
            TextView title = (TextView)findView(R.id.title_text);
            title.setText(getResources().getString(R.string.create_group_title));

            nameInput.requestFocus();
            InputUtil.toggleKeyboard(getBaseActivity());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
        
    }
    
    private static void createGroup(Activity activity) {
        // The dialog is handed to BindPromptListener, which dismisses it in both its finish and
        // error callbacks.
        LoadingDialog dialog = new LoadingDialog(activity, activity.getResources().getString(R.string.on_create), true);
        dialog.show();
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                ApiRequestFactory.createCheckCanCreateGroupRequest(),
                new BindPromptListener(dialog, activity));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length includes whitespace, so a name made only of spaces enables the button. The
        // click handler rejects it after trimming.
        if(s.length() > 0) {
            createButton.setEnabled(true);
        }else{
            createButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_wrapper:
            // The keyboard is hidden through nameInput's window token before leaving the screen.
            InputUtil.hideKeyboard(getBaseActivity(), nameInput.getWindowToken());
            goBack();
            break;

        case R.id.btn_create:
            // The trimmed name must be 1 to 10 chars, counted in UTF-16 units. For example, "
            // Weekend Hiking " trims to 14 chars and gets toast_name_long.
            String name = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(
                        getResources().getString(R.string.toast_empty_name), R.drawable.error_icon_big);
            } else if(name.length() > 10) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(
                        getResources().getString(R.string.toast_name_long), R.drawable.error_icon_big);
            } else {
                // The keyboard is hidden before the loading dialog appears. The same trimmed name
                // goes to the request and to the listener, which passes it on to the next page.
                InputUtil.hideKeyboard(getBaseActivity(), nameInput.getWindowToken());
                
                LoadingDialog dialog = new LoadingDialog(getBaseActivity(), 
                        getResources().getString(R.string.on_group_creating), true);
                dialog.show();
                BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                        ApiRequestFactory.createNormalGroupRequest(name),
                        new CreateGroupResultListener(this, dialog, name));
            }
            break;
        }
    }
}
