/*
 * Lets the user rename a guild by entering a new name and a second, password-style content value.
 * The page shows the current name and the allowed rename count taken from the extras. The confirm
 * button is enabled only while both inputs hold non-whitespace text, which the two text watchers
 * track in nameValid and contentValid. Confirming hides old errors and opens a dialog whose
 * callback calls submitRename. On success the new name is shown, broadcast with
 * GUILD_INFO_CHANGED, and the page closes. Errors are routed by code to either a toast or an
 * inline error.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

public class RenameGuildFragment extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener {

    private TextView titleText;
    private TextView renameCountText;
    private ClearEditText nameInput;
    private TextView nameErrorText;
    private ClearEditText contentInput;
    private TextView contentErrorText;
    private Button confirmButton;
    private TextView currentNameText;
    /**
     * The trimmed name last submitted; onRequestFinished reads it to update the label and the
     * broadcast.
     */
    private String newGuildName;
    /**
     * Read from the extras and shown both on the page and in the confirm dialog.
     */
    private int maxRenameCount;

    /**
     * Both flags start false, so the button is enabled only after both watchers have seen text;
     * updateSubmitState combines the two.
     */
    boolean nameValid = false;
    boolean contentValid = false;

    private String guildName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_rename_guild, null);
            readArguments();
            initViews();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Pan mode shifts the window to keep the focused input visible while this page is started.
        // onStop resets the mode so other pages are not affected.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onStart();
    }

    @Override
    public void onStop() {
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        super.onStop();
    }

    private void readArguments(){
        Bundle arguments = getExtras();
        // Requires a non-null extras bundle; both keys are read without a check.
        guildName = arguments.getString("bundle_guild_name");
        maxRenameCount = arguments.getInt("bundle_max_rename_count");
    }


    private void initViews() {

        titleText = (TextView) findView(R.id.titlebar_title);
        titleText.setText(R.string.rename_guild_title_text);

        findView(R.id.titlebar_back_btn).setOnClickListener(this);

        renameCountText = (TextView) findView(R.id.tv_rename_count);
        renameCountText.setText(app.getString(R.string.rename_guild_rename_count_text, maxRenameCount));

        currentNameText = (TextView) findView(R.id.tv_current_name);
        currentNameText.setText(guildName);

        nameErrorText = (TextView) findView(R.id.invalid_name_hint);
        contentErrorText = (TextView) findView(R.id.invalid_content_hint);

        nameInput = (ClearEditText) findView(R.id.et_guild_name);
        nameInput.setHint(R.string.rename_guild_name_input);
        // A new name may have at most 12 characters.
        nameInput.setMaxLength(12);

        contentInput = (ClearEditText) findView(R.id.et_content);
        contentInput.setHint(R.string.rename_guild_content_input);
        // The content is entered as a masked text field, and setDigitsKeyListener further limits
        // which keys it accepts.
        contentInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        contentInput.setDigitsKeyListener();

        confirmButton = (Button) findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // Required-field checkers report through these callbacks, which show or hide the inline
        // error under each input.
        nameInput.addValidator(InputCheckers.createRequiredChecker(new RenameNameCallback(this)));
        contentInput.addValidator(InputCheckers.createRequiredChecker(new RenameContentCallback(this)));

        // The watchers update the validity flags and the button on every text change.
        nameInput.setOnTextChangeListener(new NameTextWatcher(this));
        contentInput.setOnTextChangeListener(new ContentTextWatcher(this));

    }

    final void hideNameError(){
        nameErrorText.setVisibility(View.GONE);
    }

    void showNameError(CharSequence errorText){
        nameErrorText.setVisibility(View.VISIBLE);
        nameErrorText.setText(errorText);
    }

    final void hideContentError(){
        contentErrorText.setVisibility(View.GONE);
    }

    void showContentError(CharSequence errorText){
        contentErrorText.setVisibility(View.VISIBLE);
        contentErrorText.setText(errorText);
    }

    /**
     * For example, a name of "abc" with empty content leaves the button disabled.
     */
    final void updateSubmitState(){
        confirmButton.setEnabled(nameValid && contentValid);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_confirm:
                // Old inline errors are hidden so that only errors from this attempt remain
                // visible.
                hideNameError();
                hideContentError();
                showConfirmDialog();
                break;
            case R.id.titlebar_back_btn:
                goBack();
                break;
        }
    }


    private void showConfirmDialog(){
        FragmentActivity activity = getBaseActivity();
        // No dialog is shown when the activity is gone.
        if(activity!=null){
            // Only the negative button submits the rename; the positive button just dismisses the
            // dialog.
            new CustomDialog.Builder(activity)
                    .setTitle(app.getString(R.string.rename_guild_text))
                    .setPositiveButton(app.getString(R.string.guild_info_edit_text_2))
                    .setPositiveDismiss()
                    .setNegativeButton(app.getString(R.string.confirm_ok))
                    .setNegativeListener(new ConfirmDialogCallback(this))
                    .setMessage(app.getString(R.string.rename_guild_text_3, maxRenameCount))
                    .create().show();
        }
    }

    final void submitRename(){
        showLoading(R.string.saving, true);
        // Stored so that onRequestFinished can show and broadcast the same trimmed name.
        newGuildName = nameInput.getText().toString().trim();
        String notice = contentInput.getText().toString().trim();
        app.getRequestManager().execute(ApiRequestFactory.createRenameGuildRequest(newGuildName, notice), this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundleData) {
        // Every finished request is handled as the rename result.
        hideLoading();

        currentNameText.setText(newGuildName);

        app.showToastRes(R.string.rename_guild_text_2);

        Bundle bundle = new Bundle();
        bundle.putString("guild_name", newGuildName);
        //通知详情更新
        app.getEventBus().sendMessage(Message3.MessageType.GUILD_INFO_CHANGED, bundle);
        goBack();
    }

    @Override
    public void onRequestError(Request request, Bundle bundleData, int errorCode, int errorSubCode, String errorMessage) {
        hideLoading();

        // Codes outside 5002000 to 5003999 only show the server message as a toast. For example,
        // 5001000 shows a toast, 5002650 shows the content error, 5002670 shows a toast, and any
        // other code in the range, such as 5002100, appears under the name input.
        if(errorCode < 5002000 || errorCode > 5003999){
            app.showToast(errorMessage);
            return;
        }

        switch (errorCode){
            case 5002650:
                showContentError(errorMessage);
                break;
            case 5002670:
                app.showToast(errorMessage);
                break;
            default:
                showNameError(errorMessage);
        }
    }
}
