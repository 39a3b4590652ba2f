/*
 * Lets a user view and edit six level titles for one guild. When the view is first built, it reads
 * guildId from the extras, requests the current titles and fills the six inputs from the response.
 * Saving sends all six back. The fetched list in adminTitles is the baseline for
 * hasUnsavedChanges(). interceptBackPress() uses that check to open a discard dialog, whose
 * discard action, AdminTitleDiscardCallback, sets discardConfirmed and calls goBack(). Both
 * requests report back through onRequestFinished and onRequestError, which branch on the request
 * type.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.guild.biz.management.settings.model.AdminTitle;

import java.util.ArrayList;

/**
 * 成员称号
 */
public class AdminTitleFragment2 extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener, MessageListener {

    /**
     * Read from the extras by loadGuildId() and sent with both the query and the save request. It
     * stays 0 when there are no extras.
     */
    private long guildId;

    private TextView titleView;

    private ScrollView scrollView;

    private ClearEditText level1Edit;

    private ClearEditText level2Edit;

    private ClearEditText level3Edit;

    private ClearEditText level4Edit;

    private ClearEditText level5Edit;

    private ClearEditText level6Edit;

    /**
     * Shown while the query runs. After a failed query it is bound as a retry view, and onClick
     * re-runs loadAdminTitles() for clicks on it.
     */
    private View loadingView;

    /**
     * The discard dialog sets this so that the next close request passes interceptBackPress().
     */
    boolean discardConfirmed = false;

    private Button saveButton;

    /**
     * 从服务器端拉取到的当前会长或者副会长的设置称号
     */
    private ArrayList<AdminTitle> adminTitles;

    /**
     * The view is built once, when rootView is null. Each of the six rows has the same structure, and its
     * hint is the shared format filled with "LV1" to "LV6".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_member_title_setting, null);

            // The back button, the title and the placeholder all go through onClick, which first
            // calls clearFocus(). A placeholder click matches no case, so it only hides the
            // keyboard and takes focus off the inputs.
            findView(R.id.leftTopButton).setOnClickListener(this); // left button
            titleView = (TextView) findView(R.id.midTitle);
            titleView.setText(app.getString(R.string.admin_title2_title_view));
            titleView.setOnClickListener(this);
            scrollView = (ScrollView) findView(R.id.scrollView);
            findView(R.id.placeHolder).setOnClickListener(this);

            String levelFormat = app.getString(R.string.admin_title2_level_format);

            View levelInputView1 = rootView.findViewById(R.id.setting_guild_input1);
            ((TextView) levelInputView1.findViewById(R.id.setting_guild_admin_key_text)).setText(R.string.admin_title2_setting_guild_admin_key_text);
            level1Edit = (ClearEditText) levelInputView1.findViewById(R.id.setting_guild_admin_value);
            String hint1 = String.format(levelFormat, "LV1");
            level1Edit.setHint(hint1);
            // Every row gets the same length cap of 6 through ClearEditText.setMaxLength.
            level1Edit.setMaxLength(6);

            View levelInputView2 = rootView.findViewById(R.id.setting_guild_input2);
            ((TextView) levelInputView2.findViewById(R.id.setting_guild_admin_key_text)).setText(R.string.admin_title2_setting_guild_admin_key_text_2);
            level2Edit = (ClearEditText) levelInputView2.findViewById(R.id.setting_guild_admin_value);
            String hint2 = String.format(levelFormat, "LV2");
            level2Edit.setHint(hint2);
            level2Edit.setMaxLength(6);
            
            View levelInputView3 = rootView.findViewById(R.id.setting_guild_input3);
            ((TextView) levelInputView3.findViewById(R.id.setting_guild_admin_key_text)).setText(R.string.admin_title2_setting_guild_admin_key_text_3);
            level3Edit = (ClearEditText) levelInputView3.findViewById(R.id.setting_guild_admin_value);
            String hint3 = String.format(levelFormat, "LV3");
            level3Edit.setHint(hint3);
            level3Edit.setMaxLength(6);
            
            View levelInputView4 = rootView.findViewById(R.id.setting_guild_input4);
            ((TextView) levelInputView4.findViewById(R.id.setting_guild_admin_key_text)).setText(R.string.admin_title2_setting_guild_admin_key_text_4);
            level4Edit = (ClearEditText) levelInputView4.findViewById(R.id.setting_guild_admin_value);
            String hint4 = String.format(levelFormat, "LV4");
            level4Edit.setHint(hint4);
            level4Edit.setMaxLength(6);
            
            View levelInputView5 = rootView.findViewById(R.id.setting_guild_input5);
            ((TextView) levelInputView5.findViewById(R.id.setting_guild_admin_key_text)).setText(R.string.admin_title2_setting_guild_admin_key_text_5);
            level5Edit = (ClearEditText) levelInputView5.findViewById(R.id.setting_guild_admin_value);
            String hint5 = String.format(levelFormat, "LV5");
            level5Edit.setHint(hint5);
            level5Edit.setMaxLength(6);
            
            View levelInputView6 = rootView.findViewById(R.id.setting_guild_input6);
            ((TextView) levelInputView6.findViewById(R.id.setting_guild_admin_key_text)).setText(R.string.admin_title2_setting_guild_admin_key_text_6);
            level6Edit = (ClearEditText) levelInputView6.findViewById(R.id.setting_guild_admin_value);
            String hint6 = String.format(levelFormat, "LV6");
            level6Edit.setHint(hint6);
            level6Edit.setMaxLength(6);
            
            saveButton = (Button) rootView.findViewById(R.id.rightButton);
            // The save button is enabled from the start. Saving does not wait for the query to
            // finish or for any change to be made.
            saveButton.setEnabled(true);
            saveButton.setOnClickListener(this);
            
            loadingView = findView(R.id.loadingView);
            
            // guildId must be read before loadAdminTitles() builds the query request with it.
            loadGuildId();
            
            loadAdminTitles();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    private void loadGuildId() {
        // Without extras guildId stays 0. A missing key also gives 0 from Bundle.getLong.
        Bundle args = getExtras();
        if (args != null) {
            guildId = args.getLong("guildId");
        }
    }

    @Override
    public void onClick(View view) {
        // Focus is cleared before any action, including the ones that leave the page, so the
        // keyboard is hidden first.
        clearFocus();

        switch (view.getId()) {
            case R.id.leftTopButton:
                goBack();
                break;
            case R.id.midTitle:
               // Tapping the title scrolls the form back to the top through onInit().
               onInit();
                break;
            case R.id.rightButton:
                saveAdminTitles();
                break;
            case R.id.loadingView:
                loadAdminTitles();
                break;
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Returning true keeps the page open and shows the dialog. Once the dialog's discard
        // action sets discardConfirmed, this check returns false and the close goes through, even
        // with edits.
        if ( hasUnsavedChanges() && !discardConfirmed ) {
            showDiscardDialog();
            return true;
        }
        else {
            return false;
        }
    }

    private void clearFocus() {
        hideKeyboard();

        // The title is made focusable in touch mode so that requestFocus() can take focus away
        // from the edit fields. In touch mode the call has no effect on a view that is not
        // focusable in touch mode.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
    }
    
    /**
     * 远端拉取数据
     */
    private void loadAdminTitles() {
        // The indicator stays up until the query response hides it. On error it is turned into a
        // retry view instead.
        ViewHelper.setLoadingVisible(loadingView, true);
        app.getRequestManager().execute(ApiRequestFactory.createMemberTitlesRequest(guildId), this);
    }
    
    /**
     * 保存副会长称号
     */
    public void saveAdminTitles() {
        // The saving indicator is hidden only by the save response, in onRequestFinished or
        // onRequestError.
        showSavingIndicator();
        
        // All six levels are sent on every save, empty texts included, with level numbers 1 to 6
        // matching the rows.
        ArrayList<AdminTitle> titles = new ArrayList<AdminTitle>();
        titles.add(new AdminTitle(1, level1Edit.getText().toString()));
        titles.add(new AdminTitle(2, level2Edit.getText().toString()));
        titles.add(new AdminTitle(3, level3Edit.getText().toString()));
        titles.add(new AdminTitle(4, level4Edit.getText().toString()));
        titles.add(new AdminTitle(5, level5Edit.getText().toString()));
        titles.add(new AdminTitle(6, level6Edit.getText().toString()));
        app.getRequestManager().execute(ApiRequestFactory.createSetMemberTitlesRequest(guildId, titles), this);
    }

    private void fillAdminTitles(ArrayList<AdminTitle> adminTitles) {
        // A null list leaves the inputs and the previous baseline as they were.
        if (adminTitles != null) {
            this.adminTitles = adminTitles;
            // 填充数据
            for (AdminTitle adminTitle : adminTitles) {
                if (adminTitle.getLevel() == 1) {
                    if (level1Edit != null) {
                        level1Edit.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 2) {
                    if (level2Edit != null) {
                        level2Edit.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 3) {
                    if (level3Edit != null) {
                        level3Edit.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 4) {
                    if (level4Edit != null) {
                        level4Edit.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 5) {
                    if (level5Edit != null) {
                        level5Edit.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 6) {
                    if (level6Edit != null) {
                        level6Edit.setText(adminTitle.getName());
                    }
                }
            }
        }
    }

    private boolean hasUnsavedChanges() {
        // ClearEditText.getText() gives a String here, which is compared directly with the stored
        // names.
        String level1Text = level1Edit.getText();
        String level2Text = level2Edit.getText();
        String level3Text = level3Edit.getText();
        String level4Text = level4Edit.getText();
        String level5Text = level5Edit.getText();
        String level6Text = level6Edit.getText();
        // No baseline means nothing has been loaded yet or the last save succeeded, so the page
        // closes without asking.
        if (adminTitles == null) {
            return false;
        }
        // An empty list means no titles are set, so any non-empty row counts as a change. For
        // example, text typed only in row 4 returns true.
        if (adminTitles.size() == 0) {
            return !TextUtils.isEmpty(level1Text) || !TextUtils.isEmpty(level2Text) || !TextUtils.isEmpty(level3Text) || !TextUtils.isEmpty(level4Text) || !TextUtils.isEmpty(level5Text) || !TextUtils.isEmpty(level6Text);
        }
        // Only levels in the baseline are checked, each against its own row. For example, a
        // baseline of level 2 named "A" with row 2 holding "B" returns true at that entry. Rows
        // whose level is absent from a non-empty list are not compared.
        for (AdminTitle adminTitle : adminTitles) {
            int level = adminTitle.getLevel();
            if (level == 1) {
                if (!adminTitle.getName().equals(level1Text)) {
                    return true;
                }
            } else if (level == 2) {
                if (!adminTitle.getName().equals(level2Text)) {
                    return true;
                }
            } else if (level == 3) {
                if (!adminTitle.getName().equals(level3Text)) {
                    return true;
                }
            } else if (level == 4) {
                if (!adminTitle.getName().equals(level4Text)) {
                    return true;
                }
            } else if (level == 5) {
                if (!adminTitle.getName().equals(level5Text)) {
                    return true;
                }
            } else if (level == 6) {
                if (!adminTitle.getName().equals(level6Text)) {
                    return true;
                }
            } 
        }
        return false;
    }
    
    private void showDiscardDialog() {
        // Only the negative button gets a listener, AdminTitleDiscardCallback, which confirms the
        // discard and leaves the page.
        new CustomDialog.Builder(getActivity())
                .setTitle(app.getString(R.string.discard_changes_title))
                .setCloseButtonVisible(true)
                .setMessage(app.getString(R.string.admin_title_text))
                .setPositiveButton(app.getString(R.string.admin_title_text_3))
                .setPositiveDismiss()
                .setNegativeButton(app.getString(R.string.admin_title_text_2))
                .setNegativeListener(new AdminTitleDiscardCallback(this))
                .create()
                .show();
    }

    @Override
    public void onReceiveMessage(Message3 message) {
    }

    private void showSavingIndicator() {
        showLoading(R.string.admin_title_show_loading, true);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after the base onInit() and returns the form to its first row.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Results are ignored when the view was never built or isAdded() is false.
        if (rootView == null || !isAdded()) {
            return;
        }

        int requestType = request.getRequestType();
        // 50034: 查询称号，50035: 保存称号
        if (requestType == 50034) {

            ViewHelper.setLoadingVisible(loadingView, false);
            // The class loader must be set before reading the list so that the Bundle can unparcel
            // AdminTitle objects.
            resultData.setClassLoader(AdminTitle.class.getClassLoader());
            // A missing key gives null, which fillAdminTitles() ignores.
            ArrayList<AdminTitle> adminTitles = resultData.getParcelableArrayList("memberTitle");
            fillAdminTitles(adminTitles);
        } else if (requestType == 50035) {
            // Clearing the baseline after a successful save makes hasUnsavedChanges() return false
            // until titles are loaded again.
            adminTitles = null;
            hideLoading();
            app.showToast(app.getString(R.string.admin_title_text_5));
            // GUILD_INFO_SETTING_CHANGE is posted with no payload so that other listeners learn
            // the settings changed.
            app.getEventBus().post(Message3.MessageType.GUILD_INFO_SETTING_CHANGE, null);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int errorCode, int stateCode, String errorMessage) {
        int requestType = request.getRequestType();
        // A failed query leaves adminTitles as it was. With no earlier load, the page still closes
        // without asking.
        if (requestType == 50034) {
            ViewHelper.bindRetryView(loadingView, this);
        } else if (requestType == 50035) {
            hideLoading();
        }
        // When the network is unavailable only the toast is skipped. The retry view or the hidden
        // indicator above still applies.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            return;
        }

        String msg = ErrorMessages.resolveMessage(errorCode, errorMessage);
        // When ErrorMessages gives an empty text, a fixed fallback string is shown instead.
        msg = TextUtils.isEmpty(msg) ? app.getString(R.string.admin_title_text_4) : msg;
        app.showToast(msg);
    }
}
