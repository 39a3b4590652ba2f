/*
 * Floating feedback form with a content field and an optional email field. onShown builds a prefix
 * naming the script currently in use. The submit click prepends that prefix to the text and checks
 * the network, the length and the email format. It then hands the result to
 * ScriptEngine.commitFeedback with a FeedbackListener that reports back. The email is prefilled
 * from preferences and saved again when the window closes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;

import com.rallano.octopus.api.pub.ScriptEngine;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

public class FeedbackWindow extends ClickableFloatWindow implements TextWatcher,
        View.OnClickListener {
    private Button submitButton;
    private String feedbackEmail;
    private String feedbackContent;
    /**
     * Package-visible because FeedbackListener clears it after a successful submit.
     */
    EditText contentEdit;
    private EditText emailEdit;
    private ScriptEntry scriptEntry;
    private BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
    /**
     * Stays empty until onShown finds a script entry; if a later onShown finds none, the previous
     * prefix is kept.
     */
    private String scriptPrefix = "";

    public FeedbackWindow(WindowContext service, Integer id) {
        super(service, id);
    }

    @Override
    public int onRequestWindowFlags() {
        // Adds the focusable flag to the standard one so the edit fields can take keyboard input.
        return WindowFlags.FLAG_FOCUSABLE|WindowFlags.FLAG_STANDARD;
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        // 加载反馈界面
        contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(
                R.layout.float_feedback, frame);
        initViews(contentView);
    }

    private void initViews(View view) {
        // Title
        TextView titleText = (TextView) view.findViewById(R.id.title_bar_text);
        titleText.setText(R.string.float_feedback);
        // SubmitButton
        submitButton = (Button) view.findViewById(R.id.newAppPublish_submit);
        submitButton.setOnClickListener(this);

        // ContentEdit
        contentEdit = (EditText) view.findViewById(R.id.feedback_msg_et);
        contentEdit.addTextChangedListener(this);

        // EmailEdit
        emailEdit = (EditText) view.findViewById(R.id.feedback_email_et);
        // Prefills the email that onClosed last saved, or leaves the field empty the first time.
        emailEdit.setText(app.getPreferences().getString("pref_key_feedback_email", ""));
        contentEdit.requestFocus();
        contentEdit.setText("");

    }

    @Override
    public boolean onShown(WindowEvent event, Bundle data) {
        // 加载当前占用脚本信息
        scriptEntry = holderService.getScriptEntry();
        if (scriptEntry != null) {
            // For appName A and scriptName B this gives '[A脚本]B:'.
            scriptPrefix = String.format("[%s脚本]%s:", scriptEntry.appName, scriptEntry.scriptName);
        }

        return super.onShown(event, data);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first for every click, including the submit button.
        super.onClick(v);
        switch (v.getId()) {
            // 提交反馈
            case R.id.newAppPublish_submit:

                if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
                    Toast.makeText(holderService, R.string.hint_page_error_no_network,Toast.LENGTH_SHORT).show();
                } else {
                    // The 512-character limit below counts this prefix too, so the user's own text
                    // must be shorter than that.
                    feedbackContent = scriptPrefix + contentEdit.getText().toString();

                    Logger.debug("FloatingWindow#feedback - FeedBack Content %s",feedbackContent);

                    feedbackEmail = emailEdit.getText().toString();

                    if (feedbackContent.length() <= 512) {
                        // 提交反馈
                        if (("").equals(feedbackEmail) || JsonUtils2.isEmail(feedbackEmail)) {
                            Toast.makeText(holderService, R.string.hint_feedback_submit,
                                    Toast.LENGTH_SHORT).show();
                            submitFeedback();
                        } else {
                            Toast.makeText(holderService, R.string.hint_mail_format_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(holderService, R.string.hint_feedback_toolong,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Counted on every submit attempt made while the network is available, whether
                    // or not validation passed.
                    StatManager.getInstance().incrementCount("btn_commit`gd_sz_yjfk``");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackKeyPressed() {
        FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, FeedbackWindow.class);
        super.onBackKeyPressed();
    }

    // 提交反馈回调引用
    private void submitFeedback() {
        ScriptEngine.commitFeedback(feedbackContent, feedbackEmail, new FeedbackListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        feedbackContent = contentEdit.getText().toString();
        if (feedbackContent == null || ("").equals(feedbackContent)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onClosed(WindowEvent param) {

        BrivoViaClientApplication.getAppInstance().getPreferences().edit()
                .putString("pref_key_feedback_email", emailEdit.getText().toString())
                .commit();

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

        contentEdit.removeTextChangedListener(this);
        submitButton.setOnClickListener(null);
        contentView.findViewById(R.id.title_bar_goback).setOnClickListener(null);

        return super.onClosed(param);
    }
}
