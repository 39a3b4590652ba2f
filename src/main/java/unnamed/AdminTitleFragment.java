/*
 * Lets a guild admin view and edit three admin title names, one for each level from 1 to 3. The
 * view is built only the first time, because rootView is kept afterwards. On that first build it
 * binds the title bar, the three inputs and the save button, reads the guild id from the extras
 * and starts loading the current titles. The load result fills the inputs and is kept as the
 * baseline for spotting changes. Saving sends all three inputs. On success the baseline is cleared
 * and a guild-setting-change message goes out on the event bus.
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
 * 设置管理员称号
 */
public class AdminTitleFragment extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener, MessageListener {

    private TextView titleView;
    private ScrollView scrollView;
    private ClearEditText level1Input;
    private ClearEditText level2Input;
    private ClearEditText level3Input;
    /**
     * Titles last received from the server. This is null until the load result arrives, and null
     * again after a successful save, which makes hasChanges report no changes.
     */
    private ArrayList<AdminTitle> adminTitles;
    /**
     * Guild whose titles are loaded and saved; it stays 0 when the extras bundle is null.
     */
    private long guildId;
    private Button saveButton;
    private View loadingView;
    /**
     * Set to true by DiscardDialogCallback just before it calls goBack. Once it is true,
     * interceptBackPress stops blocking the back press, even when the inputs still differ from
     * adminTitles.
     */
    boolean hasEdits = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_admin_title, null);

            findView(R.id.titlebar_back_btn).setOnClickListener(this);

            titleView = (TextView) findView(R.id.titlebar_title);
            titleView.setText(app.getString(R.string.admin_title_title_view));
            titleView.setOnClickListener(this);

            scrollView = (ScrollView) findView(R.id.scroll_view);

            findView(R.id.fl_titlebar_right_container).setOnClickListener(this);

            level1Input = (ClearEditText) rootView.findViewById(R.id.admin_title_level_1_input);
            level1Input.setHint(R.string.admin_title_level1_input);
            // Each title is capped at six characters; the other two inputs get the same cap.
            level1Input.setMaxLength(6);

            level2Input = (ClearEditText) rootView.findViewById(R.id.admin_title_level_2_input);
            level2Input.setHint(R.string.admin_title_level1_input);
            level2Input.setMaxLength(6);

            level3Input = (ClearEditText) rootView.findViewById(R.id.admin_title_level_3_input);
            level3Input.setHint(R.string.admin_title_level1_input);
            level3Input.setMaxLength(6);

            saveButton = (Button) rootView.findViewById(R.id.btn_save);
            saveButton.setEnabled(true);
            saveButton.setOnClickListener(this);

            loadingView = findView(R.id.loading_view_root);

            // The arguments must be read before loadAdminTitles, because the request is built from
            // guildId.
            readArguments();

            loadAdminTitles();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void readArguments(){
        Bundle bundle = getExtras();
        if(bundle!=null){
            guildId = bundle.getLong("guildId");
        }
    }

    @Override
    public void onClick(View view) {

        // Every click first hides the keyboard and moves focus to the title view, which takes
        // focus away from the inputs.
        focusTitle();

        switch (view.getId()) {
            case R.id.titlebar_back_btn:
                goBack();
                break;
            case R.id.btn_save:
                saveAdminTitles();
                break;
            case R.id.titlebar_title:
                onInit();
                break;
            // The loading view reaches this handler after onRequestError has passed this fragment
            // to ViewHelper.bindRetryView, so a click on it loads the titles again.
            case R.id.loading_view_root:
                loadAdminTitles();
                break;
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Returning true consumes the back press and shows the discard dialog instead. For
        // example, with a loaded level 1 title of "A" and that input changed to "B", the first
        // back press opens the dialog.
        if (hasChanges() && !hasEdits) {
            confirmDiscard();
            return true;
        }
        return false;
    }

    private void focusTitle(){
        hideKeyboard();
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
    }

    private void loadAdminTitles(){
        ViewHelper.setLoadingVisible(loadingView, true);
        app.getRequestManager().execute(ApiRequestFactory.createAdminTitlesRequest(guildId), this);
    }

    /**
     * 判断是否有修改过
     *
     * @return true 表示有修改
     */
    private boolean hasChanges() {

        String level1Name = level1Input.getText();
        String level2Name = level2Input.getText();
        String level3Name = level3Input.getText();

        // Before the load result arrives there is no baseline, so nothing counts as changed.
        if (adminTitles == null) {
            return false;
        }

        // An empty server list counts as changed as soon as any input has text: three empty inputs
        // give false, while one non-empty input gives true.
        if (adminTitles.size() == 0) {
            return !(TextUtils.isEmpty(level1Name) && TextUtils.isEmpty(level2Name) && TextUtils.isEmpty(level3Name));
        }

        // Each loaded title is compared only with the input for its own level. Titles with a level
        // outside 1 to 3 are ignored, and an input whose level is missing from the list is never
        // compared.
        for (AdminTitle adminTitle : adminTitles) {
            int level = adminTitle.getLevel();
            if (level == 1) {
                if (!adminTitle.getName().equals(level1Name)) {
                    return true;
                }
            } else if (level == 2) {
                if (!adminTitle.getName().equals(level2Name)) {
                    return true;
                }
            } else if (level == 3) {
                if (!adminTitle.getName().equals(level3Name)) {
                    return true;
                }
            }
        }


        return false;
    }

    private void confirmDiscard() {
        new CustomDialog.Builder(getBaseActivity())
                .setTitle(app.getString(R.string.discard_changes_title))
                .setCloseButtonVisible(true)
                .setMessage(app.getString(R.string.admin_title_text))
                .setPositiveButton(app.getString(R.string.admin_title_text_3))
                .setPositiveDismiss()
                .setNegativeButton(app.getString(R.string.admin_title_text_2))
                .setNegativeListener(new DiscardDialogCallback(this))
                .create().show();
    }

    @Override
    public void onReceiveMessage(final Message3 message) {
        switch (message.type) {
            default:
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Re-initialising also scrolls the page back to the top; clicking the title bar's title
        // triggers this.
        scrollView.scrollTo(0, 0);
    }

    private void showAdminTitles(ArrayList<AdminTitle> adminTitles) {
        // A null list leaves both the inputs and the previous baseline unchanged.
        if (adminTitles != null) {
            this.adminTitles = adminTitles;
            for (AdminTitle adminTitle : adminTitles) {
                if (adminTitle.getLevel() == 1) {
                    if (level1Input != null) {
                        level1Input.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 2) {
                    if (level2Input != null) {
                        level2Input.setText(adminTitle.getName());
                    }
                } else if (adminTitle.getLevel() == 3) {
                    if (level3Input != null) {
                        level3Input.setText(adminTitle.getName());
                    }
                }
            }
        }
    }

    /**
     * Sends all three levels, changed or not, as a new list numbered 1, 2 and 3; empty inputs go
     * out as empty names. The progress started here is hidden again in either request callback.
     */
    public void saveAdminTitles() {
        showSavingProgress();
        ArrayList<AdminTitle> adminTitles = new ArrayList<AdminTitle>();
        adminTitles.add(new AdminTitle(1, level1Input.getText().toString()));
        adminTitles.add(new AdminTitle(2, level2Input.getText().toString()));
        adminTitles.add(new AdminTitle(3, level3Input.getText().toString()));
        app.getRequestManager().execute(ApiRequestFactory.createSetAdminTitlesRequest(guildId, adminTitles), this);
    }

    private void showSavingProgress() {
        showLoading(R.string.admin_title_show_loading, true);
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundleData) {
        // Results that arrive after the fragment is detached, or before its view exists, are
        // dropped so that no view is touched.
        if (rootView == null || !isAdded()) {
            return;
        }

        switch (request.getRequestType()) {
            case 50032:
                ViewHelper.setLoadingVisible(loadingView, false);
                // The class loader has to be set before the list is read, or the AdminTitle items
                // cannot be unparcelled from the bundle.
                bundleData.setClassLoader(AdminTitle.class.getClassLoader());
                ArrayList<AdminTitle> adminTitles = bundleData.getParcelableArrayList("adminTitle");
                showAdminTitles(adminTitles);
                break;
            case 50033:
                hideLoading();
                app.showToast(app.getString(R.string.admin_title_text_5));
                // Clearing the baseline makes hasChanges return false, so leaving the page after a
                // save does not prompt.
                this.adminTitles = null;
                app.getEventBus().sendMessage(Message3.MessageType.GUILD_INFO_SETTING_CHANGE, null);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestError(Request request, Bundle bundleData, int errorCode, int errorSubCode, String errorMessage) {
        // A failed load turns the loading view into a retry target; a failed save only hides the
        // progress.
        if (request.getRequestType() == 50032) {
            ViewHelper.bindRetryView(loadingView, this);
        }else if (request.getRequestType() == 50033) {
            hideLoading();
        }

        NetworkState state = NetworkUtils2.getNetworkState();
        // No toast is shown while the network is unavailable. Otherwise the resolved message is
        // shown, or a generic string when resolving yields nothing.
        if(state != NetworkState.UNAVAILABLE) {
            String msg = ErrorMessages.resolveMessage(errorCode, errorMessage);
            if (TextUtils.isEmpty(msg)) {
                msg = app.getString(R.string.admin_title_text_4);
            }
            app.showToast(msg);
        }
    }
}
